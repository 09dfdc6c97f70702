/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.data;

import android.os.Parcel;
import android.os.Parcelable;

final class TadCacheSplashCreator implements Parcelable.Creator<TadCacheSplash> {
    @Override
    public TadCacheSplash createFromParcel(Parcel source) {
        return new TadCacheSplash(source);
    }

    @Override
    public TadCacheSplash[] newArray(int size) {
        return new TadCacheSplash[size];
    }
}
