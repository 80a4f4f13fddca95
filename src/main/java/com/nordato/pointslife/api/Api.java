package com.nordato.pointslife.api;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.modle.Comment;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ExceptionIllegalParameter;
import com.nordato.pointslife.t4.exception.UpdateException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelBackMessage;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.t4.model.SociaxItem;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 旧版接口入口：每个内部类对应一个模块，请求都经由 {@link ApiHttpClient}（mod/act 形式）发出。
 * 带 listener 的方法异步返回，结果在主线程交给 listener；其余方法阻塞等待服务器应答，只能在工作线程调用。
 */
public class Api {
    private static final String TAG = Api.class.getSimpleName();
    /** 同步请求最长等待秒数 */
    private static final long TIMEOUT_SECONDS = 30;

    /** 应用的 Context，供取资源和本地缓存使用 */
    public static Context mContext = Quareto.getContext();

    private static void initContext() {
        if (mContext == null) {
            mContext = Quareto.getContext();
        }
    }

    /**
     * 发出请求并等待应答正文。网络失败或超时抛出 ApiException。
     */
    private static String request(String mod, String act, RequestParams params) throws ApiException {
        final String[] body = new String[1];
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch latch = new CountDownLatch(1);
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                body[0] = responseString;
                latch.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failure[0] = throwable;
                latch.countDown();
            }
        };
        // 回调在请求线程上执行，调用线程只等待 latch
        handler.setUseSynchronousMode(true);
        ApiHttpClient.post(new String[]{mod, act}, params == null ? new RequestParams() : params, handler);
        try {
            if (!latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                throw new ApiException("请求超时");
            }
        } catch (InterruptedException e) {
            throw new ApiException("请求被中断");
        }
        if (body[0] == null) {
            Logger.e(TAG, mod + "/" + act + " 请求失败", failure[0]);
            throw new ApiException("网络连接失败");
        }
        return body[0];
    }

    /**
     * 异步请求，应答正文在主线程交给 {@link ReplyHandler}。
     */
    private static void requestAsync(String mod, String act, RequestParams params, final ReplyHandler reply) {
        ApiHttpClient.post(new String[]{mod, act}, params == null ? new RequestParams() : params,
                new AsyncHttpResponseHandler(Looper.getMainLooper()) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        reply.onReply(TextHttpResponseHandler.getResponseString(responseBody, "UTF-8"));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Logger.e(TAG, "请求失败", error);
                        reply.onFailure("网络连接失败");
                    }
                });
    }

    private interface ReplyHandler {
        void onReply(String body);

        void onFailure(String message);
    }

    /**
     * 应答为 {status, msg|message, ...} 时取出状态与信息。
     */
    private static ModelBackMessage backMessage(String body) throws ApiException {
        try {
            return new ModelBackMessage(body);
        } catch (Exception e) {
            throw new ApiException("数据解析错误");
        }
    }

    /**
     * 取列表：应答是数组，或 {data:[...]}。
     */
    private static JSONArray listOf(String body) throws JSONException {
        String text = body == null ? "" : body.trim();
        if (text.startsWith("[")) {
            return new JSONArray(text);
        }
        if (text.startsWith("{")) {
            JSONObject obj = new JSONObject(text);
            JSONArray data = obj.optJSONArray("data");
            if (data != null) {
                return data;
            }
        }
        return new JSONArray();
    }

    private static ListData<SociaxItem> weiboList(String body) throws JSONException {
        JSONArray array = listOf(body);
        ListData<SociaxItem> list = new ListData<SociaxItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            try {
                list.add(new ModelWeibo(item));
            } catch (Exception e) {
                // 缺少必要字段的条目不显示
                Logger.w(TAG, "跳过无效的分享数据: " + e.getMessage());
            }
        }
        return list;
    }

    /**
     * api MOD=Weibo 分享
     */
    public static class StatusesApi implements ApiStatuses {

        public StatusesApi() {
            initContext();
        }

        /**
         * 评论一条分享，成功返回 1，否则返回 0
         */
        public int comment(Comment comment) throws VerifyErrorException, ApiException, UpdateException,
                DataInvalidException, JSONException {
            if (comment == null || comment.getStatus() == null) {
                throw new DataInvalidException("评论内容不完整");
            }
            RequestParams params = new RequestParams();
            params.put("feed_id", String.valueOf(comment.getStatus().getWeiboId()));
            params.put("content", comment.getContent());
            String body = request(MOD_NAME, COMMENT_WEIBO, params);
            JSONObject obj = new JSONObject(body);
            return obj.optInt("status") == 1 ? 1 : 0;
        }

        @Override
        public ModelBackMessage transpond(Comment comment) throws ApiException {
            RequestParams params = new RequestParams();
            params.put("feed_id", String.valueOf(comment.getStatus().getWeiboId()));
            params.put("content", comment.getContent());
            return backMessage(request(MOD_NAME, REPOST_WEIBO, params));
        }

        @Override
        public ModelBackMessage createNewTextWeibo(ModelWeibo weibo) throws ApiException {
            return backMessage(request(MOD_NAME, POST_WEIBO, weiboParams(weibo)));
        }

        @Override
        public ModelBackMessage createNewTextWeibo(ModelWeibo weibo, double longitude, double latitude,
                                                   String address) throws ApiException {
            RequestParams params = weiboParams(weibo);
            params.put("longitude", String.valueOf(longitude));
            params.put("latitude", String.valueOf(latitude));
            params.put("address", address);
            return backMessage(request(MOD_NAME, POST_WEIBO, params));
        }

        private RequestParams weiboParams(ModelWeibo weibo) {
            RequestParams params = new RequestParams();
            params.put("content", weibo.getContent());
            params.put("from", String.valueOf(ModelWeibo.From.ANDROID.ordinal()));
            if (weibo.getType() != null) {
                params.put("channel_category_id", weibo.getType());
            }
            if (weibo.getTimeLine() > 0) {
                params.put("publish_time", String.valueOf(weibo.getTimeLine()));
            }
            return params;
        }

        @Override
        public ListData<SociaxItem> followEach(ModelUser user, int count) throws ApiException {
            RequestParams params = new RequestParams();
            params.put("user_id", String.valueOf(user.getUid()));
            params.put("count", String.valueOf(count));
            String body = request("User", USER_FOLLOWING, params);
            ListData<SociaxItem> list = new ListData<SociaxItem>();
            try {
                JSONArray array = listOf(body);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        list.add(new ModelUser(item));
                    }
                }
            } catch (Exception e) {
                throw new ApiException("数据解析错误");
            }
            return list;
        }

        @Override
        public int addDig(int feedId) throws ApiException {
            return diggStatus(DIGG_WEIBO, feedId);
        }

        @Override
        public int delDigg(int feedId) throws ApiException {
            return diggStatus(UNDIGG_WEIBO, feedId);
        }

        private int diggStatus(String act, int feedId) throws ApiException {
            RequestParams params = new RequestParams();
            params.put("feed_id", String.valueOf(feedId));
            String body = request(MOD_NAME, act, params);
            try {
                return new JSONObject(body).optInt("status") == 1 ? 1 : 0;
            } catch (JSONException e) {
                throw new ApiException("数据解析错误");
            }
        }

        /**
         * 收藏或取消收藏（按 weibo 当前的收藏状态），应答正文原样交给 listener.onSuccess。
         */
        public void favWeibo(ModelWeibo weibo, final ApiHttpClient.HttpResponseListener listener)
                throws ApiException, JSONException {
            RequestParams params = new RequestParams();
            params.put("feed_id", String.valueOf(weibo.getWeiboId()));
            String act = weibo.isFavorited() ? UNFAVORITE_WEIBO : FAVORITE_WEIBO;
            requestAsync(MOD_NAME, act, params, new ReplyHandler() {
                @Override
                public void onReply(String body) {
                    listener.onSuccess(body);
                }

                @Override
                public void onFailure(String message) {
                    listener.onError(message);
                }
            });
        }

        /**
         * 举报一条分享，reason 可为 null
         */
        public ModelBackMessage denounceWeibo(int feedId, String reason) throws ApiException, JSONException {
            RequestParams params = new RequestParams();
            params.put("feed_id", String.valueOf(feedId));
            if (reason != null) {
                params.put("reason", reason);
            }
            return backMessage(request(MOD_NAME, DENOUNCE_WEIBO, params));
        }

        /**
         * 删除自己的分享
         */
        public ModelBackMessage deleteWeibo(ModelWeibo weibo) throws ApiException, JSONException {
            RequestParams params = new RequestParams();
            params.put("feed_id", String.valueOf(weibo.getWeiboId()));
            return backMessage(request(MOD_NAME, DEL_WEIBO, params));
        }

        /**
         * 分享详情
         */
        public ModelWeibo getWeiboById(int feedId) throws ApiException {
            return getWeiboById(feedId, false);
        }

        /**
         * 分享详情；isDel 为 true 时已删除的分享也返回
         */
        public ModelWeibo getWeiboById(int feedId, boolean isDel) throws ApiException {
            RequestParams params = new RequestParams();
            params.put("feed_id", String.valueOf(feedId));
            if (isDel) {
                params.put("is_del", "1");
            }
            String body = request(MOD_EXT_NAME, WEIBO_DETAIL, params);
            try {
                JSONObject obj = new JSONObject(body);
                JSONObject data = obj.optJSONObject("data");
                return new ModelWeibo(data != null ? data : obj);
            } catch (Exception e) {
                throw new ApiException("数据解析错误");
            }
        }

        @Override
        public ListData<SociaxItem> servicesTimeline(int count, int maxId,
                                                     ApiHttpClient.HttpResponseListener listener)
                throws ExceptionIllegalParameter {
            if (count <= 0) {
                throw new ExceptionIllegalParameter("count");
            }
            RequestParams params = new RequestParams();
            params.put("count", String.valueOf(count));
            params.put("max_id", String.valueOf(maxId));
            requestList(SERVICE_TIMELINE, params, listener);
            return null;
        }

        @Override
        public ListData<SociaxItem> servicesTimelineFilter(Map<String, String> querys,
                                                           ApiHttpClient.HttpResponseListener listener)
                throws ExceptionIllegalParameter {
            if (querys == null) {
                throw new ExceptionIllegalParameter("querys");
            }
            RequestParams params = new RequestParams();
            for (Map.Entry<String, String> entry : querys.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            requestList(SERVICE_TIMELINE_FILTER, params, listener);
            return null;
        }

        private void requestList(String act, RequestParams params,
                                 final ApiHttpClient.HttpResponseListener listener) {
            requestAsync(MOD_EXT_NAME, act, params, new ReplyHandler() {
                @Override
                public void onReply(String body) {
                    if (listener == null) {
                        return;
                    }
                    try {
                        listener.onSuccess(weiboList(body));
                    } catch (JSONException e) {
                        listener.onError("数据解析错误");
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onError(message);
                    }
                }
            });
        }
    }

    /**
     * api MOD=User 用户
     */
    public static class Users {

        public Users() {
            initContext();
        }

        /**
         * 取用户资料 (User/show)。成功时 listener.onSuccess 收到只含一个 ModelUser 的 ListData，
         * 这个用户带着请求所用的 token；失败时 onError 收到提示文字。
         */
        public void show(final ModelUser user, final ApiHttpClient.HttpResponseListener listener)
                throws ApiException {
            if (user == null) {
                throw new ApiException("用户为空");
            }
            RequestParams params = new RequestParams();
            params.put("uname", user.getUserName());
            params.put("user_id", String.valueOf(user.getUid()));
            params.put("oauth_token", user.getToken());
            params.put("oauth_token_secret", user.getSecretToken());
            requestAsync("User", "show", params, new ReplyHandler() {
                @Override
                public void onReply(String body) {
                    try {
                        JSONObject obj = new JSONObject(body);
                        if (obj.has("status") && obj.optInt("status") != 1 && !obj.has("uid")) {
                            listener.onError(obj.optString("msg", obj.optString("message", "获取用户信息失败")));
                            return;
                        }
                        JSONObject data = obj.optJSONObject("data");
                        ModelUser result = new ModelUser(data != null ? data : obj);
                        // 应答不带 token，补上请求时的 token，以便保存登录信息
                        result.setToken(user.getToken());
                        result.setSecretToken(user.getSecretToken());
                        ListData<SociaxItem> list = new ListData<SociaxItem>();
                        list.add(result);
                        listener.onSuccess(list);
                    } catch (Exception e) {
                        Logger.e(TAG, "用户信息解析失败", e);
                        listener.onError("获取用户信息失败");
                    }
                }

                @Override
                public void onFailure(String message) {
                    listener.onError(message);
                }
            });
        }
    }
}
