/*
 * Parcelable holder for a corner badge shown on content: an id, an image address and a position
 * code. The three fields are written and read in one fixed order, so an item keeps its values when
 * passed through a Parcel.
 */
package com.renrofen.plugin.cms.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 角标
 */
public class CornerItem implements Parcelable {

    /**
     * Position codes for cornerPosition, held as strings rather than integers.
     */
    public static final String LEFT_TOP = "1";
    public static final String RIGHT_TOP = "2";
    public static final String LEFT_BOTTOM = "3";
    public static final String RIGHT_BOTTOM = "4";

    //角标ID
    public String cornerId;

    //角标图片地址
    public String cornerImg;

    //显示的位置  1-左上，2-右上，3-左下，4-右下
    public String cornerPosition;

    public CornerItem() {
    }

    /**
     * Reads must follow the order used in writeToParcel: id, image, then position.
     */
    protected CornerItem(Parcel in) {
        cornerId = in.readString();
        cornerImg = in.readString();
        cornerPosition = in.readString();
    }

    @Override
    public String toString() {
        return "CornerItem{" +
                "cornerId='" + cornerId + '\'' +
                ", cornerImg='" + cornerImg + '\'' +
                ", cornerPosition='" + cornerPosition + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cornerId);
        dest.writeString(this.cornerImg);
        dest.writeString(this.cornerPosition);
    }

    /**
     * Required by Parcelable to rebuild single items and arrays from a Parcel.
     */
    public static final Creator<CornerItem> CREATOR = new Creator<CornerItem>() {
        @Override
        public CornerItem createFromParcel(Parcel source) {
            return new CornerItem(source);
        }

        @Override
        public CornerItem[] newArray(int size) {
            return new CornerItem[size];
        }
    };

}
