package com.nordato.pointslife.android.withdrawal.Bean;

/**
 * What a bank card number says about its card: the bank's name and the card kind ("借记卡" for a
 * debit card).
 */
public class BankCardInfoBean {
    private String bankname;
    private String cardtype;

    public String getBankname() {
        return bankname;
    }

    public String getCardtype() {
        return cardtype;
    }
}
