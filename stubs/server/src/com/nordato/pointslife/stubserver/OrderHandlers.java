/*
 * Stand-in for the app's backend, which can't be had: orders and payment: create, pay, lists, detail, actions, remarks, ratings, appeals.
 */
package com.nordato.pointslife.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Handlers of this area; {@link #seed(State)} loads its part of the seed file.
 * <p>
 * An order is a JsonObject in table "orders" holding the keys MyOrderEntity and
 * OrderDetailEntity read, plus "paid" and "settled". Its order_status: 11 waits for the seller,
 * 1 unpaid, 2 paid and in service, 21 the seller finished, 3 done, -1 cancelled, 4 closed by the
 * seller, -2 refund asked, -3 refunded, -4 refund refused. Money waits with the server while an
 * order is paid and goes to the seller when the seller (or the buyer) finishes it.
 */
public final class OrderHandlers {

    private static final String NOT_LOGGED_IN = "登录已失效，请重新登录";

    private OrderHandlers() {
    }

    public static void register(Router r) {
        r.add("OrderExt", "last_linkman", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                if (me == null) {
                    return Router.fail(NOT_LOGGED_IN);
                }
                JsonObject data = new JsonObject();
                data.addProperty("link_man", me.uname);
                data.addProperty("phone", me.phone == null ? "" : me.phone);
                synchronized (state) {
                    for (JsonObject o : orders(state)) {
                        if (o.get("buyer_uid").getAsInt() == me.uid) {
                            data.addProperty("link_man", o.get("link_man").getAsString());
                            data.addProperty("phone", o.get("phone").getAsString());
                            break;
                        }
                    }
                }
                return Router.ok("", data);
            }
        });
        r.add("OrderExt", "add", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return add(req, state);
            }
        });
        r.add("OrderExt", "myorder_List_new", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return list(req, state);
            }
        });
        r.add("OrderExt", "order_detail", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                JsonObject o = mine(req, state, me);
                if (o == null) {
                    return Router.fail("订单不存在");
                }
                JsonObject out = view(o, me, req, state);
                out.addProperty("status", 1);
                return out;
            }
        });
        r.add("OrderExt", "modify", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                JsonObject o = mine(req, state, me);
                if (o == null || o.get("seller_uid").getAsInt() != me.uid) {
                    return Router.fail("订单不存在");
                }
                synchronized (state) {
                    int s = o.get("order_status").getAsInt();
                    if (s != 1 && s != 11) {
                        return Router.fail("订单已付款，不能修改");
                    }
                    long price = Math.round(Double.parseDouble(req.param("price", "0")));
                    if (price <= 0) {
                        return Router.fail("价格必须大于0");
                    }
                    o.addProperty("price", String.valueOf(price));
                    o.addProperty("price_title", req.param("price_title", o.get("price_title").getAsString()));
                    o.addProperty("unit", req.param("unit", o.get("unit").getAsString()));
                    o.addProperty("total", price * o.get("count").getAsInt() * days(o));
                }
                message(state, o, o.get("buyer_uid").getAsInt(), "卖家修改了订单价格");
                return Router.ok("修改成功");
            }
        });
        r.add("OrderExt", "applyCancell", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                JsonObject o = mine(req, state, me);
                if (o == null) {
                    return Router.fail("订单不存在");
                }
                boolean buyer = o.get("buyer_uid").getAsInt() == me.uid;
                int s = o.get("order_status").getAsInt();
                if ((s == 1 || s == 11) && buyer) {
                    return move(state, o, -1, "买家取消了订单", "订单已取消");
                } else if (s == 1 || s == 11) {
                    return move(state, o, 4, "卖家关闭了交易", "交易已关闭");
                } else if (buyer && (s == 2 || s == -4)) {
                    return move(state, o, -2, "买家申请退款", "已申请退款");
                }
                return Router.fail("当前订单状态不能取消");
            }
        });
        r.add("OrderExt", "confirm", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                JsonObject o = mine(req, state, me);
                if (o == null) {
                    return Router.fail("订单不存在");
                }
                boolean buyer = o.get("buyer_uid").getAsInt() == me.uid;
                int s = o.get("order_status").getAsInt();
                if (!buyer && s == 11) {
                    return move(state, o, 1, "卖家已确认订单，请付款", "已确认订单");
                } else if (!buyer && (s == 2 || s == -4)) {
                    settle(state, o);
                    return move(state, o, 21, "卖家已完成服务，请确认", "已确认服务完成");
                } else if (buyer && (s == 2 || s == -2 || s == -4 || s == 21)) {
                    settle(state, o);
                    return move(state, o, 3, "买家已确认服务完成", "已确认服务完成");
                }
                return Router.fail("当前订单状态不能确认");
            }
        });
        r.add("OrderExt", "confirmCancell", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                JsonObject o = mine(req, state, me);
                if (o == null || o.get("seller_uid").getAsInt() != me.uid || o.get("order_status").getAsInt() != -2) {
                    return Router.fail("当前订单状态不能退款");
                }
                if (o.get("paid").getAsBoolean()) {
                    MoneyHandlers.credit(state, o.get("buyer_uid").getAsInt(), o.get("total").getAsLong(),
                            "订单退款 " + o.get("order_number").getAsString());
                }
                return move(state, o, -3, "卖家同意退款，款项已退回余额", "已同意退款");
            }
        });
        r.add("OrderExt", "rejectedCancell", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                JsonObject o = mine(req, state, me);
                if (o == null || o.get("seller_uid").getAsInt() != me.uid || o.get("order_status").getAsInt() != -2) {
                    return Router.fail("当前订单状态不能拒绝退款");
                }
                return move(state, o, -4, "卖家拒绝了退款", "已拒绝退款");
            }
        });
        r.add("OrderExt", "addRemark", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                JsonObject o = mine(req, state, me);
                String remark = req.param("remark", "").trim();
                if (o == null || o.get("seller_uid").getAsInt() != me.uid) {
                    return Router.fail("订单不存在");
                }
                if (remark.length() == 0 || remark.length() > 140) {
                    return Router.fail("备注为1-140个字");
                }
                synchronized (state) {
                    JsonObject r = new JsonObject();
                    r.addProperty("id", state.nextId("order_remark"));
                    r.addProperty("order_id", o.get("order_id").getAsInt());
                    r.addProperty("seller_uid", me.uid);
                    r.addProperty("buyer_uid", o.get("buyer_uid").getAsInt());
                    r.addProperty("seller_uname", me.uname);
                    r.addProperty("buyer_uname", state.user(o.get("buyer_uid").getAsInt()).uname);
                    r.addProperty("remark", remark);
                    r.addProperty("remark_type", 1);
                    r.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
                    o.getAsJsonArray("order_remark").add(r);
                }
                return Router.ok("添加备注成功");
            }
        });
        r.add(new String[]{"WeiboExt", "Weibo"}, "service_comment_add", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return comment(req, state);
            }
        });
        r.add("AppealExt", "categorylist", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonElement cats = state.seed("appeal_categories");
                return Router.ok("", cats == null ? new JsonArray() : cats.deepCopy());
            }
        });
        r.add("AppealExt", "add", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User me = state.userOf(req);
                JsonObject o = mine(req, state, me);
                if (o == null || o.get("buyer_uid").getAsInt() != me.uid) {
                    return Router.fail("订单不存在");
                }
                if (!"0".equals(o.get("is_appeal").getAsString())) {
                    return Router.fail("该订单已申诉");
                }
                if (req.param("explain", "").trim().length() == 0) {
                    return Router.fail("请填写申诉说明");
                }
                synchronized (state) {
                    JsonObject a = new JsonObject();
                    int id = state.nextId("appeal");
                    a.addProperty("appeal_id", id);
                    a.addProperty("uid", me.uid);
                    Views.copyParams(req, a, "order_id", "category_id", "explain", "phone", "attach_id");
                    a.addProperty("ctime", System.currentTimeMillis() / 1000);
                    state.table("appeals").put(String.valueOf(id), a);
                    o.addProperty("is_appeal", "1");
                }
                message(state, o, o.get("seller_uid").getAsInt(), "买家对订单提出了申诉");
                return Router.ok("提交申诉成功");
            }
        });
        r.add("PayExt", "dopay", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return pay(req, state);
            }
        });
        r.add("PayExt", "app_success", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                JsonObject p = state.<JsonObject>table("payments").get(req.param("pay_id", ""));
                if (p == null || !p.get("paid").getAsBoolean()) {
                    return Router.fail("支付未完成");
                }
                return Router.ok("支付成功");
            }
        });
    }

    static void seed(State state) {
        JsonElement seed = state.seed("orders");
        if (seed == null) {
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : seed.getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            JsonObject feed = state.feed(s.get("feed_id").getAsInt());
            JsonObject o = newOrder(state, s.get("buyer_uid").getAsInt(), s.get("seller_uid").getAsInt(), feed,
                    s.get("title").getAsString(), s.get("price").getAsLong(), s.get("count").getAsInt());
            o.addProperty("feed_id", s.get("feed_id").getAsInt());
            o.addProperty("start_time", String.valueOf(now + s.get("start_day").getAsInt() * 86400L));
            o.addProperty("ctime", String.valueOf(now - 86400L * 3));
            o.addProperty("order_status", s.get("order_status").getAsInt());
            o.addProperty("paid", s.get("paid").getAsBoolean());
            if (s.has("is_comment")) {
                o.addProperty("is_comment", s.get("is_comment").getAsInt());
            }
        }
    }

    // ---- records ----

    @SuppressWarnings("unchecked")
    static List<JsonObject> orders(State state) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Object o : state.table("orders").values()) {
            out.add(0, (JsonObject) o);
        }
        return out;
    }

    /** The order named by order_id if the request's user is its buyer or seller. */
    static JsonObject mine(Request req, State state, State.User me) {
        if (me == null) {
            return null;
        }
        JsonObject o = state.<JsonObject>table("orders").get(req.param("order_id", ""));
        if (o == null || (o.get("buyer_uid").getAsInt() != me.uid && o.get("seller_uid").getAsInt() != me.uid)) {
            return null;
        }
        return o;
    }

    private static JsonObject newOrder(State state, int buyer, int seller, JsonObject feed, String title,
                                       long price, int count) {
        synchronized (state) {
            int id = state.nextId("order");
            long now = System.currentTimeMillis() / 1000;
            JsonObject o = new JsonObject();
            o.addProperty("order_id", id);
            o.addProperty("order_number", String.format("%d%06d", 20260000L + now % 10000, id));
            o.addProperty("buyer_uid", buyer);
            o.addProperty("seller_uid", seller);
            o.addProperty("feed_id", feed == null ? 0 : feed.get("feed_id").getAsInt());
            o.addProperty("title", title);
            o.addProperty("feed_content", feed != null && feed.has("content") ? feed.get("content").getAsString() : title);
            o.addProperty("address", feed != null && feed.has("address") ? feed.get("address").getAsString() : "");
            o.addProperty("mode_type", feed != null && feed.has("mode_type") ? feed.get("mode_type").getAsInt() : 3);
            o.addProperty("type", 0);
            o.addProperty("demand_id", 0);
            o.addProperty("price_id", "");
            o.addProperty("price_title", title);
            o.addProperty("price", String.valueOf(price));
            o.addProperty("unit", "次");
            o.addProperty("count", count);
            o.addProperty("total", price * count);
            o.addProperty("start_time", String.valueOf(now));
            o.addProperty("end_time", "");
            State.User b = state.user(buyer);
            o.addProperty("link_man", b.uname);
            o.addProperty("phone", b.phone == null ? "" : b.phone);
            o.addProperty("remark", "");
            o.addProperty("content", "");
            o.addProperty("ctime", String.valueOf(now));
            o.addProperty("order_status", 1);
            o.addProperty("is_comment", 0);
            o.addProperty("comment_id", 0);
            o.addProperty("is_appeal", "0");
            o.addProperty("paid", false);
            o.addProperty("settled", false);
            o.add("order_remark", new JsonArray());
            state.table("orders").put(String.valueOf(id), o);
            return o;
        }
    }

    private static long days(JsonObject o) {
        String end = o.get("end_time").getAsString();
        if (!"1".equals(o.has("price_type") ? o.get("price_type").getAsString() : "") || end.length() == 0) {
            return 1;
        }
        long d = (Long.parseLong(end) - Long.parseLong(o.get("start_time").getAsString())) / 86400;
        return Math.max(1, d);
    }

    private static String statusName(JsonObject o) {
        switch (o.get("order_status").getAsInt()) {
            case 11:
                return "待卖家确认";
            case 1:
                return "待付款";
            case 2:
                return "进行中";
            case 21:
                return "待确认完成";
            case 3:
                return o.get("is_comment").getAsInt() == 1 ? "已评价" : "待评价";
            case -1:
                return "已取消";
            case 4:
                return "交易关闭";
            case -2:
                return "退款中";
            case -3:
                return "已退款";
            case -4:
                return "卖家拒绝退款";
            default:
                return "";
        }
    }

    /** The order as one of its parties sees it (MyOrderEntity and OrderDetailEntity keys). */
    static JsonObject view(JsonObject stored, State.User me, Request req, State state) {
        JsonObject o;
        synchronized (state) {
            o = stored.deepCopy();
        }
        o.remove("paid");
        o.remove("settled");
        boolean buyer = o.get("buyer_uid").getAsInt() == me.uid;
        State.User other = state.user(o.get(buyer ? "seller_uid" : "buyer_uid").getAsInt());
        o.addProperty("uname", other.uname);
        o.addProperty("avatar_small", AccountHandlers.avatarUrl(other, req));
        o.addProperty("status", o.get("order_status").getAsString());
        o.addProperty("status_name", statusName(stored));
        o.addProperty("seller_remark_count", o.getAsJsonArray("order_remark").size());
        return o;
    }

    /** Which stored states each tab (the status param) of the buyer's and the seller's lists holds. */
    private static boolean inTab(JsonObject o, boolean buyer, int tab) {
        int s = o.get("order_status").getAsInt();
        if (tab == 0) {
            return true;
        }
        if (buyer) {
            switch (tab) {
                case 1:
                    return s == 1;
                case 2:
                    return s == 11 || s == 2 || s == 21;
                case 3:
                    return s == 3 && o.get("is_comment").getAsInt() == 0;
                case 4:
                    return s == 3;
                case 5:
                    return s == -2 || s == -3 || s == -4;
                default:
                    return false;
            }
        }
        switch (tab) {
            case 1:
                return s == 11;
            case 2:
                return s == 1;
            case 3:
                return s == 2 || s == -4;
            case 4:
                return s == 21;
            case 5:
                return s == 3;
            case 6:
                return s == -2 || s == -3 || s == -4;
            default:
                return false;
        }
    }

    private static JsonElement list(Request req, State state) {
        State.User me = state.userOf(req);
        if (me == null) {
            return Router.fail(NOT_LOGGED_IN);
        }
        boolean buyer = !"seller".equals(req.param("type", "buyer"));
        int tab = req.intParam("status", 0);
        int maxId = req.intParam("max_id", 0);
        JsonArray out = new JsonArray();
        synchronized (state) {
            for (JsonObject o : orders(state)) {
                if (o.get(buyer ? "buyer_uid" : "seller_uid").getAsInt() == me.uid && inTab(o, buyer, tab)
                        && (maxId == 0 || o.get("order_id").getAsInt() < maxId) && out.size() < 20) {
                    out.add(view(o, me, req, state));
                }
            }
        }
        if (out.size() == 0) {
            return Router.fail("暂无订单");
        }
        return out;
    }

    private static JsonElement add(Request req, State state) {
        State.User me = state.userOf(req);
        if (me == null) {
            return Router.fail(NOT_LOGGED_IN);
        }
        if (req.intParam("order_type", 0) == 2) {
            return addDemandOrder(req, state, me);
        }
        JsonObject feed = state.feed(req.intParam("feed_id", 0));
        if (feed == null || !feed.has("service")) {
            return Router.fail("服务不存在");
        }
        int seller = feed.get("uid").getAsInt();
        if (seller == me.uid) {
            return Router.fail("不能购买自己的服务");
        }
        JsonObject price = null;
        JsonObject service = feed.getAsJsonObject("service");
        if (service.has("prices") && service.get("prices").isJsonArray()) {
            for (JsonElement e : service.getAsJsonArray("prices")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("price_id").getAsString().equals(req.param("price_id", ""))) {
                    price = p;
                }
            }
        }
        if (price == null) {
            return Router.fail("请选择价格");
        }
        int count = Math.max(1, req.intParam("count", 1));
        long fen = Math.round(Double.parseDouble(price.get("price").getAsString()));
        String title = feed.has("content") ? feed.get("content").getAsString() : price.get("title").getAsString();
        JsonObject o = newOrder(state, me.uid, seller, feed, title, fen, count);
        synchronized (state) {
            o.addProperty("price_id", req.param("price_id"));
            o.addProperty("price_title", price.get("title").getAsString());
            o.addProperty("unit", req.param("unit", price.has("unit") ? price.get("unit").getAsString() : ""));
            o.addProperty("price_type", price.has("type") ? price.get("type").getAsString() : "0");
            o.addProperty("start_time", req.param("start_time", o.get("start_time").getAsString()));
            o.addProperty("end_time", req.param("end_time", ""));
            o.addProperty("link_man", req.param("link_man", ""));
            o.addProperty("phone", req.param("phone", ""));
            o.addProperty("remark", req.param("remark", ""));
            o.addProperty("mode_type", req.intParam("mode_type", o.get("mode_type").getAsInt()));
            o.addProperty("total", fen * count * days(o));
        }
        message(state, o, seller, "您有新的订单");
        JsonObject reply = Router.ok("下单成功");
        reply.addProperty("order_status", 1);
        reply.addProperty("order_id", o.get("order_id").getAsString());
        reply.addProperty("total", o.get("total").getAsString());
        reply.addProperty("prices", 0);
        return reply;
    }

    /** A demand order: the demand's owner buys a quote at its offer (fen). */
    private static JsonElement addDemandOrder(Request req, State state, State.User me) {
        int rid = req.intParam("demand_receiving_id", 0);
        JsonObject q = DemandHandlers.quote(state, rid);
        JsonObject d = q == null ? null : DemandHandlers.demand(state, q.get("demand_id").getAsInt());
        if (d == null || d.get("uid").getAsInt() != me.uid) {
            return Router.fail("接单信息不存在");
        }
        if (DemandHandlers.quoteOrdered(state, q)) {
            return Router.fail("该报价已下单");
        }
        long fen = Math.round(Double.parseDouble(q.get("offer").getAsString()));
        String title = d.has("detail") ? d.get("detail").getAsString() : "需求订单";
        JsonObject o = newOrder(state, me.uid, q.get("uid").getAsInt(), null, title, fen, 1);
        synchronized (state) {
            o.addProperty("type", 2);
            o.addProperty("demand_id", q.get("demand_id").getAsInt());
            o.addProperty("demand_receiving_id", rid);
            o.addProperty("price_title", "报价");
            o.addProperty("unit", "");
            o.addProperty("feed_content", title);
            o.addProperty("start_time", req.param("start_time", o.get("start_time").getAsString()));
            o.addProperty("end_time", req.param("end_time", ""));
            o.addProperty("link_man", req.param("link_man", ""));
            o.addProperty("phone", req.param("phone", ""));
            o.addProperty("remark", req.param("remark", ""));
            o.addProperty("mode_type", req.intParam("mode_type", d.get("mode_type").getAsInt()));
        }
        DemandHandlers.quoteOrdered(state, rid, o.get("order_id").getAsInt());
        message(state, o, o.get("seller_uid").getAsInt(), "您的报价已被下单");
        JsonObject reply = Router.ok("下单成功");
        reply.addProperty("order_status", 1);
        reply.addProperty("order_id", o.get("order_id").getAsString());
        reply.addProperty("total", o.get("total").getAsString());
        reply.addProperty("prices", 0);
        return reply;
    }

    private static JsonElement comment(Request req, State state) {
        State.User me = state.userOf(req);
        JsonObject o = mine(req, state, me);
        if (o == null || o.get("buyer_uid").getAsInt() != me.uid) {
            return Router.fail("订单不存在");
        }
        if (o.get("order_status").getAsInt() != 3 || o.get("is_comment").getAsInt() == 1) {
            return Router.fail("该订单不能评价");
        }
        synchronized (state) {
            JsonObject c = new JsonObject();
            int id = state.nextId("service_comment");
            c.addProperty("comment_id", id);
            c.addProperty("feed_id", o.get("feed_id").getAsInt());
            c.addProperty("order_id", o.get("order_id").getAsInt());
            c.addProperty("uid", me.uid);
            c.addProperty("content", req.param("content", ""));
            c.addProperty("level", req.intParam("level", 1));
            JsonArray attach = new JsonArray();
            for (String a : req.param("attach_id", "").split(",")) {
                if (a.trim().length() > 0) {
                    attach.add(Integer.parseInt(a.trim()));
                }
            }
            c.add("attach_ids", attach);
            c.addProperty("service_quality", req.intParam("service_quality", 10));
            c.addProperty("service_attitude", req.intParam("service_attitude", 10));
            c.addProperty("describe_coincidence_degree", req.intParam("describe_coincidence_degree", 10));
            c.addProperty("ctime", System.currentTimeMillis() / 1000);
            state.table("service_comments").put(String.valueOf(id), c);
            o.addProperty("is_comment", 1);
            o.addProperty("comment_id", id);
            MoneyHandlers.addScore(state, me.uid, "发表评价", MoneyHandlers.ruleScore(state, "发表评价"));
        }
        message(state, o, o.get("seller_uid").getAsInt(), "买家评价了订单");
        return Router.ok("发布评价成功");
    }

    /**
     * PayExt/dopay {money (fen), to_uid, type (1 recharge, 2 to a user), ref_type (4 an order),
     * ref_id, pay_way (1 Alipay, 2 WeChat, 3 balance), pay_code (balance only)}. Balance moves the
     * money now; Alipay and WeChat get a payment to hand to their SDKs, which stays unpaid.
     */
    private static JsonElement pay(Request req, State state) {
        State.User me = state.userOf(req);
        if (me == null) {
            return Router.fail(NOT_LOGGED_IN);
        }
        long money = req.intParam("money", 0);
        int type = req.intParam("type", 2);
        int refType = req.intParam("ref_type", 0);
        JsonObject order = null;
        if (type == 2 && refType == 4) {
            order = state.<JsonObject>table("orders").get(req.param("ref_id", ""));
            if (order == null || order.get("buyer_uid").getAsInt() != me.uid) {
                return Router.fail("订单不存在");
            }
            if (order.get("order_status").getAsInt() != 1) {
                return Router.fail("订单不是待付款状态");
            }
            money = order.get("total").getAsLong();
        }
        if (money <= 0) {
            return Router.fail("支付金额有误");
        }
        int way = req.intParam("pay_way", 3);
        if (way != 3) {
            JsonObject p = new JsonObject();
            int id = state.nextId("payment");
            p.addProperty("pay_id", id);
            p.addProperty("uid", me.uid);
            p.addProperty("money", money);
            p.addProperty("paid", false);
            state.table("payments").put(String.valueOf(id), p);
            JsonObject data = new JsonObject();
            data.addProperty("pay_id", String.valueOf(id));
            // In this stub appid, partnerid, prepayid and sign are fixed or random values, and the
            // same WeChat-shaped fields are returned whatever pay_way asks for. WeChat Pay's app
            // SDK, unlike this, needs a prepay id issued by WeChat's unified order API and a sign
            // computed over these fields with the merchant key, so WeChat cannot complete a
            // payment from these values.
            data.addProperty("appid", "YOUR_WX_APP_ID");
            data.addProperty("partnerid", "stub");
            data.addProperty("prepayid", "prepay" + id);
            data.addProperty("noncestr", state.randomHex(8));
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("sign", state.randomHex(16));
            return Router.ok("", data);
        }
        if (type == 1) {
            return Router.fail("不能用余额充值");
        }
        String err = MoneyHandlers.checkPayCode(state, me.uid, req.param("pay_code"));
        if (err != null) {
            return Router.fail(err);
        }
        synchronized (state) {
            if (MoneyHandlers.balance(state, me.uid) < money) {
                return Router.fail("余额不足");
            }
            if (order != null) {
                MoneyHandlers.credit(state, me.uid, -money, "订单支付 " + order.get("order_number").getAsString());
                order.addProperty("paid", true);
            } else {
                State.User to = state.user(req.intParam("to_uid", 0));
                if (to == null || to.uid == me.uid) {
                    return Router.fail("收款人不存在");
                }
                MoneyHandlers.credit(state, me.uid, -money, "打赏 " + to.uname);
                MoneyHandlers.credit(state, to.uid, money, "收到打赏 " + me.uname);
            }
        }
        if (order != null) {
            move(state, order, 2, "买家已付款", "支付成功");
        }
        return Router.ok("支付成功");
    }

    /** The seller gets the money of a paid order once. */
    private static void settle(State state, JsonObject o) {
        synchronized (state) {
            if (o.get("paid").getAsBoolean() && !o.get("settled").getAsBoolean()) {
                o.addProperty("settled", true);
                MoneyHandlers.credit(state, o.get("seller_uid").getAsInt(), o.get("total").getAsLong(),
                        "订单收入 " + o.get("order_number").getAsString());
                MoneyHandlers.addScore(state, o.get("seller_uid").getAsInt(), "完成订单",
                        MoneyHandlers.ruleScore(state, "完成订单"));
            }
        }
    }

    private static JsonObject move(State state, JsonObject o, int status, String note, String reply) {
        synchronized (state) {
            o.addProperty("order_status", status);
        }
        message(state, o, o.get("buyer_uid").getAsInt(), note);
        message(state, o, o.get("seller_uid").getAsInt(), note);
        return Router.ok(reply);
    }

    /** A system message of type 1 (order) that opens the order. */
    private static void message(State state, JsonObject o, int uid, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("function_name", "order");
        m.addProperty("order_id", o.get("order_id").getAsString());
        m.addProperty("title", "订单消息");
        m.addProperty("content", text + "：" + o.get("title").getAsString());
        state.addMessage(uid, 1, m);
    }
}
