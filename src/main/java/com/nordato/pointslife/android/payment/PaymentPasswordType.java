/*
 * Shared int type codes and string extra keys passed between the payment screens. The type codes
 * also serve as activity request codes.
 */
package com.nordato.pointslife.android.payment;

public interface PaymentPasswordType {
    int ADD_PASSWORD = 1;
    int CONFIRM_PASSWORD = 2;
    int MODIFY_PASSWORD = 3;
    int SET_NEW_PASSWORD = 4;
    int CONFIRM_SET_NEW_PASSWORD = 5;
    int FORGET_SET_NEW_PASSWORD = 6;
    int FORGET_CONFIRM_SET_NEW_PASSWORD = 7;
    /**
     * These two reuse 6 and 7 from the FORGET_ codes, so a single switch on type can't list both
     * pairs.
     */
    int ADD_SECURITY_PHONE = 6;
    int MODIFY_SECURITY_PHONE = 7;
    int RESET_SECURITY_PHONE = 8;
    int CHECK_SECURITY_PHONE = 9;
    String OLD_PASSWORD = "old_password";
    String PASSWORD = "password";
    String TYPE = "type";
    String CODE = "code";
}
