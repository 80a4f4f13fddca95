/*
 * Holds one withdrawal account and carries it between screens as a Parcelable. The Parcel
 * constructor and writeToParcel move the same eight fields in the same fixed order: account_id,
 * account_type, account_number, account_name, bank, opening_city, opening_bank and card_type.
 * CREATOR is the hook Android calls to rebuild an instance from a Parcel.
 */
package com.nordato.pointslife.android.withdrawal.Bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One withdrawal account of the user, as WithdrawExt/withdraw_acount_list lists it: account_type 1
 * is an Alipay account, 3 a bank card. Parcelable so that the bind and phone-check screens can pass
 * it on.
 */
public class AccountInfo implements Parcelable {
    private int account_id;
    private int account_type;
    private String account_number;
    private String account_name;
    private String bank;
    private String opening_city;
    private String opening_bank;
    private int card_type;

    public AccountInfo() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Adding, removing or
     * moving a field on one side only shifts every later read to the wrong value, so both methods
     * must always change together.
     */
    protected AccountInfo(Parcel in) {
        account_id = in.readInt();
        account_type = in.readInt();
        account_number = in.readString();
        account_name = in.readString();
        bank = in.readString();
        opening_city = in.readString();
        opening_bank = in.readString();
        card_type = in.readInt();
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only sizes the array and
     * leaves every slot null.
     */
    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order written here is the contract the Parcel constructor reads back: two ints, five
     * strings, then card_type as the last int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(account_id);
        dest.writeInt(account_type);
        dest.writeString(account_number);
        dest.writeString(account_name);
        dest.writeString(bank);
        dest.writeString(opening_city);
        dest.writeString(opening_bank);
        dest.writeInt(card_type);
    }

    public int getAccount_id() {
        return account_id;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public String getAccount_number() {
        return account_number;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getOpening_city() {
        return opening_city;
    }

    public void setOpening_city(String opening_city) {
        this.opening_city = opening_city;
    }

    public String getOpening_bank() {
        return opening_bank;
    }

    public void setOpening_bank(String opening_bank) {
        this.opening_bank = opening_bank;
    }

    public void setCard_type(int card_type) {
        this.card_type = card_type;
    }
}
