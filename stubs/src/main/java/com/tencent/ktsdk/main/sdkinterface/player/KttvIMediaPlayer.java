/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): the player interface the shell hands to the app, with its listener interfaces. */
package com.tencent.ktsdk.main.sdkinterface.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public interface KttvIMediaPlayer {
    int captureImageInTime(int width, int height) throws IllegalStateException, IllegalArgumentException, IllegalAccessException;
    long getAdCurrentPosition();
    float getBufferPercent();
    long getCurrentPosition();
    int getDownloadSpeed(int type);
    long getDuration();
    boolean getOutputMute();
    long getPlayedTime();
    String getStreamDumpInfo();
    int getVideoHeight();
    int getVideoWidth();
    boolean isADRunning();
    boolean isAdMidPagePresent();
    boolean isContinuePlaying();
    boolean isNeedPlayPostRollAd();
    boolean isPausing();
    boolean isPlaying();
    boolean isPlayingAD();
    void onClickPause();
    void onClickPause(ViewGroup container);
    boolean onKeyEvent(KeyEvent keyEvent);
    void onSkipAdResult(boolean isSuccess);
    boolean onTouchEvent(View view, MotionEvent event);
    void openMediaPlayer(KttvUserInfo userInfo, KttvPlayerVideoInfo videoInfo, String definition, long startPositionMs, long skipEndMs);
    void openMediaPlayerByUrl(String url, long startPositionMs, long skipEndMs);
    void openMediaPlayerByUrl(String url, long startPositionMs, long skipEndMs, KttvUserInfo userInfo, KttvPlayerVideoInfo videoInfo);
    void pause();
    void release();
    void removeAdMidPagePresent();
    void seekForLive(long playTimeMs);
    void seekTo(int positionMs);
    void setAudioGainRatio(float ratio);
    void setLoopback(boolean isLoop);
    void setNextLoopVideoInfo(KttvPlayerVideoInfo videoInfo, String definition);
    void setOnAdClickedListener(OnAdClickedListener listener);
    void setOnCaptureImageListener(OnCaptureImageListener listener);
    void setOnCompletionListener(OnCompletionListener listener);
    void setOnErrorListener(OnErrorListener listener);
    void setOnExtInfoListener(OnExtInfoListener listener);
    void setOnGetUserInfoListener(OnGetUserInfoListener listener);
    void setOnInfoListener(OnInfoListener listener);
    void setOnLogoPositionListener(OnLogoPositionListener listener);
    void setOnMidAdListener(OnMidAdListener listener);
    void setOnNetVideoInfoListener(OnNetVideoInfoListener listener);
    void setOnPermissionTimeoutListener(OnPermissionTimeoutListener listener);
    void setOnPostRollAdListener(OnPostRollAdListener listener);
    void setOnPreAdListener(OnPreAdListener listener);
    void setOnSeekCompleteListener(OnSeekCompleteListener listener);
    void setOnVideoPreparedListener(OnVideoPreparedListener listener);
    void setOnVideoPreparingListener(OnVideoPreparingListener listener);
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);
    boolean setOutputMute(boolean isMute);
    void setPlayActivity(Activity activity);
    void setPlaySpeedRatio(float ratio);
    void setPlayerVipChargeListener(OnPlayerVipChargeListener listener);
    void setTsCdnFetchListener(OnTsCdnFetchListener listener);
    void setXYaxis(int type);
    void skipAd();
    void start();
    void stop();
    void switchDefinition(String definition) throws IllegalStateException, IllegalArgumentException;
    void switchDefinition(KttvUserInfo userInfo, KttvPlayerVideoInfo videoInfo, String definition) throws IllegalStateException, IllegalArgumentException;
    void switchPlay(int type, String setting, String definition);
    void updatePlayerVideoView(KttvIVideoViewBase videoView);
    void updateUserInfo(KttvUserInfo userInfo);

    interface OnAdClickedListener {
        void onAdExitFullScreenClick(KttvIMediaPlayer player);
        void onAdFullScreenClick(KttvIMediaPlayer player);
        void onAdReturnClick(KttvIMediaPlayer player);
        void onAdSkipClick(KttvIMediaPlayer player, boolean isCopyRightForWarner, int adType);
        void onAdWarnerTipClick(KttvIMediaPlayer player);
        void onLandingViewClosed(KttvIMediaPlayer player);
    }

    interface OnCaptureImageListener {
        void onCaptureImageFailed(KttvIMediaPlayer player, int id, int errCode);
        void onCaptureImageSucceed(KttvIMediaPlayer player, int id, int width, int height, Bitmap bitmap);
    }

    interface OnCompletionListener {
        void onCompletion(KttvIMediaPlayer player);
    }

    interface OnErrorListener {
        boolean onError(KttvIMediaPlayer player, int model, int what, int position, String detailInfo, Object extra);
    }

    interface OnExtInfoListener {
        void onExtInfo(KttvIMediaPlayer player, int what, Object extra);
    }

    interface OnGetUserInfoListener {
        KttvUserInfo onGetUserInfo(KttvIMediaPlayer player);
    }

    interface OnInfoListener {
        boolean onInfo(KttvIMediaPlayer player, int what, Object extra);
    }

    interface OnLogoPositionListener {
        void onOriginalLogoPosition(KttvIMediaPlayer player, int x, int y, int width, int height, boolean isShow);
    }

    interface OnMidAdListener {
        void onMidAdCountdown(KttvIMediaPlayer player, long countDown);
        void onMidAdEndCountdown(KttvIMediaPlayer player, long adDuration);
        void onMidAdPlayCompleted(KttvIMediaPlayer player);
        boolean onMidAdRequest(KttvIMediaPlayer player);
        void onMidAdStartCountdown(KttvIMediaPlayer player, long countDown, long adDuration);
    }

    interface OnNetVideoInfoListener {
        void onNetVideoInfo(KttvIMediaPlayer player, KttvNetVideoInfo netVideoInfo);
    }

    interface OnPermissionTimeoutListener {
        void onPermissionTimeout(KttvIMediaPlayer player);
    }

    interface OnPlayerVipChargeListener {
        void onPlayerVipCharge(KttvIMediaPlayer player);
    }

    interface OnPostRollAdListener {
        void onPostRollAdPrepared(KttvIMediaPlayer player, long adDuration);
        void onPostRollAdPreparing(KttvIMediaPlayer player);
    }

    interface OnPreAdListener {
        void onPreAdCompletion(KttvIMediaPlayer player);
        void onPreAdEmpty(KttvIMediaPlayer player);
        void onPreAdPrepared(KttvIMediaPlayer player, long adDuration);
        void onPreAdPreparing(KttvIMediaPlayer player);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(KttvIMediaPlayer player);
    }

    /** The shell never calls it (the player keeps no CDN fetch listener). */
    interface OnTsCdnFetchListener {
    }

    interface OnVideoPreparedListener {
        void onVideoPrepared(KttvIMediaPlayer player);
    }

    interface OnVideoPreparingListener {
        void onVideoPreparing(KttvIMediaPlayer player);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(KttvIMediaPlayer player, int width, int height);
    }
}
