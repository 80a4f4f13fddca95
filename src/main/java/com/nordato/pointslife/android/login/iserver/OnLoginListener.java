/*
 * Contract for starting a login; the caller passes in the SmallDialog it has created.
 */
package com.nordato.pointslife.android.login.iserver;

import com.nordato.pointslife.t4.component.SmallDialog;

public interface OnLoginListener {
    public void login(SmallDialog dialog);
}
