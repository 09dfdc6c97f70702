/* Stand-in for the Tencent TVK player SDK (not served by any registry): a plain clock player. Opening reports preparing and prepared, start runs a System.currentTimeMillis clock, the end of the given duration reports completion; there is no decoder and no ad, so an open without a duration plays until stopped. */
package com.tencent.qqlive.multimedia.tvkplayer.api;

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
    public long getCurrentPosition() { return pos(); }
    public int getVideoHeight() { return 0; }
    public int getVideoWidth() { return 0; }
    public boolean isPlayingAD() { return false; }
    public void openMediaPlayer(android.content.Context p0, com.tencent.qqlive.multimedia.tvkplayer.api.TVKUserInfo p1, com.tencent.qqlive.multimedia.tvkplayer.api.TVKPlayerVideoInfo p2, String p3, long p4, int p5) { if (p2 == null) { fail("no video info"); return; } open(p4, (long) p5); }
    public void openMediaPlayer(android.content.Context p0, com.tencent.qqlive.multimedia.tvkplayer.api.TVKUserInfo p1, com.tencent.qqlive.multimedia.tvkplayer.api.TVKPlayerVideoInfo p2, String p3, long p4, long p5) { if (p2 == null) { fail("no video info"); return; } open(p4, (long) p5); }
    public void release() { stop(); mState = 0; }
    public void setNextLoopVideoInfo(com.tencent.qqlive.multimedia.tvkplayer.api.TVKPlayerVideoInfo p0, String p1) {  }
    private com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnCompletionListener mCompletion;
    public void setOnCompletionListener(com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnCompletionListener p0) { mCompletion = p0; }
    private com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnErrorListener mError;
    public void setOnErrorListener(com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnErrorListener p0) { mError = p0; }
    private com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnInfoListener mInfo;
    public void setOnInfoListener(com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnInfoListener p0) { mInfo = p0; }
    private com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnLogoPositionListener mLogoPosition;
    public void setOnLogoPositionListener(com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnLogoPositionListener p0) { mLogoPosition = p0; }
    private com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnNetVideoInfoListener mNetVideoInfo;
    public void setOnNetVideoInfoListener(com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnNetVideoInfoListener p0) { mNetVideoInfo = p0; }
    private com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnPreAdListener mPreAd;
    public void setOnPreAdListener(com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnPreAdListener p0) { mPreAd = p0; }
    private com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnVideoPreparedListener mVideoPrepared;
    public void setOnVideoPreparedListener(com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnVideoPreparedListener p0) { mVideoPrepared = p0; }
    private com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnVideoPreparingListener mVideoPreparing;
    public void setOnVideoPreparingListener(com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnVideoPreparingListener p0) { mVideoPreparing = p0; }
    private com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnVideoSizeChangedListener mVideoSizeChanged;
    public void setOnVideoSizeChangedListener(com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnVideoSizeChangedListener p0) { mVideoSizeChanged = p0; }
    public void start() { if (mState == 2 || mState == 4) { mStartedAt = now(); mState = 3; schedule(); } }
    public void stop() { mMain.removeCallbacks(mEnd); mPosBase = pos(); mStartedAt = 0; mState = 6; }
}
