/*
 * Stand-in for the app's backend, which can't be had: money: wallet, money detail, recharge, withdraw, withdrawal accounts, pay password, score, bind phone.
 */
package com.nordato.pointslife.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Handlers of this area; the seed file has no part for it ({@link #seed(State)} does nothing).
 * <p>
 * Money is in fen. Table "money_log" holds every change of a balance {id, uid, money (+/-), title,
 * ctime}; a balance is their sum. Table "withdrawals" holds the requests {id, uid, money, account,
 * status 0 pending, ctime}. The pay code (table "pay_codes", uid → the app's encrypted string)
 * is compared as it comes; the security phone (table "pay_phones") defaults to the login phone.
 */
public final class MoneyHandlers {

    private static final String NOT_LOGGED_IN = "登录已失效，请重新登录";
    /** Daily count, daily sum and smallest single withdrawal (fen). */
    private static final int MAX_COUNT = 3;
    private static final int MAX_MONEY = 500000;
    private static final int AMOUNT_LIMIT = 100;

    private MoneyHandlers() {
    }

    // ---- balances ----

    /** Adds money (fen, negative to take) to the user's balance with a line of detail. */
    static void credit(State state, int uid, long money, String title) {
        synchronized (state) {
            JsonObject o = new JsonObject();
            int id = state.nextId("money_log");
            o.addProperty("id", id);
            o.addProperty("uid", uid);
            o.addProperty("money", money);
            o.addProperty("title", title);
            o.addProperty("ctime", System.currentTimeMillis() / 1000);
            state.table("money_log").put(String.valueOf(id), o);
        }
        JsonObject m = new JsonObject();
        m.addProperty("function_name", "money");
        m.addProperty("title", "账户变动");
        m.addProperty("content", title + (money >= 0 ? " +" : " ") + money / 100.0 + "元");
        state.addMessage(uid, 2, m);
    }

    public static long balance(State state, int uid) {
        long sum = 0;
        synchronized (state) {
            for (Object o : state.table("money_log").values()) {
                JsonObject l = (JsonObject) o;
                if (l.get("uid").getAsInt() == uid) {
                    sum += l.get("money").getAsLong();
                }
            }
        }
        return sum;
    }

    /** Adds score (table "credit_log" {uid, title, score, ctime}) for something the user did. */
    static void addScore(State state, int uid, String title, int score) {
        synchronized (state) {
            JsonObject o = new JsonObject();
            int id = state.nextId("credit_log");
            o.addProperty("uid", uid);
            o.addProperty("title", title);
            o.addProperty("score", score);
            o.addProperty("ctime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            state.table("credit_log").put(String.valueOf(id), o);
        }
    }

    static int score(State state, int uid) {
        int sum = 0;
        synchronized (state) {
            for (Object o : state.table("credit_log").values()) {
                if (((JsonObject) o).get("uid").getAsInt() == uid) {
                    sum += ((JsonObject) o).get("score").getAsInt();
                }
            }
        }
        return sum;
    }

    /** The rule of the seed's credit_rules named by title, its score or 0. */
    static int ruleScore(State state, String name) {
        JsonElement rules = state.seed("credit_rules");
        if (rules != null) {
            for (JsonElement e : rules.getAsJsonArray()) {
                if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                    return e.getAsJsonObject().get("score").getAsInt();
                }
            }
        }
        return 0;
    }

    /** null when the pay code is right, else the message to show. */
    static String checkPayCode(State state, int uid, String payCode) {
        String set = state.<String>table("pay_codes").get(String.valueOf(uid));
        if (set == null) {
            return "您还未设置支付密码";
        }
        return set.equals(payCode) ? null : "支付密码错误";
    }

    private static String securityPhone(State state, State.User me) {
        String p = state.<String>table("pay_phones").get(String.valueOf(me.uid));
        return p != null ? p : me.phone;
    }

    private static List<JsonObject> withdrawals(State state, int uid) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        synchronized (state) {
            for (Object o : state.table("withdrawals").values()) {
                if (((JsonObject) o).get("uid").getAsInt() == uid) {
                    out.add(0, (JsonObject) o);
                }
            }
        }
        return out;
    }

    /** {money, total_money, order_ing_money, withdraw_ing_money, withdraw_money, balance_money} in fen. */
    private static JsonObject moneySum(State state, State.User me) {
        long earned = 0;
        long waiting = 0;
        long withdrawing = 0;
        long withdrawn = 0;
        synchronized (state) {
            for (Object o : state.table("money_log").values()) {
                JsonObject l = (JsonObject) o;
                if (l.get("uid").getAsInt() == me.uid && l.get("title").getAsString().startsWith("订单收入")) {
                    earned += l.get("money").getAsLong();
                }
            }
            // A paid order's money waits until it is settled; a finished one (the seed's past
            // orders too) no longer waits, nor does a refunded one.
            for (JsonObject o : OrderHandlers.orders(state)) {
                int s = o.get("order_status").getAsInt();
                if (o.get("seller_uid").getAsInt() == me.uid && o.get("paid").getAsBoolean()
                        && !o.get("settled").getAsBoolean() && s != -3 && s != 3) {
                    waiting += o.get("total").getAsLong();
                }
            }
            for (JsonObject w : withdrawals(state, me.uid)) {
                if (w.get("status").getAsInt() == 0) {
                    withdrawing += w.get("money").getAsLong();
                } else {
                    withdrawn += w.get("money").getAsLong();
                }
            }
        }
        JsonObject o = Router.ok("");
        long balance = balance(state, me.uid);
        o.addProperty("money", String.valueOf(balance));
        o.addProperty("balance_money", String.valueOf(balance));
        o.addProperty("total_money", String.valueOf(earned));
        o.addProperty("order_ing_money", String.valueOf(waiting));
        o.addProperty("withdraw_ing_money", String.valueOf(withdrawing));
        o.addProperty("withdraw_money", String.valueOf(withdrawn));
        return o;
    }

    /** The changes of the user's balance as rows of the page WebPages serves for Money/moneylist. */
    static String moneyRows(State state, State.User me) {
        StringBuilder sb = new StringBuilder();
        synchronized (state) {
            for (Object o : state.table("money_log").values()) {
                JsonObject l = (JsonObject) o;
                if (me != null && l.get("uid").getAsInt() == me.uid) {
                    sb.insert(0, "<p>" + l.get("title").getAsString().replace("<", "&lt;") + " "
                            + (l.get("money").getAsLong() > 0 ? "+" : "") + l.get("money").getAsLong() / 100.0 + "元</p>");
                }
            }
        }
        return sb.length() == 0 ? "<p>暂无资金明细</p>" : sb.toString();
    }

    /** The user's withdrawals as rows of the page WebPages serves for Money/withdrawList. */
    static String withdrawRows(State state, State.User me) {
        StringBuilder sb = new StringBuilder();
        List<JsonObject> list = me == null ? new ArrayList<JsonObject>() : withdrawals(state, me.uid);
        if (list.isEmpty()) {
            sb.append("<p>暂无提现记录</p>");
        }
        for (JsonObject w : list) {
            sb.append("<p>").append(w.get("account").getAsString().replace("<", "&lt;")).append(" ")
                    .append(w.get("money").getAsLong() / 100.0).append("元 ")
                    .append(w.get("status").getAsInt() == 0 ? "处理中" : "已到账").append("</p>");
        }
        return sb.toString();
    }

    private static JsonObject withdrawStatus(State state, State.User me) {
        int count = 0;
        long money = 0;
        long dayStart = System.currentTimeMillis() / 1000 - 86400;
        for (JsonObject w : withdrawals(state, me.uid)) {
            if (w.get("ctime").getAsLong() > dayStart) {
                count++;
                money += w.get("money").getAsLong();
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("withdraw_user_rate", 0);
        d.addProperty("withdraw_remark", "提现申请提交后1-3个工作日到账");
        d.addProperty("withdraw_count", count);
        d.addProperty("withdraw_money", money);
        d.addProperty("withdraw_max_count", MAX_COUNT);
        d.addProperty("withdraw_max_money", MAX_MONEY);
        d.addProperty("withdraw_amount_limit", AMOUNT_LIMIT);
        return d;
    }

    private static JsonElement withdraw(Request req, State state, State.User me, long money, String account) {
        String err = checkPayCode(state, me.uid, req.param("pay_code"));
        if (err != null) {
            return Router.fail(err);
        }
        JsonObject st = withdrawStatus(state, me);
        synchronized (state) {
            if (money < AMOUNT_LIMIT) {
                return Router.fail("单次提现金额不能小于" + AMOUNT_LIMIT / 100 + "元");
            }
            if (money > balance(state, me.uid)) {
                return Router.fail("输入金额超过账户余额");
            }
            if (st.get("withdraw_count").getAsInt() >= MAX_COUNT
                    || st.get("withdraw_money").getAsLong() + money > MAX_MONEY) {
                return Router.fail("提现金额已超每日限额");
            }
            JsonObject w = new JsonObject();
            int id = state.nextId("withdrawal");
            w.addProperty("id", id);
            w.addProperty("uid", me.uid);
            w.addProperty("money", money);
            w.addProperty("account", account);
            w.addProperty("status", 0);
            w.addProperty("ctime", System.currentTimeMillis() / 1000);
            state.table("withdrawals").put(String.valueOf(id), w);
            credit(state, me.uid, -money, "提现 " + account);
        }
        JsonObject m = new JsonObject();
        m.addProperty("function_name", "withdraw");
        m.addProperty("title", "提现申请");
        m.addProperty("content", "您的提现申请已提交：" + money / 100.0 + "元");
        state.addMessage(me.uid, 2, m);
        JsonObject ok = Router.ok("提现申请已提交");
        ok.addProperty("message", "提现申请已提交");
        return ok;
    }

    private abstract static class UserHandler implements Router.Handler {
        @Override
        public JsonElement handle(Request req, State state) throws Exception {
            State.User me = state.userOf(req);
            if (me == null) {
                return Router.fail(NOT_LOGGED_IN);
            }
            return handle(req, state, me);
        }

        abstract JsonElement handle(Request req, State state, State.User me) throws Exception;
    }

    /** The account (table "withdraw_accounts") from the request's fields. */
    private static JsonElement saveAccount(Request req, State state, State.User me, boolean update) {
        String code = req.param("check_code", "");
        if (!code.equals(state.lastCode(securityPhone(state, me)))) {
            return Router.fail("验证码错误");
        }
        if (req.param("account_number", "").trim().length() == 0 || req.param("account_name", "").trim().length() == 0) {
            return Router.fail("请填写完整的账户信息");
        }
        synchronized (state) {
            JsonObject a;
            if (update) {
                a = state.<JsonObject>table("withdraw_accounts").get(req.param("account_id", ""));
                if (a == null || a.get("uid").getAsInt() != me.uid) {
                    return Router.fail("账户不存在");
                }
            } else {
                a = new JsonObject();
                int id = state.nextId("withdraw_account");
                a.addProperty("account_id", id);
                a.addProperty("uid", me.uid);
                state.table("withdraw_accounts").put(String.valueOf(id), a);
            }
            a.addProperty("account_type", req.intParam("account_type", 1));
            a.addProperty("card_type", req.intParam("card_type", 0));
            Views.copyParams(req, a, "account_number", "account_name", "bank", "opening_city", "opening_bank");
            state.useCode(securityPhone(state, me), code);
        }
        return Router.ok(update ? "修改成功" : "绑定成功");
    }

    public static void register(Router r) {
        registerCredit(r);
        r.add("UserAccountExt", "userMOneySum", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                return moneySum(state, me);
            }
        });
        r.add("UserAccountExt", "get_payment", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                JsonObject p = state.<JsonObject>table("payments_alipay").get(String.valueOf(me.uid));
                if (p == null) {
                    return Router.fail("未绑定支付宝账户");
                }
                return Router.ok("", p.deepCopy());
            }
        });
        r.add("UserAccountExt", "save_payment", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                if (req.param("account", "").trim().length() == 0 || req.param("name", "").trim().length() == 0) {
                    return Router.fail("请填写支付宝账户和姓名");
                }
                JsonObject p = new JsonObject();
                Views.copyParams(req, p, "account", "name");
                state.table("payments_alipay").put(String.valueOf(me.uid), p);
                JsonObject ok = Router.ok("绑定成功");
                ok.addProperty("mesage", "绑定成功");
                return ok;
            }
        });
        r.add("PayCodeExt", "isBindPayCode", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                boolean set = state.table("pay_codes").containsKey(String.valueOf(me.uid));
                return set ? Router.ok("已设置支付密码") : Router.fail("未设置支付密码");
            }
        });
        r.add("PayCodeExt", "verifyPayCode", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                String err = checkPayCode(state, me.uid, req.param("pay_code"));
                return err == null ? Router.ok("验证成功") : Router.fail(err);
            }
        });
        r.add("PayCodeExt", "sendCheckCode", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                String phone = req.param("phone", "");
                if (!phone.matches("1\\d{10}")) {
                    return Router.fail("请输入正确的手机号");
                }
                state.sendCode(State.DEFAULT_PHONE_PRE, phone, "支付密码");
                return Router.ok("验证码已发送");
            }
        });
        r.add("PayCodeExt", "verifyCheckCode", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                String sent = state.lastCode(req.param("phone", ""));
                return sent != null && sent.equals(req.param("check_code")) ? Router.ok("验证成功") : Router.fail("验证码错误");
            }
        });
        r.add("PayCodeExt", "addPayCode", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                String phone = req.param("phone", "");
                if (state.table("pay_codes").containsKey(String.valueOf(me.uid))) {
                    return Router.fail("您已设置支付密码");
                }
                if (!state.useCode(phone, req.param("check_code", ""))) {
                    return Router.fail("验证码错误");
                }
                state.table("pay_codes").put(String.valueOf(me.uid), req.param("pay_code", ""));
                state.table("pay_phones").put(String.valueOf(me.uid), phone);
                return Router.ok("支付密码设置成功");
            }
        });
        r.add("PayCodeExt", "getCheckCode2Phone", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                String phone = securityPhone(state, me);
                if (phone == null || phone.length() < 11) {
                    return Router.fail("您还未设置安全手机");
                }
                state.sendCode(State.DEFAULT_PHONE_PRE, phone, "安全手机");
                return Router.ok("验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7));
            }
        });
        r.add("PayCodeExt", "verifyCheckCode2Phone", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                String sent = state.lastCode(securityPhone(state, me));
                return sent != null && sent.equals(req.param("check_code")) ? Router.ok("验证成功") : Router.fail("验证码错误");
            }
        });
        r.add("PayCodeExt", "findPayCode2Phone", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                if (!state.useCode(securityPhone(state, me), req.param("check_code", ""))) {
                    return Router.fail("验证码错误");
                }
                state.table("pay_codes").put(String.valueOf(me.uid), req.param("pay_code", ""));
                return Router.ok("支付密码已重置");
            }
        });
        r.add("PayCodeExt", "modifyPayCode", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                String err = checkPayCode(state, me.uid, req.param("old_pay_code"));
                if (err != null) {
                    return Router.fail(err);
                }
                state.table("pay_codes").put(String.valueOf(me.uid), req.param("new_pay_code", ""));
                return Router.ok("支付密码修改成功");
            }
        });
        r.add("PayCodeExt", "replacePhone", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                String phone = req.param("new_phone", "");
                if (!state.useCode(securityPhone(state, me), req.param("old_check_code", ""))
                        || !state.useCode(phone, req.param("new_check_code", ""))) {
                    return Router.fail("验证码错误");
                }
                state.table("pay_phones").put(String.valueOf(me.uid), phone);
                return Router.ok("安全手机修改成功");
            }
        });
        r.add("WithdrawExt", "withdraw_acount_list", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                JsonArray out = new JsonArray();
                synchronized (state) {
                    for (Object o : state.table("withdraw_accounts").values()) {
                        if (((JsonObject) o).get("uid").getAsInt() == me.uid) {
                            out.add(((JsonObject) o).deepCopy());
                        }
                    }
                }
                return Router.ok("", out);
            }
        });
        r.add("WithdrawExt", "withdraw_status", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                return Router.ok("", withdrawStatus(state, me));
            }
        });
        r.add("WithdrawExt", "withdraw_request_new", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                JsonObject a = state.<JsonObject>table("withdraw_accounts").get(req.param("account_id", ""));
                if (a == null || a.get("uid").getAsInt() != me.uid) {
                    return Router.fail("请选择提现帐号");
                }
                String acc = a.get("account_number").getAsString();
                String label = (a.get("account_type").getAsInt() == 1 ? "支付宝 " : a.get("bank").getAsString() + " ")
                        + acc.substring(Math.max(0, acc.length() - 4));
                return withdraw(req, state, me, req.intParam("money", 0), label);
            }
        });
        r.add("WithdrawExt", "requestWithdraw", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                JsonObject p = state.<JsonObject>table("payments_alipay").get(String.valueOf(me.uid));
                if (p == null) {
                    return Router.fail("请先绑定支付宝账户");
                }
                // The legacy screen sends only the pay code: it withdraws the whole balance.
                long money = req.has("money") ? req.intParam("money", 0) : balance(state, me.uid);
                JsonElement r = withdraw(req, state, me, money, "支付宝 " + p.get("account").getAsString());
                if (!((JsonObject) r).has("message")) {
                    ((JsonObject) r).addProperty("message", ((JsonObject) r).get("msg").getAsString());
                }
                return r;
            }
        });
        r.add("WithdrawExt", "add_withdraw_acount", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                return saveAccount(req, state, me, false);
            }
        });
        r.add("WithdrawExt", "update_withdraw_acount", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                return saveAccount(req, state, me, true);
            }
        });
        r.add("WithdrawExt", "bank_card_info", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                String number = req.param("card_number", "");
                JsonElement bins = state.seed("card_bins");
                if (bins != null) {
                    for (JsonElement e : bins.getAsJsonArray()) {
                        JsonObject b = e.getAsJsonObject();
                        if (number.startsWith(b.get("prefix").getAsString())) {
                            JsonObject d = new JsonObject();
                            d.addProperty("bankname", b.get("bankname").getAsString());
                            d.addProperty("cardtype", b.get("cardtype").getAsString());
                            return Router.ok("", d);
                        }
                    }
                }
                return Router.fail("未能识别该卡号的银行");
            }
        });
    }

    static void seed(State state) {
    }

    private static void registerCredit(Router r) {
        r.add("CreditExt", "getMyCredit", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                JsonObject o = Router.ok("");
                o.addProperty("score", score(state, me.uid));
                return o;
            }
        });
        r.add("CreditExt", "getCreditRule", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                JsonElement rules = state.seed("credit_rules");
                return rules == null ? new JsonArray() : rules.deepCopy();
            }
        });
        r.add("CreditExt", "getCreditRecord", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                int page = Math.max(1, req.intParam("page", 1));
                int count = Math.max(1, req.intParam("count", 20));
                List<JsonObject> mine = new ArrayList<JsonObject>();
                synchronized (state) {
                    for (Object o : state.table("credit_log").values()) {
                        if (((JsonObject) o).get("uid").getAsInt() == me.uid) {
                            mine.add(0, ((JsonObject) o).deepCopy());
                        }
                    }
                }
                JsonArray out = new JsonArray();
                for (int i = (page - 1) * count; i < mine.size() && i < page * count; i++) {
                    out.add(mine.get(i));
                }
                return out;
            }
        });
        r.add("CreditExt", "getGoodsList", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                JsonElement goods = state.seed("credit_goods");
                return goods == null ? new JsonArray() : goods.deepCopy();
            }
        });
        r.add("CreditExt", "exchange", new UserHandler() {
            @Override
            JsonElement handle(Request req, State state, State.User me) {
                JsonElement goods = state.seed("credit_goods");
                for (JsonElement e : goods == null ? new JsonArray() : goods.getAsJsonArray()) {
                    JsonObject g = e.getAsJsonObject();
                    if (g.get("goods_id").getAsString().equals(req.param("goods_id"))) {
                        synchronized (state) {
                            if (score(state, me.uid) < g.get("score").getAsInt()) {
                                return Router.fail("积分不足");
                            }
                            addScore(state, me.uid, "兑换 " + g.get("title").getAsString(), -g.get("score").getAsInt());
                        }
                        return Router.ok("兑换成功");
                    }
                }
                return Router.fail("商品不存在");
            }
        });
    }
}
