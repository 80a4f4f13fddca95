/*
 * Shows a dialog where the user enters a mobile number, asks for an SMS verification code and then
 * binds the number to the account. The constructor builds the Dialog, then inflates and attaches
 * the layout, then sets up the countdown and the wait indicator. That order matters because each
 * step uses fields set by the step before it. The get-code button posts the number to
 * send_bind_code and starts the countdown when the reply has status 1. The bind button posts
 * number and code to do_bind_phone; on status 1 it closes the dialog and stores the number on the
 * current user. Both requests show the wait indicator until their callback runs.
 */
package com.nordato.pointslife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.RegularUtils;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.unit.SociaxUIUtils;
import com.nordato.pointslife.util.Countdown;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.quareto.tschat.widget.SmallDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneDialog {
    public Context mContext;
    public LayoutInflater mInflater;
    /**
     * The inflated dialog_bind_phone view. It is set in initView and becomes the Dialog's content
     * there.
     */
    public View layout;
    public Dialog dialog;

    private SmallDialog smallDialog;

    private EditText et_phone;
    private EditText et_verify_code;
    private TextView tv_get_verify;
    private TextView tv_bind_phone;
    /**
     * Taken from Countdown.getInstance() and bound to the get-code button. It is started only
     * after the server accepts a send request.
     */
    private Countdown countdown;

    public BindPhoneDialog(Context context) {
        this.mContext = context;
        init();
        initView();
        inidData();
    }

    /**
     * Must run after initView, because the countdown is bound to tv_get_verify. The button text
     * uses the format string with the remaining seconds. Its background switches to the normal
     * drawable while counting and back to the theme-colored one when the countdown finishes.
     */
    public void inidData() {
        countdown = Countdown.getInstance();
        countdown.setCountdown(tv_get_verify, "%s秒后获取");
        countdown.setCountdownListener(new Countdown.CountdownListener() {


            @Override
            public void onTimeStart() {
                tv_get_verify.setBackgroundResource(R.drawable.btn_puplish_bottom_normal);
            }

            @Override
            public void onUpdate(int currentRemainingSeconds) {

            }

            @Override
            public void onFinish() {
                tv_get_verify.setBackgroundResource(R.drawable.item_smallraduis_themecolor);
            }
        });

        // Wait indicator shown by both network calls and dismissed first thing in each of their
        // callbacks.
        smallDialog = new SmallDialog(mContext, "请稍候...");
    }

    public void init() {
        // Created first because initView attaches the layout to this Dialog.
        dialog = new Dialog(mContext, R.style.my_dialog);
    }

    public void initView() {
        mInflater = LayoutInflater.from(mContext);
        layout = mInflater.inflate(R.layout.dialog_bind_phone, null);
        et_phone = (EditText) layout.findViewById(R.id.et_phone);
        et_verify_code = (EditText) layout.findViewById(R.id.et_verify_code);
        tv_get_verify = (TextView) layout.findViewById(R.id.tv_get_verify);
        tv_bind_phone = (TextView) layout.findViewById(R.id.tv_bind_phone);
        tv_get_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SociaxUIUtils.hideSoftKeyboard(mContext, et_phone);
                // The number is checked with RegularUtils.checkMobile before any request is made.
                // An invalid number only shows a toast.
                if (RegularUtils.checkMobile(et_phone.getText().toString()))
                    getPhoneVerify(et_phone.getText().toString());
                else
                    ToastUtils.showToastBottom(R.string.reg_re_phone_unvaild);
            }
        });
        tv_bind_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SociaxUIUtils.hideSoftKeyboard(mContext, et_phone);
                // Binding needs a valid number and a non-empty code. Each failed check shows its
                // own toast and sends nothing.
                if (RegularUtils.checkMobile(et_phone.getText().toString())) {
                    if (StringUtil.isNotEmpty(et_verify_code.getText().toString())) {
                        bindPhone(et_phone.getText().toString(), et_verify_code.getText().toString());
                    } else {
                        ToastUtils.showToastBottom("请输入验证码");
                    }
                } else
                    ToastUtils.showToastBottom(R.string.reg_re_phone_unvaild);
            }
        });

        // Dialog width is the screen width less dip2px(50), and the height wraps the content. For
        // example, if dip2px(50) returns 150 on a 1080-pixel-wide screen, the dialog is 930 pixels
        // wide.
        int width = DisplayUtil.getScreenWidth();
        int padWidth = DisplayUtil.dip2px(50);
        int dialogWidth = width - padWidth;
        dialog.setContentView(layout, new RelativeLayout.LayoutParams(dialogWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));

    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Lets the caller intercept key presses, such as back, while the dialog is shown.
     */
    public void setDialogKeyListener(DialogInterface.OnKeyListener keyListener) {
        dialog.setOnKeyListener(keyListener);
    }

    public void getPhoneVerify(String phone) {
        smallDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // Posts the phone parameter to the User module's send_bind_code action.
        OkHttpHelper.getInstance().postHttps("User", "send_bind_code", null, params, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                smallDialog.dismiss();
                ToastUtils.showToastBottom("发送短信验证码失败，请重新发送");
            }

            @Override
            public void onResponse(String response, int id) {
                smallDialog.dismiss();
                // An empty body is ignored and shows no toast.
                if (StringUtil.isNotEmpty(response)) {

                    try {
                        JSONObject jo = new JSONObject(response);
                        // getInt throws JSONException when status is missing or not a number, so
                        // such a reply, like malformed JSON, only prints a stack trace. A non-1
                        // status shows message, else msg, else nothing.
                        if (jo.getInt("status") == 1) {
                            countdown.start();
                        } else if (jo.has("message")) {
                            ToastUtils.showToastBottom(jo.getString("message"));
                        } else if (jo.has("msg")) {
                            ToastUtils.showToastBottom(jo.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * phone is final because the callback below stores it on success.
     */
    public void bindPhone(final String phone, String code) {
        smallDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        OkHttpHelper.getInstance().postHttps("User", "do_bind_phone", null, params, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                smallDialog.dismiss();
                ToastUtils.showToastBottom("绑定手机号失败，请重新绑定");
            }

            @Override
            public void onResponse(String response, int id) {
                smallDialog.dismiss();
                if (StringUtil.isNotEmpty(response)) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        if (jo.getInt("status") == 1) {
                            // On status 1 the dialog closes and the phone is stored before the
                            // text is read. The "message" or "msg" toast shows for success and
                            // failure alike.
                            dialog.dismiss();
                            Quareto.getMy().setUserPhone(phone);
                        }
                        // If neither key is present, getString("msg") throws and the catch below
                        // handles it, so no toast shows.
                        if (jo.has("message")) {
                            ToastUtils.showToastBottom(jo.getString("message"));
                        } else {
                            ToastUtils.showToastBottom(jo.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
