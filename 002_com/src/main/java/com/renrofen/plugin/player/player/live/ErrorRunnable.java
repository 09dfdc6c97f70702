/*
 * Delivers a queued player error to the playback callback as onError(what, message), using the
 * error code and description that ErrorListener captured. When reset has cleared the callback, the
 * error is only logged.
 */
package com.renrofen.plugin.player.player.live;

import android.util.Log;

final class ErrorRunnable implements Runnable {
    final ErrorListener outer;
    final int what;
    final int extra;
    final String message;

    ErrorRunnable(ErrorListener outer, int what, int extra, String message) {
        this.outer = outer;
        this.what = what;
        this.extra = extra;
        this.message = message;
    }

    @Override
    public void run() {
        if (outer.outer.playCallback != null) {
            outer.outer.playCallback.onError(what, message);
        } else {
            Log.i("TencentVodVideoPlayer", "onError: mIPlayCallBackEvent==null");
        }
    }
}
