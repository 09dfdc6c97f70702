/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.stream;

import android.view.View;

import com.tencent.tads.view.interfaces.IStreamAdPlayer;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/** Holds no stream ads: there is no player and nothing to update. */
public class StreamAdManager {
    /** View tag keys (any value with a non-zero top byte is a valid tag key). */
    public static final int VIEW_TYPE_ID = 0x7e0a0001;
    public static final int VIEW_AD_INFO_ID = 0x7e0a0002;

    private static final StreamAdManager INSTANCE = new StreamAdManager();

    public static StreamAdManager getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return false;
    }

    public WeakReference<IStreamAdPlayer> getStreamAdPlayer() {
        return new WeakReference<IStreamAdPlayer>(null);
    }

    public void updateAdInfoIfCan(JSONObject order, View adView) {
    }

    public void onReuseAdView(View adView) {
    }
}
