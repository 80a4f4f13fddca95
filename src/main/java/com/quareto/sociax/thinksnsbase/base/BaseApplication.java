package com.quareto.sociax.thinksnsbase.base;

import android.app.Application;

/**
 * Base of the app's Application. It answers {@link #getBaseUrl()} for the HTTP helpers, which
 * build their addresses from it.
 * <p>
 * The addresses come from the subclass through {@link #loadBaseUrl()}, asked again on every call,
 * so that a changed setting takes effect at once:
 * <ul>
 * <li>[0] the bare backend host for plain http, "host:port" (no scheme, no path);</li>
 * <li>[1] the same backend's TLS address, "host:tlsport", used for https.</li>
 * </ul>
 */
public abstract class BaseApplication extends Application {

    private static BaseApplication instance;

    public BaseApplication() {
        instance = this;
    }

    /**
     * The backend addresses: [0] "host:port" for http, [1] "host:tlsport" for https.
     *
     * @throws IllegalStateException before the Application exists
     */
    public static String[] getBaseUrl() {
        if (instance == null) {
            throw new IllegalStateException("BaseApplication has not been created yet");
        }
        return instance.loadBaseUrl();
    }

    /**
     * Supplies the backend addresses from the app's setting: [0] "host:port", [1] "host:tlsport".
     */
    protected abstract String[] loadBaseUrl();
}
