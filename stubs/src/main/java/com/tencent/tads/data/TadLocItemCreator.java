/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.data;

import android.os.Parcel;
import android.os.Parcelable;

final class TadLocItemCreator implements Parcelable.Creator<TadLocItem> {
    @Override
    public TadLocItem createFromParcel(Parcel source) {
        return new TadLocItem(source);
    }

    @Override
    public TadLocItem[] newArray(int size) {
        return new TadLocItem[size];
    }
}
