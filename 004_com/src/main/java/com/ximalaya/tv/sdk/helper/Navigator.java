package com.ximalaya.tv.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ximalaya.tv.sdk.http.bean.album.Album;
import com.ximalaya.tv.sdk.ui.payment.PaymentActivity;

/**
 * Opens the SDK's screens: an album, or a single track, in the album player.
 */
public class Navigator {

    private static final String ALBUM_PLAYER = "com.ximalaya.tv.sdk.ui.play.AlbumPlayerActivity";

    public static void openAlbum(Context context, String albumId, String source) {
        start(context, new Intent().setClassName(context, ALBUM_PLAYER)
                .putExtra("arg.albumId", albumId)
                .putExtra("arg.source", source));
    }

    public static void playTrack(Context context, String trackId, String source) {
        start(context, new Intent().setClassName(context, ALBUM_PLAYER)
                .putExtra("arg.trackId", trackId)
                .putExtra("arg.source", source));
    }

    /** The payment page for a paid album. */
    public static void openPurchasePage(Context context, Album album, String source) {
        start(context, new Intent(context, PaymentActivity.class)
                .putExtra(PaymentActivity.ARG_ALBUM, (java.io.Serializable) album)
                .putExtra(PaymentActivity.ARG_SOURCE, source));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
