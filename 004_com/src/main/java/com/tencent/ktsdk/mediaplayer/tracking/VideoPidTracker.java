/*
 * Ties a LiveCutOffService to the player's lifecycle callbacks: opening an item of play type 1
 * with a non-empty pid creates a service for that pid. Each override calls the superclass handler
 * first and then adjusts the single tracker field. Every public callback is synchronized on this
 * listener, and the private helpers are only called from them, so the field is read and written
 * under that lock.
 */
package com.tencent.ktsdk.mediaplayer.tracking;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvUserInfo;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.ktsdk.mediaplayer.listener.BasePlayListener;
import com.tencent.ktsdk.mediaplayer.cutoff.LiveCutOffService;

/**
 * Holds at most one LiveCutOffService for this player. Pause, stop, release and error all stop it
 * and clear the field.
 */
public class VideoPidTracker extends BasePlayListener {
    @NonNull
    private final KttvMediaPlayerProxy player;

    /**
     * Null when no service is active; only onOpenMediaPlayer assigns a new one.
     */
    private LiveCutOffService tracker;

    public VideoPidTracker(@NonNull final KttvMediaPlayerProxy player) {
        this.player = player;
    }

    private void stopTracker() {
        final LiveCutOffService current = tracker;
        if (null != current) {
            current.start();
        }
    }

    private void releaseTracker() {
        // The null check makes this idempotent: a pause followed by stop and release stops the
        // service once and then does nothing.
        if (null != tracker) {
            tracker.stop();
            tracker = null;
        }
    }

    @Override
    public synchronized void onOpenMediaPlayer(final Context context,
                                               final KttvUserInfo userInfo,
                                               final KttvPlayerVideoInfo videoInfo,
                                               final String subType,
                                               final long currentPosition,
                                               final long playerSessionId) {
        super.onOpenMediaPlayer(context, userInfo, videoInfo, subType, currentPosition, playerSessionId);
        // Other play types, a null videoInfo or an empty pid leave any existing tracker in place
        // rather than clearing it.
        if (null != videoInfo && 1 == videoInfo.getPlayType()) {
            final String pid = videoInfo.getPid();
            if (!TextUtils.isEmpty(pid)) {
                if (null != tracker) {
                    // The previous service is stopped before it is replaced, so opening a second
                    // live item never leaves two running.
                    tracker.stop();
                }
                tracker = new LiveCutOffService(player, pid);
            }
        }
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        releaseTracker();
    }

    @Override
    public synchronized void onStop() {
        super.onStop();
        releaseTracker();
    }

    @Override
    public synchronized void onRelease() {
        super.onRelease();
        releaseTracker();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        stopTracker();
    }

    @Override
    public synchronized void onError(final int what,
                                     final int extra,
                                     final int cpCode,
                                     final String errorStr,
                                     final Object extraObj) {
        super.onError(what, extra, cpCode, errorStr, extraObj);
        releaseTracker();
    }
}
