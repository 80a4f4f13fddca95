/*
 * Stand-in for the app's backend, which can't be had: services: publish, edit, detail, likes, favourites, reviews, my services, prices.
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
 * Handlers of this area; {@link #seed(State)} loads its part of the seed file.
 * <p>
 * A service is a feed (State.addFeed) with: content (title), type "service", mode_type (1 hotel,
 * 2 flight, 3 life), address, latitude, longitude, attach_ids, attach_remarks, is_del (0 listed,
 * 1 off the shelf, 2 under review, -2 rejected) and service {description, warm_prompt,
 * unsubscribe_terms, address_type, detail_address, area_id, service_type, price_type, is_close
 * ("1" open, "2" closed), sale_count, label [{id,title}], prices [PriceEntity], money and unit (the
 * default price, in cents), title_pic_id}. Reviews are in the table "service_comments".
 */
public final class ServiceHandlers {

    private ServiceHandlers() {
    }

    /** is_del of a service whose wizard is open and that is not published yet. */
    static final int TEMP = 9;

    public static void register(Router r) {
        registerSeller(r);
        registerBuyer(r);
        r.add("WeiboExt", "weibo_detail", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonObject o = Views.feed(req.intParam("feed_id", 0), state.userOf(req), req, state);
                return o != null ? o : Router.fail("该服务不存在");
            }
        });
        r.add("UserExt", "userDetail", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User u = state.user(req.intParam("uid", 0));
                if (u == null) {
                    return Router.fail("用户不存在");
                }
                int count = 0;
                for (JsonObject f : state.feeds()) {
                    if (f.has("service") && f.get("uid").getAsInt() == u.uid && f.get("is_del").getAsInt() == 0) {
                        count++;
                    }
                }
                JsonObject data = AccountHandlers.userJson(u, req, state);
                data.addProperty("is_verified", u.verifiedStatus == 1 ? "5" : "0");
                data.addProperty("story_mine", u.intro);
                data.addProperty("service_man_sum", String.valueOf(count));
                return Router.ok("", data);
            }
        });
    }

    /** Registers the acts of a service's owner: temp service, publish, edit, my services, shelf, prices. */
    private static void registerSeller(Router r) {
        r.add("WeiboExt", "service_temp_create", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                if (me == null) {
                    return Router.fail("登录已失效，请重新登录");
                }
                JsonObject temp = new JsonObject();
                temp.addProperty("type", "service");
                temp.addProperty("is_del", TEMP);
                JsonObject o = Router.ok("");
                o.addProperty("feed_id", state.addFeed(me.uid, temp).get("feed_id").getAsInt());
                return o;
            }
        });
        r.add("WeiboExt", "service_temp_clear", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonObject f = own(req, state);
                if (f == null || f.get("is_del").getAsInt() != TEMP) {
                    return Router.fail("该服务不存在");
                }
                synchronized (state) {
                    state.table("feeds").remove(f.get("feed_id").getAsString());
                }
                return Router.ok("已清除");
            }
        });
        Router.Handler publish = new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return publish(req, state);
            }
        };
        r.add("WeiboExt", "service_publish_new", publish);
        r.add("WeiboExt", "service_modify_new", publish);
        r.add("WeiboExt", "my_service_timeline", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                JsonArray out = new JsonArray();
                // With user_id (a profile's 服务 tab) that user's listed services; else mine by state.
                int uid = req.intParam("user_id", me == null ? 0 : me.uid);
                if (uid == 0) {
                    return out;
                }
                int isDel = req.has("user_id") ? 0 : req.intParam("is_del", 0);
                int maxId = req.intParam("max_id", 0);
                for (JsonObject f : state.feeds()) {
                    int id = f.get("feed_id").getAsInt();
                    if (f.has("service") && f.get("uid").getAsInt() == uid && f.get("is_del").getAsInt() == isDel
                            && (maxId <= 0 || id < maxId) && out.size() < 10) {
                        out.add(Views.feed(id, me, req, state));
                    }
                }
                return out;
            }
        });
        r.add("WeiboExt", "service_unpublish", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return shelf(req, state, 0, 1, "下架成功");
            }
        });
        r.add("WeiboExt", "service_republish", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return shelf(req, state, 1, 0, "上架成功");
            }
        });
        r.add("WeiboExt", "get_colse_service", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonObject f = own(req, state);
                String close = req.param("is_close", "");
                if (f == null || !f.has("service")) {
                    return Router.fail("该服务不存在");
                }
                if (!close.equals("1") && !close.equals("2")) {
                    return Router.fail("参数错误");
                }
                synchronized (state) {
                    f.getAsJsonObject("service").addProperty("is_close", close);
                }
                return Router.ok(close.equals("2") ? "已关闭接单" : "已开启接单");
            }
        });
        r.add("WeiboExt", "service_price_modify_new", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonObject f = own(req, state);
                if (f == null || !f.has("service")) {
                    return Router.fail("该服务不存在");
                }
                JsonArray prices = prices(req.param("prices", "[]"));
                if (prices == null || prices.size() == 0) {
                    return Router.fail("请至少设置一个价格");
                }
                synchronized (state) {
                    JsonObject service = f.getAsJsonObject("service");
                    service.add("prices", prices);
                    defaultPrice(service);
                }
                return Router.ok("修改成功");
            }
        });
        r.add("WeiboExt", "service_pic_del", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonObject f = own(req, state);
                if (f == null) {
                    return Router.fail("该服务不存在");
                }
                int attachId = req.intParam("attach_id", 0);
                synchronized (state) {
                    JsonArray ids = f.has("attach_ids") ? f.getAsJsonArray("attach_ids") : new JsonArray();
                    JsonArray remarks = f.has("attach_remarks") ? f.getAsJsonArray("attach_remarks") : new JsonArray();
                    for (int i = 0; i < ids.size(); i++) {
                        if (ids.get(i).getAsInt() == attachId) {
                            ids.remove(i);
                            if (i < remarks.size()) {
                                remarks.remove(i);
                            }
                            return Router.ok("删除成功");
                        }
                    }
                }
                return Router.fail("图片不存在");
            }
        });
    }

    /** Registers a viewer's acts: like, favourite, likers, report, delete of one's own feed, reviews. */
    private static void registerBuyer(Router r) {
        String[] weibo = {"Weibo", "WeiboExt"};
        r.add(weibo, "digg_weibo", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return digg(req, state, true);
            }
        });
        r.add(weibo, "undigg_weibo", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return digg(req, state, false);
            }
        });
        r.add(weibo, "favorite_weibo", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return favorite(req, state, true);
            }
        });
        r.add(weibo, "unfavorite_weibo", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return favorite(req, state, false);
            }
        });
        r.add(weibo, "weibo_diggs", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                JsonArray out = new JsonArray();
                // A next page (max_id, the last liker shown) starts after that liker.
                int maxId = req.intParam("max_id", 0);
                boolean after = maxId == 0;
                for (Integer uid : state.diggers(req.intParam("feed_id", 0))) {
                    if (!after) {
                        after = uid == maxId;
                        continue;
                    }
                    State.User u = state.user(uid);
                    if (u != null && out.size() < req.intParam("count", 20)) {
                        JsonObject o = Views.user(u, me, req, state);
                        o.addProperty("avatar", AccountHandlers.avatarUrl(u, req));
                        out.add(o);
                    }
                }
                return out;
            }
        });
        r.add(weibo, "denounce_weibo", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                if (me == null) {
                    return Router.fail("登录已失效，请重新登录");
                }
                if (state.feed(req.intParam("feed_id", 0)) == null) {
                    return Router.fail("该内容不存在");
                }
                JsonObject report = new JsonObject();
                report.addProperty("feed_id", req.intParam("feed_id", 0));
                report.addProperty("uid", me.uid);
                report.addProperty("reason", req.param("reason", ""));
                report.addProperty("ctime", System.currentTimeMillis() / 1000);
                synchronized (state) {
                    state.table("reports").put(String.valueOf(state.nextId("report")), report);
                }
                return Router.ok("举报成功");
            }
        });
        r.add(weibo, "del_weibo", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                // Only the author deletes a feed (a service or a post); it stays stored as deleted.
                JsonObject f = own(req, state);
                if (f == null) {
                    return Router.fail("只能删除自己的分享");
                }
                synchronized (state) {
                    f.addProperty("is_del", 1);
                }
                return Router.ok("删除成功");
            }
        });
        r.add("WeiboExt", "service_comment_list", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return comments(req, state);
            }
        });
    }

    private static JsonObject digg(Request req, State state, boolean digg) {
        State.User me = state.userOf(req);
        int feedId = req.intParam("feed_id", 0);
        if (me == null) {
            return Router.fail("登录已失效，请重新登录");
        }
        if (state.feed(feedId) == null) {
            return Router.fail("该内容不存在");
        }
        if (digg) {
            return state.digg(feedId, me.uid) ? Router.ok("点赞成功") : Router.fail("你已经赞过了");
        }
        return state.undigg(feedId, me.uid) ? Router.ok("取消赞成功") : Router.fail("你还没有赞过");
    }

    private static JsonObject favorite(Request req, State state, boolean fav) {
        State.User me = state.userOf(req);
        int feedId = req.intParam("feed_id", 0);
        if (me == null) {
            return Router.fail("登录已失效，请重新登录");
        }
        if (state.feed(feedId) == null) {
            return Router.fail("该内容不存在");
        }
        if (fav) {
            return state.favorite(me.uid, feedId) ? Router.ok("收藏成功") : Router.fail("你已经收藏过了");
        }
        return state.unfavorite(me.uid, feedId) ? Router.ok("取消收藏成功") : Router.fail("你还没有收藏");
    }

    /**
     * A service's reviews (table service_comments, written by the orders area), newest first,
     * page by page; level 1/2/3 picks good (1), medium (0) or bad (-1) ones.
     */
    private static JsonObject comments(Request req, State state) {
        int feedId = req.intParam("feed_id", 0);
        int level = req.intParam("level", 0);
        int count = Math.max(1, req.intParam("count", 10));
        int page = Math.max(1, req.intParam("page", 1));
        java.util.List<JsonObject> all = new java.util.ArrayList<JsonObject>();
        synchronized (state) {
            for (Object o : state.table("service_comments").values()) {
                JsonObject c = (JsonObject) o;
                int grade = c.has("level") ? c.get("level").getAsInt() : 1;
                if (c.get("feed_id").getAsInt() == feedId && (level == 0 || grade == (level == 1 ? 1 : level == 2 ? 0 : -1))) {
                    all.add(0, c.deepCopy());
                }
            }
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * count; i < all.size() && i < page * count; i++) {
            JsonObject c = all.get(i);
            State.User u = state.user(c.get("uid").getAsInt());
            JsonObject o = new JsonObject();
            o.addProperty("comment_id", c.get("comment_id").getAsString());
            o.addProperty("buyername", u == null ? "" : u.uname);
            o.addProperty("buyername_img", u == null ? "" : AccountHandlers.avatarUrl(u, req));
            o.addProperty("publish_time", c.get("ctime").getAsString());
            o.addProperty("content", c.get("content").getAsString());
            o.add("level", c.get("level"));
            JsonArray attachs = new JsonArray();
            if (c.has("attach_ids")) {
                JsonElement ids = c.get("attach_ids");
                for (String id : (ids.isJsonArray() ? ids.toString().replaceAll("[\\[\\]\"]", "") : ids.getAsString()).split(",")) {
                    JsonObject a = id.trim().matches("\\d+") ? Views.attach(Integer.parseInt(id.trim()), req, state) : null;
                    if (a != null) {
                        JsonObject img = new JsonObject();
                        img.add("image_url", a.get("attach_origin"));
                        attachs.add(img);
                    }
                }
            }
            o.add("attachs", attachs);
            data.add(o);
        }
        return Router.ok("", data);
    }

    /** service_publish_new and service_modify_new: the wizard's fields; the stand-in passes it at once. */
    static JsonObject publish(Request req, State state) {
        JsonObject f = own(req, state);
        if (f == null) {
            return Router.fail("该服务不存在");
        }
        if (req.param("content", "").length() == 0) {
            return Router.fail("请输入服务标题");
        }
        JsonArray prices = prices(req.param("prices", "[]"));
        if (prices == null || prices.size() == 0) {
            return Router.fail("请设置服务价格");
        }
        JsonArray label = new JsonArray();
        for (String id : req.param("label", "").split(",")) {
            if (id.trim().length() > 0) {
                JsonObject tag = new JsonObject();
                tag.addProperty("id", id.trim());
                tag.addProperty("title", tagTitle(state, id.trim()));
                label.add(tag);
            }
        }
        JsonArray ids = new JsonArray();
        JsonArray remarks = new JsonArray();
        for (JsonElement e : com.google.gson.JsonParser.parseString(req.param("file_remarks", "[]")).getAsJsonArray()) {
            JsonObject img = e.getAsJsonObject();
            if (img.has("attach_id") && img.get("attach_id").getAsInt() > 0) {
                ids.add(img.get("attach_id").getAsInt());
                remarks.add(img.has("remark") && !img.get("remark").isJsonNull() ? img.get("remark").getAsString() : "");
            }
        }
        synchronized (state) {
            f.addProperty("content", req.param("content", ""));
            f.addProperty("mode_type", req.intParam("mode_type", f.has("mode_type") ? f.get("mode_type").getAsInt() : 1));
            f.addProperty("address", req.param("address", ""));
            f.addProperty("latitude", req.param("latitude", "0"));
            f.addProperty("longitude", req.param("longitude", "0"));
            f.addProperty("from", req.intParam("from", 2));
            f.add("attach_ids", ids);
            f.add("attach_remarks", remarks);
            JsonObject service = f.has("service") ? f.getAsJsonObject("service") : new JsonObject();
            Views.copyParams(req, service, "description", "warm_prompt", "unsubscribe_terms", "detail_address");
            service.addProperty("address_type", req.intParam("address_type", 1));
            service.addProperty("area_id", req.intParam("area_id", 0));
            service.addProperty("service_type", req.intParam("service_type", 2));
            service.addProperty("price_type", req.intParam("price_type", 0));
            if (!service.has("is_close")) {
                service.addProperty("is_close", "1");
                service.addProperty("sale_count", "0");
            }
            service.add("label", label);
            service.add("prices", prices);
            service.addProperty("title_pic_id", req.intParam("title_pic", ids.size() > 0 ? ids.get(0).getAsInt() : 0));
            defaultPrice(service);
            f.add("service", service);
            if (f.get("is_del").getAsInt() == TEMP) {
                f.addProperty("is_del", 0);
                f.addProperty("publish_time", System.currentTimeMillis() / 1000);
            }
        }
        JsonObject o = Router.ok(req.act().equals("service_modify_new") ? "修改成功" : "发布成功");
        o.addProperty("state", 0);
        o.addProperty("feed_id", f.get("feed_id").getAsInt());
        return o;
    }

    /** The price list the app sends (JSON of PriceEntity), or null when it is no list. */
    private static JsonArray prices(String json) {
        try {
            JsonArray in = com.google.gson.JsonParser.parseString(json).getAsJsonArray();
            JsonArray out = new JsonArray();
            int i = 0;
            for (JsonElement e : in) {
                JsonObject p = e.getAsJsonObject();
                JsonObject q = new JsonObject();
                q.addProperty("id", String.valueOf(++i));
                q.addProperty("price_id", String.valueOf(i));
                for (String k : new String[]{"title", "price", "unit", "type", "is_default"}) {
                    q.addProperty(k, p.has(k) && !p.get(k).isJsonNull() ? p.get(k).getAsString() : "0");
                }
                out.add(q);
            }
            return out;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A tag's title from the tags the home area seeds (get_service_tags), else its id. */
    private static String tagTitle(State state, String id) {
        JsonElement home = state.seed("home");
        JsonElement tags = home == null ? null : home.getAsJsonObject().get("tags");
        if (tags != null && tags.isJsonArray()) {
            for (JsonElement e : tags.getAsJsonArray()) {
                JsonObject t = e.getAsJsonObject();
                if (t.has("id") && t.get("id").getAsString().equals(id)) {
                    return t.get("title").getAsString();
                }
                if (t.has("child")) {
                    for (JsonElement c : t.getAsJsonArray("child")) {
                        if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                            return c.getAsJsonObject().get("title").getAsString();
                        }
                    }
                }
            }
        }
        return id;
    }

    /** The request's feed_id when it is the caller's own, or null. */
    static JsonObject own(Request req, State state) {
        State.User me = state.userOf(req);
        JsonObject f = state.feed(req.intParam("feed_id", 0));
        return me == null || f == null || f.get("uid").getAsInt() != me.uid ? null : f;
    }

    private static JsonObject shelf(Request req, State state, int from, int to, String msg) {
        JsonObject f = own(req, state);
        if (f == null || !f.has("service")) {
            return Router.fail("该服务不存在");
        }
        synchronized (state) {
            if (f.get("is_del").getAsInt() != from) {
                return Router.fail(from == 0 ? "该服务已下架" : "该服务已上架");
            }
            f.addProperty("is_del", to);
        }
        return Router.ok(msg);
    }

    static void seed(State state) {
        JsonElement services = state.seed("services");
        if (services == null) {
            return;
        }
        for (JsonElement e : services.getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            JsonArray ids = new JsonArray();
            for (JsonElement c : s.remove("pictures").getAsJsonArray()) {
                String name = "service_" + c.getAsString().substring(1) + ".png";
                state.putUpload(name, "image/png", picture(Color.decode(c.getAsString())));
                ids.add(state.addAttach(name));
            }
            int uid = s.remove("uid").getAsInt();
            s.add("attach_ids", ids);
            s.add("attach_remarks", s.remove("remarks"));
            s.addProperty("type", "service");
            JsonObject service = s.getAsJsonObject("service");
            service.addProperty("title_pic_id", ids.get(0).getAsInt());
            defaultPrice(service);
            state.addFeed(uid, s);
        }
    }

    /** Sets money and unit from the default price of the list (else the first). */
    static void defaultPrice(JsonObject service) {
        JsonArray prices = service.has("prices") ? service.getAsJsonArray("prices") : new JsonArray();
        JsonObject def = null;
        for (JsonElement p : prices) {
            if (def == null || "1".equals(p.getAsJsonObject().get("is_default").getAsString())) {
                def = p.getAsJsonObject();
            }
            if ("1".equals(p.getAsJsonObject().get("is_default").getAsString())) {
                break;
            }
        }
        service.addProperty("money", def == null ? "0" : def.get("price").getAsString());
        service.addProperty("unit", def == null ? "" : def.get("unit").getAsString());
    }

    /**
     * Adds what a viewer's copy of a service feed shows beside the stored record (called by
     * Views.feed): the cover (service.title_pic), the image remarks (remarks) and the review
     * count (service.appraise_count).
     */
    static void render(JsonObject o, Request req, State state) {
        if (!o.has("service") || !o.get("service").isJsonObject()) {
            return;
        }
        JsonObject service = o.getAsJsonObject("service");
        if (service.has("title_pic_id")) {
            JsonObject pic = Views.attach(service.get("title_pic_id").getAsInt(), req, state);
            if (pic != null) {
                service.add("title_pic", pic);
            }
        }
        JsonArray remarks = new JsonArray();
        for (JsonElement a : o.getAsJsonArray("attach_info")) {
            JsonObject r = new JsonObject();
            r.add("remark", a.getAsJsonObject().has("remark") ? a.getAsJsonObject().get("remark") : null);
            remarks.add(r);
        }
        o.add("remarks", remarks);
        int count = 0;
        synchronized (state) {
            for (Object c : state.table("service_comments").values()) {
                if (((JsonObject) c).get("feed_id").getAsInt() == o.get("feed_id").getAsInt()) {
                    count++;
                }
            }
        }
        service.addProperty("appraise_count", String.valueOf(count));
    }

    /** A plain 320x240 picture of one colour (PNG). */
    private static byte[] picture(Color color) {
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
