package com.ximalaya.tv.sdk.helper;

import com.ximalaya.tv.sdk.http.bean.album.Album;
import com.ximalaya.tv.sdk.http.bean.album.AlbumPriceTypeDetail;

/** What an album's price makes of it. */
public class AlbumUtils {

    /** The price type of an album sold by the track. */
    private static final int PRICE_TYPE_SINGLE = 1;

    public static boolean isPaidAlbum(Album album) {
        return album != null && album.isPaid();
    }

    /** Sold by the track, which the player does not play. */
    public static boolean isSinglePurchase(Album album) {
        AlbumPriceTypeDetail detail = album == null ? null : album.getPriceTypeInfo();
        return isPaidAlbum(album) && detail != null && detail.getPriceType() == PRICE_TYPE_SINGLE;
    }

    /** The cover's tag (AlbumTagImageView): 0 none, 1 VIP (VIP free), 2 boutique (paid). */
    public static int getTagType(Album album) {
        if (album == null || !album.isPaid()) {
            return 0;
        }
        return album.isVipFree() ? 1 : 2;
    }
}
