/*
 * Binds a phone number to an account signed in through a third-party platform. The screen is
 * started for result with three access values, and a flag chooses the mode: in first-login mode a
 * password row is shown and required, otherwise only the phone number and SMS code are sent.
 * Requesting a code disables the button. On success, a message chain on the Handler field counts
 * down from 60 seconds and then enables the button again. The caller receives RESULT_OK after a
 * successful bind, or result code 32 when the user leaves by back key, back image or the dialog's
 * confirm button.
 */
package com.nordato.pointslife.android.login.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.login.biz.GetVerifyCodeBiz;
import com.nordato.pointslife.android.login.biz.ThirdUserBindPhoneBiz;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.RegularUtils;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.nordato.pointslife.unit.Anim;
import com.nordato.pointslife.util.ToastUtils;

public class ThirdUserBindPhoneActitivty extends QuaretoAbscractActivity {
    private static final String TAG = ThirdUserBindPhoneActitivty.class.getSimpleName();
    private ImageView registered_img_back, registered_img_show;
    private LinearLayout registered_ll_show;
    private EditText registered_edt_phone, registered_edt_code, registered_edt_psw;
    private TextView registered_btn_validate;
    private Button registered_btn_submit;

    private PopUpWindowAlertDialog.Builder builder;
    private RelativeLayout rl_pwd;

    private boolean isShowPsw = false; //默认密码不显示
    /**
     * true selects first-login mode, which shows the password row and sends the password through
     * firstLogin2Bind. false hides the row and uses bindPhone.
     */
    private boolean isShowPswLL = true; //默认显示密码输入栏

    /**
     * Filled only from the intent extras in onCreate and passed unchanged to firstLogin2Bind.
     */
    private String type, type_uid, access_token;//访问凭据相关值

    /**
     * accessData is read by position as type, type_uid and access_token, so it needs at least
     * three elements; a shorter array throws before anything starts.
     */
    public static void callActivityForResult(Activity mContext, boolean
            isShowPswLL, String[] accessData, int reqCode) {
        Intent i = new Intent();
        i.setClass(mContext, ThirdUserBindPhoneActitivty.class);
        i.putExtra("KEY_IS_SHOW_PWD", isShowPswLL);
        i.putExtra("type", accessData[0]);
        i.putExtra("type_uid", accessData[1]);
        i.putExtra("access_token", accessData[2]);
        mContext.startActivityForResult(i,reqCode);
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_third_platform_bind_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);

        // Extras must be read before initView, which uses isShowPswLL to show or hide the password
        // row. A missing flag defaults to first-login mode.
        isShowPswLL = getIntent().getBooleanExtra("KEY_IS_SHOW_PWD", true);
        type = getIntent().getStringExtra("type");
        type_uid = getIntent().getStringExtra("type_uid");
        access_token = getIntent().getStringExtra("access_token");

        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Handler here is the countdown field, not the class. Clearing its queue stops pending
        // one-second messages from updating the button after the activity is gone.
        Handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        registered_img_back = (ImageView) findViewById(R.id.registered_img_back);
        registered_img_show = (ImageView) findViewById(R.id.registered_img_show);

        registered_ll_show = (LinearLayout) findViewById(R.id.registered_ll_show);

        registered_edt_phone = (EditText) findViewById(R.id.registered_edt_phone); //手机号码
        registered_edt_code = (EditText) findViewById(R.id.registered_edt_code); //验证码
        registered_edt_psw = (EditText) findViewById(R.id.registered_edt_psw); //密码

        registered_btn_validate = (TextView) findViewById(R.id.registered_btn_validate);
        registered_btn_submit = (Button) findViewById(R.id.registered_btn_submit);

        rl_pwd = (RelativeLayout) findViewById(R.id.rl_pwd);

        // The divider view_split is hidden or shown together with the password row.
        if (isShowPswLL) {
            rl_pwd.setVisibility(View.VISIBLE);
            findViewById(R.id.view_split).setVisibility(View.VISIBLE);
        } else {
            rl_pwd.setVisibility(View.GONE);
            findViewById(R.id.view_split).setVisibility(View.GONE);
        }

        // One builder serves every error dialog. Each code-0 reply sets its message and buttons
        // again before create().
        builder = new PopUpWindowAlertDialog.Builder(this);
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key sets result 32 and then lets the default handling close the screen, the
        // same result the back image gives.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            setResult(32);
        }
        return super.onKeyDown(keyCode,event);
    }

    private void initListener() {

        registered_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets result 32 here too, so the caller sees the same code whichever way the user
                // backs out.
                setResult(32);
                finish();
            }
        });

        registered_ll_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the input type between masked and visible password. The icon shows the
                // new state, so a click while text is visible masks it again.
                if (isShowPsw) {
                    isShowPsw = false;
                    registered_edt_psw.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    registered_img_show.setBackgroundResource(R.mipmap.icon_hide_password);
                } else {
                    isShowPsw = true;
                    registered_edt_psw.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    registered_img_show.setBackgroundResource(R.mipmap.icon_show_password);
                }
                //切换后将EditText光标置于末尾
                Editable etable = registered_edt_psw.getText();
                Selection.setSelection(etable, etable.length());
            }
        });

        registered_btn_validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = registered_edt_phone.getText().toString();
                // Only a number that passes checkPhone sends a request, and the type value goes
                // along with it.
                if (RegularUtils.checkPhone(phone)) {
                    // Off until the server answers, so a second tap sends no second request.
                    registered_btn_validate.setEnabled(false);
                    GetVerifyCodeBiz phoneBiz = new GetVerifyCodeBiz();
                    phoneBiz.getThirdUserBindPhoneVerifyCode(phone, type, new GetVerifyCodeBiz
                            .VerifyCallBack() {
                        @Override
                        public void onCallBack(int code, String des) {
                            // 1 starts the 60-second countdown. 0 shows the server text in a
                            // dialog whose confirm leaves with 32. Other codes do nothing. Any
                            // code but 1 gives the button back.
                            if (code != 1) {
                                registered_btn_validate.setEnabled(true);
                            }
                            switch (code) {
                                case 1:
                                    Handler.sendEmptyMessage(60);
                                    ToastUtils.showLongToast("发送成功");
                                    break;
                                case 0:
                                    // The dialog's confirm button leaves the screen with result
                                    // 32, and its cancel button only closes the dialog, keeping
                                    // the form.
                                    builder.setMessage(des, 18);
                                    builder.setTitle(null, 0);
                                    builder.setPositiveButton("确定", new DialogInterface
                                            .OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            setResult(32);
                                            finish();
                                            Anim.exit(ThirdUserBindPhoneActitivty.this);
                                        }
                                    });
                                    builder.setNegativeButton("取消", new DialogInterface
                                            .OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                /*创建AlertDialog(对话框)，并且显示*/
                                    builder.create().show();
                                    break;
                            }
                        }

                        @Override
                        public void onError() {
                            // A failed request gives the button back and shows the network failure
                            // text, so the user can try again at once.
                            registered_btn_validate.setEnabled(true);
                            ToastUtils.showToast(getResources().getString(R.string.net_fail));
                        }
                    });
                } else {
                    ToastUtils.showToast(R.string.reg_re_phone_unvaild);
                }
            }
        });
        registered_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = registered_edt_phone.getText().toString();
                String code = registered_edt_code.getText().toString();
                String psw = registered_edt_psw.getText().toString();
                // Checks run in order: phone format, code not empty, then password length. The
                // first failure shows its toast and stops.
                if (!RegularUtils.checkPhone(phone)) {
                    ToastUtils.showToast("请输入11位有效手机号码");
                } else if (code.equals("")) {
                    ToastUtils.showToast("请输入正确的验证码");
                } else if ((isShowPswLL && psw.length() < 6) || psw.length() > 15) {
                    ToastUtils.showToast("请输入6~15位数字或字母密码");
                } else {

                    // Missing access values are only logged, and the bind request below is still
                    // sent.
                    if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(type_uid)
                            || TextUtils.isEmpty(type)) {
                        Logger.e(TAG, "第三方信息不完整");
                    }

                    //验证完成 执行对应网络请求;
                    ThirdUserBindPhoneBiz bindBiz = new ThirdUserBindPhoneBiz();
                    ThirdUserBindPhoneBiz.BindPhoneCallBack callback = new
                            ThirdUserBindPhoneBiz.BindPhoneCallBack() {
                        @Override
                        public void onSuccess() {
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailed(String errorMessage) {
                            ToastUtils.showToast(errorMessage);
                        }
                    };
                    // The mode chosen at launch picks the request: first-login sends all three
                    // access values with the password, the other mode sends only phone and code.
                    // Both use the same callback, so success returns RESULT_OK, and a failure
                    // shows the message and keeps the screen open.
                    if (isShowPswLL) {
                        //首次登陆 需要绑定和设置登陆密码
                        bindBiz.firstLogin2Bind(type, type_uid, access_token,
                                phone, code, psw, callback);
                    } else {
                        //一般登陆 只需要输入手机验证码即可绑定
                        bindBiz.bindPhone(phone, code, callback);
                    }
                }
            }
        });
    }

    /**
     * Each message's what is the number of seconds left. Sending 60 shows "60s" and queues 59 a
     * second later, and so on down to 0, which restores the button after about 60 seconds. Padding
     * is set again on every tick because changing the background resource can reset it.
     */
    private android.os.Handler Handler = new Handler() {
        int padding = DisplayUtil.dip2px(15);
        int time = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // time is reloaded from each message, so the field holds only the count being shown.
            time = msg.what;
            if (time > 0) {
                registered_btn_validate.setEnabled(false);
                registered_btn_validate.setBackgroundResource(R.drawable.tv_getverify_off);
                registered_btn_validate.setPadding(padding, 0, padding, 0);
                registered_btn_validate.setText(time + "s后可重发");
                time--;

                // obtainMessage reuses pooled Message objects, and the delayed send keeps the
                // chain going until the count reaches 0.
                Message message = obtainMessage();
                message.what = time;
                sendMessageDelayed(message, 1000);
            } else {
                // At 0 no message is queued, which ends the chain, and the button goes back to its
                // enabled look and its original label.
                registered_btn_validate.setEnabled(true);
                registered_btn_validate.setBackgroundResource(R.drawable
                        .item_roundcorner_themecolor);
                registered_btn_validate.setPadding(padding, 0, padding, 0);
                registered_btn_validate.setText("获取验证码");
            }
        }
    };
}
