/*
 * A Parcelable value object carrying a position and an image URL, so the pair can be put in a
 * Bundle or Intent and rebuilt on the receiving side through CREATOR.
 */
package com.nordato.pointslife.android.maker.eventBus.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DeleteImgFromPhoto implements Parcelable{
    private int posotion;
    private String imgUrl;
    public DeleteImgFromPhoto(int posotion, String imgUrl) {
        this.posotion = posotion;
        this.imgUrl = imgUrl;
    }

    public int getPosotion() {
        return posotion;
    }

    public void setPosotion(int posotion) {
        this.posotion = posotion;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int is written first, then the string. The Parcel constructor below reads them in
        // the same order, and changing one without the other would misalign the read.
        dest.writeInt(this.posotion);
        dest.writeString(this.imgUrl);
    }

    protected DeleteImgFromPhoto(Parcel in) {
        this.posotion = in.readInt();
        this.imgUrl = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<DeleteImgFromPhoto> CREATOR = new Creator<DeleteImgFromPhoto>() {
        @Override
        public DeleteImgFromPhoto createFromParcel(Parcel source) {
            return new DeleteImgFromPhoto(source);
        }

        @Override
        public DeleteImgFromPhoto[] newArray(int size) {
            return new DeleteImgFromPhoto[size];
        }
    };
}
