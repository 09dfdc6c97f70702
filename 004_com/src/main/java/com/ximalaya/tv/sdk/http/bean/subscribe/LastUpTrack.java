package com.ximalaya.tv.sdk.http.bean.subscribe;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The album's last updated track.
 */
public class LastUpTrack implements Parcelable {

    public LastUpTrack() {
    }

    protected LastUpTrack(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LastUpTrack> CREATOR = new Creator<LastUpTrack>() {
        @Override
        public LastUpTrack createFromParcel(Parcel in) {
            return new LastUpTrack(in);
        }

        @Override
        public LastUpTrack[] newArray(int size) {
            return new LastUpTrack[size];
        }
    };
}
