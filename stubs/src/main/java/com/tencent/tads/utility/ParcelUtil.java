/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.utility;

import android.os.Parcel;

public class ParcelUtil {
    public static Parcel unmarshall(byte[] data) {
        Parcel parcel = Parcel.obtain();
        if (data != null) {
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
        }
        return parcel;
    }
}
