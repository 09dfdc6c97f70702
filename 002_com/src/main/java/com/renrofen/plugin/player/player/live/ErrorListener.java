package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.renrofen.libs.MainLooper;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;

final class ErrorListener implements KTTV_IMediaPlayer.OnErrorListener {
    final TencentVodVideoPlayer outer;

    ErrorListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public boolean onError(KTTV_IMediaPlayer mp, int platformCode, int errorCode,
                           int extraCode, String errorDesc, Object obj) {
        Log.e("TencentVodVideoPlayer",
                "### onError, model: " + platformCode
                        + ", what: " + errorCode + "," + extraCode + "," + errorDesc);

        MainLooper.get().post(new ErrorRunnable(this, errorCode, extraCode, errorDesc));

        return false;
    }
}
