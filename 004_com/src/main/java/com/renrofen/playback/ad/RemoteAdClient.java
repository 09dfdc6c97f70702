package com.renrofen.playback.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renrofen.pub.ad.AdResultListener;

/**
 * Asks the remote ad service (the ad process the app binds to) for the ads of one slot. That
 * process is not part of this app, so every
 * request answers an empty result on the main thread.
 */
public class RemoteAdClient {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RemoteAdClient(Context context) {
    }

    public void requestAd(String aid, String index, String index2, String mtid, String pageType,
                          String pageId, final AdResultListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdResult("");
                }
            }
        });
    }
}
