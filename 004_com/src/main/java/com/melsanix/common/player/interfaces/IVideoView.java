/*
 * Declares what a video view offers on top of MediaPlayerControl: activity lifecycle hooks, data
 * source, resolution, volume and ad settings, layout sizing, and the registration of nested
 * callback interfaces, most of which mirror MediaPlayer's listeners. It holds no behaviour itself;
 * implementations deliver events to the listeners set through it.
 */
package com.melsanix.common.player.interfaces;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.melsanix.common.player.constant.WindowTypeEnum;
import com.melsanix.common.player.model.ResolutionInfo;

import java.util.List;
import java.util.Map;

public interface IVideoView extends MediaPlayerControl {
    /**
     * Hooks for the hosting activity's destroy, pause and resume, declared one after another here.
     */
    void onActivityDestroy();

    void onActivityPause();

    void onActivityResume();

    /**
     * Returns the implementation as an Android View so it can be placed in a layout.
     */
    View asView();

    void continuePlay(int cachedTimes);

    boolean hasLoadingAfterAd();

    void setTimeoutMills(int mills);

    void setWindowSize(WindowTypeEnum windowTypeEnum);

    int getVideoHeight();

    int getVideoWidth();

    void setForceFullScreen(boolean forceFullScreen);

    void requestVideoLayout();

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoLoadingListener(OnVideoLoadingListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener);

    void setAdsPlayListener(AdsPlayListener adsPlayListener);

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mediaPlayer, int percent);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }


    public interface OnInfoListener {
        /**
         * Returns a boolean like MediaPlayer.OnInfoListener does, so a listener can report whether
         * it handled the event.
         */
        boolean onInfo(MediaPlayer mediaPlayer, int what, int extra);
    }


    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mediaPlayer);
    }


    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mediaPlayer);
    }

    public interface OnVideoLoadingListener {
        /**
         * Both methods receive the view itself, so one listener can serve several views.
         */
        void onVideoHideLoading(IVideoView iVideoView);

        void onVideoLoading(IVideoView iVideoView);
    }

    int getViewHeight();

    int getViewWidth();

    void close();

    int getCurrentResolution();

    List<ResolutionInfo> getSupportedResolutions();

    Uri getUri();

    boolean isAirkanEnable();

    boolean canBuffering();

    boolean isInPlaybackState();

    boolean isAdsPlaying();

    /**
     * A generic entry point keyed by an int code with free-form arguments, returning its result in
     * a Bundle.
     */
    Bundle invoke(int what, Object... otherData);

    void setDataSource(String initData);

    /**
     * bitsteam is an int, the same type that setResolution takes and getCurrentResolution returns.
     */
    void setDataSource(String initData, int bitsteam, Map<String, String> adsMap);

    void setDebug(boolean isDebug);

    void setMute(boolean isMute);

    void setResolution(int bitsteam);

    void setVolume(int volume);

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mediaPlayer);
    }
}
