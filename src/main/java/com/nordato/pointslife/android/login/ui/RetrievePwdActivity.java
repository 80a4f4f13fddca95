/*
 * Runs the phone-number password reset screen: the user enters a phone number, picks a country
 * prefix, requests an SMS code, then types the code and the new password twice. The prefix picker
 * opens WorldPhoneActivity, and the chosen code comes back as a WorldPhoneBean over the default
 * EventBus, so registration in onCreate must be paired with the unregister in onDestroy. Submit
 * checks every field in order and then posts the values through OkHttpHelper. TaskCallBack reads
 * the reply and closes the screen only when the server returns a message.
 */
package com.nordato.pointslife.android.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.base.OkHttpCallBack;
import com.nordato.pointslife.android.customview.NoCopyEditText;
import com.nordato.pointslife.android.login.bean.WorldPhoneBean;
import com.nordato.pointslife.commonutils.KeyBoardUtil;
import com.nordato.pointslife.commonutils.NetworkUtils;
import com.nordato.pointslife.commonutils.RegularUtils;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.function.FunctionVerifyCode;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机号找回密码
 *
 */

public class RetrievePwdActivity extends QuaretoAbscractActivity {

    private LinearLayout registered_ll_show, registered_ll_again_show;
    private ImageView registered_img_again_show, registered_img_show, img_back;
    private TextView validate_btn;//获取验证码
    private EditText retrieve_pwd_phone;//手机号码
    private NoCopyEditText retrieve_pwd_new, retrieve_pwd_again;//新的密码 再次输入新密码
    private TextView retrieve_submit;//提交
    private TextView retrieve_phone_select; //选择的国家名称 区号

    private EditText identifying_code; //验证码

    /**
     * Each flag records whether its password field shows plain text. setShowPws returns the
     * flipped value, and the click handlers store it back here.
     */
    private boolean isShowPsw = false; //设置密码显示隐藏
    private boolean isShowAgainPsw = false; //设置再次密码显示隐藏
    private String phone;

    /**
     * Views and listeners must exist before registering, because onUserEvent writes into
     * retrieve_phone_select as soon as an event arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListen();

        EventBus.getDefault().register(this);//注册EventBus
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_retrieve_pwd;
    }

    private void initView() {
        registered_ll_show = findViewById(R.id.registered_ll_show); //设置密码显示隐藏 点击视图
        registered_ll_again_show = findViewById(R.id.registered_ll_again_show); //再次设置密码或者密码显示或隐藏
        registered_img_again_show = findViewById(R.id.registered_img_again_show); //设置密码显示或隐藏 按钮
        registered_img_show = findViewById(R.id.registered_img_show); //设置密码显示或隐藏 按钮
        validate_btn = findViewById(R.id.retrieve_validate_btn); //获取验证码
        retrieve_pwd_phone = findViewById(R.id.retrieve_pwd_phone); //手机号码
        img_back = findViewById(R.id.img_back); //back按钮
        retrieve_pwd_new = findViewById(R.id.retrieve_pwd_new); //新的密码
        retrieve_pwd_again = findViewById(R.id.retrieve_pwd_again);//再次输入新密码
        retrieve_submit = findViewById(R.id.retrieve_submit); //提交按钮
        identifying_code = findViewById(R.id.retrieve_identifying_code);//验证码
        retrieve_phone_select = findViewById(R.id.retrieve_phone_select);//国家名称 区号

        //密码禁止复制
        prohibitCopy(retrieve_pwd_new);
        prohibitCopy(retrieve_pwd_again);
    }

    /**
     * Starts the screen with no extras, so every field starts empty.
     */
    public static void callActivity(Context mContext) {
        Intent i = new Intent();
        i.setClass(mContext, RetrievePwdActivity.class);
        mContext.startActivity(i);
    }

    /**
     * 设置显示密码或隐藏密码
     *
     * @param view    需要操作的EditText
     * @param isShown 是否显示
     * @param iamge   更换的ICON
     * @return reutn 切换标志
     */
    private boolean setShowPws(EditText view, boolean isShown, ImageView iamge) {
        // isShown is a copy of the caller's flag, so flipping it here changes nothing outside; the
        // new state reaches the caller only through the return value. true means text is currently
        // shown, so a click masks it again.
        if (isShown) {
            isShown = false;
            view.setTransformationMethod(PasswordTransformationMethod.getInstance());
            iamge.setBackgroundResource(R.mipmap.icon_hide_password);
        } else {
            isShown = true;
            view.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            iamge.setBackgroundResource(R.mipmap.icon_show_password);
        }
        // 切换后将EditText光标置于末尾
        Editable etable = view.getText();
        Selection.setSelection(etable, etable.length());
        return isShown;
    }

    private void initListen() {
        //密码显示或隐藏
        registered_ll_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result must be assigned back, otherwise the next click would see the old
                // state and not toggle.
                isShowPsw = setShowPws(retrieve_pwd_new, isShowPsw, registered_img_show);
            }
        });

        registered_ll_again_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isShowAgainPsw = setShowPws(retrieve_pwd_again, isShowAgainPsw, registered_img_again_show);

            }
        });

        retrieve_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏键盘
                KeyBoardUtil.hideSoftKeyboard(RetrievePwdActivity.this, retrieve_pwd_phone);
                // Checks stop at the first failure, in this order: phone format, code present,
                // both passwords non-empty, passwords equal, length at least 6. Each failure shows
                // one toast and leaves the form as it is.
                final String phone = retrieve_pwd_phone.getText().toString().trim();
                if (!RegularUtils.checkMobile(phone)) {
                    ToastUtils.showToast(R.string.reg_re_phone_unvaild);
                } else {
                    String code = identifying_code.getText().toString().trim();
                    if (code.length() == 0) {
                        ToastUtils.showToast("请先填写验证码");
                    } else {
                        String newpwd = retrieve_pwd_new.getText().toString().trim();
                        String againpwd = retrieve_pwd_again.getText().toString().trim();
                        // This is the label text itself, for example "+44" after a WorldPhoneBean
                        // with code "44" has arrived, and it is sent as phone_pre unchanged.
                        String phoneCode = retrieve_phone_select.getText().toString().trim();
                        if (newpwd.length() == 0 || againpwd.length() == 0) {
                            ToastUtils.showToast("密码不能为空");
                        } else {
                            if (!newpwd.equals(againpwd)) {
                                ToastUtils.showToast("两次输入密码不一致");
                            } else {
                                // Length is checked only after the two entries match, so "abc12"
                                // typed twice passes the equality test and then fails here with 5
                                // characters.
                                if (newpwd.length() < 6) {
                                    ToastUtils.showToast(R.string.reg_re_pass_lenght_alert);
                                } else {
                                    resetpassword(phone, code, newpwd, phoneCode);
                                }
                            }
                        }
                    }
                }


            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏键盘
                KeyBoardUtil.hideSoftKeyboard(RetrievePwdActivity.this, retrieve_pwd_phone);
                finish();
            }
        });

        // One FunctionVerifyCode is built here and shared by every tap. It holds the phone field
        // and the button, so its checks read the field's current text.
        FunctionVerifyCode verify = new FunctionVerifyCode(RetrievePwdActivity.this, retrieve_pwd_phone, validate_btn);
        validate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty number is rejected before the keyboard is hidden, so the user can keep
                // typing.
                if (StringUtil.isEmpty(retrieve_pwd_phone.getText().toString().trim())) {
                    ToastUtils.showToast("请出入正确的手机号");
                    return;
                }
                //隐藏键盘

                KeyBoardUtil.hideSoftKeyboard(RetrievePwdActivity.this, retrieve_pwd_phone);
                // When checkPhoneNumber fails, the toast tells a missing network apart from a bad
                // number, so an offline user is not told the number is invalid.
                if (verify.checkPhoneNumber()) {
                    verify.getFindBackVerify();
                } else {
                    if (!NetworkUtils.isNetwork(RetrievePwdActivity.this)) {
                        ToastUtils.showToast(R.string.net_work_error);
                    } else {
                        ToastUtils.showToast(R.string.reg_re_phone_unvaild);
                    }
                }
            }
        });

        //进入到国家代码选择界面
        retrieve_phone_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WorldPhoneActivity.callActivity(RetrievePwdActivity.this);
            }
        });

    }


    /**
     * 获取返回选择的区号
     */
    //使用EventBus接收数据，在主线程中执行
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(WorldPhoneBean worldPhoneBean) {
        // Runs on the main thread for any WorldPhoneBean posted to the default bus while this
        // activity is registered, and it overwrites the prefix label with "+" followed by the
        // code.
        retrieve_phone_select.setText("+" + worldPhoneBean.getCode());
    }

    // 禁止粘贴复制之类的操作
    private void prohibitCopy(EditText editText) {
        // Disabling long-click and selection removes the usual ways of opening the copy and paste
        // menu on the password fields.
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);

        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false here stops the selection action mode from starting, so no cut,
                // copy or paste menu appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    /**
     * 根据手机号找回密码
     *
     * @param phoneNumber
     */
    private void resetpassword(String phoneNumber, String Code, String pwd, String phoneCode) {
        // The keys login, code, password and phone_pre are the form fields the
        // "saveUserPasswordByPhone" call receives. The password is the trimmed text that passed
        // the checks in the submit handler.
        Map<String, String> params = new HashMap<>();
        params.put("login", phoneNumber);
        params.put("code", Code);
        params.put("password", pwd);
        params.put("phone_pre", phoneCode);

        // A new callback is made for each request. It is an inner class, so it can call finish on
        // this activity.
        TaskCallBack taskCallBack = new TaskCallBack();
        OkHttpHelper.getInstance().postHttps("Oauth", "saveUserPasswordByPhone", null, params, taskCallBack);
    }

    /**
     * OkHttpCallBack hands the value from parseData to onResponse, so parseData decides whether
     * the screen closes.
     */
    private class TaskCallBack extends OkHttpCallBack {

        @Override
        public Object parseData(String data, int status, String msg) {
            // An empty data string with status 0 counts as failure. Any non-empty msg is toasted,
            // and null is returned so onResponse does nothing and the user stays on the form. Any
            // other case returns msg as the result.
            if (data.equals("") && status == 0) {
                if (!msg.equals(""))
                    ToastUtils.showToast(msg);
                return null;
            }
            return msg;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // A transport failure only shows a toast, and the form stays filled in for a retry.
            ToastUtils.showToast(R.string.net_fail);
        }

        @Override
        public void onResponse(final Object response, int id) {
            // A non-null response is the server message: it is shown, and the screen closes to end
            // the reset flow.
            if (response != null) {
                ToastUtils.showToast((String) response);
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops bus events from reaching the destroyed activity and keeps the
        // bus from holding on to it.
        EventBus.getDefault().unregister(this);
    }
}
