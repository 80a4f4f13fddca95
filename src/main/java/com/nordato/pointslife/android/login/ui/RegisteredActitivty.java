/*
 * Phone-number registration screen: the user enters a phone number, an SMS verification code and a
 * password, accepts the agreement, and may pick a country code. FunctionVerifyCode checks the
 * phone field and requests the code. On submit, local checks run in order, then a
 * RegisterPhoneRequest is built with mListener. That listener's onSuccess makes the returned user
 * current, saves it through UserSqlHelper and opens the main screen. The country-code label is
 * updated by onUserEvent, an EventBus subscriber registered in onCreate and unregistered in
 * onDestroy.
 */
package com.nordato.pointslife.android.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.NoCopyEditText;
import com.nordato.pointslife.android.login.bean.WorldPhoneBean;
import com.nordato.pointslife.android.login.dao.RegisterPhoneRequest;
import com.nordato.pointslife.db.UserSqlHelper;
import com.nordato.pointslife.entity.BrowerEntity;
import com.nordato.pointslife.t4.android.BrowerActivity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.t4.android.function.FunctionVerifyCode;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisteredActitivty extends QuaretoAbscractActivity {
    private ImageView registered_img_back;
    private ImageView registered_img_show;
    private LinearLayout registered_ll_show;
    private EditText registered_edt_phone;
    private EditText registered_edt_code;
    private NoCopyEditText registered_edt_psw;
    private TextView registered_btn_validate;
    private Button registered_btn_submit;
    /**
     * Starts false, so the first tap on the show/hide row switches the password to plain text.
     */
    private boolean isShowPsw = false;
    private ApiHttpClient.HttpResponseListener mListener;
    private SmallDialog smallDialog;
    private FunctionVerifyCode functionCode;
    private LinearLayout ll_protocol;
    private CheckBox ck_protocol;
    private TextView tv_protocol;
    private TextView regist_phone_select;

    public static void callActivity(Context mContext) {
        Intent i = new Intent();
        i.setClass(mContext, RegisteredActitivty.class);
        mContext.startActivity(i);
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_registered;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        // initData must follow initView, because FunctionVerifyCode is built from the phone field
        // and validate button that initView looks up. The listeners set up earlier read
        // functionCode and mListener only when clicked.
        initData();
        // Registered so onUserEvent receives posted WorldPhoneBean events; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        smallDialog = new SmallDialog(this, "请稍候...");
        functionCode = new FunctionVerifyCode(this, registered_edt_phone, registered_btn_validate);
        mListener = new ApiHttpClient.HttpResponseListener() {
            @Override
            public void onSuccess(Object result) {
                smallDialog.dismiss();
                // The result is cast unchecked to a list. Only a list of exactly one item is
                // treated as the new user; any other size just leaves the dialog dismissed.
                ListData<SociaxItem> list = (ListData<SociaxItem>) result;
                if (list != null && list.size() == 1) {
                    ModelUser loginedUser = (ModelUser) list.get(0);
                    // Makes the user current and stores it in the local user table. It then
                    // records the username as a site user only when hasUname does not find it, so
                    // each name is added once.
                    Quareto.setMy(loginedUser);
                    UserSqlHelper db = UserSqlHelper.getInstance(Quareto.getContext());
                    db.addUser(loginedUser, true);
                    String username = loginedUser.getUserName();
                    if (!db.hasUname(username)) {
                        db.addSiteUser(username);
                    }
                    jump2Main(RegisteredActitivty.this);
                }
            }


            @Override
            public void onError(Object result) {
                smallDialog.dismiss();
                // An error whose text is empty dismisses the dialog without a toast.
                if (!result.toString().equals("")) {
                    ToastUtils.showToast(result.toString());
                }
            }
        };

    }

    private void initView() {
        registered_img_back = (ImageView) findViewById(R.id.registered_img_back);
        registered_img_show = (ImageView) findViewById(R.id.registered_img_show);
        registered_ll_show = (LinearLayout) findViewById(R.id.registered_ll_show);
        registered_edt_phone = (EditText) findViewById(R.id.registered_edt_phone);
        registered_edt_code = (EditText) findViewById(R.id.registered_edt_code);
        registered_edt_psw = (NoCopyEditText) findViewById(R.id.registered_edt_psw);
        registered_btn_validate = (TextView) findViewById(R.id.registered_btn_validate);
        registered_btn_submit = (Button) findViewById(R.id.registered_btn_submit);
        regist_phone_select = (TextView) findViewById(R.id.regist_phone_select);
        ll_protocol = (LinearLayout) findViewById(R.id.ll_protocol);
        ck_protocol = (CheckBox) findViewById(R.id.ck_protocol);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        prohibitCopy(registered_edt_psw);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(WorldPhoneBean worldPhoneBean) {
        // ThreadMode.MAIN delivers this on the main thread, so the TextView can be updated
        // directly. The leading "+" added here is stripped again on submit.
        regist_phone_select.setText("+" + worldPhoneBean.getCode());
    }

    /**
     * 禁止软键盘复制
     *
     * @param editText
     */
    private void prohibitCopy(NoCopyEditText editText) {
        // Turning off long-click and text selection, together with returning false from
        // onCreateActionMode, stops the selection action mode, so no copy or paste menu appears.
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            //创建
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false here cancels the action mode before it is shown.
                return false;
            }

            //显示
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            //单击
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            //结束
            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }


    private void initListener() {
        registered_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        registered_ll_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between PasswordTransformationMethod (masked) and
                // HideReturnsTransformationMethod (plain text) and swaps the eye icon to match
                // isShowPsw.
                if (isShowPsw) {
                    //隐藏密码
                    isShowPsw = false;
                    registered_edt_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    registered_img_show.setBackgroundResource(R.mipmap.icon_hide_password);
                } else {
                    //显示密码
                    isShowPsw = true;
                    registered_edt_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    registered_img_show.setBackgroundResource(R.mipmap.icon_show_password);

                }
                // Swapping the transformation can move the cursor, so it is placed back at the
                // end. For an 8-character password, the cursor lands after the 8th character.
                Editable etable = registered_edt_psw.getText();
                Selection.setSelection(etable, etable.length());
            }
        });
        registered_btn_validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty trimmed phone number gets its own message. A non-empty one must pass
                // checkPhoneNumber before the registration code is requested.
                if (StringUtil.isEmpty(registered_edt_phone.getText().toString().trim())) {
                    ToastUtils.showToast("请出入正确的手机号");
                } else if (functionCode.checkPhoneNumber()) {
                    functionCode.getRegisterVerify();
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
                String phoneCode = regist_phone_select.getText().toString().trim();
                // Checks run in order and stop at the first failure: phone number, non-empty code,
                // password length, then the agreement checkbox.
                if (!functionCode.checkPhoneNumber()) {
                    ToastUtils.showToast("请输入11位有效手机号码");
                } else if (code.equals("")) {
                    ToastUtils.showToast("请输入正确的验证码");
                } else if (psw.length() < 6 || psw.length() > 15) {
                    ToastUtils.showToast("请输入6~15位数字或字母密码");
                } else if (!ck_protocol.isChecked()) {
                    ToastUtils.showToast(R.string.register_h5);
                } else {
                    // The label holds the country code with a leading "+", e.g. "+44", which
                    // substring(1) turns into "44". The request is built only when the label is
                    // not empty.
                    if (!TextUtils.isEmpty(phoneCode)) {
                        phoneCode = phoneCode.substring(1);
                        smallDialog.show();
                        // The request is given mListener, whose callbacks dismiss the dialog shown
                        // just above.
                        RegisterPhoneRequest registerPhoneRequest = new RegisterPhoneRequest(phone, code, psw, phoneCode, mListener);
                    }
                }
            }
        });
        ll_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets a tap anywhere on the agreement row toggle the checkbox.
                ck_protocol.setChecked(!ck_protocol.isChecked());
            }
        });
        tv_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page on ApiHttpClient.HOST in BrowerActivity. The
                // BrowerEntity goes in under the "data" key, with "scope" set to false.
                Intent intent = new Intent(RegisteredActitivty.this, BrowerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("scope", false);
                BrowerEntity browerEntity = new BrowerEntity();
                browerEntity.setUrl(ApiHttpClient.HOST + "/index.php?app=mobile&mod=Index&act=agreement");
                bundle.putSerializable("data", browerEntity);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        regist_phone_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the country-code picker; the label on this screen changes only through
                // onUserEvent.
                WorldPhoneActivity.callActivity(RegisteredActitivty.this);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep a reference to
        // the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
