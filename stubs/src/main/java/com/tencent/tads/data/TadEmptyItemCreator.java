/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.data;

import android.os.Parcel;
import android.os.Parcelable;

final class TadEmptyItemCreator implements Parcelable.Creator<TadEmptyItem> {
    @Override
    public TadEmptyItem createFromParcel(Parcel source) {
        return new TadEmptyItem(source);
    }

    @Override
    public TadEmptyItem[] newArray(int size) {
        return new TadEmptyItem[size];
    }
}
