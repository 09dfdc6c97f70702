/*
 * Logs each player error with its platform, error and extra codes and its description. It then
 * queues an ErrorRunnable that carries the error code, extra code and description. The platform
 * code only reaches the log.
 */
package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.renrofen.libs.MainLooper;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;

final class ErrorListener implements KttvIMediaPlayer.OnErrorListener {
    final TencentVodVideoPlayer outer;

    ErrorListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public boolean onError(KttvIMediaPlayer mp, int platformCode, int errorCode,
                           int extraCode, String errorDesc, Object obj) {
        Log.e("TencentVodVideoPlayer",
                "### onError, model: " + platformCode
                        + ", what: " + errorCode + "," + extraCode + "," + errorDesc);

        MainLooper.get().post(new ErrorRunnable(this, errorCode, extraCode, errorDesc));

        // Returns false for every error.
        return false;
    }
}
