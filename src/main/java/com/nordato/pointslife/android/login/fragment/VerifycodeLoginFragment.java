/*
 * Logs in with a phone number and an SMS code. The "get code" button checks the number and
 * requests a code through VerifycodeRequest. VerifyCallBack turns the reply into a status and, on
 * success, starts a 60-second countdown in MyHandler that keeps the button disabled and relabels
 * it each second. login validates the number and code, reads the country code from the label kept
 * current by WorldPhoneBean events, and calls LoginBiz.loginByVerify with the host's
 * OnLoginResponseListener. onDetach drops the listener, unregisters from EventBus and cancels any
 * pending countdown messages.
 */
package com.nordato.pointslife.android.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.base.OkHttpCallBack;
import com.nordato.pointslife.android.common.dao.VerifycodeRequest;
import com.nordato.pointslife.android.customview.ClearAutoCompleteTextView;
import com.nordato.pointslife.android.login.bean.WorldPhoneBean;
import com.nordato.pointslife.android.login.biz.LoginBiz;
import com.nordato.pointslife.android.login.iserver.OnLoginListener;
import com.nordato.pointslife.android.login.iserver.OnLoginResponseListener;
import com.nordato.pointslife.android.login.ui.WorldPhoneActivity;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.RegularUtils;
import com.nordato.pointslife.db.UserSqlHelper;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.fragment.BaseFragment;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerifycodeLoginFragment extends BaseFragment implements OnLoginListener ,
        ClearAutoCompleteTextView.OnCountryCodeClickListener {

    private TextView wpTextView;
    private Button btn_getVerify;
    /**
     * Horizontal padding in pixels, computed once at construction and reapplied every time the
     * countdown changes the background.
     */
    private int padding = DisplayUtil.dip2px(15);
    private EditText et_verifycode;
    private AutoCompleteTextView et_account;
    /**
     * Drives the resend countdown; it is created with the fragment, so it is bound to the looper
     * of the thread that constructs the fragment.
     */
    private MyHandler myHandler = new MyHandler();
    private LoginBiz loginBiz = new LoginBiz();
    private VerifycodeRequest verifycode = new VerifycodeRequest();
    private OnLoginResponseListener mListener;
    private ClearAutoCompleteTextView clearAutoCompleteTextView;

    public static VerifycodeLoginFragment newInstance() {
        return new VerifycodeLoginFragment();
    }

    public VerifycodeLoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(View rootView) {
        clearAutoCompleteTextView = (ClearAutoCompleteTextView)rootView.findViewById(R.id.clear_account);
        // Restricts input to numbers, since this field takes a phone number.
        clearAutoCompleteTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_account = clearAutoCompleteTextView.getAutoCompleteTextView();
        wpTextView = clearAutoCompleteTextView.getWorldPhoneTextView();
        clearAutoCompleteTextView.setCountryCodeClickListener(this);

        et_account.setHint("请输入手机号");
        UserSqlHelper db = UserSqlHelper.getInstance(Quareto.getContext());

        ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.account_item, db.getUnameList());
        et_account.setAdapter(aAdapter);

        et_verifycode = (EditText) rootView.findViewById(R.id.et_verifycode);

        btn_getVerify = (Button) rootView.findViewById(R.id.btn_get_verifycode);
        btn_getVerify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String strPhone = et_account.getText().toString().trim();
                if (RegularUtils.checkPhone(strPhone)) {
                    // The button is disabled before the request so repeated taps can't send
                    // several codes; VerifyCallBack re-enables it on any failure.
                    btn_getVerify.setEnabled(false);
                    verifycode.getSoonLoginCode(strPhone, new VerifyCallBack());

                } else {
                    ToastUtils.showLongToast("请输入11位有效手机号码");
                    et_account.requestFocus();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnLoginResponseListener) {
            mListener = (OnLoginResponseListener)context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnLoginResponseListener");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        EventBus.getDefault().unregister(this);
        // Removes queued countdown messages so the handler stops touching the button after detach;
        // a later disableSendVerify would start a fresh countdown.
        myHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_verification_code_login;
    }

    @Override
    public void login(SmallDialog smallDialog) {
        String phone = et_account.getText().toString().trim();
        // Uses the same RegularUtils.checkPhone rule as the send button, so a number accepted for
        // a code also passes here.
        if(!RegularUtils.checkPhone(phone)) {
            ToastUtils.showToast("请输入11位有效手机号码");
            et_account.requestFocus();
        }else {
            String verifyCode = et_verifycode.getText().toString().trim();
            if(TextUtils.isEmpty(verifyCode)) {
                ToastUtils.showToast("验证码不能为空");
                et_verifycode.requestFocus();
            }else{
                if (smallDialog != null)
                    smallDialog.show();
                // An empty label means the request is skipped; a label of "+86" sends "86".
                String preCode = wpTextView.getText().toString().trim();
                if (!TextUtils.isEmpty(preCode)){
                    // strip the leading "+"
                    preCode = preCode.substring(1);
                    loginBiz.loginByVerify(phone, verifyCode, preCode, 0, mListener);
                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(WorldPhoneBean worldPhoneBean){
        wpTextView.setText("+" + worldPhoneBean.getCode());
    }

    /**
     * An inner class, so it reads and changes the fragment's button directly.
     */
    class VerifyCallBack extends OkHttpCallBack<Integer> {

        private String errorMessage;

        @Override
        public Integer parseData(String data, int status, String serviceMessage) {
            // parseData runs before onResponse, so the server message saved here is the text
            // onResponse shows on a failed status.
            this.errorMessage = serviceMessage;
            return status;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtils.showToast("发送失败,请检查您的网络");
            btn_getVerify.setEnabled(true);
        }

        @Override
        public void onResponse(Integer response, int id) {
            // Only status 1 counts as sent. Any other value re-enables the button and shows the
            // server text, unless that text is empty or the literal string "null", in which case a
            // generic network message is shown.
            if (response == 1) {
                ToastUtils.showToast("发送成功");
                disableSendVerify();
            } else {
                btn_getVerify.setEnabled(true);
                if (!TextUtils.isEmpty(errorMessage) && !errorMessage.equals("null")){
                    ToastUtils.showToast(errorMessage);
                }else {
                    ToastUtils.showToast("发送失败,请检测您的网络");
                }

            }
        }
    }

    class MyHandler extends Handler {
        /**
         * Only identifies the countdown message; any other what value is ignored.
         */
        public static final int STOP_SEND_VERIFY = 0x1111;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STOP_SEND_VERIFY:
                    // arg1 carries the seconds left. Starting from 60, the button reads "59s后可重发"
                    // at once and counts down by one each second. The message with arg1 1 shows
                    // "0s后可重发" and queues arg1 0, which one second later restores the button's
                    // colour, text and enabled state, so the wait is about 60 seconds.
                    int time = msg.arg1;
                    if (time > 0) {
                        --time;
                        btn_getVerify.setEnabled(false);
                        // Setting a background resource can replace the view's padding, so padding
                        // is set again right after it.
                        btn_getVerify.setBackgroundResource(R.drawable.tv_getverify_off);
                        btn_getVerify.setPadding(padding, 0, padding, 0);
                        btn_getVerify.setText(time + "s后可重发");
                        Message delayed = obtainMessage();
                        delayed.what = STOP_SEND_VERIFY;
                        delayed.arg1 = time;
                        // Each tick re-posts itself one second later with the decremented count,
                        // which keeps the countdown running without a timer.
                        sendMessageDelayed(delayed, 1000);
                    } else {
                        btn_getVerify.setEnabled(true);
                        btn_getVerify.setBackgroundResource(R.drawable.item_roundcorner_themecolor);
                        btn_getVerify.setPadding(padding, 0, padding, 0);
                        btn_getVerify.setText("获取验证码");
                    }
                    break;
                default:
                    break;
            }
        }

    }

    private void disableSendVerify() {
        Message msg = myHandler.obtainMessage();
        msg.what = MyHandler.STOP_SEND_VERIFY;
        // 60 is the starting count in seconds; the trace in MyHandler shows how it runs down.
        msg.arg1 = 60;
        myHandler.sendMessage(msg);
    }

    @Override
    public void countryCodeClickListener() {
        WorldPhoneActivity.callActivity(getActivity());
    }
}
