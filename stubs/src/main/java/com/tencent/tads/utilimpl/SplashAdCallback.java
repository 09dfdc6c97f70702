/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.utilimpl;

import android.content.Context;

import com.tencent.tads.main.IAdUtil;

public class SplashAdCallback {
    private final IAdUtil.ITadRequestListener listener;

    SplashAdCallback(TadUtilImpl util, long start, IAdUtil.ITadRequestListener listener, Context context) {
        this.listener = listener;
    }

    /** Tells the listener that there is no splash ad. */
    public void onNoAd() {
        if (listener != null) {
            listener.onTadReceived(null);
        }
    }
}
