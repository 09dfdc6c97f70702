/*
 * Wraps the overridden player calls of the proxy base with before and after callbacks on the
 * inherited innerHelper, so the helper sees pause, seek, speed, mute, axis, definition, start,
 * stop, release and open around the real call. Open calls work differently: each clears its
 * pending flag, runs the before hook and the real open, and fires the after hook only if the
 * matching setter was called with true in between. That call can come from the before hook or from
 * the base open. No hook pair uses try/finally, so an exception from the base call skips the after
 * hook.
 */
package com.tencent.ktsdk.mediaplayer;

import android.view.ViewGroup;

import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvUserInfo;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;

/**
 * 播放器, 在各调用前后通知 innerHelper
 */
public class AdAwareMediaPlayer extends KttvMediaPlayerProxy {
    // openMediaPlayer 期间被置位时, 打开后额外通知 innerHelper
    private boolean pendingAdOnOpen = false;
    // openMediaPlayerByUrl 期间被置位时, 打开后额外通知 innerHelper
    private boolean pendingAdOnUrlOpen = false;

    /**
     * Passes the player and view straight to the proxy base; no hook runs at construction.
     */
    public AdAwareMediaPlayer(ITVKMediaPlayer itvkMediaPlayer, ITVKVideoViewBase itvkVideoViewBase) {
        super(itvkMediaPlayer, itvkVideoViewBase);
    }

    /**
     * 设置 openMediaPlayer 的待处理标记
     * @param pendingPlay
     */
    public void setPendingAdOnOpen(boolean pendingPlay) {
        // Only takes effect if called after openMediaPlayer has cleared the flag and before it
        // checks it. A value set earlier is overwritten with false when the next open starts.
        this.pendingAdOnOpen = pendingPlay;
    }

    /**
     * 设置 openMediaPlayerByUrl 的待处理标记
     * @param pendingPlayUrl
     */
    public void setPendingAdOnUrlOpen(boolean pendingPlayUrl) {
        // Both openMediaPlayerByUrl overloads clear and read this same flag, so a value set before
        // either open begins is discarded.
        this.pendingAdOnUrlOpen = pendingPlayUrl;
    }

    @Override
    public void onClickPause() {
        // Both onClickPause overloads and pause share the beforePause/afterPause pair, so the
        // helper cannot tell a click pause from a plain pause.
        innerHelper.beforePause();
        super.onClickPause();
        innerHelper.afterPause();
    }

    @Override
    public void openMediaPlayer(KttvUserInfo userInfo, KttvPlayerVideoInfo playVideoInfo,
                                String flowId, long rangeStart, long rangeEnd) {
        // Cleared first so that a flag left over from an earlier open cannot trigger
        // afterOpenMediaPlayer for this one.
        pendingAdOnOpen = false;
        innerHelper.beforeOpenMediaPlayer(UniSDKShell.getContext(), userInfo, playVideoInfo, flowId, rangeStart, rangeEnd);
        super.openMediaPlayer(userInfo, playVideoInfo, flowId, rangeStart, rangeEnd);
        // For example, if nothing calls setPendingAdOnOpen(true) during the two calls above,
        // afterOpenMediaPlayer is not called at all.
        if (pendingAdOnOpen) {
            innerHelper.afterOpenMediaPlayer();
        }
    }

    @Override
    public void openMediaPlayerByUrl(String videoUrl, long rangeStart, long rangeEnd) {
        pendingAdOnUrlOpen = false;
        innerHelper.beforeOpenMediaPlayerByUrl(UniSDKShell.getContext(), videoUrl, rangeStart, rangeEnd);
        super.openMediaPlayerByUrl(videoUrl, rangeStart, rangeEnd);
        if (pendingAdOnUrlOpen) {
            innerHelper.afterOpenMediaPlayerByUrl();
        }
    }

    @Override
    public void pause() {
        innerHelper.beforePause();
        super.pause();
        innerHelper.afterPause();
    }

    @Override
    public void release() {
        innerHelper.beforeRelease();
        super.release();
        innerHelper.afterRelease();
    }

    @Override
    public void seekTo(int n) {
        // The before hook receives the target position n; the after hook receives nothing.
        innerHelper.beforeSeekTo(n);
        super.seekTo(n);
        innerHelper.afterSeekTo();
    }

    @Override
    public boolean setOutputMute(boolean mute) {
        innerHelper.beforeSetOutputMute();
        // The base result is kept and returned unchanged after afterSetOutputMute runs; neither
        // hook receives the mute value or the result.
        boolean succ = super.setOutputMute(mute);
        innerHelper.afterSetOutputMute();
        return succ;
    }

    @Override
    public void setPlaySpeedRatio(float speed) {
        innerHelper.beforeSetPlaySpeedRatio(speed);
        super.setPlaySpeedRatio(speed);
        innerHelper.afterSetPlaySpeedRatio();
    }

    @Override
    public void setXYaxis(int axis) {
        innerHelper.beforeSetXYaxis(axis);
        super.setXYaxis(axis);
        innerHelper.afterSetXYaxis();
    }

    @Override
    public void start() {
        innerHelper.beforeStart();
        super.start();
        innerHelper.afterStart();
    }

    @Override
    public void stop() {
        innerHelper.beforeStop();
        super.stop();
        innerHelper.afterStop();
    }

    @Override
    public void switchDefinition(String definition) throws IllegalStateException, IllegalArgumentException {
        innerHelper.beforeSwitchDefinition(definition);
        super.switchDefinition(definition);
        innerHelper.afterSwitchDefinition();
    }

    @Override
    public void onClickPause(ViewGroup adReportLayout) {
        innerHelper.beforePause();
        super.onClickPause(adReportLayout);
        innerHelper.afterPause();
    }

    @Override
    public void switchDefinition(KttvUserInfo userInfo, KttvPlayerVideoInfo videoInfo, String nextDefinition) throws IllegalStateException, IllegalArgumentException {
        // This overload passes the user and video info to the before hook, but both
        // switchDefinition overloads end with the same argument-free afterSwitchDefinition.
        innerHelper.beforeSwitchDefinition(userInfo, videoInfo, nextDefinition);
        super.switchDefinition(userInfo, videoInfo, nextDefinition);
        innerHelper.afterSwitchDefinition();
    }

    @Override
    public void openMediaPlayerByUrl(String videoUrl, long rangeStart, long rangeEnd, KttvUserInfo userInfo, KttvPlayerVideoInfo videoInfo) {
        // Uses the same flag protocol as the three-argument overload, and also hands the user and
        // video info to the before hook.
        pendingAdOnUrlOpen = false;
        innerHelper.beforeOpenMediaPlayerByUrl(UniSDKShell.getContext(), videoUrl, rangeStart, rangeEnd, userInfo, videoInfo);
        super.openMediaPlayerByUrl(videoUrl, rangeStart, rangeEnd, userInfo, videoInfo);
        if (pendingAdOnUrlOpen) {
            innerHelper.afterOpenMediaPlayerByUrl();
        }
    }
}
