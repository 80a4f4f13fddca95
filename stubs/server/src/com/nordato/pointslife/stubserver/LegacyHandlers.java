/*
 * Stand-in for the app's backend, which can't be had: the legacy base screens: app grid, notifications, channels, FAQ, tasks, tribes.
 */
package com.nordato.pointslife.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handlers of this area; {@link #seed(State)} loads its part of the seed file ("legacy":
 * channels, question categories and questions, task categories and tasks, notices).
 * <ul>
 * <li>Notify/get_system_notify (max_id): the seeded notices to every user and the user's system
 * messages (State.messages type 3) as NotifyItem {notify_id, title, content, ctime};
 * get_notify_by_count: the reminders with unread items as NotifyItem {type, title, count}: the
 * notices not yet listed by get_system_notify, the mentions and the comments on the user's posts
 * not yet listed.</li>
 * <li>Public/get_version: VersionInfo {version_code, version_name, download_url, content}.</li>
 * <li>Channel/get_all_channel: ModelChannel {channel_category_id, title, sort};
 * Channel/get_channel_feed (channel_id, count, max_id): the feeds of the channel's kind (mode_type
 * 0: posts, else services of that mode type).</li>
 * <li>Support/question_cate_list, search_question_cate (key), question_list (cate_id, count,
 * max_id), search_question (key), question_show (question_id): QuesCate {cate_id, title},
 * Question {question_id, title, answer, ...}.</li>
 * <li>Task/get_category_list, get_task_by_type (type: star, over), get_task_list (category_id),
 * search_task (key), create_category (name), destroy_category, edit_category (category_id,
 * name), star_task, unstar_task, do_task, undo_task (task_id): the user's task categories
 * {id, name, count, type} and tasks {task_id, title, desc, deadline, is_star, is_over}.</li>
 * </ul>
 */
public final class LegacyHandlers {

    private LegacyHandlers() {
    }

    public static void register(Router r) {
        r.add("Notify", "get_system_notify", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return notices(req, state, true);
            }
        });
        r.add("Notify", "get_notify_by_count", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return reminders(req, state);
            }
        });
        r.add("Public", "get_version", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonObject o = new JsonObject();
                o.addProperty("version_code", 50);
                o.addProperty("version_name", "1.1");
                o.addProperty("download_url", req.baseUrl() + "/index.php?app=mobile&mod=Index&act=download");
                o.addProperty("content", "");
                return Router.ok("", o);
            }
        });
        r.add("Channel", "get_all_channel", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonArray out = new JsonArray();
                for (JsonObject c : state.<JsonObject>table("channels").values()) {
                    JsonObject o = new JsonObject();
                    o.add("channel_category_id", c.get("channel_category_id"));
                    o.add("title", c.get("title"));
                    o.add("sort", c.get("sort"));
                    out.add(o);
                }
                return out;
            }
        });
        r.add("Channel", "get_channel_feed", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonObject channel = state.<JsonObject>table("channels").get(req.param("channel_id", ""));
                if (channel == null) {
                    return Router.fail("频道不存在");
                }
                int modeType = channel.get("mode_type").getAsInt();
                int count = req.intParam("count", 20);
                int maxId = req.intParam("max_id", 0);
                JsonArray out = new JsonArray();
                State.User viewer = state.userOf(req);
                for (JsonObject f : state.feeds()) {
                    int id = f.get("feed_id").getAsInt();
                    boolean service = f.has("service");
                    boolean listed = !f.has("is_del") || f.get("is_del").getAsInt() == 0;
                    boolean kind = modeType == 0 ? !service
                            : service && f.has("mode_type") && f.get("mode_type").getAsInt() == modeType;
                    if (kind && listed && (maxId == 0 || id < maxId) && out.size() < count) {
                        out.add(Views.feed(id, viewer, req, state));
                    }
                }
                return out;
            }
        });
        registerQuestions(r);
        registerTasks(r);
    }

    /** System messages as notices; unread only (and none then marked read) unless listing all. */
    private static JsonElement notices(Request req, State state, boolean all) {
        State.User me = state.userOf(req);
        JsonArray out = new JsonArray();
        if (me == null) {
            return out;
        }
        int maxId = req.intParam("max_id", 0);
        synchronized (state) {
            Map<String, Integer> read = state.table("notify_read");
            int lastRead = read.containsKey(String.valueOf(me.uid)) ? read.get(String.valueOf(me.uid)) : 0;
            int newest = lastRead;
            List<JsonObject> notices = new ArrayList<JsonObject>();
            for (JsonObject m : state.messages(me.uid, 3)) {
                JsonObject o = new JsonObject();
                // Message ids are offset so that they never meet the seeded notices' ids.
                o.addProperty("notify_id", 1000 + m.get("message_id").getAsInt());
                o.add("title", m.has("title") ? m.get("title") : m.get("content"));
                o.add("content", m.has("content") ? m.get("content") : m.get("title"));
                o.add("ctime", m.get("ctime"));
                notices.add(o);
            }
            notices.addAll(state.<JsonObject>table("notices").values());
            for (JsonObject o : notices) {
                int id = o.get("notify_id").getAsInt();
                if (all ? id > maxId : id > Math.max(maxId, lastRead)) {
                    out.add(o);
                    newest = Math.max(newest, id);
                }
            }
            if (all) {
                read.put(String.valueOf(me.uid), newest);
            }
        }
        return out;
    }

    /**
     * The drawer's reminders that have something unread: {type, title, count} for the system
     * notices ("notify"), the mentions ("atme") and the comments on the user's posts ("comment").
     */
    private static JsonArray reminders(Request req, State state) {
        JsonArray out = new JsonArray();
        State.User me = state.userOf(req);
        if (me == null) {
            return out;
        }
        String[][] kinds = {{"notify", "系统通知"}, {"atme", "@我的"}, {"comment", "评论"}};
        for (String[] kind : kinds) {
            int count = kind[0].equals("notify") ? ((JsonArray) notices(req, state, false)).size()
                    : SocialHandlers.unread(state, me, kind[0]);
            if (count > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("type", kind[0]);
                o.addProperty("title", kind[1]);
                o.addProperty("count", count);
                out.add(o);
            }
        }
        return out;
    }

    private static void registerQuestions(Router r) {
        r.add("Support", "question_cate_list", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return questionCates(state, null);
            }
        });
        r.add("Support", "search_question_cate", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return questionCates(state, req.param("key", ""));
            }
        });
        r.add("Support", "question_list", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                int cateId = req.intParam("cate_id", 0);
                int count = req.intParam("count", 20);
                int maxId = req.intParam("max_id", 0);
                JsonArray out = new JsonArray();
                for (JsonObject q : state.<JsonObject>table("questions").values()) {
                    int id = q.get("question_id").getAsInt();
                    if ((cateId == 0 || q.get("cate_id").getAsInt() == cateId) && id > maxId && out.size() < count) {
                        out.add(q);
                    }
                }
                return out;
            }
        });
        r.add("Support", "search_question", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                String key = req.param("key", "");
                JsonArray out = new JsonArray();
                for (JsonObject q : state.<JsonObject>table("questions").values()) {
                    if (q.get("title").getAsString().contains(key) || q.get("answer").getAsString().contains(key)) {
                        out.add(q);
                    }
                }
                return out;
            }
        });
        r.add("Support", "question_show", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonObject q = state.<JsonObject>table("questions").get(req.param("question_id", ""));
                return q != null ? Router.ok("", q) : Router.fail("问题不存在");
            }
        });
    }

    private static JsonArray questionCates(State state, String key) {
        JsonArray out = new JsonArray();
        for (JsonObject c : state.<JsonObject>table("question_cates").values()) {
            if (key == null || c.get("title").getAsString().contains(key)) {
                out.add(c);
            }
        }
        return out;
    }

    private static void registerTasks(Router r) {
        r.add("Task", "get_category_list", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                JsonArray out = new JsonArray();
                if (me == null) {
                    return out;
                }
                synchronized (state) {
                    out.add(typeCategory(state, me.uid, "star", "星标任务"));
                    out.add(typeCategory(state, me.uid, "over", "已完成"));
                    for (JsonObject c : state.<JsonObject>table("task_categories").values()) {
                        if (c.get("uid").getAsInt() == me.uid) {
                            JsonObject o = c.deepCopy();
                            o.addProperty("count", String.valueOf(tasksOf(state, me.uid, c.get("id").getAsInt(), null).size()));
                            out.add(o);
                        }
                    }
                }
                return out;
            }
        });
        r.add("Task", "get_task_by_type", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                return me == null ? new JsonArray() : tasksOf(state, me.uid, 0, req.param("type", ""));
            }
        });
        r.add("Task", "get_task_list", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                return me == null ? new JsonArray() : tasksOf(state, me.uid, req.intParam("category_id", 0), null);
            }
        });
        r.add("Task", "search_task", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                JsonArray out = new JsonArray();
                if (me == null) {
                    return out;
                }
                String key = req.param("key", "");
                for (JsonElement e : tasksOf(state, me.uid, 0, null)) {
                    if (e.getAsJsonObject().get("title").getAsString().contains(key)) {
                        out.add(e);
                    }
                }
                return out;
            }
        });
        r.add("Task", "create_category", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                String name = req.param("name", "");
                if (me == null || name.length() == 0) {
                    return Router.fail("操作失败");
                }
                synchronized (state) {
                    JsonObject c = new JsonObject();
                    int id = state.nextId("task_category");
                    c.addProperty("id", id);
                    c.addProperty("uid", me.uid);
                    c.addProperty("name", name);
                    state.<JsonObject>table("task_categories").put(String.valueOf(id), c);
                }
                return Router.ok("添加成功");
            }
        });
        r.add("Task", "destroy_category", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonObject c = ownCategory(req, state);
                if (c == null) {
                    return Router.fail("操作失败");
                }
                state.table("task_categories").remove(c.get("id").getAsString());
                return Router.ok("删除成功");
            }
        });
        r.add("Task", "edit_category", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonObject c = ownCategory(req, state);
                String name = req.param("name", "");
                if (c == null || name.length() == 0) {
                    return Router.fail("操作失败");
                }
                c.addProperty("name", name);
                return Router.ok("修改成功");
            }
        });
        r.add("Task", "star_task", taskFlag("is_star", 1));
        r.add("Task", "unstar_task", taskFlag("is_star", 0));
        r.add("Task", "do_task", taskFlag("is_over", 1));
        r.add("Task", "undo_task", taskFlag("is_over", 0));
    }

    private static JsonObject ownCategory(Request req, State state) {
        State.User me = state.userOf(req);
        JsonObject c = state.<JsonObject>table("task_categories").get(req.param("category_id", ""));
        return me != null && c != null && c.get("uid").getAsInt() == me.uid ? c : null;
    }

    /** Sets a flag (is_star, is_over) of one of the user's tasks. */
    private static Router.Handler taskFlag(final String flag, final int value) {
        return new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                synchronized (state) {
                    JsonObject t = state.<JsonObject>table("tasks").get(req.param("task_id", ""));
                    if (me == null || t == null || t.get("uid").getAsInt() != me.uid) {
                        return Router.fail("操作失败");
                    }
                    t.addProperty(flag, value);
                }
                return Router.ok("操作成功");
            }
        };
    }

    /** A category of a kind (star, over) with the count of the user's tasks of that kind. */
    private static JsonObject typeCategory(State state, int uid, String type, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", 0);
        o.addProperty("name", name);
        o.addProperty("type", type);
        o.addProperty("count", String.valueOf(tasksOf(state, uid, 0, type).size()));
        return o;
    }

    /** The user's tasks: of a category (categoryId > 0), of a kind (type star/over), or all. */
    private static JsonArray tasksOf(State state, int uid, int categoryId, String type) {
        JsonArray out = new JsonArray();
        synchronized (state) {
            for (JsonObject t : state.<JsonObject>table("tasks").values()) {
                if (t.get("uid").getAsInt() != uid) {
                    continue;
                }
                if (categoryId > 0 && t.get("category_id").getAsInt() != categoryId) {
                    continue;
                }
                if ("star".equals(type) && t.get("is_star").getAsInt() != 1
                        || "over".equals(type) && t.get("is_over").getAsInt() != 1) {
                    continue;
                }
                out.add(t.deepCopy());
            }
        }
        return out;
    }

    static void seed(State state) {
        JsonElement legacy = state.seed("legacy");
        if (legacy == null) {
            return;
        }
        JsonObject o = legacy.getAsJsonObject();
        for (JsonElement e : o.getAsJsonArray("channels")) {
            state.<JsonObject>table("channels").put(e.getAsJsonObject().get("channel_category_id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : o.getAsJsonArray("question_cates")) {
            state.<JsonObject>table("question_cates").put(e.getAsJsonObject().get("cate_id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : o.getAsJsonArray("questions")) {
            state.<JsonObject>table("questions").put(e.getAsJsonObject().get("question_id").getAsString(), e.getAsJsonObject());
        }
        // Each user gets the seed's task categories and tasks, with ids of their own.
        for (State.User u : state.users()) {
            Map<Integer, Integer> categoryIds = new java.util.HashMap<Integer, Integer>();
            for (JsonElement e : o.getAsJsonArray("task_categories")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                int id = state.nextId("task_category");
                categoryIds.put(c.get("id").getAsInt(), id);
                c.addProperty("id", id);
                c.addProperty("uid", u.uid);
                state.<JsonObject>table("task_categories").put(String.valueOf(id), c);
            }
            for (JsonElement e : o.getAsJsonArray("tasks")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                int id = state.nextId("task");
                t.addProperty("task_id", id);
                t.addProperty("uid", u.uid);
                t.addProperty("category_id", categoryIds.get(t.get("category_id").getAsInt()));
                state.<JsonObject>table("tasks").put(String.valueOf(id), t);
            }
        }
        for (JsonElement e : o.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            state.<JsonObject>table("notices").put(n.get("notify_id").getAsString(), n);
        }
    }
}
