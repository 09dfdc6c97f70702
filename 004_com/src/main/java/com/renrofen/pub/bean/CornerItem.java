/*
 * Carries one corner badge, made of an id, two image strings and a position code, and can be
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the four fields in the same order, or values land in the wrong fields.
 */
package com.renrofen.pub.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CornerItem implements Parcelable {
    public static final String LEFT_TOP = "1";//1：左上角，2：右上角，3：左下角，4：右下角
    public static final String RIGHT_TOP = "2";
    public static final String LEFT_BOTTOM = "3";
    public static final String RIGHT_BOTTOM = "4";
    /**
     * Required by Parcelable to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<CornerItem> CREATOR = new Parcelable.Creator<CornerItem>() {
        @Override
        public CornerItem createFromParcel(Parcel source) {
            return new CornerItem(source);
        }

        @Override
        public CornerItem[] newArray(int size) {
            return new CornerItem[size];
        }
    };
    public String cornerId;
    public String cornerImg;
    public String cornerVImg;
    public String cornerPosition;

    @Override
    public String toString() {
        return "CornerItem{" +
                "cornerId='" + cornerId + '\'' +
                ", cornerImg='" + cornerImg + '\'' +
                ", cornerVImg='" + cornerVImg + '\'' +
                ", cornerPosition='" + cornerPosition + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the Parcel constructor; any new field needs
        // adding to both.
        dest.writeString(this.cornerId);
        dest.writeString(this.cornerImg);
        dest.writeString(this.cornerVImg);
        dest.writeString(this.cornerPosition);
    }

    public CornerItem() {
    }

    protected CornerItem(Parcel in) {
        this.cornerId = in.readString();
        this.cornerImg = in.readString();
        this.cornerVImg = in.readString();
        this.cornerPosition = in.readString();
    }
}
