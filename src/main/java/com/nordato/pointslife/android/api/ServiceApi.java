/*
 * Collects string constants into eight nested interfaces. Six carry MOD_EXT_NAME "WeiboExt", while
 * Collection, approve and digg carry MOD_NAME "Weibo". Fields declared in interfaces are
 * implicitly public static final and are read as, for example, ServiceApi.Detail.WEIBO_DETAIL.
 */
package com.nordato.pointslife.android.api;

public class ServiceApi {

    public interface Recommend {
        String MOD_EXT_NAME = "WeiboExt";
        String Home_RECOMMEND_SERVICE_LIST = "home_recommend_service_list";

    }

    //服务推荐，筛选列表、筛选项列表
    public interface FILTER_LIST {
        String MOD_EXT_NAME = "WeiboExt";
        String SERVICE_TIMELINE_FILTER = "service_timeline_filter";
    }

    public interface Detail {
        String MOD_EXT_NAME = "WeiboExt";
        String WEIBO_DETAIL = "weibo_detail";
    }

    /**
     * Collection is the only group that holds both name constants next to FAVORITE and UNFAVORITE.
     */
    public interface Collection {
        String MOD_EXT_NAME = "WeiboExt";
        String MOD_NAME = "Weibo";
        String FAVORITE = "favorite_weibo";
        String UNFAVORITE = "unfavorite_weibo";
    }

    /**
     * approve and digg have only MOD_NAME "Weibo" and no MOD_EXT_NAME.
     */
    public interface approve {
        String MOD_NAME = "Weibo";
        String ADD_DIGG = "digg_weibo";
        String DEL_DIG = "undigg_weibo";
    }

    public interface digg {
        String MOD_NAME = "Weibo";
        String WEIBO_DIGGS = "weibo_diggs";
    }

    /**
     * Holds three values under one MOD_EXT_NAME, for the list, detail and add strings.
     */
    public interface Evaluate {
        String MOD_EXT_NAME = "WeiboExt";
        String SERVICE_COMMENT_LIST = "service_comment_list";
        String SERVICE_COMMENT_DETAIL = "service_comment_detail";
        String SERVICE_COMMENT_ADD = "service_comment_add";
    }

    public interface Tag {
        String MOD_EXT_NAME = "WeiboExt";
        String GET_TAGS = "get_service_tags";
    }
}
