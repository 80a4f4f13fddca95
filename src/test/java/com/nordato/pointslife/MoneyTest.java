/*
 * Exercises the wallet, recharge, pay-password, withdrawal-account, withdraw, security-phone and
 * score screens against the stub server, checking both the app's figures and the server's tables.
 * Before the class runs, two seed orders are confirmed over plain HTTP so that users 1 and 2 have
 * balances. Helpers set or read user 1's encrypted pay code directly in server state, poll for
 * screens and toasts, tap PINs on the number pad and fetch the SMS code the server recorded.
 * MoneyHandlers.balance counts in hundredths, so withdrawing 100 lowers it by 10000.
 */
package com.nordato.pointslife;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nordato.pointslife.android.home.ActivityMoneyDetail;
import com.nordato.pointslife.android.payment.PaymentSecurityPhoneActivity;
import com.nordato.pointslife.android.payment.PaymentSetPasswordActivity;
import com.nordato.pointslife.android.withdrawal.BindWithdrawalAccountActivity;
import com.nordato.pointslife.android.withdrawal.WithdrawalActivity;
import com.nordato.pointslife.stubserver.MoneyHandlers;
import com.nordato.pointslife.t4.android.BrowerActivity;
import com.nordato.pointslife.t4.android.gift.AccountRechargeActivity;
import com.nordato.pointslife.t4.android.gift.ActivityMyMoney;
import com.nordato.pointslife.t4.android.gift.ActivityMyScoreNew;
import com.nordato.pointslife.util.DESUtil;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Money: wallet, money detail and withdrawal history, recharge, pay password, withdrawal
 * accounts, withdraw, security phone, score. The demo user's balance comes from the seed's paid
 * order 10, which the demo user as its seller finishes before the tests.
 */
public class MoneyTest extends AppTestBase {

    private static final String PHONE = "13800138000";

    /**
     * As sellers, the demo user finishes seed order 10 (500.00 reach the balance) and the second
     * user seed order 5 (1152.00).
     */
    @BeforeClass
    public static void earn() throws Exception {
        finish(1, 10);
        finish(2, 5);
    }

    private static void finish(int seller, int orderId) throws Exception {
        // issueToken gives the seller's token pair; index 0 is sent as oauth_token and index 1 as
        // oauth_token_secret.
        String[] token = server.state().issueToken(seller);
        // The seller confirms through the API directly, so no seller has to log in through the
        // app.
        URL url = new URL("http://localhost:" + server.port() + "/index.php?app=api&mod=OrderExt&act=confirm");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(("order_id=" + orderId + "&oauth_token=" + token[0] + "&oauth_token_secret=" + token[1]).getBytes("UTF-8"));
        out.close();
        // Reading the response code sends the request; anything but 200 fails the class setup
        // before any test runs.
        assertEquals(200, c.getResponseCode());
        // Closing the body stream lets the connection be released.
        c.getInputStream().close();
    }

    private static long balance() {
        // User 1's balance as the server computes it, in hundredths.
        return MoneyHandlers.balance(server.state(), 1);
    }

    private void setPayCode(String pin) throws Exception {
        // The lock keeps this write from interleaving with a server handler that reads pay_codes.
        synchronized (server.state()) {
            if (pin == null) {
                server.state().table("pay_codes").remove("1");
            } else {
                // Stored in the form the app's DESUtil produces, so comparing with DESUtil.encrypt
                // of a PIN checks what the app sent.
                server.state().table("pay_codes").put("1", DESUtil.encrypt(pin));
            }
        }
    }

    private String payCode() {
        return server.state().<String>table("pay_codes").get("1");
    }

    private void openWallet() throws Exception {
        login(PHONE, "123456");
        run("click rb_home_my");
        run("click fragment_my_wallet");
        waitFor(ActivityMyMoney.class);
        // Gives the wallet's server figures half a second to fill in.
        app.waitFor(500);
    }

    private void waitFor(final Class<?> screen) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isInstance(app.top());
            }
        });
        // The message names the expected class and the actual top activity, which makes a timeout
        // readable.
        assertTrue(screen.getSimpleName() + " but " + app.top(), screen.isInstance(app.top()));
    }

    private void waitToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(toast());
            }
        });
        assertEquals(text, toast());
    }

    private String text(String id) {
        TextView v = (TextView) app.find(id);
        // Returns an empty string when the view is absent, so polled checks never meet null.
        return v == null ? "" : v.getText().toString();
    }

    private void typePin(String pin) {
        for (char c : pin.toCharArray()) {
            // Each digit is tapped as a key labelled with that character, so 135790 is six clicks.
            app.command("click " + c);
        }
        // Leaves time for the pad to act on the last digit before the next step.
        app.waitFor(500);
    }

    /** Waits for the SMS code the server "sent" to the phone and types it. */
    private void typeCode(final String phone) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server records each code it sends; polling keeps the test from typing before
                // the request has reached it.
                return server.state().lastCode(phone) != null;
            }
        });
        run("type et_verify_code " + server.state().lastCode(phone));
    }

    @Test
    public void walletShowsTheServersFiguresDetailAndHistory() throws Exception {
        openWallet();
        // The expected text comes from the app's own getMsyPrice applied to the server balance, so
        // both sides use one formatter.
        assertEquals(com.nordato.pointslife.util.StringUtil.getMsyPrice(String.valueOf(balance())), text("tv_my_money"));
        // 500 comes from seed order 10, confirmed in earn.
        assertTrue(text("tv_my_earn").startsWith("500"));
        run("click rl_money_detail");
        waitFor(ActivityMoneyDetail.class);
        assertEquals("钱包明细", text("tv_title_center"));
        // The page carries the user's token, so it is opened over TLS.
        assertTrue(run("page").startsWith("page https://"));
        run("back");
        run("click rl_withdraw");
        waitFor(BrowerActivity.class);
    }

    @Test
    public void rechargeAnswersUnpaid() throws Exception {
        // The balance before, to show that the failed recharge changed nothing.
        long before = balance();
        openWallet();
        run("click btn_recharge");
        waitFor(AccountRechargeActivity.class);
        run("click tv_confirm");
        String prompt = toast();
        assertTrue(prompt, prompt != null && prompt.contains("金额"));
        // An amount of only "." is no number: the same prompt.
        run("type et_recharge_money .");
        run("click tv_confirm");
        assertEquals(prompt, toast());
        assertTrue(app.top() instanceof AccountRechargeActivity);
        run("type et_recharge_money 10");
        run("click tv_confirm");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.find("rl_pay_wechat") != null;
            }
        });
        // The pay screen repeats the amount with two decimals.
        assertTrue(app.screen().contains("充值：￥10.00"));
        run("click rl_pay_wechat");
        // WeChat pay fails, so the toast says 充值失败 and the screen stays on recharge.
        waitToast("充值失败");
        assertEquals(before, balance());
        assertTrue(app.top() instanceof AccountRechargeActivity);
    }

    @Test
    public void setThePayPasswordWithAnSmsCode() throws Exception {
        // With no pay code, the withdraw button leads to setting one first.
        setPayCode(null);
        openWallet();
        run("click tv_withdrawals");
        waitFor(PaymentSetPasswordActivity.class);
        assertEquals("设置交易密码", text("tv_title_center"));
        typePin("111111");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "再次确认".equals(text("tv_title_center"));
            }
        });
        typePin("222222");
        // A mismatch toasts and stays at the confirm step, so typing 111111 next completes the
        // pair.
        assertEquals("两次输入内容不一致", toast());
        typePin("111111");
        waitFor(PaymentSecurityPhoneActivity.class);
        run("type et_security_phone " + PHONE);
        run("click tv_get_verify");
        typeCode(PHONE);
        run("click tv_confirm");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return payCode() != null;
            }
        });
        // The stored code is the encrypted form of the first PIN.
        assertEquals(DESUtil.encrypt("111111"), payCode());
    }

    @Test
    public void bindABankCardThenWithdrawPartOfTheBalance() throws Exception {
        // A known pay code, needed for the PIN popup that the withdrawal brings.
        setPayCode("135790");
        long before = balance();
        openWallet();
        run("click tv_withdrawals");
        waitFor(WithdrawalActivity.class);
        run("click withdrawala_rl_union");
        waitFor(BindWithdrawalAccountActivity.class);
        // luhn appends a check digit so the card number passes the app's check, after which the
        // bank name fills in.
        run("type et_withdraw_bank_card " + luhn("622202100012345678"));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text("et_withdraw_bank").contains("中国工商银行");
            }
        });
        assertEquals("借记卡  中国工商银行", text("et_withdraw_bank"));
        run("type et_withdraw_bank_name 测试用户");
        run("type et_withdraw_bang_adress 上海");
        run("type et_withdraw_bank_branch 外滩支行");
        run("click withdraw_tv_confirm");
        waitFor(PaymentSecurityPhoneActivity.class);
        typeCode(PHONE);
        run("click tv_confirm");
        waitFor(WithdrawalActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "更换".equals(text("withdrawala_tv_union_change"));
            }
        });
        // Exactly one account is saved after the SMS-confirmed bind.
        assertEquals(1, server.state().table("withdraw_accounts").size());

        run("click withdrawala_rl_change_account");
        run("click withdrawala_pop_rl_union");
        run("click withdraw_pop_tv_done");
        // 600 is more than the 500 balance, so the app refuses without asking for the PIN.
        run("type withdrawala_edt_money 600");
        run("click withdrawala_tv_submit");
        assertEquals("输入金额超过账户余额", toast());
        run("type withdrawala_edt_money 100");
        run("click withdrawala_tv_submit");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.find("number_code_View") != null;
            }
        });
        typePin("135790");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 100 in hundredths is 10000.
                return balance() == before - 10000;
            }
        });
        assertEquals(before - 10000, balance());
        // At least one, since the table may already hold earlier withdrawals.
        assertTrue(server.state().table("withdrawals").size() >= 1);
    }

    @Test
    public void changeThenRecoverThePayPassword() throws Exception {
        setPayCode("135790");
        login(PHONE, "123456");
        // type 3 opens the change flow, which starts by asking for the old PIN.
        run("open PaymentSetPasswordActivity type:int=3");
        waitFor(PaymentSetPasswordActivity.class);
        assertEquals("输入旧密码", text("tv_title_center"));
        typePin("135790");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "设置新的交易密码".equals(text("tv_title_center"));
            }
        });
        typePin("246810");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "再次确认".equals(text("tv_title_center"));
            }
        });
        typePin("246810");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return DESUtil.encrypt("246810").equals(payCode());
            }
        });
        assertEquals(DESUtil.encrypt("246810"), payCode());
        waitToast("设置新的交易密码成功");

        run("open PaymentSetPasswordActivity type:int=3");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "输入旧密码".equals(text("tv_title_center"));
            }
        });
        // Forgot-password goes through the SMS check and then straight to a new PIN, without the
        // old one.
        run("click ncv_tv_forget");
        waitFor(PaymentSecurityPhoneActivity.class);
        typeCode(PHONE);
        run("click tv_confirm");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.top() instanceof PaymentSetPasswordActivity
                        && "设置新的交易密码".equals(text("tv_title_center"));
            }
        });
        typePin("975310");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "再次确认".equals(text("tv_title_center"));
            }
        });
        typePin("975310");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return DESUtil.encrypt("975310").equals(payCode());
            }
        });
        assertEquals(DESUtil.encrypt("975310"), payCode());
    }

    @Test
    public void changeTheSecurityPhone() throws Exception {
        login(PHONE, "123456");
        // type 7 opens the phone change, which first verifies the current phone.
        run("open PaymentSecurityPhoneActivity type:int=7");
        waitFor(PaymentSecurityPhoneActivity.class);
        assertEquals("验证手机", text("tv_title_center"));
        typeCode(PHONE);
        run("click tv_confirm");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.find("et_security_phone") != null;
            }
        });
        run("type et_security_phone 13600136000");
        run("click tv_get_verify");
        typeCode("13600136000");
        run("click tv_confirm");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "13600136000".equals(server.state().table("pay_phones").get("1"));
            }
        });
        assertEquals("13600136000", server.state().table("pay_phones").get("1"));
        // Puts the original phone back for the tests that send codes to PHONE.
        server.state().table("pay_phones").put("1", PHONE);
    }

    @Test
    public void scoreScreenShowsTheScore() throws Exception {
        login(PHONE, "123456");
        run("open ActivityMyScoreNew");
        waitFor(ActivityMyScoreNew.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The score 10 comes from the server.
                return "10".equals(text("tv_my_score"));
            }
        });
        assertEquals("10", text("tv_my_score"));
        run("click rl_score_detail");
        // A fixed wait for the score detail list to load.
        app.waitFor(1000);
        assertTrue(app.screen().contains("完成订单"));
    }

    @Test
    public void legacyAlipayWithdrawTakesTheWholeBalance() throws Exception {
        synchronized (server.state()) {
            // User 2's pay code is set directly, since this flow has no step for setting it.
            server.state().table("pay_codes").put("2", DESUtil.encrypt("112233"));
        }
        long before = MoneyHandlers.balance(server.state(), 2);
        assertTrue(before > 0);
        login("13900139000", "123456");
        // The screen receives the whole balance as withdraw_money, so the request takes all of it
        // and leaves 0.
        run("open ActivityWithdraw withdraw_money=" + before);
        waitFor(com.nordato.pointslife.t4.android.gift.ActivityWithdraw.class);
        run("click tv_commit");
        // Without a bound account, commit only shows a toast.
        assertEquals("您还未绑定提现账户，暂时无法提现", toast());
        run("click rl_bind_withdraw");
        waitFor(com.nordato.pointslife.t4.android.gift.ActivityBindingWithdraw.class);
        run("type et_withdraw_account provider@example.com");
        run("type et_withdraw_name 服务达人");
        run("click tv_confirm");
        waitFor(com.nordato.pointslife.t4.android.gift.ActivityWithdraw.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text("tv_alipay_account").contains("provider@example.com");
            }
        });
        run("click tv_commit");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.find("number_code_View") != null;
            }
        });
        typePin("112233");
        waitToast("提现申请已提交");
        // Once the request succeeds, the PIN popup is gone.
        assertTrue(app.find("number_code_View") == null);
        assertEquals(0, MoneyHandlers.balance(server.state(), 2));
    }

    @Test
    public void bindAPhoneNumberBeforeBecomingAMaker() throws Exception {
        // A user with no phone number, who logs in by name; the same lookup is later done through
        // userByLogin with a null second argument.
        server.state().addUser("86", null, "无手机用户", "123456");
        login("无手机用户", "123456");
        run("click rb_home_my");
        run("click my_fragment_tv_auth");
        waitFor(com.nordato.pointslife.android.maker.create.ui.ActivitySelectedMarkerType.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // For this user the hub asks for a phone before anything else.
                return app.find("tv_bind_phone") != null;
            }
        });
        run("type et_phone 13500135000");
        run("click tv_get_verify");
        typeCode("13500135000");
        run("click tv_bind_phone");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "13500135000".equals(server.state().userByLogin("无手机用户", null).phone);
            }
        });
        assertEquals("13500135000", server.state().userByLogin("无手机用户", null).phone);
        // Both the server record and the app's static user now carry the bound phone.
        assertEquals("13500135000", com.nordato.pointslife.t4.android.Quareto.getMy().getUserPhone());
    }

    /** The number with a Luhn check digit appended. */
    private static String luhn(String body) {
        // Walks the digits from the right; those at even i are doubled, because the appended check
        // digit takes the rightmost place. For 7992739871 the sum is 67, giving (10 - 7) % 10 = 3.
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            int d = body.charAt(body.length() - 1 - i) - '0';
            if (i % 2 == 0) {
                d *= 2;
                if (d > 9) {
                    // Subtracting 9 equals adding the two digits of the doubled value, so 16 gives
                    // 7.
                    d -= 9;
                }
            }
            sum += d;
        }
        // The outer % 10 turns a sum ending in 0 into check digit 0 rather than 10.
        return body + (10 - sum % 10) % 10;
    }

    /** A balance payment closes the pay-password popup before the success screen. */
    @Test
    public void balancePaymentClosesThePayPasswordPopup() throws Exception {
        setPayCode("135790");
        login(PHONE, "123456");
        // Seed order 2 is waiting for user 1 to pay.
        run("open ActivityOrderDetail order_id=2");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "立即付款".equals(text("btn_order_right"));
            }
        });
        run("click btn_order_right");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.find("rl_pay_balance") != null;
            }
        });
        run("click rl_pay_balance");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.find("number_code_View") != null;
            }
        });
        typePin("135790");
        waitFor(com.nordato.pointslife.order.OrderPaySuccessActivity.class);
        // The PIN popup has closed by the time the success screen is on top.
        assertTrue(app.find("number_code_View") == null);
    }

    /** 待确认 holds the paid orders not yet finished: the finished seed order 15's 500 is not there. */
    @Test
    public void walletsUnconfirmedLeavesOutFinishedOrders() throws Exception {
        // The expected 90000 is 300 + 200 + 400 = 900.00 in hundredths.
        openWallet();
        // (the demo user's paid seed orders as seller: 300 and 200 with a refund asked, 400 in service)
        assertEquals(com.nordato.pointslife.util.StringUtil.getMsyPrice("90000"), text("tv_unconfirm"));
    }
}
