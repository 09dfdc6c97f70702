/*
 * Measures how long playback runs and reports play start, first frame and stop events, each tagged
 * with the entry source. A start stamps playStartTime; a pause or stop folds the elapsed span into
 * totalPlayTime. Track completion, page finish or last playable then report that total in seconds,
 * capped at the track duration. The static currentPlayableId, shared by all instances, records
 * that a play ID has already been issued, so a resume after pause does not report a second start.
 * Track change, completion, stream error, list completion and page finish all clear it.
 */
package com.ximalaya.tv.sdk.trace;

import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.LocalPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.Logger;
import com.ximalaya.tv.sdk.callback.TraceCallback;
import com.ximalaya.tv.sdk.trace.report.TraceReporter;

import java.io.Serializable;

/**
 * 用来统计播放相关时长, 上报数据使用
 */
public class PlayTraceListener implements PlayerListener, TraceCallback, Serializable {

    private static final long serialVersionUID = 1L;
    private String source = "播放页"; // 进入播放页的来源
    /**
     * This field is static, so every listener instance shares it. A null value means the next
     * onTrackStart issues and reports a new play.
     */
    private static String currentPlayableId; // 已触发播放的ID
    /**
     * Reset on each reported start, so the first progress callback after that start reports the
     * first frame exactly once.
     */
    private boolean isFirstFrame = false;
    private static final String TAG = "PlayTraceListener";
    private long playStartTime; //开始播放的系统时间
    private long totalPlayTime; //到目前为止为止播放的总时间

    public PlayTraceListener(String source) {
        this.source = source;
    }

    /**
     * If the accumulated milliseconds exceed the duration, the duration is reported instead. For
     * example, 95000 ms on a 90000 duration reports 90000 / 1000 = 90 seconds.
     */
    private void traceStop(Playable playable, Serializable ext) {
        updatePlayTime();
        long reportPlayTime = totalPlayTime / 1000;
        if (playable != null && totalPlayTime > playable.getDuration()) {
            reportPlayTime = playable.getDuration() / 1000;
        }

        TraceReporter.onPlayStop(source, reportPlayTime, playable, ext);
    }

    private void updatePlayTime() {
        // A stamp of 0 means no timing is in progress. Clearing the stamp after adding the span
        // keeps a repeated pause, or a stop after a pause, from counting the same time twice.
        if (playStartTime != 0) {
            long curTime = System.currentTimeMillis();
            totalPlayTime += curTime - playStartTime;
            playStartTime = 0;
        }
    }

    @Override
    public void onLastPlayable(Playable playable, Serializable ext) {
        Logger.d(TAG,"onLastPlayable");
        traceStop(playable, ext);
        currentPlayableId = null;
    }

    @Override
    public void onListCompletion() {
        Logger.d(TAG,"onListCompletion");
        currentPlayableId = null;
    }

    @Override
    public void onPlayPageFinish() {
        Logger.d(TAG,"onPlayPageFinish");
        traceStop();
        currentPlayableId = null;
    }

    @Override
    public void onTrackBuffering(int percent) {
        Logger.d(TAG,"onTrackBuffering");
    }

    @Override
    public void onTrackChanged(Playable playable,boolean isInterrupt) {
        Logger.d(TAG,"onTrackChanged");
        currentPlayableId = null;
        // A new track starts its timing from zero and receives a fresh play ID on its next start.
        totalPlayTime = 0;
        playStartTime = 0;
    }

    @Override
    public boolean onTrackCompletion() {
        Logger.d(TAG,"onTrackCompletion");
        traceStop();
        currentPlayableId = null;
        return true;
    }

    @Override
    public void onTrackPause() {
        Logger.d(TAG,"onTrackPause");
        updatePlayTime();
    }

    @Override
    public void onTrackProgress(int position, int duration) {
        // Only the first progress callback after a reported start calls onFirstFrame; every later
        // callback returns at once.
        if (isFirstFrame) {
            return;
        }
        isFirstFrame = true;
        TraceReporter.onFirstFrame(source);
    }

    @Override
    public boolean onTrackStart() {
        Logger.d(TAG, "onTrackStart");
        playStartTime = System.currentTimeMillis();
        // The start time is stamped before this early return, so resumed playback keeps adding to
        // the same total without reporting again.
        if (currentPlayableId != null) { // 已触发过的播放不再重复上报
            return true;
        }
        Playable nowPlayable = LocalPlayer.getInstance(AppInstance.get()).getCurrentPlayable();
        // If there is no current playable, no ID is stored, so the next start reports again.
        if (nowPlayable != null) {
            currentPlayableId = TraceReporter.generatePlayId();
            nowPlayable.setPlayId(currentPlayableId);
        }
        isFirstFrame = false;
        TraceReporter.onPlayStart(source);
        return true;
    }

    @Override
    public void onTrackStop() {
        Logger.d(TAG,"onTrackStop");
        totalPlayTime = 0;
        playStartTime = 0;
    }

    @Override
    public void onTrackStreamError(int type, int extra) {
        Logger.d(TAG,"onTrackStreamError");
        totalPlayTime = 0;
        playStartTime = 0;
        currentPlayableId = null;
    }

    /**
     * Unlike the overload, this reads the current playable from the local player only to cap the
     * time. It reports null for both playable and ext.
     */
    private void traceStop() {
        updatePlayTime();
        long reportPlayTime = totalPlayTime / 1000;
        Playable playable = LocalPlayer.getInstance(AppInstance.get()).getCurrentPlayable();
        if (playable != null && totalPlayTime > playable.getDuration()) {
            reportPlayTime = playable.getDuration() / 1000;
        }

        TraceReporter.onPlayStop(source, reportPlayTime, null, null);
    }
}
