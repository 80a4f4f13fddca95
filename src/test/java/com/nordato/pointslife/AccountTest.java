/*
 * Robolectric tests that drive the login, registration, password reset, dialling code and log-out
 * screens with console commands (run, app.command). They check the top activity, toasts, the
 * screen dump and the server's state. SMS codes are read back with server.state().lastCode, so a
 * code can only be typed after the send step that created it. waitUntil only polls and never fails
 * by itself, so an assertion follows each wait. Before a test starts the app again, it sets
 * Quareto's static user to null so the new LaunchApp does not see the earlier login.
 */
package com.nordato.pointslife;

import com.nordato.pointslife.android.login.ui.LoginActivity;
import com.nordato.pointslife.android.login.ui.RegisteredActitivty;
import com.nordato.pointslife.android.login.ui.RetrievePwdActivity;
import com.nordato.pointslife.android.login.ui.WorldPhoneActivity;
import com.nordato.pointslife.android.setting.ActivitySetting;
import com.nordato.pointslife.android.login.ui.ThirdUserBindPhoneActitivty;
import com.nordato.pointslife.t4.android.setting.ActivityBindPhone;
import com.nordato.pointslife.t4.android.ActivityHome;
import com.nordato.pointslife.t4.android.BrowerActivity;
import com.nordato.pointslife.t4.android.Quareto;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The account jobs from the login screen: SMS-code login, partner login with phone binding,
 * third-party login, registration, password reset, dialling code and log-out.
 */
public class AccountTest extends AppTestBase {

    /**
     * This is the condition passed to waitUntil after a login: it becomes true once ActivityHome
     * is the top activity.
     */
    private Callable<Boolean> onHome() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.top() instanceof ActivityHome;
            }
        };
    }

    /** Runs a command and waits for the toast it brings, which it returns. */
    private String toastOf(String command) throws Exception {
        // The toast record is cleared first, so the wait ends on this command's toast and not an
        // earlier one; otherwise the wait would end at once and return old text.
        ShadowToast.reset();
        app.command(command);
        // If no toast appears within the wait's 10 s limit, toast() returns null and the caller's
        // assertEquals fails with that null.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast() != null;
            }
        });
        return toast();
    }

    @Test
    public void smsCodeLoginOpensHome() throws Exception {
        run("click 验证码登录");
        run("type et_clearview 13800138000");
        assertEquals("发送成功", toastOf("click btn_get_verifycode"));
        // After a code is sent, the button counts down, and its label right after sending reads
        // 59s后可重发.
        assertTrue(app.screen().contains("59s后可重发"));
        // The test types the code the server recorded for this number, not a fixed value.
        String code = server.state().lastCode("13800138000");
        run("type et_verifycode " + code);
        run("click btn_login");
        waitUntil(onHome());
        // This repeats the wait's condition as an assertion, because waitUntil gives up without
        // failing once its limit is reached.
        assertTrue(app.top() instanceof ActivityHome);
        // The seeded account for 13800138000 has the user name 测试用户, read here from Quareto's
        // static user.
        assertEquals("测试用户", Quareto.getMy().getUserName());
    }

    @Test
    public void smsCodeLoginErrorPaths() throws Exception {
        run("click 验证码登录");
        run("type et_clearview 12345");
        // 12345 has 5 digits, not 11, so the app refuses before asking the server for a code.
        assertEquals("请输入11位有效手机号码", toastOf("click btn_get_verifycode"));
        run("type et_clearview 13800138000");
        run("type et_verifycode 000000");
        // The wrong code gets the 验证码错误 toast, and LoginActivity stays on top.
        assertEquals("验证码错误", toastOf("click btn_login"));
        assertTrue(app.top() instanceof LoginActivity);
    }

    @Test
    public void partnerAccountWithoutPhoneBindsOneAndLogsIn() throws Exception {
        // This partner account has no phone, so logging in leads to ActivityBindPhone before the
        // home screen.
        run("click 3798账号登录");
        run("type et_clearview 伙伴3798");
        run("type et_password 123456");
        run("click btn_login");
        waitUntil(on(ActivityBindPhone.class));
        assertTrue(app.top() instanceof ActivityBindPhone);
        run("type bind_phone_et_phone 13600136000");
        assertEquals("发送成功", toastOf("click bind_phone_tv_get_code"));
        run("type bind_phone_et_code 000000");
        // A wrong code is tried first and refused; the server's real code then completes the bind,
        // and the last line checks that the phone was stored on the server's user record.
        assertEquals("验证码错误", toastOf("click bind_phone_btn_submit"));
        run("type bind_phone_et_code " + server.state().lastCode("13600136000"));
        run("click bind_phone_btn_submit");
        waitUntil(onHome());
        assertTrue(app.top() instanceof ActivityHome);
        assertEquals("伙伴3798", Quareto.getMy().getUserName());
        assertEquals("13600136000", server.state().userByName("伙伴3798").phone);
    }

    @Test
    public void qqLoginOfNewPlatformUserBindsPhoneThenLogsInDirectly() throws Exception {
        // Platform.USER_SETTING supplies the third-party user (id, token, nickname) that the login
        // button picks up; the finally block clears it so later tests have no platform user.
        System.setProperty(Platform.USER_SETTING, "qq-openid-1,qq-token-1,QQ好友");
        try {
            run("click iv_login_qq");
            waitUntil(on(ThirdUserBindPhoneActitivty.class));
            assertTrue(app.top() instanceof ThirdUserBindPhoneActitivty);
            run("type registered_edt_phone 13500135000");
            assertEquals("发送成功", toastOf("click registered_btn_validate"));
            run("type registered_edt_code " + server.state().lastCode("13500135000"));
            run("type registered_edt_psw 12345");
            // 12345 is 5 characters, below the 6 to 15 the app requires, so submit is refused with
            // this toast.
            assertEquals("请输入6~15位数字或字母密码", toastOf("click registered_btn_submit"));
            run("type registered_edt_psw 654321");
            run("click registered_btn_submit");
            waitUntil(onHome());
            assertTrue(app.top() instanceof ActivityHome);
            // After a third-party user binds a phone, the user name is that phone number.
            assertEquals("13500135000", Quareto.getMy().getUserName());

            // The platform user is bound now: the next QQ login goes straight to the main screen.
            Quareto.setMy(null);
            // A new LaunchApp starts the app again with no logged-in user; the server kept the
            // binding, so the same platform user goes to home without the bind screen.
            app = new LaunchApp();
            app.start();
            run("click iv_login_qq");
            waitUntil(onHome());
            assertTrue(app.top() instanceof ActivityHome);
        } finally {
            System.clearProperty(Platform.USER_SETTING);
        }
    }

    @Test
    public void qqLoginWithoutPlatformAccountShowsError() throws Exception {
        // With no platform user set, the tap only shows this toast, and the login screen stays.
        assertEquals("请先安装QQ客户端", toastOf("click iv_login_qq"));
        assertTrue(app.top() instanceof LoginActivity);
    }

    @Test
    public void registerByPhoneLogsInAndThePasswordWorksAgain() throws Exception {
        run("click 注册");
        assertTrue(app.top() instanceof RegisteredActitivty);
        run("type registered_edt_phone 13800138000");
        // 13800138000 belongs to the seeded account, so the code request is refused.
        assertEquals("该手机号已被注册", toastOf("click registered_btn_validate"));
        run("type registered_edt_phone 13511112222");
        assertEquals("发送成功", toastOf("click registered_btn_validate"));
        run("type registered_edt_code " + server.state().lastCode("13511112222"));
        run("type registered_edt_psw 654321");
        // Submit is refused until ll_protocol is clicked below; tv_protocol only opens the
        // agreement page.
        assertEquals("请阅读并同意用户协议", toastOf("click registered_btn_submit"));

        // The agreement link opens the in-app browser on the server's page.
        run("click tv_protocol");
        assertTrue(app.top() instanceof BrowerActivity);
        run("back");
        assertTrue(app.top() instanceof RegisteredActitivty);

        run("click ll_protocol");
        run("click registered_btn_submit");
        waitUntil(onHome());
        assertTrue(app.top() instanceof ActivityHome);
        assertEquals("13511112222", Quareto.getMy().getUserName());

        Quareto.setMy(null);
        app = new LaunchApp();
        app.start();
        // Logging in again with 654321 shows that the server stored the password chosen at
        // registration.
        login("13511112222", "654321");
        assertTrue(app.top() instanceof ActivityHome);
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        run("click 忘记密码");
        assertTrue(app.top() instanceof RetrievePwdActivity);
        run("type retrieve_pwd_phone 13700137000");
        assertEquals("发送成功", toastOf("click retrieve_validate_btn"));
        run("type retrieve_identifying_code " + server.state().lastCode("13700137000"));
        run("type retrieve_pwd_new abcdef1");
        run("type retrieve_pwd_again abcdef2");
        // The two new-password fields differ (abcdef1 and abcdef2), so the app refuses the reset
        // with this toast.
        assertEquals("两次输入密码不一致", toastOf("click retrieve_submit"));
        run("type retrieve_pwd_again abcdef1");
        assertEquals("密码修改成功", toastOf("click retrieve_submit"));
        waitUntil(on(LoginActivity.class));
        assertTrue(app.top() instanceof LoginActivity);

        // 123456 is the old password and is now refused; login returns as soon as a toast appears,
        // so toast() holds that toast's message.
        login("13700137000", "123456");
        assertEquals("用户名或密码错误", toast());
        login("13700137000", "abcdef1");
        assertTrue(app.top() instanceof ActivityHome);
    }

    @Test
    public void pickedDiallingCodeShowsOnTheLabelAndIsSent() throws Exception {
        run("click et_phone_select");
        waitUntil(on(WorldPhoneActivity.class));
        assertTrue(app.top() instanceof WorldPhoneActivity);
        String list = app.screen();
        assertTrue(list.contains("常用"));
        assertTrue(list.contains("中国香港"));
        // Row 1 is 中国香港 +852 among the common ones.
        run("item world_listview 1");
        waitUntil(on(LoginActivity.class));
        assertTrue(app.top() instanceof LoginActivity);
        // The screen dump writes each view as id, type and quoted text, so this checks the label's
        // text.
        assertTrue(app.screen().contains("et_phone_select TextView \"+852\""));
        // The seeded user's phone is a +86 one, so under +852 it is not found.
        login("13800138000", "123456");
        assertEquals("用户名或密码错误", toast());
    }

    @Test
    public void logOutClearsTheSavedUser() throws Exception {
        login("13800138000", "123456");
        run("click rb_home_my");
        run("click fragment_my_setting");
        assertTrue(app.top() instanceof ActivitySetting);
        run("click btn_logout");
        run("click 退出");
        waitUntil(on(LoginActivity.class));
        assertTrue(app.top() instanceof LoginActivity);
        // Log-out clears Quareto's static user right away.
        assertNull(Quareto.getMy());

        // The next start (a cold one) opens the login screen again.
        RuntimeEnvironment.getApplication().onCreate();
        // Running the Application's onCreate again acts as a cold start; the user is still null,
        // so nothing saved brings the login back.
        assertNull(Quareto.getMy());
        app = new LaunchApp();
        app.start();
        assertTrue(app.top() instanceof LoginActivity);
    }

    /**
     * This builds a waitUntil condition that holds when the top activity is of the given class or
     * a subclass, because it uses isInstance.
     */
    private Callable<Boolean> on(final Class<?> screen) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isInstance(app.top());
            }
        };
    }

    /**
     * A plain exit (the grid home's 确认) keeps the user logged in for the next start; 注销退出
     * (AppSetActivity) makes the next start open the login screen.
     */
    @Test
    public void exitKeepsTheUserButLogOutAndExitDoesNot() throws Exception {
        login("13800138000", "123456");
        run("open MainGridActivity");
        // The 2.5 s wait lets MainGridActivity finish starting before 否 is tapped; back then
        // brings up the exit choice, and its 确认 is the plain exit.
        app.waitFor(2500);
        run("click 否");
        run("back");
        run("click 确认");
        // Opening WelcomeActivity acts as the next start; ActivityHome on top shows that the user
        // was kept.
        run("open WelcomeActivity");
        waitUntil(onHome());
        assertTrue(app.top() instanceof ActivityHome);

        run("open AppSetActivity");
        run("click app_set_logout");
        run("click 确认");
        // app_set_logout followed by 确认 clears the static user at once, and the next
        // WelcomeActivity then goes to the login screen.
        assertNull(Quareto.getMy());
        run("open WelcomeActivity");
        waitUntil(on(LoginActivity.class));
        assertTrue(app.top() instanceof LoginActivity);
    }

    @Test
    public void theShownTabsFieldTakesTheAccountRightAfterTheTabTap() throws Exception {
        // Each login tab holds an et_clearview: typing goes into the one of the tab just tapped.
        app.command("click 3798账号登录");
        app.command("type et_clearview 伙伴3798");
        app.command("type et_password 123456");
        app.command("click btn_login");
        waitUntil(on(ActivityBindPhone.class));
        assertTrue(app.top() instanceof ActivityBindPhone);
    }

    @Test
    public void theCountingDownCodeButtonTakesNoTap() throws Exception {
        run("click 验证码登录");
        run("type et_clearview 13800138000");
        assertEquals("发送成功", toastOf("click btn_get_verifycode"));
        String code = server.state().lastCode("13800138000");
        // The screen dump marks the counting-down button with [disabled].
        assertTrue(app.screen().contains("59s后可重发\" [disabled]"));
        // For a disabled view, the driver replies "not enabled" instead of clicking it.
        assertTrue(run("click btn_get_verifycode").startsWith("not enabled"));
        app.waitFor(1000);
        // A second later the server's last code for this number is unchanged, so the blocked tap
        // requested no new code.
        assertEquals(code, server.state().lastCode("13800138000"));
    }

    @Test
    public void twoEqualToastsInARowArePrintedTwice() {
        // Tapping login with an empty account gives the same toast twice, and each command's reply
        // must include it, even though the two are equal.
        assertTrue(app.command("click btn_login").contains("toast: 账号不能为空"));
        assertTrue(app.command("click btn_login").contains("toast: 账号不能为空"));
    }
}
