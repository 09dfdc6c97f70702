/* Stand-in for the Tencent AdCore ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.adcore.data;

import android.os.Parcel;

import java.io.Serializable;

public abstract class AdCoreItem implements Serializable {
    public String oid;
    public int loid;
    public String channel;
    public boolean isExposured;
    public boolean isPv;

    protected AdCoreItem() {
    }

    protected AdCoreItem(Parcel parcel) {
        oid = parcel.readString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(oid);
    }

    public String getOid() {
        return oid;
    }

    public String getItemKey() {
        return null;
    }
}
