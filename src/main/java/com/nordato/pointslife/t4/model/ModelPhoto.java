/*
 * Carries one image URL between screens through a Parcel, and CREATOR rebuilds it with the
 * protected constructor.
 */
package com.nordato.pointslife.t4.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo shown full screen by the photo viewer; it is passed in an intent.
 */
public class ModelPhoto implements Parcelable {
    private String url;

    public ModelPhoto(String url) {
        this.url = url;
    }

    protected ModelPhoto(Parcel in) {
        url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single string written here is read back by the Parcel constructor, so any field
        // added must be written and read in the same order in both places.
        dest.writeString(url);
    }

    public static final Creator<ModelPhoto> CREATOR = new Creator<ModelPhoto>() {
        @Override
        public ModelPhoto createFromParcel(Parcel in) {
            return new ModelPhoto(in);
        }

        @Override
        public ModelPhoto[] newArray(int size) {
            return new ModelPhoto[size];
        }
    };
}
