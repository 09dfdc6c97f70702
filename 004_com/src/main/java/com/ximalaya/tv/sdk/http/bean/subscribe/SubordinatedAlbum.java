package com.ximalaya.tv.sdk.http.bean.subscribe;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The album a track belongs to.
 */
public class SubordinatedAlbum implements Parcelable {

    public SubordinatedAlbum() {
    }

    protected SubordinatedAlbum(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubordinatedAlbum> CREATOR = new Creator<SubordinatedAlbum>() {
        @Override
        public SubordinatedAlbum createFromParcel(Parcel in) {
            return new SubordinatedAlbum(in);
        }

        @Override
        public SubordinatedAlbum[] newArray(int size) {
            return new SubordinatedAlbum[size];
        }
    };
}
