package com.ximalaya.tv.sdk.http.bean.album;

import com.renrofen.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A price type of an album (Album.priceTypeInfos); written to a Parcel by writeList, so Serializable.
 */
public class AlbumPriceTypeDetail implements Serializable {
    @SerializedName("price_type")
    private int priceType;

    public int getPriceType() {
        return priceType;
    }
}
