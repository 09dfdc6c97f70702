// Stand-in for the alpha-video player library (AlphaPlayer, relocated to com.renrofen.alpha_player): the player interface its players implement.
package com.renrofen.alpha_player.player;

import android.view.Surface;

import com.renrofen.alpha_player.model.VideoInfo;

import java.io.IOException;

public interface AlphaPlayer {

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        void onError(int what, int extra, String desc);
    }

    interface OnFirstFrameListener {
        void onFirstFrame();
    }

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnFirstFrameListener(OnFirstFrameListener listener);

    void initMediaPlayer() throws Exception;

    void setSurface(Surface surface);

    void setDataSource(String path) throws IOException;

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void setLooping(boolean looping);

    void setScreenOnWhilePlaying(boolean isScreenOn);

    int getCurrentPosition();

    VideoInfo getVideoInfo() throws Exception;

    String getPlayerType();
}
