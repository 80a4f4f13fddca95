package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's PlatformDb: the account a platform signed in with (see Platform.showUser),
 * empty until then.
 */
public class PlatformDb {
    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    void signIn(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    void clear() {
        userId = null;
        token = null;
    }
}
