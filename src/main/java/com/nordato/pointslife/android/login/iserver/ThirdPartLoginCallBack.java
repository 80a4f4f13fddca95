/*
 * Callbacks for a third-party login: success, failure, cancel, or a phone-binding step.
 */
package com.nordato.pointslife.android.login.iserver;

public interface ThirdPartLoginCallBack {
    public void onSuccess();

    public void bindPhone(String[] pfinfo, boolean shouldRegister);

    public void onFailed(String errorMessage);

    public void onCancel();
}
