package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.renrofen.libs.MainLooper;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;

final class SeekCompleteListener implements KTTV_IMediaPlayer.OnSeekCompleteListener {
    final TencentVodVideoPlayer outer;

    SeekCompleteListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onSeekComplete(KTTV_IMediaPlayer mp) {
        outer.logPlayEvent("1", outer.seekPosition);
        MainLooper.get().post(new SeekCompleteRunnable(this));
        Log.i("TencentVodVideoPlayer", "onSeekComplete");
    }
}
