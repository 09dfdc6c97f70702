/*
 * When a seek completes, reports a play event of type 1 at the position that setDisplayMode last
 * stored in seekPosition. It then queues SeekCompleteRunnable to end the loading state.
 */
package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.renrofen.libs.MainLooper;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;

final class SeekCompleteListener implements KttvIMediaPlayer.OnSeekCompleteListener {
    final TencentVodVideoPlayer outer;

    SeekCompleteListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onSeekComplete(KttvIMediaPlayer mp) {
        outer.logPlayEvent("1", outer.seekPosition);
        MainLooper.get().post(new SeekCompleteRunnable(this));
        Log.i("TencentVodVideoPlayer", "onSeekComplete");
    }
}
