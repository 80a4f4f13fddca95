/*
 * Stand-in for the app's backend, which can't be had: demands: post, detail, quotes, my demands, takers, my quotes.
 */
package com.nordato.pointslife.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handlers of this area; {@link #seed(State)} loads its part of the seed file.
 * A stored demand (table "demands") holds demand_id, uid, mode_type, city_id, city_name,
 * service_category (label ids "3,7"), effective_begin/effective_end (epoch s), budget (fen),
 * detail, latitude, longitude, ctime, is_del. A stored quote (table "demand_receivings") holds
 * demand_receiving_id, demand_id, uid, offer (fen), details, ctime, neglect (1 when the demand's
 * owner ignored it) and order_id (set when it was ordered, see {@link #quoteOrdered}).
 */
public final class DemandHandlers {

    private static final String MOD = "DemandExt";
    private static final String LOGIN = "登录已失效，请重新登录";
    /** The status picture of a deleted or expired demand (failurePicture): a plain grey stamp. */
    private static final String INVALID_PICTURE = "demand_invalid.png";

    private DemandHandlers() {
    }

    public static void register(Router r) {
        r.add(MOD, "getDemandServiceLabel", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                int mode = req.intParam("mode_type", 0);
                JsonArray out = new JsonArray();
                for (JsonObject l : labels(state)) {
                    if (mode == 0 || l.get("mode_type").getAsInt() == mode) {
                        JsonObject o = new JsonObject();
                        o.add("uu_service_category_id", l.get("uu_service_category_id"));
                        o.add("title", l.get("title"));
                        out.add(o);
                    }
                }
                return Router.ok("", out);
            }
        });
        r.add(MOD, "postDemand", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return postDemand(req, state);
            }
        });
        r.add(MOD, "demandList", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return demandList(req, state);
            }
        });
        r.add(MOD, "getDemandDetailById", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonObject d = demand(state, req.intParam("demand_id", 0));
                if (d == null) {
                    return Router.fail("需求不存在");
                }
                return Router.ok("", demandView(d, req, state));
            }
        });
        r.add(MOD, "deleteDemand", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                if (me == null) {
                    return Router.fail(LOGIN);
                }
                JsonObject d = demand(state, req.intParam("demand_id", 0));
                if (d == null || d.get("uid").getAsInt() != me.uid) {
                    return Router.fail("需求不存在");
                }
                synchronized (state) {
                    d.addProperty("is_del", 1);
                }
                return Router.ok("删除成功");
            }
        });
        r.add(MOD, "demandReceiving", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return demandReceiving(req, state);
            }
        });
        r.add(MOD, "demandReceivingUser", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                if (me == null) {
                    return Router.fail(LOGIN);
                }
                JsonObject d = demand(state, req.intParam("demand_id", 0));
                if (d == null || d.get("uid").getAsInt() != me.uid) {
                    return Router.fail("需求不存在");
                }
                JsonArray out = new JsonArray();
                for (JsonObject q : quotes(state)) {
                    if (q.get("demand_id").getAsInt() == d.get("demand_id").getAsInt()
                            && q.get("neglect").getAsInt() == 0) {
                        out.add(quoteView(q, req, state));
                    }
                }
                return Router.ok("", out);
            }
        });
        r.add(MOD, "neglectDemandReceiving", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                if (me == null) {
                    return Router.fail(LOGIN);
                }
                JsonObject q = quote(state, req.intParam("demand_receiving_id", 0));
                JsonObject d = q == null ? null : demand(state, q.get("demand_id").getAsInt());
                if (d == null || d.get("uid").getAsInt() != me.uid) {
                    return Router.fail("接单信息不存在");
                }
                if (quoteOrdered(state, q)) {
                    return Router.fail("该接单已下单，不能忽略");
                }
                synchronized (state) {
                    q.addProperty("neglect", 1);
                }
                return Router.ok("已忽略");
            }
        });
        r.add(MOD, "demandReceivingList", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return demandReceivingList(req, state);
            }
        });
        r.add(MOD, "demandReceivingUserDetail", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return demandReceivingUserDetail(req, state);
            }
        });
    }

    static void seed(State state) {
        state.putUpload(INVALID_PICTURE, "image/png", invalidPicture());
        JsonElement part = state.seed("demands");
        if (part == null) {
            return;
        }
        JsonObject seed = part.getAsJsonObject();
        long now = System.currentTimeMillis() / 1000;
        List<Integer> ids = new ArrayList<Integer>();
        for (JsonElement e : seed.getAsJsonArray("demands")) {
            JsonObject s = e.getAsJsonObject();
            long ctime = now - s.get("ago_hours").getAsLong() * 3600;
            JsonObject d = new JsonObject();
            for (String k : new String[]{"mode_type", "city_id", "city_name", "service_category", "detail",
                    "latitude", "longitude"}) {
                d.add(k, s.get(k));
            }
            d.addProperty("budget", s.get("budget").getAsString());
            d.addProperty("effective_begin", String.valueOf(ctime));
            d.addProperty("effective_end", String.valueOf(now + s.get("end_days").getAsLong() * 86400));
            ids.add(addDemand(state, s.get("uid").getAsInt(), d, ctime));
        }
        for (JsonElement e : seed.getAsJsonArray("quotes")) {
            JsonObject s = e.getAsJsonObject();
            addQuote(state, ids.get(s.get("demand").getAsInt() - 1), s.get("uid").getAsInt(),
                    s.get("offer").getAsString(), s.get("details").getAsString(),
                    now - s.get("ago_hours").getAsLong() * 3600);
        }
    }

    // ---- acts ----

    static JsonObject postDemand(Request req, State state) {
        State.User me = state.userOf(req);
        if (me == null) {
            return Router.fail(LOGIN);
        }
        if (req.param("city_name", null) == null) {
            return Router.fail("请填写您的目的地");
        }
        if (req.param("effective_end", "0").equals("0")) {
            return Router.fail("请选择过期日期");
        }
        long budget = fen(req.param("budget", null));
        if (budget <= 0) {
            return Router.fail("预算必须大于0");
        }
        if (req.param("service_category", null) == null) {
            return Router.fail("请选择本次定制需要的服务");
        }
        if (req.param("detail", null) == null) {
            return Router.fail("请填写需求描述");
        }
        JsonObject d = new JsonObject();
        Views.copyParams(req, d, "city_id", "city_name", "service_category", "effective_begin", "effective_end",
                "detail", "latitude", "longitude");
        d.addProperty("mode_type", req.intParam("mode_type", 0));
        d.addProperty("budget", String.valueOf(budget));
        int id = addDemand(state, me.uid, d, System.currentTimeMillis() / 1000);
        JsonObject o = Router.ok("发布成功");
        o.addProperty("demand_id", id);
        return o;
    }

    /**
     * type 2: the demands of user_id (else of the viewer) that are not deleted (DemandListActivity,
     * profiles); otherwise the open demands of everyone (HomeDemandFragment type 1,
     * GetDemandListBiz with page, latitude/longitude and the map's corners), filtered by
     * service_category (a category stands for its sub tags; 0 for all) and city_id (comma lists). Paged by max_id (ids below it) or page, count 20.
     */
    static JsonObject demandList(Request req, State state) {
        State.User me = state.userOf(req);
        boolean mine = "2".equals(req.param("type", ""));
        int owner = req.intParam("user_id", me == null ? 0 : me.uid);
        if (mine && owner == 0) {
            return Router.fail(LOGIN);
        }
        List<String> cats = new ArrayList<String>();
        for (String c : split(req.param("service_category", ""))) {
            if (!c.equals("0")) {
                cats.addAll(HomeHandlers.tagFamily(state, c));
            }
        }
        String[] cities = split(req.param("city_id", ""));
        int maxId = req.intParam("max_id", 0);
        int count = req.intParam("count", 20);
        int skip = (Math.max(req.intParam("page", 1), 1) - 1) * count;
        double lat = dbl(req.param("latitude", null));
        double lng = dbl(req.param("longitude", null));
        JsonArray out = new JsonArray();
        List<JsonObject> all = demands(state);
        for (JsonObject d : all) {
            if (out.size() >= count) {
                break;
            }
            if (maxId > 0 && d.get("demand_id").getAsInt() >= maxId) {
                continue;
            }
            if (mine ? d.get("uid").getAsInt() != owner || d.get("is_del").getAsInt() == 1
                    : (closed(d) || !anyOf(cats, split(d.get("service_category").getAsString()))
                    || !inCity(cities, d.get("city_id").getAsString()) || !inBounds(req, d))) {
                continue;
            }
            if (skip > 0) {
                skip--;
                continue;
            }
            JsonObject v = demandView(d, req, state);
            if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
                v.addProperty("distance", km(lat, lng, dbl(d.get("latitude").getAsString()),
                        dbl(d.get("longitude").getAsString())));
            }
            out.add(v);
        }
        return Router.ok("", out);
    }

    static JsonObject demandReceiving(Request req, State state) {
        State.User me = state.userOf(req);
        if (me == null) {
            return Router.fail(LOGIN);
        }
        JsonObject d = demand(state, req.intParam("demand_id", 0));
        if (d == null) {
            return Router.fail("需求不存在");
        }
        if (closed(d)) {
            return Router.fail("该需求已失效，不能接单");
        }
        if (d.get("uid").getAsInt() == me.uid) {
            return Router.fail("该需求是您自己发布，您不能接单");
        }
        long offer = fen(req.param("offer", null));
        if (offer <= 0) {
            return Router.fail("报价必须大于0");
        }
        if (req.param("details", null) == null) {
            return Router.fail("请填写服务详情");
        }
        int demandId = d.get("demand_id").getAsInt();
        for (JsonObject q : quotes(state)) {
            if (q.get("demand_id").getAsInt() == demandId && q.get("uid").getAsInt() == me.uid
                    && q.get("neglect").getAsInt() == 0) {
                return Router.fail("您已接过该需求");
            }
        }
        int id = addQuote(state, demandId, me.uid, String.valueOf(offer), req.param("details"),
                System.currentTimeMillis() / 1000);
        JsonObject m = new JsonObject();
        m.addProperty("function_name", "demand_receiving");
        m.addProperty("title", "您的需求有新的接单");
        m.addProperty("body", me.uname + " 接了您的需求，报价" + yuan(String.valueOf(offer)) + "元");
        m.addProperty("content", me.uname + " 接了您的需求，报价" + yuan(String.valueOf(offer)) + "元");
        m.addProperty("demand_id", demandId);
        m.addProperty("demand_receiving_id", id);
        m = state.addMessage(d.get("uid").getAsInt(), 1, m);
        synchronized (state) {
            // SystemMessageActivity opens the quote named by the message's message_id.
            m.addProperty("message_id", id);
        }
        JsonObject o = Router.ok("接单成功");
        o.addProperty("demand_receiving_id", id);
        return o;
    }

    /** The viewer's quotes; status 0 all, 1 in progress, 2 ordered, -1 expired or ignored. */
    static JsonObject demandReceivingList(Request req, State state) {
        State.User me = state.userOf(req);
        if (me == null) {
            return Router.fail(LOGIN);
        }
        int filter = req.intParam("status", 0);
        int maxId = req.intParam("max_id", 0);
        int count = req.intParam("count", 20);
        JsonArray out = new JsonArray();
        for (JsonObject q : quotes(state)) {
            if (out.size() >= count) {
                break;
            }
            int status = quoteStatus(state, q);
            if (q.get("uid").getAsInt() != me.uid || (maxId > 0 && q.get("demand_receiving_id").getAsInt() >= maxId)
                    || (filter == 1 && status != 0) || (filter == 2 && status != 1) || (filter == -1 && status != -1)) {
                continue;
            }
            JsonObject d = demand(state, q.get("demand_id").getAsInt());
            State.User owner = state.user(d.get("uid").getAsInt());
            JsonObject o = new JsonObject();
            o.addProperty("demand_receiving_id", q.get("demand_receiving_id").getAsString());
            o.addProperty("demand_id", d.get("demand_id").getAsString());
            o.addProperty("demandUserId", String.valueOf(owner.uid));
            o.addProperty("uname", owner.uname);
            o.addProperty("avatar", AccountHandlers.avatarUrl(owner, req));
            o.addProperty("status", String.valueOf(status));
            o.addProperty("details", q.get("details").getAsString());
            out.add(o);
        }
        return Router.ok("", out);
    }

    static JsonObject demandReceivingUserDetail(Request req, State state) {
        State.User me = state.userOf(req);
        if (me == null) {
            return Router.fail(LOGIN);
        }
        JsonObject q = quote(state, req.intParam("demand_receiving_id", 0));
        JsonObject d = q == null ? null : demand(state, q.get("demand_id").getAsInt());
        if (d == null || (me.uid != q.get("uid").getAsInt() && me.uid != d.get("uid").getAsInt())) {
            return Router.fail("接单信息不存在");
        }
        JsonObject demand = demandView(d, req, state);
        demand.addProperty("status", String.valueOf(closed(d) ? -1 : 0));
        JsonObject o = Router.ok("");
        o.add("demandDetails", demand);
        o.add("receivingDetails", quoteView(q, req, state));
        return o;
    }

    // ---- records ----

    public static int addDemand(State state, int uid, JsonObject d, long ctime) {
        synchronized (state) {
            int id = state.nextId("demand");
            d.addProperty("demand_id", id);
            d.addProperty("uid", uid);
            d.addProperty("ctime", String.valueOf(ctime));
            d.addProperty("is_del", 0);
            state.table("demands").put(String.valueOf(id), d);
            return id;
        }
    }

    public static int addQuote(State state, int demandId, int uid, String offer, String details, long ctime) {
        synchronized (state) {
            int id = state.nextId("demand_receiving");
            JsonObject q = new JsonObject();
            q.addProperty("demand_receiving_id", id);
            q.addProperty("demand_id", demandId);
            q.addProperty("uid", uid);
            q.addProperty("offer", offer);
            q.addProperty("details", details);
            q.addProperty("ctime", String.valueOf(ctime));
            q.addProperty("neglect", 0);
            state.table("demand_receivings").put(String.valueOf(id), q);
            return id;
        }
    }

    /** The stored demand, or null. */
    public static JsonObject demand(State state, int demandId) {
        synchronized (state) {
            return (JsonObject) state.table("demands").get(String.valueOf(demandId));
        }
    }

    /** The stored quote, or null. */
    public static JsonObject quote(State state, int demandReceivingId) {
        synchronized (state) {
            return (JsonObject) state.table("demand_receivings").get(String.valueOf(demandReceivingId));
        }
    }

    /** Marks a quote as ordered (OrderExt/add with a demand_receiving_id calls it). */
    public static void quoteOrdered(State state, int demandReceivingId, int orderId) {
        JsonObject q = quote(state, demandReceivingId);
        if (q != null) {
            synchronized (state) {
                q.addProperty("order_id", orderId);
            }
        }
    }

    /** True when an order was made of the quote (marked, or an order of table "orders" names it). */
    static boolean quoteOrdered(State state, JsonObject q) {
        synchronized (state) {
            if (q.has("order_id")) {
                return true;
            }
            String id = q.get("demand_receiving_id").getAsString();
            for (Object o : state.table("orders").values()) {
                if (o instanceof JsonObject && ((JsonObject) o).has("demand_receiving_id")
                        && id.equals(((JsonObject) o).get("demand_receiving_id").getAsString())) {
                    return true;
                }
            }
            return false;
        }
    }

    /** 1 ordered, -1 ignored or its demand deleted or past its end, else 0. */
    static int quoteStatus(State state, JsonObject q) {
        if (quoteOrdered(state, q)) {
            return 1;
        }
        JsonObject d = demand(state, q.get("demand_id").getAsInt());
        return q.get("neglect").getAsInt() == 1 || closed(d) ? -1 : 0;
    }

    private static List<JsonObject> demands(State state) {
        return newestFirst(state, "demands");
    }

    private static List<JsonObject> quotes(State state) {
        return newestFirst(state, "demand_receivings");
    }

    private static List<JsonObject> newestFirst(State state, String table) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        synchronized (state) {
            Map<String, Object> t = state.table(table);
            for (Object o : t.values()) {
                out.add(0, (JsonObject) o);
            }
        }
        return out;
    }

    /**
     * The labels a demand picks from: the sub tags of the service categories (the home seed's
     * "tags", WeiboExt/get_service_tags), each with its category's mode_type.
     */
    private static List<JsonObject> labels(State state) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        JsonElement home = state.seed("home");
        if (home != null && home.getAsJsonObject().has("tags")) {
            for (JsonElement e : home.getAsJsonObject().getAsJsonArray("tags")) {
                for (JsonElement c : e.getAsJsonObject().getAsJsonArray("child")) {
                    JsonObject l = new JsonObject();
                    l.add("uu_service_category_id", c.getAsJsonObject().get("id"));
                    l.add("title", c.getAsJsonObject().get("title"));
                    l.add("mode_type", e.getAsJsonObject().get("mode_type"));
                    out.add(l);
                }
            }
        }
        return out;
    }

    /** Deleted, or the day of its end has passed. */
    static boolean closed(JsonObject d) {
        long end = (long) dbl(d.get("effective_end").getAsString());
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        return d.get("is_del").getAsInt() == 1 || end < c.getTimeInMillis() / 1000;
    }

    // ---- views ----

    /** A demand as the lists and the detail read it: the owner, labels and category names added. */
    static JsonObject demandView(JsonObject d, Request req, State state) {
        JsonObject o;
        synchronized (state) {
            o = d.deepCopy();
        }
        State.User u = state.user(o.get("uid").getAsInt());
        o.addProperty("demand_id", o.get("demand_id").getAsString());
        o.addProperty("uid", String.valueOf(u.uid));
        o.addProperty("uname", u.uname);
        o.addProperty("sex", u.sex);
        o.addProperty("avatar", AccountHandlers.avatarUrl(u, req));
        o.add("label", userLabels(u));
        StringBuilder names = new StringBuilder();
        for (String id : split(o.get("service_category").getAsString())) {
            for (JsonObject l : labels(state)) {
                if (l.get("uu_service_category_id").getAsString().equals(id)) {
                    names.append(names.length() > 0 ? "," : "").append(l.get("title").getAsString());
                }
            }
        }
        o.addProperty("service_category", names.toString());
        int sum = 0;
        for (JsonObject q : quotes(state)) {
            if (q.get("demand_id").getAsInt() == d.get("demand_id").getAsInt() && q.get("neglect").getAsInt() == 0) {
                sum++;
            }
        }
        o.addProperty("receivingSum", String.valueOf(sum));
        o.addProperty("failurePicture", closed(d) ? Views.uploadUrl(INVALID_PICTURE, req) : "");
        return o;
    }

    private static byte[] invalidPicture() {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(80, 80,
                java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0x99, 0x99, 0x99));
        g.fillOval(0, 0, 80, 80);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A quote with its taker (OrderTakerEntity, receivingDetails keys). */
    static JsonObject quoteView(JsonObject q, Request req, State state) {
        JsonObject o;
        synchronized (state) {
            o = q.deepCopy();
        }
        State.User u = state.user(o.get("uid").getAsInt());
        JsonObject d = demand(state, o.get("demand_id").getAsInt());
        o.addProperty("demand_receiving_id", o.get("demand_receiving_id").getAsString());
        o.addProperty("demand_id", o.get("demand_id").getAsString());
        o.addProperty("uid", String.valueOf(u.uid));
        o.addProperty("uname", u.uname);
        o.addProperty("avatar", AccountHandlers.avatarUrl(u, req));
        o.add("label", userLabels(u));
        o.add("mode_type", d.get("mode_type"));
        o.addProperty("status", String.valueOf(quoteStatus(state, q)));
        return o;
    }

    private static JsonArray userLabels(State.User u) {
        JsonArray out = new JsonArray();
        for (String t : (u.userTag == null ? "" : u.userTag).split("[,、]")) {
            if (t.trim().length() > 0) {
                JsonObject l = new JsonObject();
                l.addProperty("name", t.trim());
                out.add(l);
            }
        }
        return out;
    }

    // ---- values ----

    private static String[] split(String csv) {
        return csv == null || csv.trim().length() == 0 ? new String[0] : csv.trim().split("\\s*,\\s*");
    }

    /** True when want is empty or shares one value with have. */
    private static boolean anyOf(List<String> want, String[] have) {
        if (want.isEmpty()) {
            return true;
        }
        for (String w : want) {
            for (String h : have) {
                if (w.equals(h)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when no city is asked for, or one asked for is the demand's city: area ids end in an
     * administrative code, whose first four digits name the city.
     */
    private static boolean inCity(String[] cities, String cityId) {
        if (cities.length == 0) {
            return true;
        }
        for (String c : cities) {
            if (c.equals(cityId) || (c.length() >= 6 && cityId.length() >= 6
                    && c.substring(c.length() - 6, c.length() - 2).equals(cityId.substring(cityId.length() - 6, cityId.length() - 2)))) {
                return true;
            }
        }
        return false;
    }

    /** The map's corners, when given, hold the demand's point. */
    private static boolean inBounds(Request req, JsonObject d) {
        double s = dbl(req.param("lat_left_bottom", null));
        double w = dbl(req.param("lng_left_bottom", null));
        double n = dbl(req.param("lat_right_top", null));
        double e = dbl(req.param("lng_right_top", null));
        if (Double.isNaN(s) || Double.isNaN(w) || Double.isNaN(n) || Double.isNaN(e)) {
            return true;
        }
        double lat = dbl(d.get("latitude").getAsString());
        double lng = dbl(d.get("longitude").getAsString());
        return lat >= s && lat <= n && lng >= w && lng <= e;
    }

    private static double dbl(String s) {
        try {
            return s == null || s.trim().length() == 0 ? Double.NaN : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** The app sends money as yuan×100 in a double string ("1250.0"): whole fen, 0 when unreadable. */
    private static long fen(String s) {
        double v = dbl(s);
        return Double.isNaN(v) ? 0 : Math.round(v);
    }

    private static String yuan(String fen) {
        return new java.math.BigDecimal(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        if (Double.isNaN(lat2) || Double.isNaN(lng2)) {
            return 0;
        }
        double p = Math.PI / 180;
        double a = Math.sin((lat2 - lat1) * p / 2) * Math.sin((lat2 - lat1) * p / 2)
                + Math.cos(lat1 * p) * Math.cos(lat2 * p) * Math.sin((lng2 - lng1) * p / 2) * Math.sin((lng2 - lng1) * p / 2);
        return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 1000) / 1000.0;
    }
}
