/*
 * Stand-in for the app's backend, which can't be had: maker verification: status, application, modify, revoke, legacy merchant form, promotion, and the avatar the application changes.
 */
package com.nordato.pointslife.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Handlers of this area; {@link #seed(State)} loads its part of the seed file. A user's
 * verification record is kept (table "verify", by uid) in the shape VerifyInfoEntity reads:
 * verified -1 rejected, 0 pending, 1 passed. There is no reviewer: a new application stays
 * pending.
 */
public final class MakerHandlers {

    private MakerHandlers() {
    }

    public static void register(Router r) {
        r.add("AccountExt", "getVerifyInfo", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User u = state.userOf(req);
                if (u == null) {
                    return Router.fail("登录已失效，请重新登录");
                }
                synchronized (state) {
                    JsonObject record = state.<JsonObject>table("verify").get(String.valueOf(u.uid));
                    return record == null ? JsonNull.INSTANCE : withUrls(record.deepCopy(), req, state);
                }
            }
        });
        r.add("AccountExt", "uploadImage", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                if (state.userOf(req) == null) {
                    return Router.fail("登录已失效，请重新登录");
                }
                if (req.files().isEmpty()) {
                    return Router.fail("请选择图片");
                }
                Request.Upload f = req.files().get(0);
                int id = state.addAttach(state.storeUpload(f.fileName, f.contentType, f.data));
                JsonObject o = Router.ok("上传成功");
                JsonArray list = new JsonArray();
                list.add(id);
                o.add("list", list);
                return o;
            }
        });
        r.add("FindPeople", "get_user_verify", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                // The two auth types and their sub-types (AuthTypeEntity); a sub-type's verify_id
                // "v_<tag id>" names a service tag, which the application sends as its category.
                JsonElement types = state.seed("auth_types");
                return types == null ? new JsonArray() : types;
            }
        });
        r.add("AccountExt", "doAuthenticate", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return doAuthenticate(req, state);
            }
        });
        r.add("AccountExt", "delverify", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User u = state.userOf(req);
                if (u == null) {
                    return Router.fail("登录已失效，请重新登录");
                }
                synchronized (state) {
                    if (state.table("verify").remove(String.valueOf(u.uid)) == null) {
                        return Router.fail("您还没有认证");
                    }
                    u.verifiedStatus = 0;
                }
                return Router.ok("认证已注销");
            }
        });
        r.add("User", "upload_face", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User u = state.userOf(req);
                if (u == null) {
                    return Router.fail("登录已失效，请重新登录");
                }
                if (req.files().isEmpty()) {
                    return Router.fail("请选择图片");
                }
                Request.Upload f = req.files().get(0);
                String name = state.storeUpload(f.fileName, f.contentType, f.data);
                synchronized (state) {
                    u.avatar = name;
                }
                String url = AccountHandlers.avatarUrl(u, req);
                JsonObject data = new JsonObject();
                for (String size : new String[]{"original", "big", "middle", "small"}) {
                    data.addProperty(size, url);
                }
                return Router.ok("头像修改成功", data);
            }
        });
        r.add("PromotionExt", "authentication", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return promotion(req, state);
            }
        });
        r.add("UserExt", "verifiedUserServiceTag", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonElement groups = state.seed("maker_tag_groups");
                return Router.ok("", groups == null ? new JsonArray() : groups);
            }
        });
    }

    /**
     * AccountExt/doAuthenticate: usergroup_id, user_verified_category_id (",3,9" or "3,9"),
     * realname, phone, idcard, attach_ids ("8|7||12|"), address, email, area_id, info, reason,
     * company, weixin, recommend_name, recommend_phone. The record becomes pending.
     */
    static JsonObject doAuthenticate(Request req, State state) {
        State.User u = state.userOf(req);
        if (u == null) {
            return Router.fail("登录已失效，请重新登录");
        }
        int group = req.intParam("usergroup_id", 0);
        if (group != 5 && group != 6) {
            return Router.fail("请选择认证类型");
        }
        String realname = req.param("realname", null);
        String idcard = req.param("idcard", null);
        if (realname == null || idcard == null || !idcard.matches("\\d{17}[0-9Xx]")) {
            return Router.fail("请填写正确的姓名和身份证号");
        }
        JsonObject record = new JsonObject();
        record.addProperty("verified", 0);
        record.addProperty("usergroup_id", group);
        String[] keys = {"realname", "idcard", "phone", "email", "address", "area_id", "weixin",
                "company", "info", "reason", "recommend_name", "recommend_phone"};
        for (String key : keys) {
            record.addProperty(key, req.param(key, ""));
        }
        record.addProperty("area_name", areaName(req.param("area_id", ""), state));
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        JsonArray tags = new JsonArray();
        for (String id : req.param("user_verified_category_id", "").split(",")) {
            String title = tagTitle(id.trim(), state);
            if (title == null) {
                continue;
            }
            ids.append(ids.length() > 0 ? "," : "").append(id.trim());
            names.append(names.length() > 0 ? "," : "").append(title);
            JsonObject tag = new JsonObject();
            tag.addProperty("tag_id", Integer.parseInt(id.trim()));
            tag.addProperty("tag_name", title);
            tags.add(tag);
        }
        if (tags.size() == 0) {
            return Router.fail("请选择您的服务类型");
        }
        record.addProperty("user_verified_category_id", ids.toString());
        record.addProperty("user_verified_category_name", names.toString());
        record.add("tags", tags);
        JsonArray attachment = new JsonArray();
        for (String id : req.param("attach_ids", "").split("\\|")) {
            if (id.trim().matches("\\d+") && state.attachUpload(Integer.parseInt(id.trim())) != null) {
                JsonObject a = new JsonObject();
                a.addProperty("id", id.trim());
                attachment.add(a);
            }
        }
        if (attachment.size() == 0) {
            return Router.fail("请添加您的认证资料");
        }
        record.add("attachment", attachment);
        synchronized (state) {
            state.table("verify").put(String.valueOf(u.uid), record);
            u.verifiedStatus = 0;
        }
        StubServer.log("verification of uid=" + u.uid + " pending");
        return Router.ok("提交成功，请等待审核");
    }

    /**
     * PromotionExt/authentication: whether the user meets a promotion's conditions. The seed's
     * promotions ("promotions": uid → {function_name, image, url}) are the ones on offer; the
     * image is a picture of this server.
     */
    static JsonObject promotion(Request req, State state) {
        State.User u = state.userOf(req);
        JsonElement promotions = state.seed("promotions");
        if (u == null || promotions == null || !promotions.getAsJsonObject().has(String.valueOf(u.uid))) {
            return Router.fail("暂无推广活动");
        }
        JsonObject p = promotions.getAsJsonObject().getAsJsonObject(String.valueOf(u.uid)).deepCopy();
        p.addProperty("image", req.baseUrl() + "/data/upload/" + StubServer.DEFAULT_AVATAR);
        if (p.has("url") && p.get("url").getAsString().startsWith("/")) {
            p.addProperty("url", req.baseUrl() + p.get("url").getAsString());
        }
        return Router.ok("", p);
    }

    /** Adds each attachment's url (a stored upload on this server). */
    private static JsonObject withUrls(JsonObject record, Request req, State state) {
        if (record.has("attachment")) {
            for (JsonElement e : record.getAsJsonArray("attachment")) {
                JsonObject a = e.getAsJsonObject();
                String name = state.attachUpload(a.get("id").getAsInt());
                a.addProperty("url", req.baseUrl() + "/data/upload/" + (name != null ? name : StubServer.DEFAULT_AVATAR));
            }
        }
        return record;
    }

    /**
     * The title of a service type id among the seed's groups (the four-step form), else among the
     * service tags (the legacy form's WeiboExt/get_service_tags), or null.
     */
    private static String tagTitle(String id, State state) {
        JsonElement groups = state.seed("maker_tag_groups");
        if (groups != null && id.length() > 0) {
            for (JsonElement g : groups.getAsJsonArray()) {
                for (JsonElement d : g.getAsJsonObject().getAsJsonArray("dataDetails")) {
                    if (d.getAsJsonObject().get("id").getAsString().equals(id)) {
                        return d.getAsJsonObject().get("title").getAsString();
                    }
                }
            }
        }
        JsonElement home = state.seed("home");
        if (home != null && home.getAsJsonObject().has("tags") && id.length() > 0) {
            for (JsonElement t : home.getAsJsonObject().getAsJsonArray("tags")) {
                for (JsonElement c : t.getAsJsonObject().getAsJsonArray("child")) {
                    if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                        return c.getAsJsonObject().get("title").getAsString();
                    }
                }
            }
        }
        return null;
    }

    /** The name of an area id from the seed's areas when they hold it, else the id. */
    private static String areaName(String areaId, State state) {
        JsonElement areas = state.seed("event_areas");
        if (areas != null && areas.isJsonArray()) {
            for (JsonElement e : areas.getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("area_id").getAsString().equals(areaId)) {
                    return a.get("title").getAsString();
                }
            }
        }
        return areaId;
    }

    /**
     * The seed's verification records ("maker_verify": uid → record), as data of the past; their
     * ID photo is the default picture, as an attachment.
     */
    static void seed(State state) {
        JsonElement records = state.seed("maker_verify");
        if (records == null) {
            return;
        }
        synchronized (state) {
            Map<String, JsonObject> table = state.table("verify");
            for (Map.Entry<String, JsonElement> e : records.getAsJsonObject().entrySet()) {
                JsonObject record = e.getValue().getAsJsonObject().deepCopy();
                JsonObject photo = new JsonObject();
                photo.addProperty("id", String.valueOf(state.addAttach(StubServer.DEFAULT_AVATAR)));
                JsonArray attachment = new JsonArray();
                attachment.add(photo);
                record.add("attachment", attachment);
                table.put(e.getKey(), record);
                State.User u = state.user(Integer.parseInt(e.getKey()));
                if (u != null) {
                    u.verifiedStatus = record.get("verified").getAsInt();
                }
            }
        }
    }
}
