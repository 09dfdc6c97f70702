/* Stand-in for the Tencent AMS dynamic ad engine (not served by any registry): a plain stand-in that never creates an engine or ad view. */
package com.tencent.ams.dsdk.view.video;

import android.view.View;

public interface DKVideoPlayer {

    enum ObjectFit {
    }

    interface OnVideoPlayListener {
        void onPlay();

        void onEnded();
    }

    void setVideoPath(String url);

    void onDestroy();

    void setVolume(float volume);

    void seekTo(int position);

    View getView();

    void setVid(String vid);

    void setObjectFit(ObjectFit objectFit);

    void setMute(boolean mute);

    void setAutoPlay(boolean autoPlay);

    void start();

    void stop();

    void pause();

    boolean isPlaying();

    void setLoop(boolean loop);

    int getCurrentPosition();

    int getDuration();

    void setVideoPlayListener(OnVideoPlayListener listener);
}
