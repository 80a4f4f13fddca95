/*
 * Collects the app's older server calls, with one nested class per server module, on top of a
 * shared set of private helpers. Blocking calls go through request, which posts mod/act with the
 * params and parks the caller on a latch for up to 30 seconds. requestAsync posts the same way but
 * hands the body to a ReplyHandler on the main looper. listOf and objectOf accept a bare value or
 * one wrapped in data, and itemList uses an ItemMaker to turn each list entry into a model. The
 * auth, money, member and order calls skip these helpers and give the caller's handler or callback
 * straight to ApiHttpClient or OkHttpHelper.
 */
package com.nordato.pointslife.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nordato.pointslife.android.api.ServiceApi;
import com.nordato.pointslife.android.base.OkHttpCallBack;
import com.nordato.pointslife.android.maker.ApiUploadVerifyPhoto;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.modle.Comment;
import com.nordato.pointslife.modle.Contact;
import com.nordato.pointslife.modle.NotifyItem;
import com.nordato.pointslife.modle.QuesCate;
import com.nordato.pointslife.modle.Question;
import com.nordato.pointslife.modle.Task;
import com.nordato.pointslife.modle.TaskCategory;
import com.nordato.pointslife.modle.VersionInfo;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ExceptionIllegalParameter;
import com.nordato.pointslife.t4.exception.UpdateException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelAds;
import com.nordato.pointslife.t4.model.ModelChannel;
import com.nordato.pointslife.t4.model.ModelPost;
import com.nordato.pointslife.t4.model.ModelBackMessage;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.model.ModelUserTagandVerify;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 旧版接口入口：每个内部类对应一个模块，请求经由 {@link ApiHttpClient}（mod/act 形式）发出，
 * 订单操作（OrderListApi）经由 OkHttpHelper。
 * 带 listener 的方法异步返回，结果在主线程交给 listener；带 handler / callback 的方法把应答交给它；
 * 其余方法阻塞等待服务器应答，只能在工作线程调用。
 */
public class Api {
    /**
     * Tag for the Logger calls made by the request helpers and the parse failures.
     */
    private static final String TAG = Api.class.getSimpleName();
    /** 同步请求最长等待秒数 */
    private static final long TIMEOUT_SECONDS = 30;

    /** 应用的 Context，供取资源和本地缓存使用 */
    public static Context mContext = Quareto.getContext();

    /**
     * Fills mContext again if the static initializer found no context yet. Every nested API class
     * calls this from its constructor, so creating any of them retries the lookup.
     */
    private static void initContext() {
        if (mContext == null) {
            mContext = Quareto.getContext();
        }
    }

    /**
     * 发出请求并等待应答正文。网络失败或超时抛出 ApiException。
     */
    private static String request(String mod, String act, RequestParams params) throws ApiException {
        // One-slot arrays let the anonymous handler pass the body or the error back to this
        // thread. The latch makes those writes visible to this thread once await returns.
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
        // 回调在请求线程上执行，调用线程只等待 latch（AsyncHttpClient 只接受同时用池线程的同步 handler）
        handler.setUseSynchronousMode(true);
        handler.setUsePoolThread(true);
        // A null params becomes an empty RequestParams, so callers may pass null for calls without
        // arguments.
        ApiHttpClient.post(new String[]{mod, act}, params == null ? new RequestParams() : params, handler);
        try {
            // Waits at most TIMEOUT_SECONDS (30). If no callback arrives in time, the call throws;
            // the request is not cancelled here.
            if (!latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                throw new ApiException("请求超时");
            }
        } catch (InterruptedException e) {
            throw new ApiException("请求被中断");
        }
        // A null body means onFailure ran, or onSuccess received a null string. The cause is
        // logged, and the caller sees only a generic network error.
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
        // Passing the main Looper makes the handler run onSuccess and onFailure on the main
        // thread, so ReplyHandler code may touch views directly.
        ApiHttpClient.post(new String[]{mod, act}, params == null ? new RequestParams() : params,
                new AsyncHttpResponseHandler(Looper.getMainLooper()) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The raw bytes are decoded as UTF-8 before they reach the ReplyHandler.
                        reply.onReply(TextHttpResponseHandler.getResponseString(responseBody, "UTF-8"));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Logger.e(TAG, "请求失败", error);
                        // The status code and body of a failed reply are dropped; the ReplyHandler
                        // always gets the same fixed network-failure message.
                        reply.onFailure("网络连接失败");
                    }
                });
    }

    /**
     * Main-thread receiver for requestAsync. onReply gets the decoded body of a successful reply,
     * and onFailure gets a message ready to show.
     */
    private interface ReplyHandler {
        void onReply(String body);

        void onFailure(String message);
    }

    /**
     * 应答为 {status, msg|message, ...} 时取出状态与信息。
     */
    private static ModelBackMessage backMessage(String body) throws ApiException {
        // Any exception while ModelBackMessage reads the body, not only a JSON error, becomes an
        // ApiException with the parse-error message.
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
        // Example: "[1,2]" gives that array and {"data":[...]} gives its data array. A null body,
        // "", {"data":{}} or plain text give an empty array. Malformed text that starts with [ or
        // { throws JSONException.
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

    /**
     * Builds ModelWeibo items from listOf. Entries that are not objects, and entries whose
     * ModelWeibo constructor throws, are logged and left out, so the list can be shorter than the
     * reply.
     */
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
            // Rejects a comment that has no status before any request is sent, since the feed id
            // is read from that status.
            if (comment == null || comment.getStatus() == null) {
                throw new DataInvalidException("评论内容不完整");
            }
            RequestParams params = new RequestParams();
            params.put("feed_id", String.valueOf(comment.getStatus().getWeiboId()));
            params.put("content", comment.getContent());
            String body = request(MOD_NAME, COMMENT_WEIBO, params);
            JSONObject obj = new JSONObject(body);
            // Any status other than 1, including a missing one, yields 0. A body that is not JSON
            // throws JSONException to the caller.
            return obj.optInt("status") == 1 ? 1 : 0;
        }

        @Override
        public ModelBackMessage transpond(Comment comment) throws ApiException {
            // Reposts the comment's feed with the comment text as content; status and message come
            // back through backMessage.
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
            // Sends the same fields as the plain post, plus the location; the coordinates are sent
            // as decimal strings from String.valueOf.
            RequestParams params = weiboParams(weibo);
            params.put("longitude", String.valueOf(longitude));
            params.put("latitude", String.valueOf(latitude));
            params.put("address", address);
            return backMessage(request(MOD_NAME, POST_WEIBO, params));
        }

        /**
         * from is always the ordinal of ModelWeibo.From.ANDROID. channel_category_id is sent only
         * when the type is set, and publish_time only when the timeline value is positive, so 0
         * leaves it out.
         */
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
            // Unlike itemList, one bad entry here fails the whole call: any exception from listOf
            // or from a Contact constructor becomes an ApiException. Entries that are not objects
            // are skipped.
            try {
                JSONArray array = listOf(body);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        list.add(new Contact(item));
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

        /**
         * Shared by addDig and delDigg, which differ only in the act they send. Returns 1 when
         * status is 1 and 0 otherwise, and throws ApiException for a body that is not JSON.
         */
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
            // The act follows the weibo's current flag: a favorited weibo sends UNFAVORITE_WEIBO,
            // any other sends FAVORITE_WEIBO. This method does not change the flag itself.
            String act = weibo.isFavorited() ? UNFAVORITE_WEIBO : FAVORITE_WEIBO;
            // The raw body goes to listener.onSuccess on the main thread, and the listener must
            // parse it. A network failure passes the fixed failure message to onError.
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
            // A null reason is left out of the request entirely rather than sent empty.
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
            // is_del=1 is added only when isDel is true; false sends no flag at all.
            if (isDel) {
                params.put("is_del", "1");
            }
            String body = request(MOD_EXT_NAME, WEIBO_DETAIL, params);
            try {
                JSONObject obj = new JSONObject(body);
                JSONObject data = obj.optJSONObject("data");
                // Reads the data object when there is one, otherwise the whole reply. Any failure,
                // including a body that is not a JSON object, becomes an ApiException.
                return new ModelWeibo(data != null ? data : obj);
            } catch (Exception e) {
                throw new ApiException("数据解析错误");
            }
        }

        /**
         * 提到我的分享（count 条，从 maxId 之后取，0 为第一页）
         */
        public ListData<SociaxItem> getAtMeList(int count, int maxId) throws ApiException {
            // The three list calls share pageOf, which sends max_id empty for 0; only the act and
            // the ItemMaker differ between them.
            return pageOf(MOD_NAME, "mentions_timeline", count, maxId, WEIBO);
        }

        /**
         * 别人给我的评论
         */
        public ListData<SociaxItem> getCommentMyList(int count, int maxId) throws ApiException {
            return pageOf(MOD_NAME, "comments_to_me", count, maxId, COMMENT);
        }

        /**
         * 我发出的评论
         */
        public ListData<SociaxItem> getCommentByMeList(int count, int maxId) throws ApiException {
            return pageOf(MOD_NAME, "comments_by_me", count, maxId, COMMENT);
        }

        @Override
        public ListData<SociaxItem> servicesTimeline(int count, int maxId,
                                                     ApiHttpClient.HttpResponseListener listener)
                throws ExceptionIllegalParameter {
            // Checked before any request: a count of 0 or below throws at once, and nothing is
            // sent.
            if (count <= 0) {
                throw new ExceptionIllegalParameter("count");
            }
            RequestParams params = new RequestParams();
            params.put("count", String.valueOf(count));
            params.put("max_id", String.valueOf(maxId));
            // Results arrive only through the listener on the main thread; the method itself
            // always returns null. max_id is sent as given, so 0 goes out as "0", unlike in
            // pageOf.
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
            // Every entry of querys is copied as a request parameter, so an empty map sends a
            // request with no filters.
            for (Map.Entry<String, String> entry : querys.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            requestList(SERVICE_TIMELINE_FILTER, params, listener);
            return null;
        }

        /**
         * Runs the reply through weiboList, so skipped entries never reach the listener. With a
         * null listener, both the reply and the failure are dropped.
         */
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
            // A null user throws at once. Otherwise the name, the uid and both tokens are sent
            // together.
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
                        // A reply is an error when its status is present and not 1 and it has no
                        // uid. For example, {"status":0,"msg":"x"} sends "x" to onError, falling
                        // back to message and then to a fixed text. {"status":0,"uid":5} is still
                        // read as a user.
                        if (obj.has("status") && obj.optInt("status") != 1 && !obj.has("uid")) {
                            listener.onError(obj.optString("msg", obj.optString("message", "获取用户信息失败")));
                            return;
                        }
                        JSONObject data = obj.optJSONObject("data");
                        // The user is read from data when that is an object, otherwise from the
                        // whole reply.
                        ModelUser result = new ModelUser(data != null ? data : obj);
                        // 应答不带 token，补上请求时的 token，以便保存登录信息
                        result.setToken(user.getToken());
                        result.setSecretToken(user.getSecretToken());
                        ListData<SociaxItem> list = new ListData<SociaxItem>();
                        list.add(result);
                        listener.onSuccess(list);
                    } catch (Exception e) {
                        // Any exception while reading the reply, whether from JSON or from
                        // ModelUser, is logged here and reported to onError as one fixed failure
                        // text.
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

        /**
         * 我的积分 (CreditExt/getMyCredit)：返回应答正文 {score, ...}；请求失败返回 null。
         */
        public String getMyCredit() {
            // Blocks like every call built on request. Failures are logged and turned into null,
            // so callers must check for null instead of catching.
            try {
                return request("CreditExt", "getMyCredit", null);
            } catch (ApiException e) {
                Logger.e(TAG, "获取积分失败", e);
                return null;
            }
        }

        /**
         * 某种出行方式（mode_type 1 酒店、2 机票、3 生活）可选的服务标签分类
         * (WeiboExt/get_service_tags)，条目为 ModelUserTagandVerify。
         */
        public ListData<SociaxItem> getServiceTagsByModeType(int modeType) throws ApiException {
            // mode_type is sent as a decimal number, and TAG_CATEGORY turns each reply entry into
            // a ModelUserTagandVerify.
            RequestParams params = new RequestParams();
            params.put("mode_type", String.valueOf(modeType));
            return itemList(request(ServiceApi.Tag.MOD_EXT_NAME, ServiceApi.Tag.GET_TAGS, params), TAG_CATEGORY);
        }

        /**
         * 全部服务标签分类 (WeiboExt/get_service_tags)，供服务列表按标签筛选。
         */
        public ListData<SociaxItem> getServiceTagList() throws ApiException {
            // Uses the same module and act as the mode-type query, but sends no parameters.
            return itemList(request(ServiceApi.Tag.MOD_EXT_NAME, ServiceApi.Tag.GET_TAGS, null), TAG_CATEGORY);
        }

        /**
         * 认证时可选的服务标签分类，与 {@link #getServiceTagList()} 相同。
         */
        public ListData<SociaxItem> getTagList() throws ApiException {
            return getServiceTagList();
        }

        /**
         * 上传一张认证图片 (AccountExt/uploadImage，multipart 的 file[0])，返回应答正文
         * {status, msg, list:[附件 id]}。file 不可读时改传 bitmap。
         */
        public String uploadVerifyPhoto(Bitmap bitmap, File file) throws ApiException {
            // Blocks until the server answers; the multipart field is built by imageParams.
            return request(ApiUploadVerifyPhoto.MOD_NAME, ApiUploadVerifyPhoto.UPLOAD_IMAGE, imageParams(bitmap, file));
        }

        /**
         * 更换头像 (User/upload_face，multipart 的 file[0])，返回应答正文
         * {status, msg, data:{middle, ...}}。file 不可读时改传 bitmap。
         */
        public String changeFace(Bitmap bitmap, File file) throws ApiException {
            return request("User", "upload_face", imageParams(bitmap, file));
        }

        /**
         * Prefers the file when it exists as a regular file. If opening it fails, a warning is
         * logged and the bitmap is used instead. Only when there is neither a usable file nor a
         * bitmap does it throw, before any request is sent.
         */
        private RequestParams imageParams(Bitmap bitmap, File file) throws ApiException {
            RequestParams params = new RequestParams();
            if (file != null && file.isFile()) {
                try {
                    params.put("file[0]", file);
                    return params;
                } catch (FileNotFoundException e) {
                    Logger.w(TAG, "图片文件不可读: " + file);
                }
            }
            if (bitmap == null) {
                throw new ApiException("图片不存在");
            }
            // Compresses the bitmap in memory to JPEG at quality 90 and sends it under a name made
            // from System.currentTimeMillis() plus ".jpg".
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            params.put("file[0]", new ByteArrayInputStream(bytes.toByteArray()),
                    System.currentTimeMillis() + ".jpg", "image/jpeg");
            return params;
        }
    }

    /**
     * Shared by both tag-list calls in Users; each list entry becomes a ModelUserTagandVerify.
     */
    private static final ItemMaker TAG_CATEGORY = new ItemMaker() {
        @Override
        public SociaxItem make(JSONObject item) {
            return new ModelUserTagandVerify(item);
        }
    };

    /**
     * api MOD=Weiba 圈子
     */
    public static class Weiba {
        private static final String MOD = "Weiba";

        /**
         * Names the list model Weiba in full, because the nested class Api.Weiba hides that name
         * here.
         */
        private static final ItemMaker WEIBA = new ItemMaker() {
            @Override
            public SociaxItem make(JSONObject item) {
                return new com.nordato.pointslife.modle.Weiba(item);
            }
        };

        public Weiba() {
            initContext();
        }

        /** 关注圈子，成功返回 true */
        public boolean create(int weibaId) throws ApiException {
            // Both follow calls send only weiba_id and report success as status 1 through isOk.
            RequestParams params = new RequestParams();
            params.put("weiba_id", String.valueOf(weibaId));
            return isOk(request(MOD, "create", params));
        }

        /** 取消关注圈子，成功返回 true */
        public boolean destroy(int weibaId) throws ApiException {
            RequestParams params = new RequestParams();
            params.put("weiba_id", String.valueOf(weibaId));
            return isOk(request(MOD, "destroy", params));
        }

        /** 圈子列表第一页（20 个） */
        public ListData<SociaxItem> getWeibas() throws ApiException {
            // Page numbers start at 1 here, unlike the max_id paging of the post calls.
            return page(1, 20);
        }

        /**
         * 圈子列表的第 page 页（每页 count 个）。按页码翻页，last（已显示的最后一个圈子）不参与请求。
         */
        public ListData<SociaxItem> getWeibasFooter(com.nordato.pointslife.modle.Weiba last, int page, int count)
                throws ApiException {
            return page(page, count);
        }

        /**
         * Pages by page number and page size, both sent as decimal strings.
         */
        private ListData<SociaxItem> page(int page, int count) throws ApiException {
            RequestParams params = new RequestParams();
            params.put("page", String.valueOf(page));
            params.put("count", String.valueOf(count));
            return itemList(request(MOD, "get_weibas", params), WEIBA);
        }

        private static final ItemMaker POST = new ItemMaker() {
            @Override
            public SociaxItem make(JSONObject item) {
                return new ModelPost(item);
            }
        };

        /**
         * 一个圈子的帖子（count 个，从 maxId 之后取，0 为第一页）
         */
        public ListData<SociaxItem> getPostAll(int weibaId, int count, int maxId)
                throws ApiException, ExceptionIllegalParameter {
            return itemList(request(MOD, "get_posts", postParams(weibaId, count, maxId)), POST);
        }

        /**
         * 一个圈子的精华帖（count 个，从 maxId 之后取，0 为第一页）。请求异步发出，返回 null，
         * 结果（ListData）或失败提示在主线程交给 listener。
         */
        public ListData<SociaxItem> getPostDigest(int weibaId, int count, int maxId,
                                                  final ApiHttpClient.HttpResponseListener listener)
                throws ExceptionIllegalParameter {
            // postParams runs before the async call, so a bad count throws to the caller and no
            // request is made. The method always returns null.
            requestAsync(MOD, "get_digest_posts", postParams(weibaId, count, maxId), new ReplyHandler() {
                @Override
                public void onReply(String body) {
                    try {
                        // At this point itemList can only fail with its parse-error ApiException,
                        // and that message goes to onError.
                        listener.onSuccess(itemList(body, POST));
                    } catch (ApiException e) {
                        listener.onError(e.getMessage());
                    }
                }

                @Override
                public void onFailure(String message) {
                    listener.onError(message);
                }
            });
            return null;
        }

        /**
         * 全站热帖（count 个，从 maxId 之后取，0 为第一页）
         */
        public ListData<SociaxItem> getPostHot(int count, int maxId)
                throws ApiException, ExceptionIllegalParameter {
            // Passing weibaId 0 makes postParams leave weiba_id out of the request.
            return itemList(request(MOD, "get_hot_posts", postParams(0, count, maxId)), POST);
        }

        /** weibaId 为 0 时不发送 weiba_id */
        private RequestParams postParams(int weibaId, int count, int maxId) throws ExceptionIllegalParameter {
            // A count of 0 or below throws before any parameter is built.
            if (count <= 0) {
                throw new ExceptionIllegalParameter("count");
            }
            RequestParams params = new RequestParams();
            if (weibaId != 0) {
                params.put("weiba_id", String.valueOf(weibaId));
            }
            params.put("count", String.valueOf(count));
            // A max_id of 0 is sent as an empty string. For example, 0 gives "" and 57 gives "57".
            params.put("max_id", maxId == 0 ? "" : String.valueOf(maxId));
            return params;
        }
    }

    /**
     * 把应答中的列表逐项交给 maker 转成条目；无法转换的条目跳过。
     */
    private static ListData<SociaxItem> itemList(String body, ItemMaker maker) throws ApiException {
        // Entries that are not objects, and entries whose maker throws JSONException, are skipped.
        // Only a reply that listOf cannot read fails the whole call, as an ApiException.
        ListData<SociaxItem> list = new ListData<SociaxItem>();
        try {
            JSONArray array = listOf(body);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    try {
                        list.add(maker.make(item));
                    } catch (JSONException e) {
                        // 跳过这一条
                    }
                }
            }
        } catch (JSONException e) {
            throw new ApiException("数据解析错误");
        }
        return list;
    }

    /**
     * Turns one list entry into the model for that list; a JSONException from it makes itemList
     * skip the entry.
     */
    private interface ItemMaker {
        SociaxItem make(JSONObject item) throws JSONException;
    }

    /** 应答 status 为 1 时为 true */
    private static boolean isOk(String body) throws ApiException {
        // A missing status counts as not ok; for example, {"msg":"done"} gives false. Only a body
        // that is not a JSON object throws.
        try {
            return new JSONObject(body).optInt("status") == 1;
        } catch (JSONException e) {
            throw new ApiException("数据解析错误");
        }
    }

    /** 应答是对象或 {data:{...}} 时取出对象 */
    private static JSONObject objectOf(String body) throws ApiException {
        try {
            // Example: {"data":{"id":3}} gives {"id":3}, while {"id":3} and {"data":[1]} give the
            // whole object.
            JSONObject obj = new JSONObject(body);
            JSONObject data = obj.optJSONObject("data");
            return data != null ? data : obj;
        } catch (JSONException e) {
            throw new ApiException("数据解析错误");
        }
    }

    /**
     * Used by the mention list and the channel feed. A JSONException from the constructor makes
     * itemList skip that entry.
     */
    private static final ItemMaker WEIBO = new ItemMaker() {
        @Override
        public SociaxItem make(JSONObject item) throws JSONException {
            return new ModelWeibo(item);
        }
    };

    /**
     * Used by both comment lists.
     */
    private static final ItemMaker COMMENT = new ItemMaker() {
        @Override
        public SociaxItem make(JSONObject item) {
            return new Comment(item);
        }
    };

    /** 一页列表：count、max_id（0 为第一页） */
    private static ListData<SociaxItem> pageOf(String mod, String act, int count, int maxId, ItemMaker maker)
            throws ApiException {
        // Shared by the mention, comment and question pages. count is sent as given, without the
        // count check that postParams makes.
        RequestParams params = new RequestParams();
        params.put("count", String.valueOf(count));
        params.put("max_id", maxId == 0 ? "" : String.valueOf(maxId));
        return itemList(request(mod, act, params), maker);
    }

    /**
     * api MOD=Task 任务与任务分类
     */
    public static class Tasks {
        private static final String MOD = "Task";

        public Tasks() {
            initContext();
        }

        private static final ItemMaker TASK = new ItemMaker() {
            @Override
            public SociaxItem make(JSONObject item) {
                return new Task(item);
            }
        };

        /** 分类列表中 id 为负的一项是一条任务 */
        private static final ItemMaker CATEGORY = new ItemMaker() {
            @Override
            public SociaxItem make(JSONObject item) {
                // An entry without an id reads as 0, so it becomes a TaskCategory.
                return item.optInt("id") < 0 ? new Task(item) : new TaskCategory(item);
            }
        };

        /** 任务分类列表 */
        public ListData<SociaxItem> getTaskCategoryList() throws ApiException {
            return itemList(request(MOD, "get_category_list", null), CATEGORY);
        }

        /** 按分类的类型（如星标、已完成）取任务 */
        public ListData<SociaxItem> getTaskByType(TaskCategory category) throws ApiException {
            RequestParams params = new RequestParams();
            // Takes type from the category's type string, not from its id.
            params.put("type", category.getCataType());
            return itemList(request(MOD, "get_task_by_type", params), TASK);
        }

        /** 一个分类下的任务 */
        public ListData<SociaxItem> getTaskListByCategory(TaskCategory category) throws ApiException {
            RequestParams params = new RequestParams();
            params.put("category_id", String.valueOf(category.gettId()));
            return itemList(request(MOD, "get_task_list", params), TASK);
        }

        /** 按关键字搜索任务 */
        public ListData<SociaxItem> getTaskBySearchKey(String key) throws ApiException {
            RequestParams params = new RequestParams();
            params.put("key", key);
            return itemList(request(MOD, "search_task", params), TASK);
        }

        /** 新建分类 */
        public boolean createTaskCate(TaskCategory category) throws ApiException {
            RequestParams params = new RequestParams();
            params.put("name", category.getName());
            return isOk(request(MOD, "create_category", params));
        }

        /** 删除分类 */
        public boolean destroyTaskCate(TaskCategory category) throws ApiException {
            RequestParams params = new RequestParams();
            params.put("category_id", String.valueOf(category.gettId()));
            return isOk(request(MOD, "destroy_category", params));
        }

        /** 修改分类名称 */
        public boolean eidtTaskCate(TaskCategory category) throws ApiException {
            RequestParams params = new RequestParams();
            params.put("category_id", String.valueOf(category.gettId()));
            params.put("name", category.getName());
            return isOk(request(MOD, "edit_category", params));
        }

        /** 给任务加星标，成功返回 true */
        public boolean starTask(Task task) throws ApiException {
            return isOk(request(MOD, "star_task", taskParams(task)));
        }

        /** 取消任务的星标，成功返回 true */
        public boolean unStarTask(Task task) throws ApiException {
            return isOk(request(MOD, "unstar_task", taskParams(task)));
        }

        /** 把任务标为已完成，成功返回 true */
        public boolean doTask(Task task) throws ApiException {
            return isOk(request(MOD, "do_task", taskParams(task)));
        }

        /** 把任务标为未完成，成功返回 true */
        public boolean unDoTask(Task task) throws ApiException {
            return isOk(request(MOD, "undo_task", taskParams(task)));
        }

        /**
         * Shared by the four task actions. A null task throws before any request, and only task_id
         * is sent.
         */
        private RequestParams taskParams(Task task) throws ApiException {
            if (task == null) {
                throw new ApiException("任务为空");
            }
            RequestParams params = new RequestParams();
            params.put("task_id", String.valueOf(task.getTask_id()));
            return params;
        }
    }

    /**
     * api MOD=Support 帮助问答
     */
    public static class Questions {

        public Questions() {
            initContext();
        }

        private static final ItemMaker QUESTION = new ItemMaker() {
            @Override
            public SociaxItem make(JSONObject item) {
                return new Question(item);
            }
        };

        private static final ItemMaker QUES_CATE = new ItemMaker() {
            @Override
            public SociaxItem make(JSONObject item) {
                return new QuesCate(item);
            }
        };

        /** 全部问题分类 */
        public ListData<SociaxItem> getQuesCateList() throws ApiException {
            return itemList(request("Support", "question_cate_list", null), QUES_CATE);
        }

        /** 按关键字搜索问题分类 */
        public ListData<SociaxItem> searchQuesCate(String key) throws ApiException {
            RequestParams params = new RequestParams();
            params.put("key", key);
            return itemList(request("Support", "search_question_cate", params), QUES_CATE);
        }

        /** 问题列表（count 个，从 maxId 之后取，0 为第一页） */
        public ListData<SociaxItem> getQuestionList(int count, int maxId) throws ApiException {
            return pageOf("Support", "question_list", count, maxId, QUESTION);
        }

        /** 一个分类下的问题 */
        public ListData<SociaxItem> getQuestionListByCate(int cateId, int count, int maxId) throws ApiException {
            // Uses the same act as getQuestionList with cate_id added, and the same rule that a
            // max_id of 0 goes out empty.
            RequestParams params = new RequestParams();
            params.put("cate_id", String.valueOf(cateId));
            params.put("count", String.valueOf(count));
            params.put("max_id", maxId == 0 ? "" : String.valueOf(maxId));
            return itemList(request("Support", "question_list", params), QUESTION);
        }

        /** 按关键字搜索问题 */
        public ListData<SociaxItem> searchQuestion(String key) throws ApiException {
            RequestParams params = new RequestParams();
            params.put("key", key);
            return itemList(request("Support", "search_question", params), QUESTION);
        }

        /** 一个问题的详情 */
        public Question questionShow(int questionId) throws ApiException {
            RequestParams params = new RequestParams();
            params.put("question_id", String.valueOf(questionId));
            // The question is built from data when that is an object, otherwise from the whole
            // reply.
            return new Question(objectOf(request("Support", "question_show", params)));
        }
    }

    /**
     * api MOD=Notify 系统通知
     */
    public static class NotifytionApi {
        private static final ItemMaker NOTIFY = new ItemMaker() {
            @Override
            public SociaxItem make(JSONObject item) {
                return new NotifyItem(item);
            }
        };

        public NotifytionApi() {
            initContext();
        }

        /** 系统通知，从 maxId 之后取 */
        public ListData<SociaxItem> getSystemNotify(int maxId) throws ApiException {
            // Unlike pageOf, max_id is sent as given, so 0 goes out as "0"; the same holds for the
            // unread call below.
            RequestParams params = new RequestParams();
            params.put("max_id", String.valueOf(maxId));
            return itemList(request("Notify", "get_system_notify", params), NOTIFY);
        }

        /** 未读的通知，从 maxId 之后取 */
        public ListData<SociaxItem> getNotifyByCount(int maxId) throws ApiException {
            RequestParams params = new RequestParams();
            params.put("max_id", String.valueOf(maxId));
            return itemList(request("Notify", "get_notify_by_count", params), NOTIFY);
        }
    }

    /**
     * api MOD=Public 版本检查
     */
    public static class UpgradeApi {

        public UpgradeApi() {
            initContext();
        }

        /** 服务器上最新的版本 */
        public VersionInfo getVersion() throws ApiException {
            // Built through objectOf, so the version fields may sit at the top level or under
            // data.
            return new VersionInfo(objectOf(request("Public", "get_version", null)));
        }
    }

    /**
     * api MOD=Channel 频道
     */
    public static class ChannelApi {
        private static final ItemMaker CHANNEL = new ItemMaker() {
            @Override
            public SociaxItem make(JSONObject item) {
                return new ModelChannel(item);
            }
        };

        public ChannelApi() {
            initContext();
        }

        /**
         * 一个频道里的分享（count 条，从 maxId 之后取，0 为第一页）
         */
        public ListData<SociaxItem> getChannelFeed(int channelId, int count, int maxId) throws ApiException {
            RequestParams params = new RequestParams();
            params.put("channel_id", String.valueOf(channelId));
            params.put("count", String.valueOf(count));
            params.put("max_id", maxId == 0 ? "" : String.valueOf(maxId));
            return itemList(request("Channel", "get_channel_feed", params), WEIBO);
        }

        /**
         * 全部频道（count 个，从 maxId 之后取）；listener 不为 null 时也在主线程交给它
         */
        public ListData<SociaxItem> getAllChannel(int count, int maxId, final ApiHttpClient.HttpResponseListener listener)
                throws ApiException {
            RequestParams params = new RequestParams();
            params.put("count", String.valueOf(count));
            params.put("max_id", String.valueOf(maxId));
            // The request blocks even when a listener is given. The same list object is returned
            // and also posted to the listener on the main thread. If the request or the parsing
            // throws, the listener is never called.
            final ListData<SociaxItem> list = itemList(request("Channel", "get_all_channel", params), CHANNEL);
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(list);
                    }
                });
            }
            return list;
        }
    }

    /**
     * api MOD=FindPeople 认证方式
     */
    public static class AuthTypeApi implements ApiAuthType {

        public AuthTypeApi() {
            initContext();
        }

        @Override
        public void getAuthType(TextHttpResponseHandler handler) {
            // Posts straight away with the caller's handler, not through request, so that handler
            // decides the threading and the parsing.
            ApiHttpClient.post(new String[]{MOD_NAME, GETVERIFY}, new RequestParams(), handler);
        }
    }

    /**
     * api MOD=AccountExt 提交认证
     */
    public static class MakerAuthApi implements ApiMakerAuth {

        public MakerAuthApi() {
            initContext();
        }

        /** paramMap 中值为 null 的项不发送 */
        @Override
        public void commitAuth(Map<String, String> paramMap, TextHttpResponseHandler handler) {
            // A null paramMap sends the request with no parameters.
            RequestParams params = new RequestParams();
            if (paramMap != null) {
                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
            ApiHttpClient.post(new String[]{MOD_NAME, MAKERAUTH}, params, handler);
        }
    }

    /**
     * api MOD=AccountExt 撤销认证
     */
    public static class DelVerifyApi implements ApiDelVerify {

        public DelVerifyApi() {
            initContext();
        }

        @Override
        public void delAuth(TextHttpResponseHandler handler) {
            // Sends no parameters; the reply goes to the caller's handler unparsed.
            ApiHttpClient.post(new String[]{MOD_NAME, DELAUTH}, new RequestParams(), handler);
        }
    }

    /**
     * api MOD=AccountExt 当前用户的认证信息
     */
    public static class VerifyInfoApi implements ApiGetVerifyInfo {

        public VerifyInfoApi() {
            initContext();
        }

        @Override
        public void getVerifyInfo(AsyncHttpResponseHandler handler) {
            // Takes the general AsyncHttpResponseHandler, so the caller receives raw bytes rather
            // than text.
            ApiHttpClient.post(new String[]{MOD_NAME, GET_VERIFYINFO}, new RequestParams(), handler);
        }
    }

    /**
     * api MOD=UserAccountExt 我的账户余额
     */
    public static class MyMoneyApi implements ApiMyMoney {

        public MyMoneyApi() {
            initContext();
        }

        @Override
        public void getMoney(TextHttpResponseHandler responseHandler) {
            // Sends no parameters; the balance reply reaches the caller's text handler as it is.
            ApiHttpClient.post(new String[]{MOD_NAME, MYMONEY}, new RequestParams(), responseHandler);
        }
    }

    /**
     * api MOD=OrderExt 订单操作，经 OkHttpHelper 以 https 发送
     */
    public static class OrderListApi implements ApiGetMyOrderList {

        public OrderListApi() {
            initContext();
        }

        @Override
        public void confirmCancleOrder(Map<String, String> specificParams, OkHttpCallBack okHttpCallBack) {
            // Order calls go through OkHttpHelper.postHttps rather than ApiHttpClient, with null
            // as the third argument and the caller's params passed unchanged.
            OkHttpHelper.getInstance().postHttps(MOD_NAME, CONFIRM_CANCLE, null, specificParams, okHttpCallBack);
        }

        @Override
        public void rejectedCancleOrder(Map<String, String> specificParams, OkHttpCallBack okHttpCallBack) {
            OkHttpHelper.getInstance().postHttps(MOD_NAME, REJECTED_CANCLE, null, specificParams, okHttpCallBack);
        }

        @Override
        public void getOrderList(Map<String, String> specificParams, StringCallback okHttpCallBack) {
            // The order list alone takes a StringCallback instead of an OkHttpCallBack.
            OkHttpHelper.getInstance().postHttps(MOD_NAME, GET_ORDER, null, specificParams, okHttpCallBack);
        }

        @Override
        public void cancleOrder(Map<String, String> specificParams, OkHttpCallBack okHttpCallBack) {
            OkHttpHelper.getInstance().postHttps(MOD_NAME, CANCLE_ORDER, null, specificParams, okHttpCallBack);
        }

        @Override
        public void confirmOrder(Map<String, String> specificParams, OkHttpCallBack okHttpCallBack) {
            OkHttpHelper.getInstance().postHttps(MOD_NAME, CONFIRM_ORDER, null, specificParams, okHttpCallBack);
        }
    }

    /**
     * api MOD=Public 广告位与关于我们
     */
    public static class PublicApi implements ApiPublic {

        public PublicApi() {
            initContext();
        }

        /** 广告位：应答是数组或 {data:[...]}，每项 {type, data, image_url} */
        @Override
        public ListData<ModelAds> getAds() throws ApiException {
            // A JSONException while reading the list fails the whole call, and entries that are
            // not objects are skipped.
            String body = request(MOD_NAME, GET_ADS, null);
            ListData<ModelAds> list = new ListData<ModelAds>();
            try {
                JSONArray array = listOf(body);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        list.add(new ModelAds(item));
                    }
                }
            } catch (JSONException e) {
                throw new ApiException("数据解析错误");
            }
            return list;
        }

        /** 关于我们：应答正文 */
        @Override
        public String showAboutUs() throws ApiException {
            // Returns the raw body; the caller parses or shows it.
            return request(MOD_NAME, SHOW_ABOUT_US, null);
        }
    }

    /**
     * api MOD=WeibaExt 圈子成员
     */
    public static class WeibaExtApi implements ApiWeibaExt {

        public WeibaExtApi() {
            initContext();
        }

        @Override
        public void member(int weibaId, TextHttpResponseHandler response) {
            RequestParams params = new RequestParams();
            params.put("weiba_id", String.valueOf(weibaId));
            // weiba_id is the only parameter, and the reply goes to the caller's handler unparsed.
            ApiHttpClient.post(new String[]{MOD_NAME, MEMBER}, params, response);
        }

        /** user 为一个 uid，或以逗号分隔的多个 uid */
        @Override
        public void mobileUser(String user, TextHttpResponseHandler response) {
            RequestParams params = new RequestParams();
            // The string is passed on unchanged as uid, so callers join several ids themselves.
            params.put("uid", user);
            ApiHttpClient.post(new String[]{MOD_NAME, MOBILE_USER}, params, response);
        }
    }

    /**
     * 旧版首页应用格子的服务端接口；格子不调用它的任何方法。
     */
    public static class MobileAppsApi implements ApiMobileApps {

        /**
         * Creating it only refreshes mContext; this class adds no calls of its own.
         */
        public MobileAppsApi() {
            initContext();
        }
    }
}
