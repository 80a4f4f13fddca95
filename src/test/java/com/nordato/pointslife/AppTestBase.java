package com.nordato.pointslife;

import com.nordato.pointslife.android.login.ui.LoginActivity;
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
@org.robolectric.annotation.ConscryptMode(org.robolectric.annotation.ConscryptMode.Mode.OFF)
public abstract class AppTestBase {
    protected static StubServer server;
    protected LaunchApp app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0, 0);
        System.setProperty("pointslife.host", "localhost:" + server.port());
        System.setProperty("pointslife.tls_host", "localhost:" + server.httpsPort());
        // Each test class is a new device: no location fix, weather, pictures or platform user
        // left from another class (a class's own @BeforeClass sets what it needs).
        for (String setting : new String[]{"amap.location", "amap.weather", DevicePictures.PROPERTY, DevicePictures.CAMERA,
                DevicePictures.VIDEO, "sharesdk.user"}) {
            System.clearProperty(setting);
        }
    }

    /**
     * Makes a folder of n small PNG pictures and names it in the device.pictures setting, so the
     * next app start has them in its gallery: call it from the test class's @BeforeClass.
     */
    protected static java.io.File makePictures(int n) throws java.io.IOException {
        java.io.File dir = java.nio.file.Files.createTempDirectory("pictures").toFile();
        for (int i = 0; i < n; i++) {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48,
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new java.awt.Color(40 * i % 256, 120, 200));
            g.fillRect(0, 0, 64, 48);
            javax.imageio.ImageIO.write(img, "png", new java.io.File(dir, "photo" + i + ".png"));
        }
        System.setProperty(DevicePictures.PROPERTY, dir.getPath());
        return dir;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startApp() {
        // A fresh device: statics of an earlier test in this JVM don't carry a logged-in user.
        com.nordato.pointslife.t4.android.Quareto.setMy(null);
        // Nor does an SMS countdown of an earlier test keep the code buttons disabled.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.nordato.pointslife.util.Countdown.class, "instance", null);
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
     * Logs in from the login screen with the password form and waits (up to 10 s) until the app
     * leaves the login screen or shows a message.
     */
    protected void login(String account, String password) {
        run("type et_clearview " + account);
        run("type et_password " + password);
        app.command("click btn_login");
        for (int i = 0; i < 20 && app.top() instanceof LoginActivity && app.newToast() == null; i++) {
            app.waitFor(500);
        }
    }

    /** Runs the app until the condition holds, up to 10 s (replies come from the server). */
    protected void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 40 && !condition.call(); i++) {
            app.waitFor(250);
        }
    }

    /** Runs the app until the shown screen holds the text, and fails if it never does. */
    protected void waitForText(final String text) throws Exception {
        waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.screen().contains(text);
            }
        });
        org.junit.Assert.assertTrue(app.screen(), app.screen().contains(text));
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
