package com.ximalaya.tv.sdk.http.bean.subscribe;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The play addresses of a track.
 */
public class PlayInfo implements Parcelable {

    public PlayInfo() {
    }

    protected PlayInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayInfo> CREATOR = new Creator<PlayInfo>() {
        @Override
        public PlayInfo createFromParcel(Parcel in) {
            return new PlayInfo(in);
        }

        @Override
        public PlayInfo[] newArray(int size) {
            return new PlayInfo[size];
        }
    };
}
