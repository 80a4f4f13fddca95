/*
 * Collects a 3798 account name and password, checks that neither is blank, and hands them to
 * LoginBiz.loginBy3798 together with the host activity's OnLoginResponseListener. The host
 * activity must implement that listener; it is captured in onAttach and cleared in onDetach. The
 * login call comes from outside through the OnLoginListener interface. The account field offers
 * user names already stored in UserSqlHelper as suggestions.
 */
package com.nordato.pointslife.android.login.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.ClearAutoCompleteTextView;
import com.nordato.pointslife.android.customview.CustomPasswordView;
import com.nordato.pointslife.android.login.biz.LoginBiz;
import com.nordato.pointslife.android.login.iserver.OnLoginListener;
import com.nordato.pointslife.android.login.iserver.OnLoginResponseListener;
import com.nordato.pointslife.db.UserSqlHelper;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.fragment.BaseFragment;

public class Login3798Fragment extends BaseFragment implements OnLoginListener{

    private EditText et_pwd;
    private AutoCompleteTextView autoView;
    private CustomPasswordView passwordView;
    private ClearAutoCompleteTextView clearview;

    private OnLoginResponseListener mListener;
    private LoginBiz loginBiz = new LoginBiz();

    public static Login3798Fragment newInstance() {
        return new Login3798Fragment();
    }

    @Override
    protected void init(View rootView) {
        clearview = (ClearAutoCompleteTextView)rootView.findViewById(R.id.clearview_account);
        clearview.setAutoCompletehintText("请输入3798账号");
        autoView = clearview.getAutoCompleteTextView();
        // This screen takes a plain account name, so the country-code picker in the combined view
        // is hidden.
        clearview.setPhoneSelectViewGone();

        UserSqlHelper db = UserSqlHelper.getInstance(Quareto.getContext());

        ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.account_item, db.getUnameList());
        autoView.setAdapter(aAdapter);
        passwordView = (CustomPasswordView)rootView.findViewById(R.id.password_view);
        et_pwd = passwordView.getEditView();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_login3798;
    }

    @Override
    public void login(SmallDialog smallDialog) {
        // Input is trimmed, so a value of only spaces counts as empty and focus moves to that
        // field.
        String account = autoView.getText().toString().trim();
        if(TextUtils.isEmpty(account)) {
            ToastUtils.showToast("账号不能为空");
            autoView.requestFocus();
        }else {
            String pwd = et_pwd.getText().toString().trim();
            if(TextUtils.isEmpty(pwd)) {
                ToastUtils.showToast("密码不能为空");
                et_pwd.requestFocus();
            }else{
                // The dialog is optional and is shown only after both fields pass the checks; it
                // is not dismissed here.
                if (smallDialog != null)
                    smallDialog.show();
                // Phone, country code and code token are passed as null and the flag as 1, while
                // PwdLoginFragment passes 0.
                loginBiz.loginBy3798(getActivity(),null,account, pwd, null,1,null, mListener);
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException at once when the host can't receive login results, rather than
        // failing later at login time.
        if (context instanceof OnLoginResponseListener) {
            mListener = (OnLoginResponseListener)context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnLoginResponseListener");
        }
    }
}
