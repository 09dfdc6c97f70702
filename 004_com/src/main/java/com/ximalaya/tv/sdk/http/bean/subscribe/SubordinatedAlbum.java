package com.ximalaya.tv.sdk.http.bean.subscribe;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The album a track belongs to.
 */
public class SubordinatedAlbum implements Parcelable {

    private long id;

    public SubordinatedAlbum() {
    }

    protected SubordinatedAlbum(Parcel in) {
        id = in.readLong();
    }

    public long getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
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
