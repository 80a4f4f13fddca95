package com.nordato.pointslife.api;

import com.nordato.pointslife.modle.Comment;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.ExceptionIllegalParameter;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelBackMessage;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.t4.model.SociaxItem;

import java.util.Map;

/**
 * api MOD=Weibo / WeiboExt
 * 分享（微博）接口：发布、转发、关注列表、赞与服务列表。
 * Methods without a listener block until the server answers, so they must run off the main thread.
 */
public interface ApiStatuses {
    String MOD_NAME = "Weibo";
    String MOD_EXT_NAME = "WeiboExt";

    String POST_WEIBO = "post_weibo"; // 发布文字分享
    String REPOST_WEIBO = "repost_weibo"; // 转发
    String COMMENT_WEIBO = "comment_weibo"; // 评论
    String DIGG_WEIBO = "digg_weibo"; // 赞
    String UNDIGG_WEIBO = "undigg_weibo"; // 取消赞
    String FAVORITE_WEIBO = "favorite_weibo"; // 收藏
    String UNFAVORITE_WEIBO = "unfavorite_weibo"; // 取消收藏
    String DENOUNCE_WEIBO = "denounce_weibo"; // 举报
    String DEL_WEIBO = "del_weibo"; // 删除
    String WEIBO_DETAIL = "weibo_detail"; // 详情 (WeiboExt)
    String USER_FOLLOWING = "user_following"; // 关注的人 (User)
    String SERVICE_TIMELINE = "service_timeline"; // 服务列表 (WeiboExt)
    String SERVICE_TIMELINE_FILTER = "service_timeline_filter"; // 服务筛选列表 (WeiboExt)

    /** 转发，返回结果中带新分享的 id */
    ModelBackMessage transpond(Comment comment) throws ApiException;

    /** 发布文字分享 */
    ModelBackMessage createNewTextWeibo(ModelWeibo weibo) throws ApiException;

    /** 发布带位置的文字分享 */
    ModelBackMessage createNewTextWeibo(ModelWeibo weibo, double longitude, double latitude, String address)
            throws ApiException;

    /** 用户关注的人，最多 count 个 */
    ListData<SociaxItem> followEach(ModelUser user, int count) throws ApiException;

    /** 赞，成功返回 1 */
    int addDig(int feedId) throws ApiException;

    /** 取消赞，成功返回 1 */
    int delDigg(int feedId) throws ApiException;

    /** 服务列表（从 maxId 之后取 count 条），结果交给 listener，方法本身返回 null */
    ListData<SociaxItem> servicesTimeline(int count, int maxId, ApiHttpClient.HttpResponseListener listener)
            throws ExceptionIllegalParameter;

    /** 按条件筛选的服务列表，结果交给 listener，方法本身返回 null */
    ListData<SociaxItem> servicesTimelineFilter(Map<String, String> querys,
                                                ApiHttpClient.HttpResponseListener listener)
            throws ExceptionIllegalParameter;
}
