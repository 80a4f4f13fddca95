/*
 * Stand-in for the app's backend, which can't be had: the chat relay: conversations and their messages, friends.
 */
package com.nordato.pointslife.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Handlers of this area; the seed file has no part for it ({@link #seed(State)} does nothing).
 * <p>
 * The chat relay (mod "Chat", a protocol of its own since no code of the app names one) keeps
 * every message for its conversation: a room (room_id, e.g. a tribe's group chat) or the pair of
 * users of a one-to-one chat (to_uid), whose room id is made on first use.
 * <ul>
 * <li>Chat/send: room_id or to_uid, type (TEXT, EXTTEXT), content, exttext → {status, msg, data: message}</li>
 * <li>Chat/messages: room_id or to_uid, since_id → a bare array of the messages after since_id</li>
 * <li>Chat/rooms: → a bare array of the user's conversations, latest first</li>
 * <li>User/user_friend: uid, max_id → a bare array of the users that uid follows and who follow back</li>
 * </ul>
 */
public final class ChatHandlers {

    private ChatHandlers() {
    }

    public static void register(Router r) {
        r.add("Chat", "send", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                if (me == null) {
                    return Router.fail("登录已失效，请重新登录");
                }
                String content = req.param("content", "");
                if (content.length() == 0 && !req.has("exttext")) {
                    return Router.fail("消息不能为空");
                }
                synchronized (state) {
                    JsonObject room = room(req, state, me);
                    if (room == null) {
                        return Router.fail("聊天对象不存在");
                    }
                    JsonObject m = new JsonObject();
                    int id = state.nextId("chat_message");
                    m.addProperty("message_id", id);
                    m.addProperty("room_id", room.get("room_id").getAsInt());
                    m.addProperty("from_uid", me.uid);
                    m.addProperty("type", req.param("type", "TEXT"));
                    m.addProperty("content", content);
                    m.addProperty("exttext", req.param("exttext", ""));
                    m.addProperty("mtime", System.currentTimeMillis() / 1000);
                    state.<JsonObject>table("chat_messages").put(String.valueOf(id), m);
                    room.addProperty("last_message_id", id);
                    return Router.ok("发送成功", view(m, req, state));
                }
            }
        });
        r.add("Chat", "messages", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                if (me == null) {
                    return Router.fail("登录已失效，请重新登录");
                }
                int since = req.intParam("since_id", 0);
                JsonArray out = new JsonArray();
                synchronized (state) {
                    JsonObject room = room(req, state, me);
                    if (room == null) {
                        return out;
                    }
                    int roomId = room.get("room_id").getAsInt();
                    for (JsonObject m : state.<JsonObject>table("chat_messages").values()) {
                        if (m.get("room_id").getAsInt() == roomId && m.get("message_id").getAsInt() > since) {
                            out.add(view(m, req, state));
                        }
                    }
                }
                return out;
            }
        });
        r.add("Chat", "rooms", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                JsonArray out = new JsonArray();
                if (me == null) {
                    return out;
                }
                synchronized (state) {
                    Map<String, JsonObject> messages = state.table("chat_messages");
                    for (JsonObject room : state.<JsonObject>table("chat_rooms").values()) {
                        JsonObject last = room.has("last_message_id")
                                ? messages.get(room.get("last_message_id").getAsString()) : null;
                        if (last == null || !isMember(room, me.uid)) {
                            continue;
                        }
                        JsonObject o = new JsonObject();
                        o.addProperty("room_id", room.get("room_id").getAsInt());
                        o.addProperty("is_group", room.get("is_group").getAsInt());
                        int other = otherUid(room, me.uid);
                        State.User u = state.user(other);
                        o.addProperty("to_uid", other);
                        o.addProperty("title", u != null ? u.uname : "群聊" + room.get("room_id").getAsInt());
                        o.addProperty("to_face", u != null ? AccountHandlers.avatarUrl(u, req) : "");
                        o.addProperty("content", last.get("content").getAsString());
                        o.addProperty("mtime", last.get("mtime").getAsLong());
                        out.add(o);
                    }
                }
                JsonArray latestFirst = new JsonArray();
                for (int i = out.size() - 1; i >= 0; i--) {
                    latestFirst.add(out.get(i));
                }
                return latestFirst;
            }
        });
        r.add("User", "user_friend", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User viewer = state.userOf(req);
                int uid = req.intParam("uid", viewer != null ? viewer.uid : 0);
                int maxId = req.intParam("max_id", 0);
                JsonArray out = new JsonArray();
                List<Integer> following = state.following(uid);
                for (Integer fid : following) {
                    State.User u = state.user(fid);
                    if (u != null && state.isFollowing(fid, uid) && (maxId == 0 || fid < maxId)) {
                        out.add(Views.user(u, viewer, req, state));
                    }
                }
                return out;
            }
        });
    }

    /**
     * The conversation a request names: the room of room_id (a group room is made on first use),
     * else the one-to-one room of the requesting user and to_uid; null when to_uid is no user.
     */
    private static JsonObject room(Request req, State state, State.User me) {
        Map<String, JsonObject> rooms = state.table("chat_rooms");
        int roomId = req.intParam("room_id", 0);
        if (roomId > 0) {
            JsonObject room = rooms.get(String.valueOf(roomId));
            if (room == null) {
                room = new JsonObject();
                room.addProperty("room_id", roomId);
                room.addProperty("is_group", 1);
                room.add("members", new JsonArray());
                rooms.put(String.valueOf(roomId), room);
            }
            if (room.get("is_group").getAsInt() == 1 && !isMember(room, me.uid)) {
                room.getAsJsonArray("members").add(me.uid);
            }
            return room;
        }
        int toUid = req.intParam("to_uid", 0);
        if (state.user(toUid) == null) {
            return null;
        }
        String pair = Math.min(me.uid, toUid) + "_" + Math.max(me.uid, toUid);
        Map<String, Integer> pairs = state.table("chat_pairs");
        Integer id = pairs.get(pair);
        if (id == null) {
            // One-to-one rooms are numbered from 1000001 up, clear of the tribes' group room ids.
            id = 1000000 + state.nextId("chat_room");
            pairs.put(pair, id);
            JsonObject room = new JsonObject();
            room.addProperty("room_id", id);
            room.addProperty("is_group", 0);
            JsonArray members = new JsonArray();
            members.add(me.uid);
            members.add(toUid);
            room.add("members", members);
            rooms.put(String.valueOf(id), room);
        }
        return rooms.get(String.valueOf(id));
    }

    private static boolean isMember(JsonObject room, int uid) {
        for (JsonElement e : room.getAsJsonArray("members")) {
            if (e.getAsInt() == uid) {
                return true;
            }
        }
        return false;
    }

    /** The other user of a one-to-one room, or 0 for a group room. */
    private static int otherUid(JsonObject room, int uid) {
        if (room.get("is_group").getAsInt() == 1) {
            return 0;
        }
        for (JsonElement e : room.getAsJsonArray("members")) {
            if (e.getAsInt() != uid) {
                return e.getAsInt();
            }
        }
        return uid;
    }

    /** A stored message with its sender's name and avatar. */
    private static JsonObject view(JsonObject m, Request req, State state) {
        JsonObject o = m.deepCopy();
        State.User from = state.user(m.get("from_uid").getAsInt());
        o.addProperty("from_uname", from != null ? from.uname : "");
        o.addProperty("from_face", from != null ? AccountHandlers.avatarUrl(from, req) : "");
        return o;
    }

    static void seed(State state) {
    }
}
