/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.adcore.data.AdShareInfo;
import com.tencent.tads.main.ITadOrder;

import java.util.ArrayList;

public class TadOrder extends TadPojo implements ITadOrder {
    public static final Parcelable.Creator<TadOrder> CREATOR = new Parcelable.Creator<TadOrder>() {
        @Override
        public TadOrder createFromParcel(Parcel source) {
            return new TadOrder(source);
        }

        @Override
        public TadOrder[] newArray(int size) {
            return new TadOrder[size];
        }
    };

    public String params;
    public String requestId;
    public String title;
    public AdShareInfo shareInfo;
    public boolean useSafeInterface;
    public int pvType;
    public ArrayList<String> mmaExpApiList;
    public ArrayList<String> mmaExpSdkList;
    public ArrayList<String> mmaClkApiList;
    public ArrayList<String> mmaClkSdkList;
    private String boxType;

    public TadOrder() {
    }

    protected TadOrder(Parcel parcel) {
        super(parcel);
        loid = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(loid);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    public String getBoxType() {
        return boxType;
    }

    public boolean isGeneratedBecauseOfInvalidOrders() {
        return false;
    }
}
