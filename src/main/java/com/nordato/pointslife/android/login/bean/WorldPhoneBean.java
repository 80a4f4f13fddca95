/*
 * Holds one country's dial-code entry: English and Chinese names, abbreviation, code, time
 * difference, an is_common flag and the sortLetters group key. It can be passed between Android
 * components as a Parcelable. The parcel holds six fields, written and read in one fixed order.
 * sortLetters is not among them, so an entry read back from a parcel has it null until it is set
 * again.
 */
package com.nordato.pointslife.android.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WorldPhoneBean implements Parcelable {
    private String countries_eng;
    private String countries_chs;
    private String abbreviation;
    private String code;
    private String time_difference;
    private int is_common;

    /**
     * Set by WorldPhoneREBean to the JSON key the entry was grouped under; WorldPhoneAdapter takes
     * its first character for section headers.
     */
    private String sortLetters;

    public WorldPhoneBean() {

    }

    protected WorldPhoneBean(Parcel in) {
        // Reads must follow the same order and types as writeToParcel, or the values land in the
        // wrong fields.
        countries_eng = in.readString();
        countries_chs = in.readString();
        abbreviation = in.readString();
        code = in.readString();
        time_difference = in.readString();
        is_common = in.readInt();
    }

    public static final Creator<WorldPhoneBean> CREATOR = new Creator<WorldPhoneBean>() {
        @Override
        public WorldPhoneBean createFromParcel(Parcel in) {
            return new WorldPhoneBean(in);
        }

        @Override
        public WorldPhoneBean[] newArray(int size) {
            return new WorldPhoneBean[size];
        }
    };

    public String getCountries_eng() {
        return countries_eng;
    }

    public void setCountries_eng(String countries_eng) {
        this.countries_eng = countries_eng;
    }

    public String getCountries_chs() {
        return countries_chs;
    }

    public void setCountries_chs(String countries_chs) {
        this.countries_chs = countries_chs;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTime_difference() {
        return time_difference;
    }

    public void setTime_difference(String time_difference) {
        this.time_difference = time_difference;
    }

    public int getIs_common() {
        return is_common;
    }

    public void setIs_common(int is_common) {
        this.is_common = is_common;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    @Override
    public int describeContents() {
        // Zero, as the parcel holds only strings and an int and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(countries_eng);
        parcel.writeString(countries_chs);
        parcel.writeString(abbreviation);
        parcel.writeString(code);
        parcel.writeString(time_difference);
        parcel.writeInt(is_common);
    }
}
