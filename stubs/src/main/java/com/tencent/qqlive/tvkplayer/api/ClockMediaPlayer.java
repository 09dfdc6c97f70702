/* Stand-in for the Tencent TVK player SDK (not served by any registry): a plain clock player. Opening reports preparing and prepared, start runs a System.currentTimeMillis clock, the end of the given duration reports completion; there is no decoder and no ad, so an open without a duration plays until stopped. */
package com.tencent.qqlive.tvkplayer.api;

class ClockMediaPlayer implements ITVKMediaPlayer {
    private final android.os.Handler mMain = new android.os.Handler(android.os.Looper.getMainLooper());
    private long mDuration;      // ms, 0 = unknown
    private long mPosBase;       // position when the clock was last (re)started or paused
    private long mStartedAt;     // wall time of the last start, 0 when not running
    private int mState;          // 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed, 6 stopped
    private boolean mMute;
    private float mSpeed = 1.0f, mGain = 1.0f;
    private final Runnable mEnd = new Runnable() { public void run() { checkEnd(); } };
    private long now() { return System.currentTimeMillis(); }
    private long pos() { long p = mPosBase; if (mStartedAt > 0) p += (long) ((now() - mStartedAt) * mSpeed); return mDuration > 0 ? Math.min(p, mDuration) : p; }
    private void schedule() { mMain.removeCallbacks(mEnd); if (mStartedAt > 0 && mDuration > 0) mMain.postDelayed(mEnd, Math.max(10, (long) ((mDuration - pos()) / mSpeed))); }
    private void checkEnd() { if (mState != 3) return; if (mDuration > 0 && pos() >= mDuration) { mPosBase = mDuration; mStartedAt = 0; mState = 5; if (mCompletion != null) mCompletion.onCompletion(this); } else schedule(); }
    private void open(final long startMs, final long durationMs) {
        mMain.removeCallbacks(mEnd); mDuration = Math.max(0, durationMs); mPosBase = Math.max(0, startMs); mStartedAt = 0; mState = 1;
        mMain.post(new Runnable() { public void run() { if (mState != 1) return; if (mVideoPreparing != null) mVideoPreparing.onVideoPreparing(ClockMediaPlayer.this); mState = 2; if (mVideoPrepared != null) mVideoPrepared.onVideoPrepared(ClockMediaPlayer.this); } });
    }
    private void fail(String why) { mState = 6; if (mError != null) mError.onError(this, 0, -1, 0, why, null); }
    public int captureImageInTime(int p0, int p1) { if (mCaptureImage != null) mCaptureImage.onCaptureImageFailed(this, 0, -1); return -1; }
    public long getAdCurrentPosition() { return 0; }
    public int getAdPlayerState() { return 0; }
    public int getAdType() { return 0; }
    public float getAudioGainRatio() { return mGain; }
    public float getBufferPercent() { return 100; }
    public float getCurrentPlaySpeed() { return mSpeed; }
    public long getCurrentPosition() { return pos(); }
    public int getDownloadSpeed(int p0) { return 0; }
    public long getDuration() { return mDuration; }
    public boolean getOutputMute() { return mMute; }
    public long getPlayedTime() { return pos(); }
    public com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerState getPlayerState() { return null; }
    public String getStreamDumpInfo() { return null; }
    public int getVideoHeight() { return 0; }
    public int getVideoWidth() { return 0; }
    public boolean isADRunning() { return false; }
    public boolean isAdMidPagePresent() { return false; }
    public boolean isContinuePlaying() { return false; }
    public boolean isNeedPlayPostRollAd() { return false; }
    public boolean isPausing() { return mState == 4; }
    public boolean isPlaying() { return mState == 3; }
    public boolean isPlayingAD() { return false; }
    public void onClickPause() { pause(); }
    public void onClickPause(android.view.ViewGroup p0) { pause(); }
    public boolean onKeyEvent(android.view.KeyEvent p0) { return false; }
    public void onSkipAdResult(boolean p0) {  }
    public boolean onTouchEvent(android.view.View p0, android.view.MotionEvent p1) { return false; }
    public void openMediaPlayer(android.content.Context p0, com.tencent.qqlive.tvkplayer.api.TVKUserInfo p1, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo p2, String p3, long p4, long p5) { if (p2 == null) { fail("no video info"); return; } open(p4, p5); }
    public void openMediaPlayerByUrl(android.content.Context p0, String p1, String p2, long p3, long p4) { if (p1 == null || p1.length() == 0) { fail("empty url"); return; } open(p3, p4); }
    public void openMediaPlayerByUrl(android.content.Context p0, String p1, String p2, long p3, long p4, com.tencent.qqlive.tvkplayer.api.TVKUserInfo p5, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo p6) { if (p1 == null || p1.length() == 0) { fail("empty url"); return; } open(p3, p4); }
    public void pause() { if (mState == 3) { mPosBase = pos(); mStartedAt = 0; mState = 4; mMain.removeCallbacks(mEnd); } }
    public void release() { stop(); mState = 0; }
    public void removeAdMidPagePresent() {  }
    public void seekForLive(long p0) { seekTo((int) p0); }
    public void seekTo(int p0) { mPosBase = Math.max(0, p0); if (mStartedAt > 0) mStartedAt = now(); schedule(); if (mSeekComplete != null) mSeekComplete.onSeekComplete(this); }
    public void setAudioGainRatio(float p0) { mGain = p0; }
    public void setLoopback(boolean p0) {  }
    public void setNextLoopVideoInfo(com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo p0, String p1) {  }
    private com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnAdClickedListener mAdClicked;
    public void setOnAdClickedListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnAdClickedListener p0) { mAdClicked = p0; }
    private com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnCaptureImageListener mCaptureImage;
    public void setOnCaptureImageListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnCaptureImageListener p0) { mCaptureImage = p0; }
    private com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnCompletionListener mCompletion;
    public void setOnCompletionListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnCompletionListener p0) { mCompletion = p0; }
    private com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnDefSelfAdaptiveListener mDefSelfAdaptive;
    public void setOnDefSelfAdaptiveListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnDefSelfAdaptiveListener p0) { mDefSelfAdaptive = p0; }
    private com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnErrorListener mError;
    public void setOnErrorListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnErrorListener p0) { mError = p0; }
    private com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnGetUserInfoListener mGetUserInfo;
    public void setOnGetUserInfoListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnGetUserInfoListener p0) { mGetUserInfo = p0; }
    private com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnInfoListener mInfo;
    public void setOnInfoListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnInfoListener p0) { mInfo = p0; }
    private com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnLogoPositionListener mLogoPosition;
    public void setOnLogoPositionListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnLogoPositionListener p0) { mLogoPosition = p0; }
    private com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnMidAdListener mMidAd;
    public void setOnMidAdListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnMidAdListener p0) { mMidAd = p0; }
    private com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnNetVideoInfoListener mNetVideoInfo;
    public void setOnNetVideoInfoListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnNetVideoInfoListener p0) { mNetVideoInfo = p0; }
    private com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPermissionTimeoutListener mPermissionTimeout;
    public void setOnPermissionTimeoutListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPermissionTimeoutListener p0) { mPermissionTimeout = p0; }
    private com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPostRollAdListener mPostRollAd;
    public void setOnPostRollAdListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPostRollAdListener p0) { mPostRollAd = p0; }
    private com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPreAdListener mPreAd;
    public void setOnPreAdListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPreAdListener p0) { mPreAd = p0; }
    private com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnSeekCompleteListener mSeekComplete;
    public void setOnSeekCompleteListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnSeekCompleteListener p0) { mSeekComplete = p0; }
    private com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoPreparedListener mVideoPrepared;
    public void setOnVideoPreparedListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoPreparedListener p0) { mVideoPrepared = p0; }
    private com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoPreparingListener mVideoPreparing;
    public void setOnVideoPreparingListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoPreparingListener p0) { mVideoPreparing = p0; }
    private com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoSizeChangedListener mVideoSizeChanged;
    public void setOnVideoSizeChangedListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoSizeChangedListener p0) { mVideoSizeChanged = p0; }
    public boolean setOutputMute(boolean p0) { mMute = p0; return true; }
    public void setPlaySpeedRatio(float p0) { if (p0 > 0) { mPosBase = pos(); if (mStartedAt > 0) mStartedAt = now(); mSpeed = p0; schedule(); } }
    public void setXYaxis(int p0) {  }
    public void skipAd() {  }
    public void start() { if (mState == 2 || mState == 4) { mStartedAt = now(); mState = 3; schedule(); } }
    public void stop() { mMain.removeCallbacks(mEnd); mPosBase = pos(); mStartedAt = 0; mState = 6; }
    public void switchDefinition(String p0) {  }
    public void switchDefinition(com.tencent.qqlive.tvkplayer.api.TVKUserInfo p0, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo p1, String p2) {  }
    public void switchDefinitionWithReopen(com.tencent.qqlive.tvkplayer.api.TVKUserInfo p0, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo p1, String p2) { if (p1 == null) { fail("no video info"); return; } open(pos(), mDuration); }
    public void updatePlayerVideoView(Object p0) {  }
    public void updatePlayerVideoView(com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase p0) {  }
    public void updateUserInfo(com.tencent.qqlive.tvkplayer.api.TVKUserInfo p0) {  }
}
