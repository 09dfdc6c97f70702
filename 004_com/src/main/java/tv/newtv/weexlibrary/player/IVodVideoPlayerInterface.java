/*
 * Abstract contract for a video-on-demand player that an implementation fills in. It covers
 * full-screen switching, position and duration queries, seeking, source, bandwidth, volume and
 * size settings, start, pause and stop control, ad-state checks, and release. Two playVideo entry
 * points begin playback inside a given FrameLayout and report events through an
 * iPlayCallBackEvent.
 */
package tv.newtv.weexlibrary.player;

import android.content.Context;
import android.widget.FrameLayout;

import tv.newtv.weexlibrary.bean.WeexVideoData;

public abstract class IVodVideoPlayerInterface {
    public abstract void enterFullScreen();

    public abstract void exitFullScreen();

    public abstract int getDuration();

    public abstract int getCurrentPosition();

    public abstract boolean isPlaying();

    public abstract void seekTo(int progress);

    public abstract void setXYaxis(int position);

    public abstract void setDataSource(String url);

    public abstract void setBandWidth(int index);

    public abstract void setCurrentPosition();

    public abstract void setVideoSilent(boolean silence);

    public abstract void setVideoSize(int size);

    /**
     * Start, pause and stop return a boolean outcome whose meaning each implementation defines.
     */
    public abstract boolean startVideo();

    public abstract boolean pauseVideo();

    public abstract boolean stopVideo();

    public abstract boolean isTencentADPlaying();

    public abstract boolean isADPlaying();

    public abstract boolean isAlive();

    public abstract void releaseVideo();

    /**
     * Plays a plain URL, with events reported only through the callback.
     */
    public abstract void playVideo(String url, FrameLayout playerViewGroup, iPlayCallBackEvent playCallBackEvent);

    /**
     * Plays from a WeexVideoData description and also needs a Context; unlike the URL variant it
     * returns a boolean.
     */
    public abstract boolean playVideo(Context context, FrameLayout playerViewGroup, iPlayCallBackEvent playCallBackEvent, WeexVideoData weexVideoData);
}
