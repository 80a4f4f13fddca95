/*
 * Stand-in for the app's backend, which can't be had: log-in (also partner and third-party
 * accounts, with phone binding), SMS codes, registration, password reset, the user profile and
 * the country-code list.
 */
package com.nordato.pointslife.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * Handlers of Oauth, OauthExt, User/show, User/send_bind_code, User/do_bind_phone and
 * Public/worldPhonePre. Reply shapes follow the app's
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
                if (state.userByPhone(phonePre(req), phone) == null) {
                    return Router.fail("该手机号尚未注册，请先注册");
                }
                state.sendCode(phonePre(req), phone, "快速登录");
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
                if (state.userByPhone(phonePre(req), phone) != null) {
                    return Router.fail("该手机号已被注册");
                }
                state.sendCode(phonePre(req), phone, "注册");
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
                if (state.userByPhone(phonePre(req), phone) == null) {
                    return Router.fail("该手机号尚未注册");
                }
                state.sendCode(phonePre(req), phone, "找回密码");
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
        r.add("User", "send_bind_code", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return sendBindCode(req, state, "绑定手机");
            }
        });
        r.add("OauthExt", "new_send_bind_code", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return sendBindCode(req, state, "第三方登录绑定手机");
            }
        });
        r.add("User", "do_bind_phone", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                State.User u = state.userOf(req);
                if (u == null) {
                    return Router.fail("登录已失效，请重新登录");
                }
                JsonObject error = bindPhone(u, req.param("phone", null), req.param("code", null), state);
                return error != null ? error : Router.ok("绑定成功");
            }
        });
        r.add("Oauth", "get_other_login_info", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return otherLoginInfo(req, state);
            }
        });
        r.add("Oauth", "bind_new_user", new Router.Handler() {
            @Override
            public JsonElement handle(Request req, State state) {
                return bindNewUser(req, state);
            }
        });
    }

    /** User/send_bind_code, OauthExt/new_send_bind_code: phone (and the platform's type). */
    static JsonObject sendBindCode(Request req, State state, String purpose) {
        String phone = req.param("phone", null);
        if (!isPhone(phone)) {
            return Router.fail("请输入正确的手机号码");
        }
        if (state.userByPhone(null, phone) != null) {
            return Router.fail("该手机号已被绑定");
        }
        state.sendCode(null, phone, purpose);
        return Router.ok("发送成功");
    }

    /** Binds the phone to the account when the code is the one sent; null when done, else the error. */
    static JsonObject bindPhone(State.User u, String phone, String code, State state) {
        JsonObject error = checkPhoneCode(phone, code, state);
        if (error == null) {
            synchronized (state) {
                u.phone = phone;
            }
        }
        return error;
    }

    /** Null when the phone is free and the code is the one sent to it (which is used up), else the error. */
    private static JsonObject checkPhoneCode(String phone, String code, State state) {
        if (!isPhone(phone)) {
            return Router.fail("请输入正确的手机号码");
        }
        if (state.userByPhone(null, phone) != null) {
            return Router.fail("该手机号已被绑定");
        }
        if (code == null || !state.useCode(phone, code)) {
            return Router.fail("验证码错误");
        }
        return null;
    }

    /**
     * Oauth/get_other_login_info: type, type_uid, access_token. A platform user seen before gets
     * its account's tokens and bind_info (the bound phone); a new one gets status "0".
     */
    static JsonObject otherLoginInfo(Request req, State state) {
        String type = req.param("type", null);
        String typeUid = req.param("type_uid", null);
        if (type == null || typeUid == null || req.param("access_token", null) == null) {
            return Router.fail("授权信息不完整");
        }
        Integer uid;
        synchronized (state) {
            uid = state.<Integer>table("platform_users").get(type + ":" + typeUid);
        }
        if (uid == null) {
            JsonObject o = new JsonObject();
            o.addProperty("status", "0");
            o.addProperty("msg", "请绑定手机号");
            return o;
        }
        State.User u = state.user(uid);
        String[] t = state.issueToken(u.uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("bind_info", u.phone == null ? "" : u.phone);
        o.addProperty("oauth_token", t[0]);
        o.addProperty("oauth_token_secret", t[1]);
        return o;
    }

    /**
     * Oauth/bind_new_user: type, type_uid, access_token, phone, regcode, password. Makes the
     * account of a new platform user; the reply carries no status when it is made.
     */
    static JsonObject bindNewUser(Request req, State state) {
        String type = req.param("type", null);
        String typeUid = req.param("type_uid", null);
        String password = req.param("password", null);
        if (type == null || typeUid == null) {
            return Router.fail("授权信息不完整");
        }
        if (password == null || password.length() < 6 || password.length() > 15) {
            return Router.fail("密码长度为6-15位");
        }
        String phone = req.param("phone", null);
        JsonObject error = checkPhoneCode(phone, req.param("regcode", null), state);
        if (error != null) {
            return error;
        }
        State.User u = state.addUser(null, phone, null, password);
        synchronized (state) {
            state.<Integer>table("platform_users").put(type + ":" + typeUid, u.uid);
        }
        StubServer.log("new user uid=" + u.uid + " from " + type + " " + typeUid);
        String[] t = state.issueToken(u.uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("oauth_token", t[0]);
        o.addProperty("oauth_token_secret", t[1]);
        return o;
    }

    /**
     * Oauth/authorize: login (phone, user name or e-mail), password, phone_pre, is_uc; for a
     * partner account (is_uc 1) also phone and code.
     */
    static JsonObject authorize(Request req, State state) {
        String login = req.param("login", null);
        String password = req.param("password");
        if (login == null || password == null || password.length() == 0) {
            return Router.fail("账号和密码不能为空");
        }
        State.User u = state.userByLogin(login, phonePre(req));
        if (u == null || !password.equals(u.password)) {
            return Router.fail("用户名或密码错误");
        }
        if (req.intParam("is_uc", 0) == 1 && (u.phone == null || u.phone.length() == 0)) {
            // A partner ("3798") account without a phone binds one first: status 2, then the
            // same call again with phone and code.
            if (req.param("phone", null) == null) {
                return Router.status(2, "请先绑定手机号");
            }
            JsonObject error = bindPhone(u, req.param("phone", null), req.param("code", null), state);
            if (error != null) {
                return error;
            }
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
        String phonePre = phonePre(req);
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
        State.User u = state.userByPhone(phonePre(req), phone);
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
        o.add("order_count", ProfileHandlers.orderCounts(state, u.uid));
        // A passed verification record is the profile's label (AuthenticationDialog reads it).
        synchronized (state) {
            JsonObject record = state.<JsonObject>table("verify").get(String.valueOf(u.uid));
            if (record != null && record.get("verified").getAsInt() == 1) {
                JsonObject verified = new JsonObject();
                for (String key : new String[]{"usergroup_id", "realname", "company", "idcard", "phone", "verified_time"}) {
                    if (record.has(key)) {
                        verified.add(key, record.get(key));
                    }
                }
                o.add("user_verified", verified);
            }
        }
        // The level (stars, 1 to 5) rises by one for each 10 points of score.
        JsonObject level = new JsonObject();
        level.addProperty("level_value", String.valueOf(Math.min(5, 1 + Math.max(0, MoneyHandlers.score(state, u.uid)) / 10)));
        o.add("user_level", level);
        return o;
    }

    /** The request's phone_pre without the "+" some forms send with it (e.g. "+86" → "86"). */
    private static String phonePre(Request req) {
        String pre = req.param("phone_pre", null);
        return pre != null && pre.startsWith("+") ? pre.substring(1) : pre;
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("[0-9]{5,15}");
    }
}
