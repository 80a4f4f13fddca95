package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's PlatformDb: the account a platform signed in with. No sign-in service is
 * reachable here, so it stays empty.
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

    void clear() {
        userId = null;
        token = null;
    }
}
