package com.ximalaya.tv.sdk.http.bean.subscribe;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The announcer (host) of an album or track.
 */
public class Announcer implements Parcelable {

    public Announcer() {
    }

    protected Announcer(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Announcer> CREATOR = new Creator<Announcer>() {
        @Override
        public Announcer createFromParcel(Parcel in) {
            return new Announcer(in);
        }

        @Override
        public Announcer[] newArray(int size) {
            return new Announcer[size];
        }
    };
}
