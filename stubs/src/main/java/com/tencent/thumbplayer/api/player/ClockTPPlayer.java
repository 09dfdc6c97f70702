/* Stand-in for the Tencent ThumbPlayer SDK (not served by any registry): a plain clock player. prepareAsync reports prepared, start runs a System.currentTimeMillis clock, completion is reported at the end of the duration the asset gives (none: plays until stopped); no decoder. */
package com.tencent.thumbplayer.api.player;

class ClockTPPlayer implements ITPPlayer {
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
    private com.tencent.thumbplayer.api.asset.ITPMediaAsset mAsset;
    public void addAudioTrackSource(com.tencent.thumbplayer.api.asset.ITPMediaAsset p0, String p1) {  }
    public void addOptionalParam(com.tencent.thumbplayer.api.optionalparam.TPOptionalParam p0) {  }
    public void addSubtitleTrackSource(com.tencent.thumbplayer.api.asset.ITPMediaAsset p0, String p1) {  }
    public void deselectTrackAsync(int p0, long p1) {  }
    public long getCurrentPositionMs() { return pos(); }
    public long getDurationMs() { return mDuration; }
    public int getHeight() { return 0; }
    public int getPlayerCoreType() { return 0; }
    public String getProperty(String p0) { return null; }
    public com.tencent.thumbplayer.api.report.v1.ITPBusinessReportManager getReportManager() { return null; }
    public com.tencent.thumbplayer.api.common.TPTrackInfo[] getTrackInfo() { return new com.tencent.thumbplayer.api.common.TPTrackInfo[0]; }
    public int getWidth() { return 0; }
    public void pause() { if (mState == 3) { mPosBase = pos(); mStartedAt = 0; mState = 4; mMain.removeCallbacks(mEnd); } }
    public void pauseDownload() {  }
    public void prepareAsync() { mState = 1; mMain.post(new Runnable() { public void run() { if (mState != 1) return; if (mAsset == null) { mState = 6; if (mError != null) mError.onError(ClockTPPlayer.this, new com.tencent.thumbplayer.api.common.TPError()); return; } mState = 2; if (mPrepared != null) mPrepared.onPrepared(ClockTPPlayer.this); } }); }
    public void release() { stop(); mState = 0; }
    public void reset() { stop(); mState = 0; mAsset = null; }
    public void resumeDownload() {  }
    public void seekToAsync(int p0) { mPosBase = Math.max(0, p0); if (mStartedAt > 0) mStartedAt = now(); schedule(); if (mSeekComplete != null) mSeekComplete.onSeekComplete(this, 0); }
    public void seekToAsync(int p0, int p1) { mPosBase = Math.max(0, p0); if (mStartedAt > 0) mStartedAt = now(); schedule(); if (mSeekComplete != null) mSeekComplete.onSeekComplete(this, 0); }
    public void selectTrackAsync(int p0, long p1) {  }
    public void setAudioMute(boolean p0) { mMute = p0; }
    public void setAudioVolume(float p0) {  }
    public void setDataSource(com.tencent.thumbplayer.api.asset.ITPMediaAsset p0) { mAsset = p0; mPosBase = 0; mStartedAt = 0; }
    public void setLoopback(boolean p0) {  }
    public void setLoopback(boolean p0, long p1, long p2) {  }
    private com.tencent.thumbplayer.api.player.ITPPlayerListener.IOnAudioFrameOutListener mAudioFrameOut;
    public void setOnAudioFrameOutListener(com.tencent.thumbplayer.api.player.ITPPlayerListener.IOnAudioFrameOutListener p0) { mAudioFrameOut = p0; }
    private com.tencent.thumbplayer.api.player.ITPPlayerListener.IOnCompletionListener mCompletion;
    public void setOnCompletionListener(com.tencent.thumbplayer.api.player.ITPPlayerListener.IOnCompletionListener p0) { mCompletion = p0; }
    private com.tencent.thumbplayer.api.player.ITPPlayerListener.IOnErrorListener mError;
    public void setOnErrorListener(com.tencent.thumbplayer.api.player.ITPPlayerListener.IOnErrorListener p0) { mError = p0; }
    private com.tencent.thumbplayer.api.player.ITPPlayerListener.IOnInfoListener mInfo;
    public void setOnInfoListener(com.tencent.thumbplayer.api.player.ITPPlayerListener.IOnInfoListener p0) { mInfo = p0; }
    private com.tencent.thumbplayer.api.player.ITPPlayerListener.IOnMediaAssetExpireListener mMediaAssetExpire;
    public void setOnMediaAssetExpireListener(com.tencent.thumbplayer.api.player.ITPPlayerListener.IOnMediaAssetExpireListener p0) { mMediaAssetExpire = p0; }
    private com.tencent.thumbplayer.api.player.ITPPlayerListener.IOnPreparedListener mPrepared;
    public void setOnPreparedListener(com.tencent.thumbplayer.api.player.ITPPlayerListener.IOnPreparedListener p0) { mPrepared = p0; }
    private com.tencent.thumbplayer.api.player.ITPPlayerListener.IOnSeekCompleteListener mSeekComplete;
    public void setOnSeekCompleteListener(com.tencent.thumbplayer.api.player.ITPPlayerListener.IOnSeekCompleteListener p0) { mSeekComplete = p0; }
    private com.tencent.thumbplayer.api.player.ITPPlayerListener.IOnSnapshotListener mSnapshot;
    public void setOnSnapshotListener(com.tencent.thumbplayer.api.player.ITPPlayerListener.IOnSnapshotListener p0) { mSnapshot = p0; }
    private com.tencent.thumbplayer.api.player.ITPPlayerListener.IOnSubtitleDataOutListener mSubtitleDataOut;
    public void setOnSubtitleDataOutListener(com.tencent.thumbplayer.api.player.ITPPlayerListener.IOnSubtitleDataOutListener p0) { mSubtitleDataOut = p0; }
    private com.tencent.thumbplayer.api.player.ITPPlayerListener.IOnVideoFrameOutListener mVideoFrameOut;
    public void setOnVideoFrameOutListener(com.tencent.thumbplayer.api.player.ITPPlayerListener.IOnVideoFrameOutListener p0) { mVideoFrameOut = p0; }
    private com.tencent.thumbplayer.api.player.ITPPlayerListener.IOnVideoSizeChangedListener mVideoSizeChanged;
    public void setOnVideoSizeChangedListener(com.tencent.thumbplayer.api.player.ITPPlayerListener.IOnVideoSizeChangedListener p0) { mVideoSizeChanged = p0; }
    public void setPlaySpeedRatio(float p0) { if (p0 > 0) { mPosBase = pos(); if (mStartedAt > 0) mStartedAt = now(); mSpeed = p0; schedule(); } }
    public void setSurface(android.view.Surface p0) {  }
    public void setSurfaceHolder(android.view.SurfaceHolder p0) {  }
    public void snapshotAsync(com.tencent.thumbplayer.api.snapshot.TPSnapshotParams p0, long p1) { if (mSnapshot != null) mSnapshot.onSnapshotFailed(this, p1, new com.tencent.thumbplayer.api.common.TPError()); }
    public void start() { if (mState == 2 || mState == 4) { mStartedAt = now(); mState = 3; schedule(); } }
    public void stop() { mMain.removeCallbacks(mEnd); mPosBase = pos(); mStartedAt = 0; mState = 6; }
    public void switchDataSourceAsync(com.tencent.thumbplayer.api.asset.ITPMediaAsset p0, int p1, long p2) { mAsset = p0; }
    public void switchDataSourceAsync(com.tencent.thumbplayer.api.asset.ITPMediaAsset p0, long p1) { mAsset = p0; }
}
