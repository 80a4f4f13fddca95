/*
 * Stand-in for the app's backend, which can't be had: log-in, SMS codes, registration, password
 * reset, the user profile and the country-code list.
 */
package com.nordato.pointslife.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * Handlers of Oauth, OauthExt, User/show and Public/worldPhonePre. Reply shapes follow the app's
 * parsers: LoginBiz.TokenCallBack (authorize, phoneDoLogin), RegisterPhoneRequest, OkHttpCallBack
 * (codes, password reset), ModelUser(JSONObject) (User/show), WorldPhoneREBean.
 */
public final class AccountHandlers {

    private AccountHandlers() {
    }

    public static void register(Router r) {
        r.add("Oauth", "authorize", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return authorize(req, state);
            }
        });
        r.add("OauthExt", "phoneDoLogin", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return phoneDoLogin(req, state);
            }
        });
        r.add("OauthExt", "send_soon_login_code", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                String phone = req.param("phone", null);
                if (!isPhone(phone)) {
                    return Router.fail("请输入正确的手机号码");
                }
                if (state.userByPhone(req.param("phone_pre", null), phone) == null) {
                    return Router.fail("该手机号尚未注册，请先注册");
                }
                state.sendCode(req.param("phone_pre", null), phone, "快速登录");
                return Router.ok("发送成功");
            }
        });
        r.add("Oauth", "send_register_code", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                String phone = req.param("phone", null);
                if (!isPhone(phone)) {
                    return Router.fail("请输入正确的手机号码");
                }
                if (state.userByPhone(req.param("phone_pre", null), phone) != null) {
                    return Router.fail("该手机号已被注册");
                }
                state.sendCode(req.param("phone_pre", null), phone, "注册");
                return Router.ok("发送成功");
            }
        });
        r.add("Oauth", "sendCodeByPhone", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                String phone = req.param("login", null);
                if (!isPhone(phone)) {
                    return Router.fail("请输入正确的手机号码");
                }
                if (state.userByPhone(req.param("phone_pre", null), phone) == null) {
                    return Router.fail("该手机号尚未注册");
                }
                state.sendCode(req.param("phone_pre", null), phone, "找回密码");
                return Router.ok("发送成功");
            }
        });
        r.add("Oauth", "saveUserPasswordByPhone", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return resetPassword(req, state);
            }
        });
        r.add("User", "show", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return show(req, state);
            }
        });
        r.add("Public", "worldPhonePre", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return worldPhonePre(state);
            }
        });
    }

    /** Oauth/authorize: login (phone, user name or e-mail), password, phone_pre, is_uc. */
    static JsonObject authorize(Request req, State state) {
        String login = req.param("login", null);
        String password = req.param("password");
        if (login == null || password == null || password.length() == 0) {
            return Router.fail("账号和密码不能为空");
        }
        State.User u = state.userByLogin(login, req.param("phone_pre", null));
        if (u == null || !password.equals(u.password)) {
            return Router.fail("用户名或密码错误");
        }
        return loggedIn(u, state, "登录成功");
    }

    /**
     * OauthExt/phoneDoLogin: phone, regcode, phone_pre and, to register, password. A known phone
     * logs in; an unknown phone with a password becomes a new account.
     */
    static JsonObject phoneDoLogin(Request req, State state) {
        String phone = req.param("phone", null);
        String code = req.param("regcode", null);
        String password = req.param("password", null);
        String phonePre = req.param("phone_pre", null);
        if (!isPhone(phone)) {
            return Router.fail("请输入正确的手机号码");
        }
        if (code == null) {
            return Router.fail("请输入验证码");
        }
        State.User u = state.userByPhone(phonePre, phone);
        if (u != null && password != null) {
            return Router.fail("该手机号已被注册");
        }
        if (u == null && password == null) {
            return Router.fail("该手机号尚未注册，请先注册");
        }
        if (password != null && (password.length() < 6 || password.length() > 15)) {
            return Router.fail("密码长度为6-15位");
        }
        if (!state.useCode(phone, code)) {
            return Router.fail("验证码错误");
        }
        if (u == null) {
            u = state.addUser(phonePre, phone, null, password);
            StubServer.log("new user uid=" + u.uid + " phone=" + phone);
            return loggedIn(u, state, "注册成功");
        }
        return loggedIn(u, state, "登录成功");
    }

    /** Oauth/saveUserPasswordByPhone: login (phone), code, password, phone_pre. */
    static JsonObject resetPassword(Request req, State state) {
        String phone = req.param("login", null);
        String code = req.param("code", null);
        String password = req.param("password", null);
        if (phone == null || code == null || password == null) {
            return Router.fail("请填写完整信息");
        }
        State.User u = state.userByPhone(req.param("phone_pre", null), phone);
        if (u == null) {
            return Router.fail("该手机号尚未注册");
        }
        if (password.length() < 6 || password.length() > 15) {
            return Router.fail("密码长度为6-15位");
        }
        if (!state.useCode(phone, code)) {
            return Router.fail("验证码错误");
        }
        synchronized (state) {
            u.password = password;
        }
        return Router.ok("密码修改成功");
    }

    /** User/show: uname, user_id (or uid), oauth_token, oauth_token_secret. */
    static JsonElement show(Request req, State state) {
        State.User viewer = state.userOf(req);
        if (viewer == null) {
            return Router.fail("登录已失效，请重新登录");
        }
        State.User target = null;
        int uid = req.intParam("user_id", 0);
        if (uid == 0) {
            uid = req.intParam("uid", 0);
        }
        if (uid != 0) {
            target = state.user(uid);
        } else if (req.has("uname")) {
            target = state.userByName(req.param("uname", null));
        } else {
            target = viewer;
        }
        if (target == null) {
            return Router.fail("用户不存在");
        }
        return Views.user(target, viewer, req, state);
    }

    /** Public/worldPhonePre: the seed's country codes; "*" = the common ones, then A-Z. */
    static JsonObject worldPhonePre(State state) {
        JsonElement seed = state.seed("countries");
        JsonArray common = new JsonArray();
        Map<String, JsonArray> byLetter = new TreeMap<String, JsonArray>();
        if (seed != null) {
            for (JsonElement e : seed.getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                if (c.has("is_common") && c.get("is_common").getAsInt() == 1) {
                    common.add(c);
                }
                String eng = c.get("countries_eng").getAsString();
                String letter = eng.length() == 0 ? "#" : eng.substring(0, 1).toUpperCase();
                if (!(letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z')) {
                    letter = "#";
                }
                JsonArray list = byLetter.get(letter);
                if (list == null) {
                    list = new JsonArray();
                    byLetter.put(letter, list);
                }
                list.add(c);
            }
        }
        JsonObject data = new JsonObject();
        data.add("*", common);
        for (Map.Entry<String, JsonArray> entry : byLetter.entrySet()) {
            data.add(entry.getKey(), entry.getValue());
        }
        return Router.ok("", data);
    }

    /** The reply of a successful log-in: status 1, tokens and uid. */
    private static JsonObject loggedIn(State.User u, State state, String msg) {
        String[] t = state.issueToken(u.uid);
        JsonObject o = Router.ok(msg);
        o.addProperty("oauth_token", t[0]);
        o.addProperty("oauth_token_secret", t[1]);
        o.addProperty("uid", u.uid);
        return o;
    }

    /** URL of the user's avatar on this server (the default one when none is set). */
    public static String avatarUrl(State.User u, Request req) {
        String name = u.avatar != null ? u.avatar : StubServer.DEFAULT_AVATAR;
        return req.baseUrl() + "/data/upload/" + name;
    }

    /**
     * The user object as User/show gives it; other handlers embed the same object where a reply
     * carries a user.
     */
    public static JsonObject userJson(State.User u, Request req, State state) {
        JsonObject o = new JsonObject();
        String avatar;
        synchronized (state) {
            avatar = avatarUrl(u, req);
            o.addProperty("uid", u.uid);
            o.addProperty("uname", u.uname);
            o.addProperty("phone", u.phone);
            o.addProperty("email", u.email);
            o.addProperty("sex", u.sex);
            o.addProperty("intro", u.intro);
            o.addProperty("location", u.location);
            o.addProperty("province", u.province);
            o.addProperty("city", u.city);
            o.addProperty("ctime", u.ctime);
            o.addProperty("is_admin", u.isAdmin);
            o.addProperty("user_verified_status", u.verifiedStatus);
            o.addProperty("user_tag", u.userTag);
        }
        o.addProperty("avatar_original", avatar);
        o.addProperty("avatar_big", avatar);
        o.addProperty("avatar_middle", avatar);
        o.addProperty("avatar_small", avatar);
        o.addProperty("avatar_tiny", avatar);
        o.add("user_group", new JsonArray());
        int followers = state.followers(u.uid).size();
        int following = state.following(u.uid).size();
        JsonObject counts = new JsonObject();
        counts.addProperty("weibo_count", ProfileHandlers.weiboCount(state, u.uid));
        counts.addProperty("follower_count", followers);
        counts.addProperty("following_count", following);
        counts.addProperty("favorite_count", state.favorites(u.uid).size());
        o.add("count_info", counts);
        o.add("weibo_count", counts.get("weibo_count"));
        o.addProperty("follower_count", followers);
        o.addProperty("following_count", following);
        JsonObject follow = new JsonObject();
        follow.addProperty("following", 0);
        follow.addProperty("follower", 0);
        o.add("follow_state", follow);
        JsonObject orders = new JsonObject();
        orders.addProperty("waite_agreen_order", "0");
        orders.addProperty("waite_pay_order", "0");
        orders.addProperty("deal_order", "0");
        orders.addProperty("waite_confirm_order", "0");
        orders.addProperty("waite_rated_order", "0");
        orders.addProperty("finish_order", "0");
        o.add("order_count", orders);
        return o;
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("[0-9]{5,15}");
    }
}
