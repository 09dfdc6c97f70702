/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.api;

public interface ITVKMediaPlayer {
    int captureImageInTime(int p0, int p1);
    long getAdCurrentPosition();
    int getAdPlayerState();
    int getAdType();
    float getAudioGainRatio();
    float getBufferPercent();
    float getCurrentPlaySpeed();
    long getCurrentPosition();
    int getDownloadSpeed(int p0);
    long getDuration();
    boolean getOutputMute();
    long getPlayedTime();
    com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerState getPlayerState();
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
    void onClickPause(android.view.ViewGroup p0);
    boolean onKeyEvent(android.view.KeyEvent p0);
    void onSkipAdResult(boolean p0);
    boolean onTouchEvent(android.view.View p0, android.view.MotionEvent p1);
    void openMediaPlayer(android.content.Context p0, com.tencent.qqlive.tvkplayer.api.TVKUserInfo p1, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo p2, String p3, long p4, long p5);
    void openMediaPlayerByUrl(android.content.Context p0, String p1, String p2, long p3, long p4);
    void openMediaPlayerByUrl(android.content.Context p0, String p1, String p2, long p3, long p4, com.tencent.qqlive.tvkplayer.api.TVKUserInfo p5, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo p6);
    void pause();
    void release();
    void removeAdMidPagePresent();
    void seekForLive(long p0);
    void seekTo(int p0);
    void setAudioGainRatio(float p0);
    void setLoopback(boolean p0);
    void setNextLoopVideoInfo(com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo p0, String p1);
    void setOnAdClickedListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnAdClickedListener p0);
    void setOnCaptureImageListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnCaptureImageListener p0);
    void setOnCompletionListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnCompletionListener p0);
    void setOnDefSelfAdaptiveListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnDefSelfAdaptiveListener p0);
    void setOnErrorListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnErrorListener p0);
    void setOnGetUserInfoListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnGetUserInfoListener p0);
    void setOnInfoListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnInfoListener p0);
    void setOnLogoPositionListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnLogoPositionListener p0);
    void setOnMidAdListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnMidAdListener p0);
    void setOnNetVideoInfoListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnNetVideoInfoListener p0);
    void setOnPermissionTimeoutListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPermissionTimeoutListener p0);
    void setOnPostRollAdListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPostRollAdListener p0);
    void setOnPreAdListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPreAdListener p0);
    void setOnSeekCompleteListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnSeekCompleteListener p0);
    void setOnVideoPreparedListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoPreparedListener p0);
    void setOnVideoPreparingListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoPreparingListener p0);
    void setOnVideoSizeChangedListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoSizeChangedListener p0);
    boolean setOutputMute(boolean p0);
    void setPlaySpeedRatio(float p0);
    void setXYaxis(int p0);
    void skipAd();
    void start();
    void stop();
    void switchDefinition(String p0);
    void switchDefinition(com.tencent.qqlive.tvkplayer.api.TVKUserInfo p0, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo p1, String p2);
    void switchDefinitionWithReopen(com.tencent.qqlive.tvkplayer.api.TVKUserInfo p0, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo p1, String p2);
    void updatePlayerVideoView(Object p0);
    void updatePlayerVideoView(com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase p0);
    void updateUserInfo(com.tencent.qqlive.tvkplayer.api.TVKUserInfo p0);

    interface OnAdClickedListener {
        void onAdExitFullScreenClick(ITVKMediaPlayer p);
        void onAdFullScreenClick(ITVKMediaPlayer p);
        void onAdReturnClick(ITVKMediaPlayer p);
        void onAdSkipClick(ITVKMediaPlayer p, boolean b);
        void onAdWarnerTipClick(ITVKMediaPlayer p);
        void onEnterVipTipClick(ITVKMediaPlayer p);
        void onLandingViewClosed(ITVKMediaPlayer p);
        void onLandingViewFail(ITVKMediaPlayer p);
        void onLandingViewWillPresent(ITVKMediaPlayer p);
        void onVolumeChange(ITVKMediaPlayer p, float v);
    }

    interface OnAdCustomCommandListener {
        Object onAdCustomCommand(ITVKMediaPlayer p, String type, Object param);
    }

    interface OnAnchorAdListener {
        void onAnchorAdClose(ITVKMediaPlayer p);
        void onAnchorAdComplete(ITVKMediaPlayer p);
        void onAnchorAdReceived(ITVKMediaPlayer p);
    }

    interface OnAudioPcmDataListener {
        void onAudioPcmData(byte[] data, int a, int b, long c);
    }

    interface OnCaptureImageListener {
        void onCaptureImageFailed(ITVKMediaPlayer p, int a, int b);
        void onCaptureImageSucceed(ITVKMediaPlayer p, int a, int b, int c, android.graphics.Bitmap bitmap);
    }

    interface OnCompletionListener {
        void onCompletion(ITVKMediaPlayer p);
    }

    interface OnDefSelfAdaptiveListener {
        String onDefSelfAdaptive(ITVKMediaPlayer p, String a, String b);
    }

    interface OnErrorListener {
        boolean onError(ITVKMediaPlayer p, int model, int what, int position, String detailInfo, Object obj);
    }

    interface OnGetUserInfoListener {
        TVKUserInfo onGetUserInfo(ITVKMediaPlayer p);
    }

    interface OnInfoListener {
        boolean onInfo(ITVKMediaPlayer p, int what, Object extra);
    }

    interface OnLogoPositionListener {
        void onOriginalLogoPosition(ITVKMediaPlayer p, int a, int b, int c, int d, boolean e);
    }

    interface OnLoopBackChangedListener {
        void onLoopBackChanged(ITVKMediaPlayer p);
    }

    interface OnMidAdListener {
        boolean onMidAdRequest(ITVKMediaPlayer p);
        void onMidAdCloseClick(ITVKMediaPlayer p);
        void onMidAdCountdown(ITVKMediaPlayer p, long a);
        void onMidAdEndCountdown(ITVKMediaPlayer p, long a);
        void onMidAdPlayCompleted(ITVKMediaPlayer p);
        void onMidAdStartCountdown(ITVKMediaPlayer p, long a, long b);
    }

    interface OnNetVideoInfoListener {
        void onNetVideoInfo(ITVKMediaPlayer p, TVKNetVideoInfo info);
    }

    interface OnPauseAdListener {
        void onPauseAdAttached(ITVKMediaPlayer p, int a, android.graphics.Rect r);
        void onPauseAdDetached(ITVKMediaPlayer p, int a, boolean b);
    }

    interface OnPermissionTimeoutListener {
        void onPermissionTimeout(ITVKMediaPlayer p);
    }

    interface OnPostRollAdListener {
        void onPostAdCloseClick(ITVKMediaPlayer p);
        void onPostAdPlayCompleted(ITVKMediaPlayer p);
        void onPostrollAdPrepared(ITVKMediaPlayer p, long a);
        void onPostrollAdPreparing(ITVKMediaPlayer p);
    }

    interface OnPreAdListener {
        void onPreAdCloseClick(ITVKMediaPlayer p);
        void onPreAdEmpty(ITVKMediaPlayer p);
        void onPreAdPlayCompleted(ITVKMediaPlayer p);
        void onPreAdPrepared(ITVKMediaPlayer p, long a);
        void onPreAdPreparing(ITVKMediaPlayer p);
    }

    interface OnScrollAdListener {
        void onFinishAd(ITVKMediaPlayer p, int a);
        void onSwitchAd(ITVKMediaPlayer p, int a, Object b, Object c);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(ITVKMediaPlayer p);
    }

    interface OnVideoOutputFrameListener {
        void onVideoOutputFrame(byte[] data, int a, int b, int c, int d, long e);
    }

    interface OnVideoPreparedListener {
        void onVideoPrepared(ITVKMediaPlayer p);
    }

    interface OnVideoPreparingListener {
        void onVideoPreparing(ITVKMediaPlayer p);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(ITVKMediaPlayer p, int w, int h);
    }
}
