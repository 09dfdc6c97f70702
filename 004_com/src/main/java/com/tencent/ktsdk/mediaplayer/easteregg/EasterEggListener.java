/*
 * Turns media player callbacks into the integer operation codes that the easter egg state machines
 * read, and sends each one through the shared dispatcher. Seek start becomes 1, seek complete
 * becomes 0 and a progress update becomes 2. Every other playback event sends -1, which breaks off
 * any sequence in progress.
 */
package com.tencent.ktsdk.mediaplayer.easteregg;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.ktsdk.mediaplayer.listener.BasePlayListener;
import com.tencent.ktsdk.mediaplayer.easteregg.state.EasterEggDispatcher;

public class EasterEggListener extends BasePlayListener {

    // 获取持续时长和当前播放位置
    @NonNull
    private final KttvMediaPlayerProxy player;

    public EasterEggListener(@NonNull KttvMediaPlayerProxy player) {
        this.player = player;
    }

    @Override
    public void onVideoPrepared() {
        // -1 carries no gesture meaning. Any state past Idle that receives it falls back to Idle.
        EasterEggDispatcher.getInstance().dispatch(-1);
    }

    @Override
    public void onStart() {
        EasterEggDispatcher.getInstance().dispatch(-1);
    }

    @Override
    public void onPause() {
        EasterEggDispatcher.getInstance().dispatch(-1);
    }

    @Override
    public void onStop() {
        EasterEggDispatcher.getInstance().dispatch(-1);
    }

    @Override
    public void onSeekStart() {
        EasterEggDispatcher.getInstance().dispatch(1);
    }

    @Override
    public void onSeekComplete() {
        EasterEggDispatcher.getInstance().dispatch(0);
    }

    @Override
    public void onBufferingStart() {
        EasterEggDispatcher.getInstance().dispatch(-1);
    }

    @Override
    public void onBufferingEnd() {
        EasterEggDispatcher.getInstance().dispatch(-1);
    }

    @Override
    public void onCompletion() {
        EasterEggDispatcher.getInstance().dispatch(-1);
    }

    @Override
    public void onError(int type, int subType, int errCode, String detailInfo, Object extInfo) {
        EasterEggDispatcher.getInstance().dispatch(-1);
    }

    @Override
    public void onPlayTimeUpdate(long position) {
        // Duration and position are read from the player proxy, not taken from the callback
        // argument, so both values come from the same source.
        long duration = player.getDuration();
        long currentPosition = player.getCurrentPosition();
        EasterEggDispatcher.getInstance().dispatch(2, duration, currentPosition);
    }
}
