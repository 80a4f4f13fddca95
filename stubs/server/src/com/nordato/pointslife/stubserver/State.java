/*
 * Stand-in for the app's backend, which can't be had: everything the server holds, in memory.
 */
package com.nordato.pointslife.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users, login tokens, SMS codes, stored uploads, and named tables that handlers of later mods
 * fill. All methods are synchronized; the server answers requests on several threads.
 */
public final class State {

    /** One account. */
    public static final class User {
        public final int uid;
        public String uname;
        public String phone;
        public String phonePre;
        public String password;
        public String email = "";
        public int sex;
        public String intro = "";
        public String location = "";
        public String province = "";
        public String city = "";
        /** Name of a stored upload used as the avatar, or null for the default one. */
        public String avatar;
        public int isAdmin;
        public int verifiedStatus;
        public String userTag = "";
        public final long ctime;

        User(int uid, long ctime) {
            this.uid = uid;
            this.ctime = ctime;
        }
    }

    /** One stored file, served back under /data/upload/&lt;name&gt;. */
    public static final class StoredFile {
        public final String name;
        public final String contentType;
        public final byte[] data;

        StoredFile(String name, String contentType, byte[] data) {
            this.name = name;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public static final String DEFAULT_PHONE_PRE = "86";

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    /** token -> {uid, secret} */
    private final Map<String, String[]> tokens = new HashMap<String, String[]>();
    /** phone -> last code sent (whatever the country code) */
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, StoredFile> uploads = new LinkedHashMap<String, StoredFile>();
    private final Map<String, Map<String, Object>> tables = new HashMap<String, Map<String, Object>>();
    private final Map<String, Integer> sequences = new HashMap<String, Integer>();
    private final JsonObject seed;

    State(JsonObject seed) {
        this.seed = seed;
        JsonArray seedUsers = seed.has("users") ? seed.getAsJsonArray("users") : new JsonArray();
        for (JsonElement e : seedUsers) {
            JsonObject o = e.getAsJsonObject();
            User u = addUser(str(o, "phone_pre", DEFAULT_PHONE_PRE), str(o, "phone", null),
                    str(o, "uname", null), str(o, "password", ""));
            u.sex = o.has("sex") ? o.get("sex").getAsInt() : 0;
            u.intro = str(o, "intro", "");
            u.location = str(o, "location", "");
            u.province = str(o, "province", "");
            u.city = str(o, "city", "");
            u.email = str(o, "email", "");
        }
    }

    /**
     * Reads the seed from the system property stubserver.seed, stubs/server/seed.json or
     * seed.json under the working dir, or seed.json on the class path, in that order.
     */
    static JsonObject loadSeed() throws IOException {
        List<String> paths = new ArrayList<String>();
        if (System.getProperty("stubserver.seed") != null) {
            paths.add(System.getProperty("stubserver.seed"));
        }
        paths.add("stubs/server/seed.json");
        paths.add("seed.json");
        for (String p : paths) {
            File f = new File(p);
            if (f.isFile()) {
                return parse(new FileInputStream(f));
            }
        }
        InputStream in = State.class.getResourceAsStream("/seed.json");
        if (in == null) {
            in = State.class.getResourceAsStream("seed.json");
        }
        if (in == null) {
            throw new IOException("seed.json not found (working dir " + new File(".").getAbsolutePath()
                    + "); set -Dstubserver.seed=<path>");
        }
        return parse(in);
    }

    private static JsonObject parse(InputStream in) throws IOException {
        Reader r = new InputStreamReader(in, "UTF-8");
        try {
            return JsonParser.parseReader(r).getAsJsonObject();
        } finally {
            r.close();
        }
    }

    private static String str(JsonObject o, String key, String def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    /** A part of the seed file by its key (e.g. "countries"), or null. */
    public synchronized JsonElement seed(String key) {
        return seed.get(key);
    }

    // ---- users ----

    /** Makes an account. uname defaults to the phone number. */
    public synchronized User addUser(String phonePre, String phone, String uname, String password) {
        User u = new User(nextId("user"), System.currentTimeMillis() / 1000);
        u.phonePre = phonePre == null || phonePre.length() == 0 ? DEFAULT_PHONE_PRE : phonePre;
        u.phone = phone;
        u.uname = uname != null ? uname : phone;
        u.password = password;
        users.put(u.uid, u);
        return u;
    }

    public synchronized User user(int uid) {
        return users.get(uid);
    }

    public synchronized List<User> users() {
        return new ArrayList<User>(users.values());
    }

    public synchronized User userByName(String uname) {
        for (User u : users.values()) {
            if (u.uname != null && u.uname.equals(uname)) {
                return u;
            }
        }
        return null;
    }

    /** The account with this phone; phonePre null or blank matches any country code. */
    public synchronized User userByPhone(String phonePre, String phone) {
        if (phone == null) {
            return null;
        }
        for (User u : users.values()) {
            if (phone.equals(u.phone)
                    && (phonePre == null || phonePre.length() == 0 || phonePre.equals(u.phonePre))) {
                return u;
            }
        }
        return null;
    }

    /** The account a login name names: a phone number, a user name or an e-mail address. */
    public synchronized User userByLogin(String login, String phonePre) {
        User u = userByPhone(phonePre, login);
        if (u == null) {
            u = userByName(login);
        }
        if (u == null) {
            for (User x : users.values()) {
                if (x.email != null && x.email.length() > 0 && x.email.equals(login)) {
                    return x;
                }
            }
        }
        return u;
    }

    // ---- tokens ----

    /** A new token pair for the user: {oauth_token, oauth_token_secret}. */
    public synchronized String[] issueToken(int uid) {
        String token = randomHex(16);
        String secret = randomHex(16);
        tokens.put(token, new String[]{String.valueOf(uid), secret});
        return new String[]{token, secret};
    }

    /** The user this token pair belongs to, or null. A null secret is not checked. */
    public synchronized User userForToken(String token, String secret) {
        if (token == null) {
            return null;
        }
        String[] t = tokens.get(token);
        if (t == null || (secret != null && !secret.equals(t[1]))) {
            return null;
        }
        return users.get(Integer.parseInt(t[0]));
    }

    /** The logged-in user of a request (token as oauth_token or token), or null. */
    public User userOf(Request req) {
        return userForToken(req.token(), req.tokenSecret());
    }

    // ---- SMS codes ----

    /** Makes a 6-digit code for the phone, "sends" it by printing it, and remembers it. */
    public synchronized String sendCode(String phonePre, String phone, String purpose) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        String pre = phonePre == null || phonePre.length() == 0 ? "" : "+" + phonePre + " ";
        System.out.println("[stub] SMS to " + pre + phone + " (" + purpose + "): 验证码 " + code);
        System.out.flush();
        return code;
    }

    /** The last code sent to the phone that is not used yet, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** True when the code is the one sent to the phone; a right code is used up. */
    public synchronized boolean useCode(String phone, String code) {
        String sent = codes.get(phone);
        if (sent != null && sent.equals(code)) {
            codes.remove(phone);
            return true;
        }
        return false;
    }

    // ---- uploads ----

    /** Stores a file and returns its name under /data/upload/. */
    public synchronized String storeUpload(String fileName, String contentType, byte[] data) {
        String safe = fileName == null ? "file" : fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String name = nextId("upload") + "_" + safe;
        uploads.put(name, new StoredFile(name, contentType, data));
        return name;
    }

    /** Stores a file under the exact name given (replacing one of that name). */
    public synchronized void putUpload(String name, String contentType, byte[] data) {
        uploads.put(name, new StoredFile(name, contentType, data));
    }

    public synchronized StoredFile upload(String name) {
        return uploads.get(name);
    }

    // ---- follows ----

    /** uid follows fid. */
    public synchronized void follow(int uid, int fid) {
        Map<String, Object> t = table("follows");
        t.put(uid + ">" + fid, Long.valueOf(System.currentTimeMillis() / 1000));
    }

    public synchronized void unfollow(int uid, int fid) {
        table("follows").remove(uid + ">" + fid);
    }

    public synchronized boolean isFollowing(int uid, int fid) {
        return table("follows").containsKey(uid + ">" + fid);
    }

    /** The uids that uid follows, oldest first. */
    public synchronized List<Integer> following(int uid) {
        List<Integer> out = new ArrayList<Integer>();
        for (String key : table("follows").keySet()) {
            String[] p = key.split(">");
            if (Integer.parseInt(p[0]) == uid) {
                out.add(Integer.valueOf(p[1]));
            }
        }
        return out;
    }

    /** The uids that follow uid, oldest first. */
    public synchronized List<Integer> followers(int uid) {
        List<Integer> out = new ArrayList<Integer>();
        for (String key : table("follows").keySet()) {
            String[] p = key.split(">");
            if (Integer.parseInt(p[1]) == uid) {
                out.add(Integer.valueOf(p[0]));
            }
        }
        return out;
    }

    // ---- attachments ----

    /** Registers a stored upload as an attachment and returns its attach id. */
    public synchronized int addAttach(String uploadName) {
        int id = nextId("attach");
        table("attaches").put(String.valueOf(id), uploadName);
        return id;
    }

    /** The stored upload's name of an attach id, or null. */
    public synchronized String attachUpload(int attachId) {
        return (String) table("attaches").get(String.valueOf(attachId));
    }

    // ---- feeds (services and posts share one id space) ----

    /**
     * Stores a new feed: the fields as the app reads them (see Views.feed), plus feed_id, uid
     * and publish_time. Returns the stored object.
     */
    public synchronized JsonObject addFeed(int uid, JsonObject fields) {
        int id = nextId("feed");
        fields.addProperty("feed_id", id);
        fields.addProperty("uid", uid);
        if (!fields.has("publish_time")) {
            fields.addProperty("publish_time", System.currentTimeMillis() / 1000);
        }
        if (!fields.has("is_del")) {
            fields.addProperty("is_del", 0);
        }
        table("feeds").put(String.valueOf(id), fields);
        return fields;
    }

    /** The stored feed, or null. Callers lock the state while they change it. */
    public synchronized JsonObject feed(int feedId) {
        return (JsonObject) table("feeds").get(String.valueOf(feedId));
    }

    /** All feeds, newest first. */
    public synchronized List<JsonObject> feeds() {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Object o : table("feeds").values()) {
            out.add(0, (JsonObject) o);
        }
        return out;
    }

    /** Likes: true when the like is new. */
    public synchronized boolean digg(int feedId, int uid) {
        return diggSet(feedId).add(uid);
    }

    public synchronized boolean undigg(int feedId, int uid) {
        return diggSet(feedId).remove(Integer.valueOf(uid));
    }

    /** The uids that like the feed, newest first. */
    public synchronized List<Integer> diggers(int feedId) {
        List<Integer> out = new ArrayList<Integer>(diggSet(feedId));
        java.util.Collections.reverse(out);
        return out;
    }

    @SuppressWarnings("unchecked")
    private java.util.LinkedHashSet<Integer> diggSet(int feedId) {
        Map<String, Object> t = table("diggs");
        java.util.LinkedHashSet<Integer> set = (java.util.LinkedHashSet<Integer>) t.get(String.valueOf(feedId));
        if (set == null) {
            set = new java.util.LinkedHashSet<Integer>();
            t.put(String.valueOf(feedId), set);
        }
        return set;
    }

    /** Favourites: true when it is new. */
    public synchronized boolean favorite(int uid, int feedId) {
        return table("favorites").put(uid + ">" + feedId, Boolean.TRUE) == null;
    }

    public synchronized boolean unfavorite(int uid, int feedId) {
        return table("favorites").remove(uid + ">" + feedId) != null;
    }

    public synchronized boolean isFavorite(int uid, int feedId) {
        return table("favorites").containsKey(uid + ">" + feedId);
    }

    /** The feed ids the user favourited, newest first. */
    public synchronized List<Integer> favorites(int uid) {
        List<Integer> out = new ArrayList<Integer>();
        for (String key : table("favorites").keySet()) {
            String[] p = key.split(">");
            if (Integer.parseInt(p[0]) == uid) {
                out.add(0, Integer.valueOf(p[1]));
            }
        }
        return out;
    }

    // ---- system messages (MessageExt/get_message_list) ----

    /**
     * Writes a message to a user: type 1 order, 2 wealth, 3 system; data holds the keys the app
     * routes on (function_name, order_id, demand_id, ...), plus title/content. message_id, ctime
     * and type are added.
     */
    public synchronized JsonObject addMessage(int uid, int type, JsonObject data) {
        int id = nextId("message");
        data.addProperty("message_id", id);
        data.addProperty("max_id", id);
        data.addProperty("type", type);
        data.addProperty("uid", uid);
        if (!data.has("ctime")) {
            data.addProperty("ctime", System.currentTimeMillis() / 1000);
        }
        table("messages").put(String.valueOf(id), data);
        return data;
    }

    /** A user's messages of one type, newest first. */
    public synchronized List<JsonObject> messages(int uid, int type) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Object o : table("messages").values()) {
            JsonObject m = (JsonObject) o;
            if (m.get("uid").getAsInt() == uid && m.get("type").getAsInt() == type) {
                out.add(0, m);
            }
        }
        return out;
    }

    // ---- general ----

    /**
     * A named map that handlers keep their records in (made on first use). Handlers lock the
     * state ({@code synchronized (state)}) while they read or change a table.
     */
    @SuppressWarnings("unchecked")
    public synchronized <V> Map<String, V> table(String name) {
        Map<String, Object> t = tables.get(name);
        if (t == null) {
            t = new LinkedHashMap<String, Object>();
            tables.put(name, t);
        }
        return (Map<String, V>) t;
    }

    /** 1, 2, 3, ... per sequence name. */
    public synchronized int nextId(String sequence) {
        Integer last = sequences.get(sequence);
        int next = last == null ? 1 : last + 1;
        sequences.put(sequence, next);
        return next;
    }

    public synchronized String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
