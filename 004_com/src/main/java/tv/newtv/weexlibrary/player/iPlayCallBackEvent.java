package tv.newtv.weexlibrary.player;

/**
 * Playback events a player reports to a Weex page: video state, position and ad state, plus the
 * exit from full screen.
 */
public interface iPlayCallBackEvent {

    void onVideoStart();

    void onVideoBufferStart();

    void onVideoBufferEnd();

    void onVideoPause();

    void onVideoContinue();

    void onVideoStop();

    void onVideoCompletion();

    void onVideoSeekTo();

    void onVideoTimeout();

    void onVideoCurrentPosition(long position);

    void onVideoError();

    void onAdStart();

    void onAdBufferStart();

    void onAdBufferEnd();

    void onAdCompletion();

    void onExitFullScreen();
}
