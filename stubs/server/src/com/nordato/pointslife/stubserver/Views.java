/*
 * Stand-in for the app's backend, which can't be had: the JSON shapes that several mods share
 * (a user in a list, an attachment, a feed as a viewer sees it).
 */
package com.nordato.pointslife.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Renders stored records for one viewer. A stored feed (State.addFeed) holds what the app reads
 * (content, type, mode_type, address, latitude, longitude, attach_ids [int], service {...}, ...);
 * {@link #feed} adds the author, the attachments with their URLs and the viewer's like,
 * favourite and follow state.
 */
public final class Views {

    private Views() {
    }

    /** A user with the viewer's follow state (ModelUser, UserInfoBean keys). */
    public static JsonObject user(State.User u, State.User viewer, Request req, State state) {
        JsonObject o = AccountHandlers.userJson(u, req, state);
        o.addProperty("id", u.uid);
        JsonObject avatar = new JsonObject();
        avatar.addProperty("avatar_middle", AccountHandlers.avatarUrl(u, req));
        avatar.addProperty("avatar_small", AccountHandlers.avatarUrl(u, req));
        avatar.addProperty("avatar_big", AccountHandlers.avatarUrl(u, req));
        o.add("avatar", avatar);
        JsonObject follow = new JsonObject();
        follow.addProperty("following", viewer != null && state.isFollowing(viewer.uid, u.uid) ? 1 : 0);
        follow.addProperty("follower", viewer != null && state.isFollowing(u.uid, viewer.uid) ? 1 : 0);
        o.add("follow_state", follow);
        o.add("follow_status", follow);
        return o;
    }

    /** URL of a stored upload. */
    public static String uploadUrl(String uploadName, Request req) {
        return req.baseUrl() + "/data/upload/" + uploadName;
    }

    /** An attachment (ModelImageAttach keys), or null for an unknown id. */
    public static JsonObject attach(int attachId, Request req, State state) {
        String name = state.attachUpload(attachId);
        if (name == null) {
            return null;
        }
        String url = uploadUrl(name, req);
        JsonObject o = new JsonObject();
        o.addProperty("attach_id", attachId);
        o.addProperty("attach_name", name);
        o.addProperty("attach_small", url);
        o.addProperty("attach_middle", url);
        o.addProperty("attach_origin", url);
        o.addProperty("attach_url", url);
        o.addProperty("attach_origin_width", "120");
        o.addProperty("attach_origin_height", "120");
        return o;
    }

    /** The stored feed as the viewer sees it, or null for an unknown id. */
    public static JsonObject feed(int feedId, State.User viewer, Request req, State state) {
        JsonObject stored = state.feed(feedId);
        if (stored == null) {
            return null;
        }
        JsonObject o;
        synchronized (state) {
            o = stored.deepCopy();
        }
        State.User author = state.user(o.get("uid").getAsInt());
        if (author != null) {
            JsonObject info = user(author, viewer, req, state);
            o.add("user_info", info);
            o.addProperty("uname", author.uname);
            o.addProperty("avatar_middle", AccountHandlers.avatarUrl(author, req));
            o.add("follow_state", info.get("follow_state"));
        }
        JsonArray attaches = new JsonArray();
        if (o.has("attach_ids")) {
            JsonArray remarks = o.has("attach_remarks") ? o.getAsJsonArray("attach_remarks") : null;
            int i = 0;
            for (JsonElement e : o.getAsJsonArray("attach_ids")) {
                JsonObject a = attach(e.getAsInt(), req, state);
                if (a != null) {
                    if (remarks != null && i < remarks.size()) {
                        a.add("remark", remarks.get(i));
                    }
                    attaches.add(a);
                }
                i++;
            }
        }
        o.add("attach_info", attaches);
        ServiceHandlers.render(o, req, state);
        java.util.List<Integer> diggers = state.diggers(feedId);
        o.addProperty("digg_count", diggers.size());
        o.addProperty("is_digg", viewer != null && diggers.contains(viewer.uid) ? 1 : 0);
        o.addProperty("is_favorite", viewer != null && state.isFavorite(viewer.uid, feedId) ? 1 : 0);
        return o;
    }

    /** Copies the request's parameters named in keys into o as strings (missing ones as ""). */
    public static void copyParams(Request req, JsonObject o, String... keys) {
        Map<String, String> p = req.params();
        for (String k : keys) {
            o.addProperty(k, p.containsKey(k) ? p.get(k) : "");
        }
    }
}
