/* Stand-in for the missing part of the melsanix player SDK (its player callback; not served by any registry): the events SdkPlayerController hands to its callback, in the forms MelsaNixView implements them. */
package com.melsanix.common.player.logic.common;

import android.media.MediaPlayer;

public interface PublicPlayerInterface {
    void onBufferFinish(boolean needDot);

    void onBufferingStart();

    void onBufferingUpdate(MediaPlayer mp, int percent);

    void onCompletion(MediaPlayer mp);

    boolean onError(int what, int extra);

    boolean onInfo(MediaPlayer mp, int what, int extra);

    void onPlayPreparing();

    void onPrepared(MediaPlayer mp);

    void onSeekComplete(MediaPlayer mp);

    void onStateChanged(int state);

    void onVideoSizeChange(int width, int height);

    void onPlayBegin();

    void onProgressUpdate(int currentPosition, int duration, int bufferPercent);

    void onReceiveFirstFrame();

    void onVideoPlayerLog(int playerType, String msg);
}
