/*
 * Stand-in for the app's backend, which can't be had: the web pages the app opens in its browser
 * screen (index.php?app=mobile|w3g|hotel&mod=..&act=..), as plain small HTML.
 */
package com.nordato.pointslife.stubserver;

import java.util.HashMap;
import java.util.Map;

/** Builds the HTML of a web path from its mod/act and parameters. */
final class WebPages {

    private static final Map<String, String> TITLES = new HashMap<String, String>();

    static {
        TITLES.put("Calendar/index", "日历");
        TITLES.put("Hotel/index", "酒店搜索");
        TITLES.put("Index/agreement", "用户协议");
        TITLES.put("Index/release_rules", "发布规则");
        TITLES.put("Index/service_comment_detail", "评价详情");
        TITLES.put("Index/my_story", "我的故事");
        TITLES.put("Index/about", "关于我们");
        TITLES.put("Index/shopkeeper", "店主");
        TITLES.put("Index/profile", "个人主页");
        TITLES.put("Money/withdrawList", "提现进度");
        TITLES.put("Money/moneylist", "钱包明细");
        TITLES.put("Order/status", "订单状态");
        TITLES.put("Index/service_detail", "服务详情");
        TITLES.put("Index/detail", "分享详情");
    }

    private WebPages() {
    }

    static String page(Request req, State state) {
        String key = req.mod() + "/" + req.act();
        String title = TITLES.containsKey(key) ? TITLES.get(key) : key;
        StringBuilder body = new StringBuilder();
        if (key.equals("Index/service_detail") || key.equals("Index/detail")) {
            // A service's or a post's share page (the QR codes of the share menus point here).
            com.google.gson.JsonObject f = state.feed(req.intParam(key.equals("Index/detail") ? "weibo_id" : "feed_id", 0));
            if (f == null) {
                body.append("<p>内容不存在</p>");
            } else {
                synchronized (state) {
                    State.User author = state.user(f.get("uid").getAsInt());
                    body.append("<p>").append(esc(author == null ? "" : author.uname)).append("</p>")
                            .append("<p>").append(esc(f.has("content") ? f.get("content").getAsString() : "")).append("</p>");
                    if (f.has("service") && f.getAsJsonObject("service").has("description")) {
                        body.append("<p>").append(esc(f.getAsJsonObject("service").get("description").getAsString())).append("</p>");
                    }
                }
            }
        } else if (key.equals("Index/service_comment_detail")) {
            // The review an order's buyer wrote (OrderHandlers.comment): grade, text, photos, who and when.
            synchronized (state) {
                com.google.gson.JsonObject c = (com.google.gson.JsonObject) state.table("service_comments")
                        .get(req.param("comment_id", ""));
                if (c == null) {
                    body.append("<p>评价不存在</p>");
                } else {
                    State.User u = state.user(c.get("uid").getAsInt());
                    int level = c.get("level").getAsInt();
                    body.append("<p>").append(level > 0 ? "好评" : level == 0 ? "中评" : "差评").append("</p>")
                            .append("<p>").append(esc(c.get("content").getAsString())).append("</p>");
                    for (com.google.gson.JsonElement id : c.getAsJsonArray("attach_ids")) {
                        com.google.gson.JsonObject a = Views.attach(id.getAsInt(), req, state);
                        if (a != null) {
                            body.append("<p><img src=\"").append(esc(a.get("attach_origin").getAsString()))
                                    .append("\" width=\"120\"></p>");
                        }
                    }
                    body.append("<p>").append(esc(u == null ? "" : u.uname)).append(" ")
                            .append(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
                                    .format(new java.util.Date(c.get("ctime").getAsLong() * 1000))).append("</p>");
                }
            }
        } else if (key.equals("Index/profile")) {
            State.User u = state.user(req.intParam("uid", 0));
            if (u == null) {
                body.append("<p>用户不存在</p>");
            } else {
                synchronized (state) {
                    body.append("<p><img src=\"").append(esc(AccountHandlers.avatarUrl(u, req)))
                            .append("\" width=\"60\" height=\"60\"></p>")
                            .append("<p>").append(esc(u.uname)).append("</p>")
                            .append("<p>").append(esc(u.intro)).append("</p>");
                }
            }
        } else if (key.equals("Money/moneylist")) {
            body.append(MoneyHandlers.moneyRows(state, state.userOf(req)));
        } else if (key.equals("Index/about")) {
            body.append("<p>Pointslife：本地生活服务与分享社区。找服务、发需求、下订单，分享你的生活。</p>");
        } else if (key.equals("Index/my_story")) {
            body.append(ProfileHandlers.storyPage(req, state));
        } else if (key.equals("Money/withdrawList")) {
            body.append(MoneyHandlers.withdrawRows(state, state.userOf(req)));
        } else {
            body.append("<ul>");
            for (Map.Entry<String, String> e : req.params().entrySet()) {
                String k = e.getKey();
                if (k.equals("app") || k.equals("mod") || k.equals("act")
                        || k.startsWith("oauth_token")) {
                    continue;
                }
                body.append("<li>").append(esc(k)).append(": ").append(esc(e.getValue())).append("</li>");
            }
            body.append("</ul>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
