package com.quareto.sociax.thinksnsbase.network;

/**
 * The logged-in user's OAuth token pair; {@link com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper}
 * adds it to every call as oauth_token / oauth_token_secret. Null when nobody is logged in.
 */
public class ApiHttpClient {
    public static String TOKEN;
    public static String TOKEN_SECRET;
}
