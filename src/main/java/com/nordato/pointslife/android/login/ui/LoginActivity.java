/*
 * Login screen that holds account-login pages in a tabbed ViewPager and offers QQ, Sina Weibo and
 * WeChat login through ShareSDK. The main button hands the selected page index and a shared
 * SmallDialog to LoginAdapter. The third-party buttons show that same dialog and pass the platform
 * and an inner ThirdPartLoginCallBack to ThirdPartLoginBiz. The dialog is dismissed when an
 * outcome is reported, or, for phone binding, when the binding activity returns through
 * onActivityResult under BIND_THIRD_INFO. Back-key presses are routed to DoubleClickExitHelper.
 */
package com.nordato.pointslife.android.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.WrapContentHeightViewPager;
import com.nordato.pointslife.android.login.adapter.LoginAdapter;
import com.nordato.pointslife.android.login.biz.ThirdPartLoginBiz;
import com.nordato.pointslife.android.login.iserver.OnLoginResponseListener;
import com.nordato.pointslife.android.login.iserver.ThirdPartLoginCallBack;
import com.nordato.pointslife.t4.android.DoubleClickExitHelper;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.ToastUtils;
import com.viewpagerindicator.TabPageIndicator;

public class LoginActivity extends QuaretoAbscractActivity implements OnLoginResponseListener {
    /**
     * Request code for the phone-binding activity. onActivityResult matches only this code, so any
     * other returning activity just gets the dialog dismissed.
     */
    private static final int BIND_THIRD_INFO = 0x10;
    /**
     * Result code that onActivityResult treats as a binding failure. 0x20 differs from RESULT_OK
     * (-1) and RESULT_CANCELED (0), so it cannot be mistaken for either.
     */
    public static final int RESULT_FAIELD = 0x20;
    private Button btn_login;
    private TextView tv_register;
    private TextView tv_fogot_pwd;
    private ImageView iv_login_qq;
    private ImageView iv_login_wechat;
    private ImageView iv_login_sina;
    private ViewPager ViewPager;
    private TabPageIndicator indicator;
    private LoginAdapter mLoginAdapter;
    private DoubleClickExitHelper doubleClickExitHelper;
    private SmallDialog dialog;
    /**
     * Index of the page last reported by onPageSelected. It starts at 0, the pager's first page,
     * and decides which page the login button acts on.
     */
    private int currentPager = 0;
    private ThirdPartLoginListener thirdPartLoginListener;
    private ThirdPartLoginBiz thirdPartLoginBiz;

    public static void startActivity(Context ctx) {
        Intent i = new Intent();
        i.setClass(ctx, LoginActivity.class);
        ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        // These objects are created after initListener has attached the click handlers. That works
        // because the handlers read these fields only when clicked, which happens after onCreate
        // returns.
        doubleClickExitHelper = new DoubleClickExitHelper(this);
        dialog = new SmallDialog(this, "请稍后...");
        dialog.setCanceledOnTouchOutside(true);
        thirdPartLoginBiz = new ThirdPartLoginBiz();
        thirdPartLoginListener = new ThirdPartLoginListener();
    }

    private void initListener() {
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the adapter with the index of the visible page, so each page runs
                // its own login. The dialog is passed along and is not shown here.
                mLoginAdapter.login(currentPager, dialog);
            }
        });
        ViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPager in step with the pager; without this the button would always
                // target page 0.
                currentPager = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisteredActitivty.callActivity(LoginActivity.this);
            }
        });
        tv_fogot_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RetrievePwdActivity.callActivity(LoginActivity.this);
            }
        });
        iv_login_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the platform login starts. The callback's outcome or
                // onActivityResult dismisses it later.
                LoginActivity.this.dialog.show();
                thirdPartLoginBiz.doLogin(ShareSDK.getPlatform(LoginActivity.this, QQ.NAME), thirdPartLoginListener);
            }
        });
        iv_login_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.dialog.show();
                thirdPartLoginBiz.doLogin(ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME), thirdPartLoginListener);
            }
        });
        iv_login_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.dialog.show();
                thirdPartLoginBiz.doLogin(ShareSDK.getPlatform(LoginActivity.this, Wechat.NAME), thirdPartLoginListener);
            }
        });
    }

    private void initView() {
        indicator = (TabPageIndicator) findViewById(R.id.indicator_login);
        ViewPager = (ViewPager) findViewById(R.id.vp_login);
        mLoginAdapter = new LoginAdapter(getSupportFragmentManager());
        ViewPager.setAdapter(mLoginAdapter);
        // Swiping is turned off only when the layout supplies a WrapContentHeightViewPager; any
        // other ViewPager keeps swiping.
        if (ViewPager instanceof WrapContentHeightViewPager) {
            ((WrapContentHeightViewPager) ViewPager).setAllowSwipe(false);
        }
        // TabPageIndicator builds its tabs from the pager's adapter, so setAdapter must run before
        // setViewPager.
        indicator.setViewPager(ViewPager);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_fogot_pwd = (TextView) findViewById(R.id.tv_fogot_pwd);
        iv_login_qq = (ImageView) findViewById(R.id.iv_login_qq);
        iv_login_wechat = (ImageView) findViewById(R.id.iv_login_wechat);
        iv_login_sina = (ImageView) findViewById(R.id.iv_login_sina);
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_login_container;
    }

    // 登录失败
    @Override
    public void loginFailed(String errorMessage) {
        dialog.dismiss();
        ToastUtils.showLongToast(errorMessage);
    }

    // 登录成功
    @Override
    public void loginSuccess() {
        jump2Main(this);
        dialog.dismiss();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key's handling is left to DoubleClickExitHelper and its return value is
            // passed on. Other keys keep the default handling.
            return doubleClickExitHelper.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dismissed for every returning activity. This also closes the dialog that stayed up while
        // the user was binding a phone.
        dialog.dismiss();
        switch (requestCode) {
            case BIND_THIRD_INFO:
                // RESULT_OK opens the main screen, and RESULT_FAIELD logs out and shows a toast.
                // Any other code, such as RESULT_CANCELED, leaves the user on this screen.
                if (resultCode == RESULT_OK) {
                    jump2Main(this);
                } else if (resultCode == RESULT_FAIELD) {
                    logout();
                    ToastUtils.showToast("绑定手机失败");
                }
                break;
        }
    }

    /**
     * Receives the third-party login outcome from ThirdPartLoginBiz and routes each case back into
     * this activity.
     */
    class ThirdPartLoginListener implements ThirdPartLoginCallBack {
        @Override
        public void onSuccess() {
            dialog.dismiss();
            jump2Main(LoginActivity.this);
        }

        @Override
        public void bindPhone(String[] pfinfo, boolean isShowPwd) {
            // Starts the phone-binding screen for a result under BIND_THIRD_INFO, passing the
            // platform info and the flag. The dialog stays showing until onActivityResult
            // dismisses it.
            ThirdUserBindPhoneActitivty.callActivityForResult(LoginActivity.this, isShowPwd, pfinfo, BIND_THIRD_INFO);
        }

        @Override
        public void onFailed(final String errorMessage) {
            // Posted to the UI thread, so the dismiss and toast run there whatever thread reports
            // the failure.
            LoginActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    ToastUtils.showToast(errorMessage);
                }
            });
        }

        @Override
        public void onCancel() {
            // Same UI-thread posting as onFailed, with a fixed cancel message.
            LoginActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    ToastUtils.showToast("取消登陆");
                }
            });

        }
    }
}
