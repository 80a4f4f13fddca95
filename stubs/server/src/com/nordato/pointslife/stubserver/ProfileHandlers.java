/*
 * Stand-in for the app's backend, which can't be had: profiles, follow lists, collections, my story, system messages, search.
 */
package com.nordato.pointslife.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handlers of this area; the seed file has no part for it ({@link #seed(State)} does nothing).
 * <p>
 * UserExt/userStoryShow and userStorySave (a user's story: captioned photos, kept in the table
 * "stories" by uid), User/user_following and user_followers (bare arrays of users),
 * MessageExt/get_message_list (State.addMessage's messages, newest first, paged by max_id) and the
 * search acts (services, demands and posts whose text holds the key).
 */
public final class ProfileHandlers {

    private ProfileHandlers() {
    }

    public static void register(Router r) {
        r.add("UserExt", "userStoryShow", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                int uid = req.intParam("uid", me == null ? 0 : me.uid);
                return Router.ok("", story(uid, req, state));
            }
        });
        r.add("UserExt", "userStorySave", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return saveStory(req, state);
            }
        });
        r.add("User", "user_following", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return followList(req, state, false);
            }
        });
        r.add("User", "user_followers", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return followList(req, state, true);
            }
        });
        r.add("MessageExt", "get_message_list", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return messageList(req, state);
            }
        });
        r.add("WeiboExt", "service_timeline_filter_index", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return Router.ok("", searchFeeds(req, state, true));
            }
        });
        r.add("WeiboExt", "index_search_feed", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return searchFeeds(req, state, false);
            }
        });
        r.add("DemandExt", "index_seach_demand", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return Router.ok("", searchDemands(req, state));
            }
        });
    }

    static void seed(State state) {
    }

    // ---- counts of User/show ----

    /** The user's posts (feeds that are no service and not deleted). */
    public static int weiboCount(State state, int uid) {
        int n = 0;
        for (JsonObject f : state.feeds()) {
            if (f.get("uid").getAsInt() == uid && !isService(f) && isListed(f)) {
                n++;
            }
        }
        return n;
    }

    /**
     * The order badges of User/show (order_count, counts as strings): as a seller, orders that wait
     * for acceptance (11), for confirmation (21) and done (3); as a buyer, unpaid (1), in service
     * (11, 2, 21) and done but not rated.
     */
    public static JsonObject orderCounts(State state, int uid) {
        int agree = 0, confirm = 0, finish = 0, pay = 0, deal = 0, rate = 0;
        synchronized (state) {
            for (Object x : state.table("orders").values()) {
                JsonObject o = (JsonObject) x;
                int s = o.get("order_status").getAsInt();
                if (o.has("seller_uid") && o.get("seller_uid").getAsInt() == uid) {
                    agree += s == 11 ? 1 : 0;
                    confirm += s == 21 ? 1 : 0;
                    finish += s == 3 ? 1 : 0;
                }
                if (o.has("buyer_uid") && o.get("buyer_uid").getAsInt() == uid) {
                    pay += s == 1 ? 1 : 0;
                    deal += s == 11 || s == 2 || s == 21 ? 1 : 0;
                    rate += s == 3 && o.has("is_comment") && o.get("is_comment").getAsInt() == 0 ? 1 : 0;
                }
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("waite_agreen_order", String.valueOf(agree));
        c.addProperty("waite_pay_order", String.valueOf(pay));
        c.addProperty("deal_order", String.valueOf(deal));
        c.addProperty("waite_confirm_order", String.valueOf(confirm));
        c.addProperty("waite_rated_order", String.valueOf(rate));
        c.addProperty("finish_order", String.valueOf(finish));
        return c;
    }

    private static boolean isService(JsonObject f) {
        return f.has("service") || (f.has("type") && "service".equals(f.get("type").getAsString()));
    }

    private static boolean isListed(JsonObject f) {
        return !f.has("is_del") || f.get("is_del").getAsInt() == 0;
    }

    // ---- story ----

    /** The story items as userStoryShow gives them: story_id, attach_id, attach_img_url, width, height, content, sort. */
    static JsonArray story(int uid, Request req, State state) {
        JsonArray out = new JsonArray();
        JsonArray stored;
        synchronized (state) {
            Object o = state.table("stories").get(String.valueOf(uid));
            stored = o == null ? new JsonArray() : ((JsonArray) o).deepCopy();
        }
        for (JsonElement e : stored) {
            JsonObject item = e.getAsJsonObject();
            JsonObject a = Views.attach(item.get("attach_id").getAsInt(), req, state);
            if (a != null) {
                item.add("attach_img_url", a.get("attach_url"));
                item.add("width", a.get("attach_origin_width"));
                item.add("height", a.get("attach_origin_height"));
            }
            out.add(item);
        }
        return out;
    }

    /** UserExt/userStorySave: story = JSON [{attach_id, content, sort}], or "" for none. */
    static JsonObject saveStory(Request req, State state) {
        State.User me = state.userOf(req);
        if (me == null) {
            return Router.fail("登录已失效，请重新登录");
        }
        String text = req.param("story", "");
        JsonArray items = new JsonArray();
        if (text.length() > 0) {
            JsonElement parsed;
            try {
                parsed = JsonParser.parseString(text);
            } catch (RuntimeException e) {
                return Router.fail("故事格式错误");
            }
            if (!parsed.isJsonArray()) {
                return Router.fail("故事格式错误");
            }
            for (JsonElement e : parsed.getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                int attachId = in.has("attach_id") ? in.get("attach_id").getAsInt() : 0;
                if (state.attachUpload(attachId) == null) {
                    return Router.fail("图片不存在，请重新上传");
                }
                JsonObject item = new JsonObject();
                item.addProperty("story_id", state.nextId("story"));
                item.addProperty("attach_id", String.valueOf(attachId));
                item.addProperty("content", in.has("content") && !in.get("content").isJsonNull()
                        ? in.get("content").getAsString() : "");
                item.addProperty("sort", in.has("sort") ? in.get("sort").getAsString() : String.valueOf(items.size()));
                items.add(item);
            }
        }
        synchronized (state) {
            state.table("stories").put(String.valueOf(me.uid), items);
        }
        return Router.ok("保存成功");
    }

    /** The preview page (index.php?app=mobile&mod=Index&act=my_story) of the logged-in user's story. */
    static String storyPage(Request req, State state) {
        State.User me = state.userOf(req);
        if (me == null) {
            return "<p>请先登录</p>";
        }
        StringBuilder sb = new StringBuilder();
        JsonArray items = story(me.uid, req, state);
        if (items.size() == 0) {
            sb.append("<p>这个人很懒，没有留下任何故事</p>");
        }
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (item.has("attach_img_url")) {
                sb.append("<p><img src=\"").append(item.get("attach_img_url").getAsString())
                        .append("\" width=\"100%\"></p>");
            }
            sb.append("<p>").append(item.get("content").getAsString().replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</p>");
        }
        return sb.toString();
    }

    // ---- follow lists ----

    /** User/user_following or user_followers: user_id, count, page (from 1). */
    static JsonElement followList(Request req, State state, boolean followers) {
        State.User me = state.userOf(req);
        if (me == null) {
            return Router.fail("登录已失效，请重新登录");
        }
        int uid = req.intParam("user_id", req.intParam("uid", me.uid));
        List<Integer> ids = followers ? state.followers(uid) : state.following(uid);
        java.util.Collections.reverse(ids);
        JsonArray out = new JsonArray();
        for (Integer id : page(ids, req)) {
            State.User u = state.user(id);
            if (u != null) {
                out.add(Views.user(u, me, req, state));
            }
        }
        return out;
    }

    private static <T> List<T> page(List<T> all, Request req) {
        int count = Math.max(1, req.intParam("count", 20));
        int page = Math.max(1, req.intParam("page", 1));
        int from = Math.min(all.size(), (page - 1) * count);
        return all.subList(from, Math.min(all.size(), from + count));
    }

    // ---- system messages ----

    /** MessageExt/get_message_list: type, max_id (0 = newest), count. No more messages is status 0. */
    static JsonObject messageList(Request req, State state) {
        State.User me = state.userOf(req);
        if (me == null) {
            JsonObject o = Router.fail("登录已失效，请重新登录");
            o.addProperty("message", "登录已失效，请重新登录");
            return o;
        }
        int maxId = req.intParam("max_id", 0);
        int count = Math.max(1, req.intParam("count", 20));
        JsonArray data = new JsonArray();
        for (JsonObject m : state.messages(me.uid, req.intParam("type", 1))) {
            if (data.size() >= count) {
                break;
            }
            if (maxId == 0 || m.get("message_id").getAsInt() < maxId) {
                JsonObject item;
                synchronized (state) {
                    item = m.deepCopy();
                }
                if (!item.has("body") && item.has("content")) {
                    item.add("body", item.get("content"));
                }
                if (!item.has("navigation")) {
                    item.addProperty("navigation", "查看详情");
                }
                data.add(item);
            }
        }
        JsonObject o;
        if (data.size() == 0) {
            o = Router.fail(maxId == 0 ? "暂无消息" : "没有更多消息了");
        } else {
            o = Router.ok("", data);
        }
        o.add("message", o.get("msg"));
        return o;
    }

    // ---- search ----

    /** Services (services true) or posts whose text holds the key, newest first; page, count, key. */
    static JsonArray searchFeeds(Request req, State state, boolean services) {
        State.User me = state.userOf(req);
        String key = req.param("key", "");
        List<Integer> ids = new ArrayList<Integer>();
        for (JsonObject f : state.feeds()) {
            if (isService(f) == services && isListed(f) && matches(f, key)) {
                ids.add(f.get("feed_id").getAsInt());
            }
        }
        JsonArray out = new JsonArray();
        for (Integer id : page(ids, req)) {
            JsonObject f = Views.feed(id, me, req, state);
            if (f != null) {
                out.add(f);
            }
        }
        return out;
    }

    /** The open demands whose text holds the key, newest first, as the demand lists show them. */
    static JsonArray searchDemands(Request req, State state) {
        String key = req.param("key", "");
        List<JsonObject> found = new ArrayList<JsonObject>();
        synchronized (state) {
            for (Object o : state.table("demands").values()) {
                JsonObject d = (JsonObject) o;
                if (!DemandHandlers.closed(d) && matches(d, key)) {
                    found.add(0, d);
                }
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject d : page(found, req)) {
            out.add(DemandHandlers.demandView(d, req, state));
        }
        return out;
    }

    /** True when any text value of o (or of the objects and arrays in it) holds the key. */
    private static boolean matches(JsonElement e, String key) {
        if (key.length() == 0 || e == null || e.isJsonNull()) {
            return key.length() == 0;
        }
        if (e.isJsonPrimitive()) {
            return e.getAsJsonPrimitive().isString() && e.getAsString().contains(key);
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (matches(x, key)) {
                    return true;
                }
            }
            return false;
        }
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
            if (matches(x.getValue(), key)) {
                return true;
            }
        }
        return false;
    }
}
