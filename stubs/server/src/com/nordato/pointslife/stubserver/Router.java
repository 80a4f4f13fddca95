/*
 * Stand-in for the app's backend, which can't be had: maps each (mod, act) of the API to the
 * handler that computes its reply.
 */
package com.nordato.pointslife.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The API router. Handlers are registered per mod by the *Handlers classes
 * ({@link AccountHandlers#register(Router)}); an unknown mod/act answers status 0.
 */
public final class Router {

    /** Computes the reply (a JSON object or a bare array) of one act. */
    public interface Handler {
        JsonElement handle(Request req, State state) throws Exception;
    }

    private final Map<String, Handler> handlers = new HashMap<String, Handler>();

    public void add(String mod, String act, Handler handler) {
        handlers.put(mod + "/" + act, handler);
    }

    /** Registers one handler under several mods (e.g. Weibo and WeiboExt). */
    public void add(String[] mods, String act, Handler handler) {
        for (String mod : mods) {
            add(mod, act, handler);
        }
    }

    public boolean has(String mod, String act) {
        return handlers.containsKey(mod + "/" + act);
    }

    JsonElement dispatch(Request req, State state) throws Exception {
        String key = req.mod() + "/" + req.act();
        Handler h = handlers.get(key);
        if (h == null) {
            StringBuilder files = new StringBuilder();
            for (Request.Upload u : req.files()) {
                files.append(' ').append(u.field).append('=').append(u.fileName)
                        .append('(').append(u.data.length).append(" bytes)");
            }
            StubServer.log("unknown act " + key + " " + req.params().keySet() + files);
            return status(0, "unknown act " + key);
        }
        return h.handle(req, state);
    }

    // ---- reply helpers ----

    /** {"status":status,"msg":msg} */
    public static JsonObject status(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    /** {"status":0,"msg":msg} */
    public static JsonObject fail(String msg) {
        return status(0, msg);
    }

    /** {"status":1,"msg":msg} */
    public static JsonObject ok(String msg) {
        return status(1, msg);
    }

    /** {"status":1,"msg":msg,"data":data} */
    public static JsonObject ok(String msg, JsonElement data) {
        JsonObject o = status(1, msg);
        o.add("data", data);
        return o;
    }
}
