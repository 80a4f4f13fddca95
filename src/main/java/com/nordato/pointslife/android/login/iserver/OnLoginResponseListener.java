/*
 * Contract for reporting a login outcome: success, or failure with a message to show.
 */
package com.nordato.pointslife.android.login.iserver;

public interface OnLoginResponseListener {
    public void loginFailed(String errorMessage);

    public void loginSuccess();
}
