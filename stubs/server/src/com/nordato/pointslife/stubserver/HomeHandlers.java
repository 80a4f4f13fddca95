/*
 * Stand-in for the app's backend, which can't be had: home feed, cities and areas, service tags, find services/demands lists, aggregate lists, recommendations, maker square, people nearby.
 */
package com.nordato.pointslife.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Handlers of this area; {@link #seed(State)} loads its part of the seed file ("home": areas,
 * tags, carousel) and makes the plain-colour pictures of the tags and the carousel.
 */
public final class HomeHandlers {

    private static final String[] WEIBO = {"Weibo", "WeiboExt"};

    private HomeHandlers() {
    }

    public static void register(Router r) {
        r.add(WEIBO, "getAllServiceArea", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return areas(state);
            }
        });
        r.add(WEIBO, "get_service_tags", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return tags(req, state);
            }
        });
        r.add(WEIBO, "home_carousel_figure", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return carousel(req, state);
            }
        });
        registerAreas(r);
        r.add("Public", "getSlideShow", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                // The ad banner (FunctionAdvertise): the carousel's pages; a link opens as a page.
                JsonArray out = new JsonArray();
                for (JsonElement e : carousel(req, state)) {
                    JsonObject c = e.getAsJsonObject();
                    boolean link = "instation_url".equals(str(c, "type"));
                    JsonObject o = new JsonObject();
                    o.addProperty("type", link ? "url" : str(c, "type"));
                    o.addProperty("data", link ? req.baseUrl() + str(c, "url") : str(c, "url"));
                    o.addProperty("image_url", str(c, "img_url"));
                    out.add(o);
                }
                return out;
            }
        });
        r.add(WEIBO, "service_timeline_filter", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return serviceList(req, state);
            }
        });
        r.add(WEIBO, "maker_appearance", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return makers(req, state);
            }
        });
        r.add("FindPeople", "near_user", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return nearUsers(req, state);
            }
        });
        r.add("FindPeople", "get_user_tags", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return tags(req, state);
            }
        });
        registerRecommendations(r);
        r.add(WEIBO, "getHomeHotArea", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return hotAreas(req, state);
            }
        });
        r.add(WEIBO, "home_hot_class", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                // The home tab's hot categories: the categories' pictures, a tap lists that category.
                JsonArray child = new JsonArray();
                for (JsonElement e : tags(req, state)) {
                    JsonObject o = new JsonObject();
                    o.add("primary_id", e.getAsJsonObject().get("id"));
                    o.add("img", e.getAsJsonObject().get("icon_img"));
                    child.add(o);
                }
                JsonObject data = new JsonObject();
                data.add("child", child);
                return Router.ok("", data);
            }
        });
        r.add(WEIBO, "home_recommend_service_list", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return Router.ok("", serviceList(req, state));
            }
        });
    }

    /**
     * FindPeople/near_user: the other users located by their newest feed with a position, nearest
     * first from latitude/longitude, paged by page and count; filters type (1 makers: with listed
     * services, 0 the others, -1 all), sex (1, 2, -1 all) and tags (tag ids, comma separated: the
     * labels of their services). Login times are not kept, so login_time filters nothing. A bare
     * array of {uid, uname, userface, sex, intro, distance (km)}.
     */
    static JsonArray nearUsers(Request req, State state) {
        State.User viewer = state.userOf(req);
        double lat = number(req.param("latitude", ""));
        double lng = number(req.param("longitude", ""));
        int type = req.intParam("type", -1);
        int sex = req.intParam("sex", -1);
        java.util.Set<String> wanted = new java.util.HashSet<String>();
        for (String t : req.param("tags", "").split(",")) {
            if (t.trim().length() > 0 && !"-1".equals(t.trim())) {
                wanted.addAll(tagFamily(state, t.trim()));
            }
        }
        java.util.List<JsonObject> found = new java.util.ArrayList<JsonObject>();
        for (State.User u : state.users()) {
            if ((viewer != null && u.uid == viewer.uid) || (sex != -1 && u.sex != sex)) {
                continue;
            }
            JsonObject at = null;
            boolean maker = u.verifiedStatus == 1;
            boolean tagged = wanted.isEmpty();
            for (JsonObject f : state.feeds()) {
                if (f.get("uid").getAsInt() != u.uid || f.get("is_del").getAsInt() != 0) {
                    continue;
                }
                if (at == null && !Double.isNaN(number(str(f, "latitude")))) {
                    at = f;
                }
                if (f.has("service") && f.get("service").isJsonObject()) {
                    maker = true;
                    tagged = tagged || hasTag(f.getAsJsonObject("service"), wanted);
                }
            }
            if (at == null || !tagged || (type == 1 && !maker) || (type == 0 && maker)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("uid", u.uid);
            o.addProperty("uname", u.uname);
            o.addProperty("userface", AccountHandlers.avatarUrl(u, req));
            o.addProperty("sex", u.sex);
            o.addProperty("intro", u.intro);
            double km = Double.isNaN(lat) ? 0 : km(lat, lng, number(str(at, "latitude")), number(str(at, "longitude")));
            o.addProperty("distance", Math.round(km * 1000) / 1000.0);
            found.add(o);
        }
        java.util.Collections.sort(found, new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble());
            }
        });
        int count = Math.max(1, req.intParam("count", 20));
        int from = (Math.max(1, req.intParam("page", 1)) - 1) * count;
        JsonArray out = new JsonArray();
        for (int i = from; i < found.size() && i < from + count; i++) {
            out.add(found.get(i));
        }
        return out;
    }

    /**
     * WeiboExt/maker_appearance: the makers after the uid max_id ("" from the start), count per
     * page; type 1 (recommended) those with listed services, type 2 everyone but the viewer. Each
     * {uid, uname, head_img, intro, following_count (followers), digg_count (likes of their
     * feeds), service_num, following (the viewer follows them), tags [{title}] of their services}.
     */
    static JsonObject makers(Request req, State state) {
        State.User viewer = state.userOf(req);
        if (viewer == null) {
            return Router.fail("登录已失效，请重新登录");
        }
        int after = req.intParam("max_id", 0);
        int count = Math.max(1, req.intParam("count", 6));
        boolean recommended = req.intParam("type", 1) == 1;
        JsonArray out = new JsonArray();
        for (State.User u : state.users()) {
            if (u.uid == viewer.uid || u.uid <= after || out.size() >= count) {
                continue;
            }
            int services = 0;
            int diggs = 0;
            java.util.Set<String> tags = new java.util.LinkedHashSet<String>();
            for (JsonObject f : state.feeds()) {
                if (f.get("uid").getAsInt() != u.uid) {
                    continue;
                }
                diggs += state.diggers(f.get("feed_id").getAsInt()).size();
                if (f.has("service") && f.get("is_del").getAsInt() == 0) {
                    services++;
                    JsonObject service = f.getAsJsonObject("service");
                    if (service.has("label") && service.get("label").isJsonArray()) {
                        for (JsonElement l : service.getAsJsonArray("label")) {
                            tags.add(str(l.getAsJsonObject(), "title"));
                        }
                    }
                }
            }
            if (recommended && services == 0) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("uid", String.valueOf(u.uid));
            o.addProperty("uname", u.uname);
            o.addProperty("head_img", AccountHandlers.avatarUrl(u, req));
            o.addProperty("intro", u.intro);
            o.addProperty("following_count", state.followers(u.uid).size());
            o.addProperty("digg_count", diggs);
            o.addProperty("service_num", String.valueOf(services));
            o.addProperty("following", state.isFollowing(viewer.uid, u.uid) ? 1 : 0);
            JsonArray t = new JsonArray();
            for (String title : tags) {
                JsonObject tag = new JsonObject();
                tag.addProperty("title", title);
                t.add(tag);
            }
            o.add("tags", t);
            out.add(o);
        }
        return Router.ok("", out);
    }

    /**
     * The listed services (feeds with a service object, is_del 0, not closed) that match the
     * request: tag_id (a category stands for its sub tags too), area_id, the map bounds
     * (lat_left_bottom, lng_left_bottom, lat_right_top, lng_right_top) and distance (metres
     * around latitude/longitude); each with its distance in km from latitude/longitude. Sorted by
     * smart_sort (1 sales, 2 lowest price) or newest first; paged by page and count, or max_id.
     */
    static JsonArray serviceList(Request req, State state) {
        return serviceList(req, state, req.param("tag_id", ""), req.param("area_id", ""));
    }

    static JsonArray serviceList(Request req, State state, String tagId, String area) {
        State.User viewer = state.userOf(req);
        java.util.Set<String> tags = tagId.length() == 0 || "0".equals(tagId) || "-1".equals(tagId) ? null
                : tagFamily(state, tagId);
        double lat = number(req.param("latitude", ""));
        double lng = number(req.param("longitude", ""));
        double distance = number(req.param("distance", ""));
        double[] box = {number(req.param("lat_left_bottom", "")), number(req.param("lng_left_bottom", "")),
                number(req.param("lat_right_top", "")), number(req.param("lng_right_top", ""))};
        int maxId = req.intParam("max_id", 0);
        java.util.List<JsonObject> found = new java.util.ArrayList<JsonObject>();
        for (JsonObject f : state.feeds()) {
            JsonObject service = f.has("service") && f.get("service").isJsonObject() ? f.getAsJsonObject("service") : null;
            if (service == null || f.get("is_del").getAsInt() != 0 || "2".equals(str(service, "is_close"))
                    || (maxId > 0 && f.get("feed_id").getAsInt() >= maxId)) {
                continue;
            }
            if (tags != null && !hasTag(service, tags)) {
                continue;
            }
            if (!sameArea(str(service, "area_id"), area)) {
                continue;
            }
            double flat = number(str(f, "latitude"));
            double flng = number(str(f, "longitude"));
            if (!Double.isNaN(box[0]) && !Double.isNaN(box[3]) && (Double.isNaN(flat) || flat < box[0]
                    || flat > box[2] || flng < box[1] || flng > box[3])) {
                continue;
            }
            double km = Double.isNaN(lat) || Double.isNaN(flat) ? Double.NaN : km(lat, lng, flat, flng);
            if (!Double.isNaN(distance) && distance > 0 && (Double.isNaN(km) || km * 1000 > distance)) {
                continue;
            }
            JsonObject o = Views.feed(f.get("feed_id").getAsInt(), viewer, req, state);
            o.addProperty("distance", Double.isNaN(km) ? 0 : Math.round(km * 1000) / 1000.0);
            found.add(o);
        }
        final String sort = req.param("smart_sort", "");
        java.util.Collections.sort(found, new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if ("1".equals(sort)) {
                    return Double.compare(number(str(b.getAsJsonObject("service"), "sale_count")),
                            number(str(a.getAsJsonObject("service"), "sale_count")));
                }
                if ("2".equals(sort)) {
                    return Double.compare(number(str(a.getAsJsonObject("service"), "money")),
                            number(str(b.getAsJsonObject("service"), "money")));
                }
                return b.get("feed_id").getAsInt() - a.get("feed_id").getAsInt();
            }
        });
        int count = Math.max(1, req.intParam("count", 10));
        int from = maxId > 0 ? 0 : (Math.max(1, req.intParam("page", 1)) - 1) * count;
        JsonArray out = new JsonArray();
        for (int i = from; i < found.size() && i < from + count; i++) {
            out.add(found.get(i));
        }
        return out;
    }

    private static boolean hasTag(JsonObject service, java.util.Set<String> tags) {
        if (service.has("label") && service.get("label").isJsonArray()) {
            for (JsonElement l : service.getAsJsonArray("label")) {
                if (l.isJsonObject() && tags.contains(str(l.getAsJsonObject(), "id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() && o.get(key).isJsonPrimitive()
                ? o.get(key).getAsString() : "";
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static void registerAreas(Router r) {
        r.add("AreaExt", "hotCityList", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonArray out = new JsonArray();
                for (JsonElement id : home(state).getAsJsonArray("hot_cities")) {
                    for (JsonObject city : cities(state)) {
                        if (city.get("area_id").getAsString().equals(id.getAsString())) {
                            out.add(city);
                        }
                    }
                }
                return Router.ok("", out);
            }
        });
        r.add("AreaExt", "searchArea", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                String title = req.param("title", "").trim();
                if (title.length() == 0) {
                    return Router.fail("请输入要搜索的地区");
                }
                JsonArray out = new JsonArray();
                for (JsonObject city : cities(state)) {
                    if (city.get("show_title").getAsString().contains(title)) {
                        out.add(city);
                    }
                }
                return Router.ok(out.size() == 0 ? "没有找到该地区" : "", out);
            }
        });
        r.add("Weather", "getIcon", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                String name = req.param("name", "");
                if (name.length() == 0) {
                    return Router.fail("天气名称不能为空");
                }
                JsonObject data = new JsonObject();
                data.addProperty("icon_url", Views.uploadUrl("home_weather_icon.png", req));
                data.addProperty("background_url", Views.uploadUrl("home_weather_bg.png", req));
                return Router.ok("", data);
            }
        });
    }

    /** Every city of the areas as AreaExt lists it: {area_id, title, show_title, latitude, longitude}. */
    static java.util.List<JsonObject> cities(State state) {
        java.util.List<JsonObject> out = new java.util.ArrayList<JsonObject>();
        for (JsonElement e : home(state).getAsJsonArray("areas")) {
            JsonObject p = e.getAsJsonObject();
            for (JsonElement c : p.getAsJsonArray("child")) {
                JsonObject city = c.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("area_id", city.get("uu_service_area_id").getAsString());
                o.add("title", city.get("title"));
                o.addProperty("show_title", p.get("title").getAsString() + " " + city.get("title").getAsString());
                o.add("latitude", city.get("latitude"));
                o.add("longitude", city.get("longitude"));
                out.add(o);
            }
        }
        return out;
    }

    /**
     * Hot-travel recommendations (seed "recommendations"): WeiboExt/recommend_list (area_id, page,
     * count; status 0 when none), recommend_banner and recommend_category_list (recommend_id),
     * recommend_service_list (recommend_id, category_id = a service tag, max_id, count: the
     * listed services of that tag in the recommendation's area, as a bare array of feeds).
     */
    static void registerRecommendations(Router r) {
        r.add(WEIBO, "recommend_list", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                String area = req.param("area_id", "");
                JsonArray all = new JsonArray();
                for (JsonElement e : recommendations(state)) {
                    JsonObject rec = e.getAsJsonObject();
                    if (sameArea(str(rec, "area_id"), area) || sameArea(area, str(rec, "area_id"))) {
                        JsonObject o = rec.deepCopy();
                        o.addProperty("back_img_url", Views.uploadUrl("home_recommend_" + str(rec, "recommend_id") + ".png", req));
                        all.add(o);
                    }
                }
                int count = Math.max(1, req.intParam("count", 5));
                int from = (Math.max(1, req.intParam("page", 1)) - 1) * count;
                JsonArray out = new JsonArray();
                for (int i = from; i < all.size() && i < from + count; i++) {
                    out.add(all.get(i));
                }
                return out.size() == 0 ? Router.fail("暂无推荐") : Router.ok("", out);
            }
        });
        r.add(WEIBO, "recommend_banner", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonObject rec = recommendation(state, req.param("recommend_id", ""));
                if (rec == null) {
                    return Router.fail("该推荐不存在");
                }
                JsonObject o = new JsonObject();
                o.add("title", rec.get("title"));
                o.add("describe", rec.get("describe"));
                JsonArray attachment = new JsonArray();
                JsonObject a = new JsonObject();
                a.addProperty("img_url", Views.uploadUrl("home_recommend_" + str(rec, "recommend_id") + ".png", req));
                a.addProperty("video_url", "");
                a.addProperty("function_name", "");
                attachment.add(a);
                o.add("attachment", attachment);
                return o;
            }
        });
        r.add(WEIBO, "recommend_category_list", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonObject rec = recommendation(state, req.param("recommend_id", ""));
                JsonObject o = new JsonObject();
                o.add("data", rec == null ? new JsonArray() : rec.get("categorys").deepCopy());
                return o;
            }
        });
        r.add(WEIBO, "recommend_service_list", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonObject rec = recommendation(state, req.param("recommend_id", ""));
                if (rec == null) {
                    return new JsonArray();
                }
                return serviceList(req, state, req.param("category_id", ""), str(rec, "area_id"));
            }
        });
    }

    private static JsonArray recommendations(State state) {
        JsonObject home = home(state);
        return home.has("recommendations") ? home.getAsJsonArray("recommendations") : new JsonArray();
    }

    private static JsonObject recommendation(State state, String id) {
        for (JsonElement e : recommendations(state)) {
            if (id.equals(str(e.getAsJsonObject(), "recommend_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static void seed(State state) {
        JsonObject home = home(state);
        try {
            for (JsonElement e : home.getAsJsonArray("tags")) {
                JsonObject tag = e.getAsJsonObject();
                Color c = Color.decode(tag.get("color").getAsString());
                state.putUpload("home_tag_" + tag.get("id").getAsString() + ".png", "image/png", picture(c, 96, 96));
                state.putUpload("home_tag_" + tag.get("id").getAsString() + "_checked.png", "image/png",
                        picture(c.darker(), 96, 96));
            }
            int i = 0;
            for (JsonElement e : home.getAsJsonArray("carousel")) {
                Color c = Color.decode(e.getAsJsonObject().get("color").getAsString());
                state.putUpload("home_carousel_" + (i++) + ".png", "image/png", picture(c, 640, 260));
            }
            for (JsonElement e : recommendations(state)) {
                JsonObject rec = e.getAsJsonObject();
                state.putUpload("home_recommend_" + str(rec, "recommend_id") + ".png", "image/png",
                        picture(Color.decode(str(rec, "color")), 640, 320));
            }
            state.putUpload("home_weather_icon.png", "image/png", picture(new Color(0xF2, 0xC9, 0x4C), 64, 64));
            state.putUpload("home_weather_bg.png", "image/png", picture(new Color(0x8E, 0xC5, 0xFC), 640, 280));
        } catch (IOException e) {
            StubServer.log("home pictures: " + e);
        }
    }

    private static JsonObject home(State state) {
        JsonElement home = state.seed("home");
        return home != null ? home.getAsJsonObject() : new JsonObject();
    }

    /**
     * WeiboExt/getHomeHotArea: the cities with listed services, as {data: {attach: [{img_url,
     * img_area_id, img_area_name}]}}.
     */
    static JsonObject hotAreas(Request req, State state) {
        JsonArray attach = new JsonArray();
        int i = 0;
        for (JsonObject city : cities(state)) {
            String id = city.get("area_id").getAsString();
            if (serviceList(req, state, "", id).size() == 0) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("img_url", Views.uploadUrl("home_carousel_" + (i++ % 3) + ".png", req));
            o.addProperty("img_area_id", id);
            o.add("img_area_name", city.get("title"));
            attach.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("attach", attach);
        return Router.ok("", data);
    }

    /** WeiboExt/getAllServiceArea: bare array of provinces {uu_service_area_id, title, child[]}. */
    static JsonArray areas(State state) {
        JsonArray out = new JsonArray();
        for (JsonElement e : home(state).getAsJsonArray("areas")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            for (JsonElement c : p.getAsJsonArray("child")) {
                c.getAsJsonObject().add("pid", p.get("uu_service_area_id"));
                c.getAsJsonObject().addProperty("level", 2);
            }
            out.add(p);
        }
        return out;
    }

    /**
     * WeiboExt/get_service_tags: bare array of categories {id, title, icon_img, checked_icon_img,
     * child[{id, title}]}; with mode_type only that mode's categories.
     */
    static JsonArray tags(Request req, State state) {
        String mode = req.param("mode_type", "");
        JsonArray out = new JsonArray();
        for (JsonElement e : home(state).getAsJsonArray("tags")) {
            JsonObject t = e.getAsJsonObject();
            if (mode.length() > 0 && !mode.equals(t.get("mode_type").getAsString())) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.add("id", t.get("id"));
            o.add("title", t.get("title"));
            o.addProperty("icon_img", Views.uploadUrl("home_tag_" + t.get("id").getAsString() + ".png", req));
            o.addProperty("checked_icon_img",
                    Views.uploadUrl("home_tag_" + t.get("id").getAsString() + "_checked.png", req));
            o.add("child", t.get("child").deepCopy());
            out.add(o);
        }
        return out;
    }

    /** The tag ids a tag id stands for: itself and, for a category, its sub tags. */
    static java.util.Set<String> tagFamily(State state, String tagId) {
        java.util.Set<String> ids = new java.util.HashSet<String>();
        ids.add(tagId);
        for (JsonElement e : home(state).getAsJsonArray("tags")) {
            JsonObject t = e.getAsJsonObject();
            if (tagId.equals(t.get("id").getAsString())) {
                for (JsonElement c : t.getAsJsonArray("child")) {
                    ids.add(c.getAsJsonObject().get("id").getAsString());
                }
            }
        }
        return ids;
    }

    /**
     * WeiboExt/home_carousel_figure: bare array {img_url, function_name, type, url, video_url} of
     * the banners for area_id (those with an empty area_id show everywhere).
     */
    static JsonArray carousel(Request req, State state) {
        String area = req.param("area_id", "");
        JsonArray out = new JsonArray();
        int i = 0;
        for (JsonElement e : home(state).getAsJsonArray("carousel")) {
            JsonObject c = e.getAsJsonObject();
            int index = i++;
            String at = c.get("area_id").getAsString();
            if (at.length() > 0 && !sameArea(at, area)) {
                continue;
            }
            String url = c.has("url") ? c.get("url").getAsString() : "";
            if (c.has("feed_of_uid")) {
                JsonObject feed = newestService(state, c.get("feed_of_uid").getAsInt());
                if (feed == null) {
                    continue;
                }
                url = feed.get("feed_id").getAsString();
            }
            JsonObject o = new JsonObject();
            o.addProperty("img_url", Views.uploadUrl("home_carousel_" + index + ".png", req));
            o.add("function_name", c.get("function_name"));
            o.add("type", c.get("type"));
            o.addProperty("url", url);
            o.addProperty("video_url", c.has("video_url") ? c.get("video_url").getAsString() : "");
            out.add(o);
        }
        return out;
    }

    /** The user's newest feed that is a service and not deleted, or null. */
    static JsonObject newestService(State state, int uid) {
        for (JsonObject f : state.feeds()) {
            if (f.has("service") && f.get("uid").getAsInt() == uid && f.get("is_del").getAsInt() == 0) {
                return f;
            }
        }
        return null;
    }

    /**
     * Whether a record's area (adcode) lies in the asked area: "", "0" and "-1" are everywhere; a
     * "001" prefix is dropped; a province (xx0000) holds its cities, a city (xxxx00) its districts.
     */
    static boolean sameArea(String recordArea, String asked) {
        String a = plainArea(asked);
        if (a.length() == 0 || "0".equals(a) || "-1".equals(a)) {
            return true;
        }
        String r = plainArea(recordArea);
        if (r.length() != 6 || a.length() != 6) {
            return r.equals(a);
        }
        if (a.endsWith("0000")) {
            return r.startsWith(a.substring(0, 2));
        }
        if (a.endsWith("00")) {
            return r.startsWith(a.substring(0, 4));
        }
        return r.equals(a) || (r.endsWith("00") && a.startsWith(r.substring(0, 4)));
    }

    private static String plainArea(String code) {
        String c = code == null ? "" : code.trim();
        return c.length() == 9 && c.startsWith("001") ? c.substring(3) : c;
    }

    /** A plain picture of one colour (the stand-in has no art of its own). */
    static byte[] picture(Color color, int width, int height) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
