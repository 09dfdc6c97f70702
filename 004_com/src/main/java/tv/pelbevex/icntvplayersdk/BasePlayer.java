/*
 * Declares a video player contract: set a source URL, then start, pause, seek, resize, mute and
 * release playback, and query position, duration and play state.
 */
package tv.pelbevex.icntvplayersdk;

public interface BasePlayer {

    boolean isADPlaying();

    void setDataSource(String url);

    void setVideoSilent(boolean b);

    void setBandWidth(int bandWidth);

    void startVideo();

    void setVideoSize(int size);

    void pauseVideo();

    /**
     * Returns nothing, so the screenshot reaches the caller only through the given listener.
     */
    void takeScreenShot(OnTakeShotListener listener);

    void release();

    void seekTo(long pos);

    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();
}
