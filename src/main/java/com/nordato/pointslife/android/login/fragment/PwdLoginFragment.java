/*
 * Password login with a phone number or account name plus a country calling code. The country code
 * lives in the label of ClearAutoCompleteTextView. Tapping it opens WorldPhoneActivity, and any
 * WorldPhoneBean later posted on the default EventBus rewrites the label. login validates the
 * fields, strips the leading "+" from the label and sends the request through LoginBiz.loginByPwd
 * with the host's OnLoginResponseListener. EventBus registration and the listener reference both
 * follow the attach/detach cycle.
 */
package com.nordato.pointslife.android.login.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.ClearAutoCompleteTextView;
import com.nordato.pointslife.android.customview.CustomPasswordView;
import com.nordato.pointslife.android.login.bean.WorldPhoneBean;
import com.nordato.pointslife.android.login.biz.LoginBiz;
import com.nordato.pointslife.android.login.iserver.OnLoginListener;
import com.nordato.pointslife.android.login.iserver.OnLoginResponseListener;
import com.nordato.pointslife.android.login.ui.WorldPhoneActivity;
import com.nordato.pointslife.db.UserSqlHelper;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.fragment.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PwdLoginFragment extends BaseFragment implements OnLoginListener,
        ClearAutoCompleteTextView.OnCountryCodeClickListener{

    private TextView wpTextView;
    private EditText et_pwd;
    private AutoCompleteTextView autoView;
    private CustomPasswordView passwordView;
    private ClearAutoCompleteTextView clearview;

    private OnLoginResponseListener mListener;
    private LoginBiz loginBiz = new LoginBiz();


    public static PwdLoginFragment newInstance() {
        return new PwdLoginFragment();
    }

    @Override
    protected void init(View rootView) {
        clearview = (ClearAutoCompleteTextView)rootView.findViewById(R.id.clearview_account);
        wpTextView = clearview.getWorldPhoneTextView();

        autoView = clearview.getAutoCompleteTextView();
        // Registers this fragment so that a tap on the country-code label reaches
        // countryCodeClickListener.
        clearview.setCountryCodeClickListener(this);
        UserSqlHelper db = UserSqlHelper.getInstance(Quareto.getContext());

        ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.account_item, db.getUnameList());
        autoView.setAdapter(aAdapter);
        passwordView = (CustomPasswordView)rootView.findViewById(R.id.password_view);
        et_pwd = passwordView.getEditView();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_pwd_login;
    }

    @Override
    public void login(SmallDialog smallDialog) {
        String phone = autoView.getText().toString().trim();
        if(TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("账号不能为空");
            autoView.requestFocus();
        }else {
            String pwd = et_pwd.getText().toString().trim();
            if(TextUtils.isEmpty(pwd)) {
                ToastUtils.showToast("密码不能为空");
                et_pwd.requestFocus();
            }else{
                // A label of "+86" yields "86" after the substring below; the code assumes the
                // first character is the plus sign.
                String preCode = wpTextView.getText().toString().trim();
                // When the label is empty, no request is sent, no dialog is shown and no message
                // appears.
                if (!TextUtils.isEmpty(preCode)){
                    // strip the leading "+"
                    preCode = preCode.substring(1);
                    if (smallDialog != null)
                        smallDialog.show();
                    // The flag 0 matches VerifycodeLoginFragment's call; Login3798Fragment passes
                    // 1.
                    loginBiz.loginByPwd(phone, pwd, preCode, 0, mListener);
                }

            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Unregistering here pairs with the register call in onAttach, so events stop reaching the
        // fragment once it leaves its activity.
        EventBus.getDefault().unregister(this);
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
        // Registration comes after the listener check, so a host that fails the check never gets
        // this fragment registered.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(WorldPhoneBean worldPhoneBean){
        // Runs on the main thread, as the annotation requires; a code of 86 sets the label to
        // "+86", which login then reads back.
        wpTextView.setText("+" + worldPhoneBean.getCode());
    }


    @Override
    public void countryCodeClickListener() {
        WorldPhoneActivity.callActivity(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
