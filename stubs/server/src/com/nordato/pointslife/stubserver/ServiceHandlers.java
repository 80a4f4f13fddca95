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

    public static void register(Router r) {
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
