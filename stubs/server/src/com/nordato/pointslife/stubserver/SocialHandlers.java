/*
 * Stand-in for the app's backend, which can't be had: social posts: shares, posts, comments, forwards, timelines, mentions, topics, hotels, find people, tribes and their posts.
 */
package com.nordato.pointslife.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handlers of this area; {@link #seed(State)} loads its part of the seed file. Posts are feeds
 * without a {@code service} object; their comments are kept in the stored feed ("comments",
 * newest first, and "comment_count"), forwards count in "repost_count".
 */
public final class SocialHandlers {

    private static final String[] WEIBO = {"Weibo", "WeiboExt"};
    private static final Pattern TOPIC = Pattern.compile("#([^#\\s]+)#");

    private SocialHandlers() {
    }

    public static void register(Router r) {
        r.add(WEIBO, "public_timeline", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return timeline(req, state, null, 0, null, false);
            }
        });
        r.add(WEIBO, "user_timeline", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                int uid = req.intParam("user_id", req.intParam("uid", me == null ? 0 : me.uid));
                return timeline(req, state, null, uid, null, false);
            }
        });
        r.add(WEIBO, "favorite_timeline", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                if (me == null) {
                    return Router.fail("登录已失效，请重新登录");
                }
                return timeline(req, state, null, 0, state.favorites(me.uid), false);
            }
        });
        r.add(WEIBO, "mentions_timeline", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                if (me == null) {
                    return Router.fail("登录已失效，请重新登录");
                }
                return mentions(req, state, me);
            }
        });
        r.add(WEIBO, "comments_to_me", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return comments(req, state, true);
            }
        });
        r.add(WEIBO, "comments_by_me", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return comments(req, state, false);
            }
        });
        r.add(WEIBO, "topic_timeline", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return timeline(req, state, req.param("topic_name", ""), 0, null, false);
            }
        });
        r.add(WEIBO, "friends_timeline", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return timeline(req, state, null, 0, null, true);
            }
        });
        r.add(WEIBO, "post_weibo", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return post(req, state, new JsonArray());
            }
        });
        r.add(WEIBO, "publish_photo_weibo", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonArray ids = new JsonArray();
                String remarks = req.param("file_remarks", "[]");
                for (JsonElement e : JsonParser.parseString(remarks).getAsJsonArray()) {
                    ids.add(e.getAsJsonObject().get("attach_id").getAsInt());
                }
                return post(req, state, ids);
            }
        });
        r.add(WEIBO, "upload_video", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                // The video (file) is kept with the uploads; the post shows its text.
                if (req.files().isEmpty()) {
                    return Router.fail("请选择要上传的视频");
                }
                Request.Upload u = req.files().get(0);
                state.storeUpload(u.fileName, u.contentType, u.data);
                return post(req, state, new JsonArray());
            }
        });
        r.add(WEIBO, "comment_weibo", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return comment(req, state);
            }
        });
        r.add(WEIBO, "repost_weibo", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return repost(req, state);
            }
        });
        r.add(WEIBO, "recent_topic", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                LinkedHashSet<String> names = new LinkedHashSet<String>();
                for (JsonObject f : state.feeds()) {
                    if (isPost(f)) {
                        names.addAll(topics(f.get("content").getAsString()));
                    }
                }
                return page(new ArrayList<String>(names), req, "name");
            }
        });
        r.add("HotelExt", "recommendHotelList", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return recommendHotels(req, state);
            }
        });
        r.add("HotelExt", "hotelList", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                String name = req.param("name", "");
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject h : hotels(state)) {
                    if (h.get("name").getAsString().contains(name)) {
                        found.add(hotel(h, null));
                    }
                }
                JsonArray data = new JsonArray();
                int count = req.intParam("count", 20);
                int from = (Math.max(req.intParam("page", 1), 1) - 1) * count;
                for (int i = from; i < found.size() && i < from + count; i++) {
                    data.add(found.get(i));
                }
                return Router.ok("", data);
            }
        });
        r.add("Event", "getArea", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonArray out = new JsonArray();
                int pid = req.intParam("pid", 0);
                for (JsonObject a : areas(state)) {
                    if (a.get("pid").getAsInt() == pid) {
                        JsonObject o = new JsonObject();
                        o.add("area_id", a.get("area_id"));
                        o.add("title", a.get("title"));
                        out.add(o);
                    }
                }
                return out;
            }
        });
        r.add("WeibaExt", "member", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonArray out = new JsonArray();
                for (JsonObject t : seedList(state, "tribes")) {
                    if (t.get("weiba_id").getAsInt() != req.intParam("weiba_id", 0)) {
                        continue;
                    }
                    for (JsonElement m : t.getAsJsonArray("members")) {
                        State.User u = state.user(m.getAsJsonObject().get("uid").getAsInt());
                        if (u != null) {
                            JsonObject o = new JsonObject();
                            o.addProperty("uid", String.valueOf(u.uid));
                            o.addProperty("uname", u.uname);
                            o.addProperty("avatar_small", AccountHandlers.avatarUrl(u, req));
                            o.add("weiba_level", m.getAsJsonObject().get("weiba_level"));
                            out.add(o);
                        }
                    }
                }
                return out;
            }
        });
        r.add("WeibaExt", "mobile_users", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonArray out = new JsonArray();
                for (String id : req.param("uid", "").split(",")) {
                    JsonObject place = null;
                    for (JsonObject t : seedList(state, "tribes")) {
                        for (JsonElement m : t.getAsJsonArray("members")) {
                            if (m.getAsJsonObject().get("uid").getAsString().equals(id.trim())) {
                                place = m.getAsJsonObject();
                            }
                        }
                    }
                    State.User u = id.trim().matches("\\d+") ? state.user(Integer.parseInt(id.trim())) : null;
                    if (u != null && place != null) {
                        JsonObject o = new JsonObject();
                        o.addProperty("uid", String.valueOf(u.uid));
                        o.addProperty("nickname", u.uname);
                        o.addProperty("phone", u.phone);
                        o.addProperty("avatar_small", AccountHandlers.avatarUrl(u, req));
                        o.addProperty("last_latitude", place.get("latitude").getAsString());
                        o.addProperty("last_longitude", place.get("longitude").getAsString());
                        out.add(o);
                    }
                }
                return out;
            }
        });
        registerTribes(r);
        r.add("FindPeople", "search_by_area", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return usersOfCity(req, state);
            }
        });
    }

    static void seed(State state) {
        JsonElement posts = state.seed("posts");
        if (posts == null) {
            return;
        }
        for (JsonElement e : posts.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            int uid = o.remove("uid").getAsInt();
            state.addFeed(uid, newPost(o));
        }
    }

    /** A post's stored fields with the counters a new post starts with. */
    private static JsonObject newPost(JsonObject o) {
        if (!o.has("type")) {
            o.addProperty("type", "post");
        }
        if (!o.has("attach_ids")) {
            o.add("attach_ids", new JsonArray());
        }
        o.addProperty("comment_count", 0);
        o.addProperty("repost_count", 0);
        o.add("comments", new JsonArray());
        return o;
    }

    static boolean isPost(JsonObject f) {
        return !f.has("service") && f.get("is_del").getAsInt() == 0;
    }

    static List<String> topics(String content) {
        List<String> out = new ArrayList<String>();
        Matcher m = TOPIC.matcher(content == null ? "" : content);
        while (m.find()) {
            out.add(m.group(1));
        }
        return out;
    }

    /**
     * A page of posts, newest first, a bare array: those with the topic, of the user (uid &gt; 0),
     * among the ids, or of the people the viewer follows and the viewer; below max_id.
     */
    private static JsonElement timeline(Request req, State state, String topic, int uid, List<Integer> ids,
                                        boolean friends) {
        State.User me = state.userOf(req);
        List<Integer> following = me == null ? new ArrayList<Integer>() : state.following(me.uid);
        int maxId = req.intParam("max_id", 0);
        int count = req.intParam("count", 20);
        JsonArray out = new JsonArray();
        for (JsonObject f : state.feeds()) {
            int id = f.get("feed_id").getAsInt();
            int author = f.get("uid").getAsInt();
            // The favourites (ids) hold listed services too: my collection lists both.
            boolean listed = ids != null ? f.get("is_del").getAsInt() == 0 : isPost(f);
            if (!listed || (maxId > 0 && id >= maxId)
                    || (topic != null && !topics(f.get("content").getAsString()).contains(topic))
                    || (uid > 0 && author != uid) || (ids != null && !ids.contains(id))
                    || (friends && (me == null || (author != me.uid && !following.contains(author))))) {
                continue;
            }
            out.add(Views.feed(id, me, req, state));
            if (out.size() >= count) {
                break;
            }
        }
        return out;
    }

    /**
     * Weibo/mentions_timeline: the posts and the comments that mention the user ("@uname"),
     * newest post first, a bare array of feeds below max_id. A comment comes as its post with the
     * comment's author, text and time in place of the post's.
     */
    private static JsonElement mentions(Request req, State state, State.User me) {
        int maxId = req.intParam("max_id", 0);
        int count = req.intParam("count", 20);
        String at = "@" + me.uname;
        JsonArray out = new JsonArray();
        for (JsonObject f : state.feeds()) {
            int id = f.get("feed_id").getAsInt();
            if (!isPost(f) || (maxId > 0 && id >= maxId) || out.size() >= count) {
                continue;
            }
            if (f.get("content").getAsString().contains(at)) {
                out.add(Views.feed(id, me, req, state));
                markRead(state, me, "atme_feed", id);
            }
            for (JsonElement e : f.has("comments") ? f.getAsJsonArray("comments").deepCopy() : new JsonArray()) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("content").getAsString().contains(at)) {
                    JsonObject row = Views.feed(id, me, req, state);
                    row.remove("user_info");
                    row.remove("follow_state");
                    row.add("uid", c.get("uid"));
                    row.add("uname", c.get("uname"));
                    row.add("avatar_middle", c.get("avatar_middle"));
                    row.add("content", c.get("content"));
                    row.addProperty("publish_time", c.get("ctime").getAsLong());
                    out.add(row);
                    markRead(state, me, "atme_comment", c.get("comment_id").getAsInt());
                }
            }
        }
        return out;
    }

    /** The newest id of a kind (comment, atme_feed, atme_comment) that the user has listed. */
    private static int lastRead(State state, State.User me, String kind) {
        synchronized (state) {
            Integer id = state.<Integer>table("remind_read").get(me.uid + ":" + kind);
            return id == null ? 0 : id;
        }
    }

    private static void markRead(State state, State.User me, String kind, int id) {
        synchronized (state) {
            state.<Integer>table("remind_read").put(me.uid + ":" + kind, Math.max(id, lastRead(state, me, kind)));
        }
    }

    /**
     * The reminder counts of the old drawer: "comment", others' comments on the user's posts, and
     * "atme", the posts and comments that mention the user, not yet listed.
     */
    static int unread(State state, State.User me, String type) {
        String at = "@" + me.uname;
        int count = 0;
        for (JsonObject f : state.feeds()) {
            if (!isPost(f)) {
                continue;
            }
            if (type.equals("atme") && f.get("content").getAsString().contains(at)
                    && f.get("feed_id").getAsInt() > lastRead(state, me, "atme_feed")) {
                count++;
            }
            for (JsonElement e : f.has("comments") ? f.getAsJsonArray("comments").deepCopy() : new JsonArray()) {
                JsonObject c = e.getAsJsonObject();
                int id = c.get("comment_id").getAsInt();
                if (type.equals("atme") ? c.get("content").getAsString().contains(at)
                        && id > lastRead(state, me, "atme_comment")
                        : f.get("uid").getAsInt() == me.uid && c.get("uid").getAsInt() != me.uid
                        && id > lastRead(state, me, "comment")) {
                    count++;
                }
            }
        }
        return count;
    }

    // ---- tribes (Weiba) ----

    private static void registerTribes(Router r) {
        r.add("Weiba", "get_weibas", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                List<JsonObject> tribes = seedList(state, "tribes");
                int count = req.intParam("count", 20);
                int from = (Math.max(req.intParam("page", 1), 1) - 1) * count;
                JsonArray out = new JsonArray();
                for (int i = from; i < tribes.size() && i < from + count; i++) {
                    JsonObject t = tribes.get(i);
                    List<Integer> followers = tribeFollowers(state, t);
                    JsonObject o = new JsonObject();
                    o.add("weiba_id", t.get("weiba_id"));
                    o.add("weiba_name", t.get("weiba_name"));
                    o.addProperty("logo_url", "");
                    o.add("intro", t.get("intro"));
                    o.addProperty("follower_count", followers.size());
                    o.addProperty("thread_count", t.getAsJsonArray("posts").size());
                    o.addProperty("follow_state", me != null && followers.contains(me.uid) ? 1 : 0);
                    out.add(o);
                }
                return out;
            }
        });
        r.add("Weiba", "create", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return followTribe(req, state, true);
            }
        });
        r.add("Weiba", "destroy", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return followTribe(req, state, false);
            }
        });
        r.add("Weiba", "get_posts", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return tribePosts(req, state, "all");
            }
        });
        r.add("Weiba", "get_digest_posts", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return tribePosts(req, state, "digest");
            }
        });
        r.add("Weiba", "get_hot_posts", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return tribePosts(req, state, "hot");
            }
        });
    }

    /** The uids following a tribe: its seeded members until someone follows or unfollows. */
    private static List<Integer> tribeFollowers(State state, JsonObject tribe) {
        synchronized (state) {
            java.util.Map<String, List<Integer>> table = state.table("tribe_followers");
            String key = tribe.get("weiba_id").getAsString();
            if (!table.containsKey(key)) {
                List<Integer> uids = new ArrayList<Integer>();
                for (JsonElement m : tribe.getAsJsonArray("members")) {
                    uids.add(m.getAsJsonObject().get("uid").getAsInt());
                }
                table.put(key, uids);
            }
            return table.get(key);
        }
    }

    /** Weiba/create and destroy (weiba_id): the user follows or unfollows the tribe. */
    private static JsonObject followTribe(Request req, State state, boolean follow) {
        State.User me = state.userOf(req);
        if (me == null) {
            return Router.fail("登录已失效，请重新登录");
        }
        for (JsonObject t : seedList(state, "tribes")) {
            if (t.get("weiba_id").getAsInt() == req.intParam("weiba_id", 0)) {
                List<Integer> followers = tribeFollowers(state, t);
                synchronized (state) {
                    if (follow == followers.contains(me.uid)) {
                        return Router.fail(follow ? "已关注该部落" : "未关注该部落");
                    }
                    if (follow) {
                        followers.add(me.uid);
                    } else {
                        followers.remove(Integer.valueOf(me.uid));
                    }
                }
                return Router.ok(follow ? "关注成功" : "取消成功");
            }
        }
        return Router.fail("部落不存在");
    }

    /**
     * Weiba/get_posts, get_digest_posts (weiba_id) and get_hot_posts (all tribes, posts with 5
     * replies or more): a bare array of ModelPost {post_id, title, content}, newest first,
     * count of them below max_id.
     */
    private static JsonArray tribePosts(Request req, State state, String kind) {
        int weibaId = req.intParam("weiba_id", 0);
        int maxId = req.intParam("max_id", 0);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject t : seedList(state, "tribes")) {
            if (!kind.equals("hot") && t.get("weiba_id").getAsInt() != weibaId) {
                continue;
            }
            for (JsonElement e : t.getAsJsonArray("posts")) {
                JsonObject p = e.getAsJsonObject();
                boolean listed = kind.equals("all") || (kind.equals("digest") && p.get("digest").getAsInt() == 1)
                        || (kind.equals("hot") && p.get("reply_count").getAsInt() >= 5);
                if (listed && (maxId <= 0 || p.get("post_id").getAsInt() < maxId)) {
                    found.add(p);
                }
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("post_id").getAsInt() - a.get("post_id").getAsInt();
            }
        });
        JsonArray out = new JsonArray();
        for (int i = 0; i < found.size() && i < req.intParam("count", 20); i++) {
            JsonObject o = new JsonObject();
            o.add("post_id", found.get(i).get("post_id"));
            o.add("title", found.get(i).get("title"));
            o.add("content", found.get(i).get("content"));
            out.add(o);
        }
        return out;
    }

    /** Weibo/post_weibo, WeiboExt/publish_photo_weibo and upload_video: a new post of the logged-in user. */
    private static JsonObject post(Request req, State state, JsonArray attachIds) {
        State.User me = state.userOf(req);
        if (me == null) {
            return Router.fail("登录已失效，请重新登录");
        }
        String content = req.param("content", "");
        if (content.length() == 0 && attachIds.size() == 0) {
            return Router.fail("分享内容不能为空");
        }
        JsonObject o = new JsonObject();
        o.addProperty("content", content);
        Views.copyParams(req, o, "from", "address", "latitude", "longitude");
        o.addProperty("mode_type", req.intParam("mode_type", 0));
        o.add("attach_ids", attachIds);
        String hotelId = req.param("hotel_id", null);
        if (hotelId != null) {
            for (JsonObject h : hotels(state)) {
                if (h.get("id").getAsString().equals(hotelId)) {
                    o.add("hotel", hotel(h, null));
                }
            }
            Views.copyParams(req, o, "hotel_id", "breakfast_score", "executive_score", "suite_score");
        }
        JsonObject feed = state.addFeed(me.uid, newPost(o));
        JsonObject reply = Router.ok("发布成功");
        reply.addProperty("feed_id", feed.get("feed_id").getAsInt());
        JsonObject data = new JsonObject();
        data.addProperty("feed_id", feed.get("feed_id").getAsInt());
        reply.add("data", data);
        return reply;
    }

    /** Weibo/comment_weibo (feed_id, content): the comment is added to the post. */
    private static JsonObject comment(Request req, State state) {
        State.User me = state.userOf(req);
        if (me == null) {
            return Router.fail("登录已失效，请重新登录");
        }
        String content = req.param("content", "");
        if (content.length() == 0) {
            return Router.fail("请输入评论内容");
        }
        JsonObject feed = state.feed(req.intParam("feed_id", 0));
        if (feed == null || feed.get("is_del").getAsInt() != 0) {
            return Router.fail("分享不存在或已删除");
        }
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", state.nextId("comment"));
        c.addProperty("uid", me.uid);
        c.addProperty("uname", me.uname);
        c.addProperty("avatar_middle", AccountHandlers.avatarUrl(me, req));
        c.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
        c.addProperty("content", content);
        synchronized (state) {
            JsonArray comments = feed.getAsJsonArray("comments");
            if (comments == null) {
                comments = new JsonArray();
                feed.add("comments", comments);
            }
            JsonArray newest = new JsonArray();
            newest.add(c);
            newest.addAll(comments);
            feed.add("comments", newest);
            feed.addProperty("comment_count", newest.size());
        }
        JsonObject reply = Router.ok("评论成功");
        reply.add("data", c);
        return reply;
    }

    /**
     * Weibo/comments_to_me (others' comments on my posts) and comments_by_me (my comments): the
     * stored comments, each with its post under "feed", newest first, paged by comment id (max_id).
     */
    private static JsonElement comments(Request req, State state, boolean toMe) {
        State.User me = state.userOf(req);
        if (me == null) {
            return Router.fail("登录已失效，请重新登录");
        }
        int maxId = req.intParam("max_id", 0);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject f : state.feeds()) {
            if (!isPost(f) || (toMe && f.get("uid").getAsInt() != me.uid)) {
                continue;
            }
            JsonObject post = null;
            for (JsonElement e : f.has("comments") ? f.getAsJsonArray("comments") : new JsonArray()) {
                JsonObject c = e.getAsJsonObject();
                int id = c.get("comment_id").getAsInt();
                if ((c.get("uid").getAsInt() == me.uid) != toMe && (maxId <= 0 || id < maxId)) {
                    post = post != null ? post : Views.feed(f.get("feed_id").getAsInt(), me, req, state);
                    c = c.deepCopy();
                    c.add("feed", post);
                    found.add(c);
                }
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("comment_id").getAsInt() - a.get("comment_id").getAsInt();
            }
        });
        JsonArray out = new JsonArray();
        for (int i = 0; i < found.size() && i < req.intParam("count", 20); i++) {
            out.add(found.get(i));
            if (toMe) {
                markRead(state, me, "comment", found.get(i).get("comment_id").getAsInt());
            }
        }
        return out;
    }

    /** Weibo/repost_weibo (feed_id, content): a new post of the user that carries the original. */
    private static JsonObject repost(Request req, State state) {
        State.User me = state.userOf(req);
        if (me == null) {
            return Router.fail("登录已失效，请重新登录");
        }
        int feedId = req.intParam("feed_id", 0);
        JsonObject original = state.feed(feedId);
        if (original == null || original.get("is_del").getAsInt() != 0) {
            return Router.fail("分享不存在或已删除");
        }
        JsonObject o = new JsonObject();
        String content = req.param("content", "");
        o.addProperty("content", content.length() == 0 ? "转发分享" : content);
        o.addProperty("type", "repost");
        o.addProperty("is_repost", 1);
        JsonObject transpond = new JsonObject();
        synchronized (state) {
            transpond.addProperty("feed_id", feedId);
            transpond.add("content", original.get("content"));
            State.User author = state.user(original.get("uid").getAsInt());
            transpond.addProperty("uname", author == null ? "" : author.uname);
            original.addProperty("repost_count",
                    (original.has("repost_count") ? original.get("repost_count").getAsInt() : 0) + 1);
        }
        o.add("transpond_data", transpond);
        JsonObject feed = state.addFeed(me.uid, newPost(o));
        JsonObject reply = Router.ok("转发成功");
        reply.addProperty("feed_id", feed.get("feed_id").getAsInt());
        return reply;
    }

    /** A page (page from 1, count) of names as a bare array of {key: name}. */
    private static JsonArray page(List<String> names, Request req, String key) {
        int count = req.intParam("count", 20);
        int from = (Math.max(req.intParam("page", 1), 1) - 1) * count;
        JsonArray out = new JsonArray();
        for (int i = from; i < names.size() && i < from + count; i++) {
            JsonObject o = new JsonObject();
            o.addProperty(key, names.get(i));
            out.add(o);
        }
        return out;
    }

    // ---- hotels ----

    private static List<JsonObject> hotels(State state) {
        return seedList(state, "hotels");
    }

    private static List<JsonObject> areas(State state) {
        return seedList(state, "event_areas");
    }

    private static List<JsonObject> seedList(State state, String key) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        JsonElement e = state.seed(key);
        if (e != null) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsJsonObject());
            }
        }
        return out;
    }

    /** A hotel as HotelBean reads it; distance in km from the point when one is given. */
    private static JsonObject hotel(JsonObject h, double[] from) {
        JsonObject o = new JsonObject();
        o.add("id", h.get("id"));
        o.add("name", h.get("name"));
        o.add("img_logo_url", h.get("img_logo_url"));
        o.add("address", h.get("address"));
        o.addProperty("distance", from == null ? "" : String.format("%.1f",
                km(from[0], from[1], h.get("latitude").getAsDouble(), h.get("longitude").getAsDouble())));
        return o;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180;
        double a = Math.sin((lat2 - lat1) * r / 2) * Math.sin((lat2 - lat1) * r / 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin((lng2 - lng1) * r / 2) * Math.sin((lng2 - lng1) * r / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * HotelExt/recommendHotelList (longitude, latitude): [0] the hotels of the user's recent
     * shares, [1] the hotels within 50 km of the point, nearest first.
     */
    private static JsonObject recommendHotels(Request req, State state) {
        State.User me = state.userOf(req);
        double[] point = null;
        try {
            point = new double[]{Double.parseDouble(req.param("latitude", "")),
                    Double.parseDouble(req.param("longitude", ""))};
        } catch (NumberFormatException e) {
            point = null;
        }
        JsonArray recent = new JsonArray();
        List<String> seen = new ArrayList<String>();
        for (JsonObject f : state.feeds()) {
            if (me != null && isPost(f) && f.get("uid").getAsInt() == me.uid && f.has("hotel_id")
                    && !seen.contains(f.get("hotel_id").getAsString())) {
                seen.add(f.get("hotel_id").getAsString());
                for (JsonObject h : hotels(state)) {
                    if (h.get("id").getAsString().equals(f.get("hotel_id").getAsString())) {
                        recent.add(hotel(h, point));
                    }
                }
            }
        }
        List<JsonObject> near = new ArrayList<JsonObject>();
        if (point != null) {
            for (JsonObject h : hotels(state)) {
                double d = km(point[0], point[1], h.get("latitude").getAsDouble(), h.get("longitude").getAsDouble());
                if (d <= 50) {
                    int i = 0;
                    while (i < near.size() && km(point[0], point[1], near.get(i).get("latitude").getAsDouble(),
                            near.get(i).get("longitude").getAsDouble()) <= d) {
                        i++;
                    }
                    near.add(i, h);
                }
            }
        }
        JsonArray nearby = new JsonArray();
        for (JsonObject h : near) {
            nearby.add(hotel(h, point));
        }
        JsonArray data = new JsonArray();
        JsonObject a = new JsonObject();
        a.add("list", recent);
        data.add(a);
        JsonObject b = new JsonObject();
        b.add("list", nearby);
        data.add(b);
        return Router.ok("", data);
    }

    // ---- find people ----

    /** FindPeople/search_by_area (city_id, page, count): the users whose city is that area. */
    private static JsonArray usersOfCity(Request req, State state) {
        String title = null;
        for (JsonObject a : areas(state)) {
            if (a.get("area_id").getAsInt() == req.intParam("city_id", 0)) {
                title = a.get("title").getAsString().replace("市", "");
            }
        }
        List<State.User> found = new ArrayList<State.User>();
        for (State.User u : state.users()) {
            if (title != null && u.city.replace("市", "").equals(title)) {
                found.add(u);
            }
        }
        int count = req.intParam("count", 20);
        int from = (Math.max(req.intParam("page", 1), 1) - 1) * count;
        JsonArray out = new JsonArray();
        for (int i = from; i < found.size() && i < from + count; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", found.get(i).uid);
            o.addProperty("uname", found.get(i).uname);
            o.addProperty("userface", AccountHandlers.avatarUrl(found.get(i), req));
            out.add(o);
        }
        return out;
    }
}
