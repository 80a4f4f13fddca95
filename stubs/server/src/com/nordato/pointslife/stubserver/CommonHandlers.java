/*
 * Stand-in for the app's backend, which can't be had: the calls that every area shares (image
 * upload, follow and unfollow a user).
 */
package com.nordato.pointslife.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * WeiboExt/upload_image (loopj multipart file[0..n] → UploadImgEntity), User/follow and
 * User/unfollow (user_id → {status, msg}).
 */
public final class CommonHandlers {

    private CommonHandlers() {
    }

    public static void register(Router r) {
        r.add("WeiboExt", "upload_image", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                if (state.userOf(req) == null) {
                    return Router.fail("登录已失效，请重新登录");
                }
                JsonArray ids = new JsonArray();
                JsonArray urls = new JsonArray();
                for (Request.Upload u : req.files()) {
                    String name = state.storeUpload(u.fileName, u.contentType, u.data);
                    ids.add(String.valueOf(state.addAttach(name)));
                    urls.add(Views.uploadUrl(name, req));
                }
                if (ids.size() == 0) {
                    return Router.fail("请选择要上传的图片");
                }
                JsonObject o = Router.ok("上传成功");
                o.add("attach_id", ids);
                o.add("attach_url", urls);
                return o;
            }
        });
        r.add("User", "follow", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return follow(req, state, true);
            }
        });
        r.add("User", "unfollow", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return follow(req, state, false);
            }
        });
    }

    static JsonObject follow(Request req, State state, boolean follow) {
        State.User me = state.userOf(req);
        if (me == null) {
            return Router.fail("登录已失效，请重新登录");
        }
        int fid = req.intParam("user_id", req.intParam("fid", 0));
        if (state.user(fid) == null) {
            return Router.fail("用户不存在");
        }
        if (fid == me.uid) {
            return Router.fail("不能关注自己");
        }
        if (follow) {
            state.follow(me.uid, fid);
            return Router.ok("关注成功");
        }
        state.unfollow(me.uid, fid);
        return Router.ok("取消关注成功");
    }
}
