/*
 * Robolectric tests of the app's start and of password login. Each test begins on the screen that
 * the launch in AppTestBase leaves on top. Sign-in results are checked in three places: the top
 * activity, the user held by Quareto, and the token that the server maps to a user. Failures are
 * checked through toasts.
 */
package com.nordato.pointslife;

import com.nordato.pointslife.android.login.ui.LoginActivity;
import com.nordato.pointslife.t4.android.ActivityHome;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The start (splash, then login or home) and password login.
 */
public class StartAndLoginTest extends AppTestBase {

    @Test
    public void startWithoutUserOpensLogin() {
        // With no saved user, the launch ends on the login screen.
        assertTrue(app.top() instanceof LoginActivity);
        assertTrue(app.screen().contains("indicator_login"));
    }

    @Test
    public void passwordLoginOpensHomeAndSavedUserSkipsLogin() {
        login("13800138000", "123456");
        assertTrue(app.top() instanceof ActivityHome);
        assertEquals("测试用户", Quareto.getMy().getUserName());
        // Both HTTP clients carry the token the server handed out, so later calls are the user's.
        assertEquals("测试用户", server.state().userForToken(ApiHttpClient.TOKEN, ApiHttpClient.TOKEN_SECRET).uname);
        assertEquals(ApiHttpClient.TOKEN, com.quareto.sociax.thinksnsbase.network.ApiHttpClient.TOKEN);

        // A second cold start restores the saved user and goes straight to the main screen.
        String token = ApiHttpClient.TOKEN;
        // Clearing the in-memory user and running the Application's onCreate again acts as a cold
        // start. The user and the token are restored from what the login saved.
        Quareto.setMy(null);
        RuntimeEnvironment.getApplication().onCreate();
        assertNotNull(Quareto.getMy());
        assertEquals(token, ApiHttpClient.TOKEN);
        // A fresh launch with the saved user goes straight to the home screen.
        LaunchApp again = new LaunchApp();
        again.start();
        assertTrue(again.top() instanceof ActivityHome);
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        login("13800138000", "wrong-pass");
        assertTrue(app.top() instanceof LoginActivity);
        assertEquals("用户名或密码错误", toast());
        // A failed login leaves no user set.
        assertNull(Quareto.getMy());
    }

    @Test
    public void emptyFieldsArePrompted() {
        run("click btn_login");
        assertEquals("账号不能为空", toast());
        // Once the account is filled in, the password field is the next one checked.
        run("type et_clearview 13800138000");
        run("click btn_login");
        assertEquals("密码不能为空", toast());
        assertTrue(app.top() instanceof LoginActivity);
    }
}
