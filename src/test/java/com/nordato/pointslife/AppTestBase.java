package com.nordato.pointslife;

import com.nordato.pointslife.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the stand-in backend in-process and points the app's host setting at it; each test
 * drives the app from its start through the console host's driver.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    protected LaunchApp app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0, 0);
        System.setProperty("pointslife.host", "localhost:" + server.port());
        System.setProperty("pointslife.tls_host", "localhost:" + server.httpsPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startApp() {
        app = new LaunchApp();
        app.start();
    }

    /**
     * The text of the latest toast, or null.
     */
    protected static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /**
     * Runs one console command and waits for the app's replies.
     */
    protected String run(String command) {
        String reply = app.command(command);
        app.waitFor(300);
        return reply;
    }
}
