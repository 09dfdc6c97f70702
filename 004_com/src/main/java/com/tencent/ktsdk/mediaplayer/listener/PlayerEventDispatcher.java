/*
 * Fans out every player event to a fixed, ordered list of listeners that the constructor builds,
 * and ends with the player's state machine. Each on-method walks the list in insertion order, so a
 * listener sees an event only after all listeners added before it have handled it. If a listener
 * throws, the listeners after it miss that event. The open events set the player's active flag
 * before notifying, while stop, release, completion and error clear it first. The before/after
 * hooks turn direct calls on the player into these same events.
 */
package com.tencent.ktsdk.mediaplayer.listener;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvUserInfo;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.ktsdk.mediaplayer.listener.calibrate.CalibrateEventHandler;
import com.tencent.ktsdk.mediaplayer.listener.event.PlayerEventHandlerB;
import com.tencent.ktsdk.mediaplayer.easteregg.EasterEggListener;
import com.tencent.ktsdk.mediaplayer.impl.player.core.PlayerContext;
import com.tencent.ktsdk.mediaplayer.tracking.VideoPidTracker;
import com.tencent.ktsdk.mediaplayer.trafficspike.TrafficSpikePlayerListener;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayerEventDispatcher {

    /**
     * The one proxy handed to every listener; the dispatcher itself only flips its active flag.
     */
    @NonNull
    private final KttvMediaPlayerProxy player;

    /**
     * Filled only in the constructor and never changed afterwards in this class, so the order of
     * notification is the order of the adds below.
     */
    private final List<BasePlayListener> handlers = new ArrayList<>();

    /** The player's state machine, told of every event like the listeners. */
    private final PlayerContext stateMachine;

    /**
     * The state machine is built last and added last, so for each event it runs after the other
     * five listeners have already reacted.
     */
    public PlayerEventDispatcher(@NonNull KttvMediaPlayerProxy player) {
        this.player = player;
        handlers.add(new PlayerEventHandlerB(player));
        handlers.add(new EasterEggListener(player));
        handlers.add(new TrafficSpikePlayerListener(player));
        handlers.add(new VideoPidTracker(player));
        handlers.add(new CalibrateEventHandler(player));
        stateMachine = new PlayerContext(player);
        handlers.add(stateMachine);
    }

    /**
     * Returns the same instance that sits at the end of the handler list, not a copy.
     */
    public PlayerContext getStateMachine() {
        return stateMachine;
    }

    public void onOpenMediaPlayer(Context context, KttvUserInfo kttvUserInfo, KttvPlayerVideoInfo videoInfo,
                  String formatId, long currentPosition, long bufferPosition) {
        // Set before the loop so that listeners reacting to the open already see the player as
        // active.
        player.setPlayerActive(true);
        for (BasePlayListener l : handlers) {
            l.onOpenMediaPlayer(context, kttvUserInfo, videoInfo, formatId, currentPosition, bufferPosition);
        }
    }

    public void onStart() {
        for (BasePlayListener l : handlers) {
            l.onStart();
        }
    }

    public void onPause() {
        for (BasePlayListener l : handlers) {
            l.onPause();
        }
    }

    public void onResume() {
        for (BasePlayListener l : handlers) {
            l.onResume();
        }
    }

    public void onSeekStart() {
        for (BasePlayListener l : handlers) {
            l.onSeekStart();
        }
    }

    public void onSeekComplete() {
        for (BasePlayListener l : handlers) {
            l.onSeekComplete();
        }
    }

    public void onBufferingStart() {
        for (BasePlayListener l : handlers) {
            l.onBufferingStart();
        }
    }

    public void onBufferingEnd() {
        for (BasePlayListener l : handlers) {
            l.onBufferingEnd();
        }
    }

    public void onStop() {
        // Cleared before the listeners run, so during their onStop the player already reads as
        // inactive.
        player.setPlayerActive(false);
        for (BasePlayListener l : handlers) {
            l.onStop();
        }
    }

    public void onAdStart() {
        for (BasePlayListener l : handlers) {
            l.onAdStart();
        }
    }

    public void onAdComplete() {
        for (BasePlayListener l : handlers) {
            l.onAdComplete();
        }
    }

    public void onRelease() {
        // As in onStop, the flag drops before any listener sees the release.
        player.setPlayerActive(false);
        for (BasePlayListener l : handlers) {
            l.onRelease();
        }
    }

    public void onPlayerViewShown() {
        for (BasePlayListener l : handlers) {
            l.onPlayerViewShown();
        }
    }

    public void onPlayerViewHidden() {
        for (BasePlayListener l : handlers) {
            l.onPlayerViewHidden();
        }
    }

    public void onEnterFullScreen() {
        for (BasePlayListener l : handlers) {
            l.onEnterFullScreen();
        }
    }

    public void onExitFullScreen() {
        for (BasePlayListener l : handlers) {
            l.onExitFullScreen();
        }
    }

    public void onLoadingStart() {
        for (BasePlayListener l : handlers) {
            l.onLoadingStart();
        }
    }

    public void onLoadingEnd() {
        for (BasePlayListener l : handlers) {
            l.onLoadingEnd();
        }
    }

    public void onFirstFrameRendered() {
        for (BasePlayListener l : handlers) {
            l.onFirstFrameRendered();
        }
    }

    public void onVideoPrepared() {
        for (BasePlayListener l : handlers) {
            l.onVideoPrepared();
        }
    }

    public void onRetry() {
        for (BasePlayListener l : handlers) {
            l.onRetry();
        }
    }

    public void onCompletion() {
        // Completion ends activity like stop; the flag is cleared before the listeners are told.
        player.setPlayerActive(false);
        for (BasePlayListener l : handlers) {
            l.onCompletion();
        }
    }

    public void onPlayStateChanged(int state) {
        for (BasePlayListener l : handlers) {
            l.onPlayStateChanged(state);
        }
    }

    public void onSeekTo(long position) {
        for (BasePlayListener l : handlers) {
            l.onSeekTo(position);
        }
    }

    public void onPrepareStart() {
        for (BasePlayListener l : handlers) {
            l.onPrepareStart();
        }
    }

    public void onBufferPositionUpdate(long position) {
        for (BasePlayListener l : handlers) {
            l.onBufferPositionUpdate(position);
        }
    }

    public void onOpenMediaPlayerByUrl(Context context, String formatId, long currentPosition, long bufferPosition) {
        // URL opens mark the player active the same way as the vid-based open.
        player.setPlayerActive(true);
        for (BasePlayListener l : handlers) {
            l.onOpenMediaPlayerByUrl(context, formatId, currentPosition, bufferPosition);
        }
    }

    public void onOpenMediaPlayerByUrlWithInfo(Context context, String formatId, long currentPosition, long bufferPosition,
                  KttvUserInfo kttvUserInfo, KttvPlayerVideoInfo videoInfo) {
        // Same activation as the other two open paths, before any listener runs.
        player.setPlayerActive(true);
        for (BasePlayListener l : handlers) {
            l.onOpenMediaPlayerByUrlWithInfo(context, formatId, currentPosition, bufferPosition, kttvUserInfo, videoInfo);
        }
    }

    public void onResult(int result) {
        for (BasePlayListener l : handlers) {
            l.onResult(result);
        }
    }

    public void onSpeedChanged(float speed) {
        for (BasePlayListener l : handlers) {
            l.onSpeedChanged(speed);
        }
    }

    public void onSwitchDefinition(String definition) {
        for (BasePlayListener l : handlers) {
            l.onSwitchDefinition(definition);
        }
    }

    public void onVideoInfoUpdated(KttvUserInfo kttvUserInfo, KttvPlayerVideoInfo videoInfo, String definition) {
        for (BasePlayListener l : handlers) {
            l.onVideoInfoUpdated(kttvUserInfo, videoInfo, definition);
        }
    }

    public void onPlayTimeUpdate(long position) {
        for (BasePlayListener l : handlers) {
            l.onPlayTimeUpdate(position);
        }
    }

    public void onNetVideoInfo(TVKNetVideoInfo tvkNetVideoInfo) {
        for (BasePlayListener l : handlers) {
            l.onNetVideoInfo(tvkNetVideoInfo);
        }
    }

    public void onInfo(int subtype, Object obj) {
        for (BasePlayListener l : handlers) {
            l.onInfo(subtype, obj);
        }
    }

    public void onError(int type, int subType, int errCode, String detailInfo, Object extInfo) {
        // An error also ends activity, and the flag is cleared ahead of the listeners.
        player.setPlayerActive(false);
        for (BasePlayListener l : handlers) {
            l.onError(type, subType, errCode, detailInfo, extInfo);
        }
    }

    // ---------- hooks around the player calls (AdAwareMediaPlayer) ----------
    // Each before-hook fans out the event of that call, so listeners act before the player does
    // (TrafficSpikePlayerListener sets the definition for the open). The after-hooks, and the
    // hooks of calls without an event here, tell the listeners nothing.

    public void beforeOpenMediaPlayer(Context context, KttvUserInfo kttvUserInfo, KttvPlayerVideoInfo videoInfo,
                  String formatId, long currentPosition, long bufferPosition) {
        // Runs the full open fan-out, including the active flag, before the player opens.
        onOpenMediaPlayer(context, kttvUserInfo, videoInfo, formatId, currentPosition, bufferPosition);
    }

    public void afterOpenMediaPlayer() {
    }

    public void beforeOpenMediaPlayerByUrl(Context context, String videoUrl, long rangeStart, long rangeEnd) {
        // Arguments pass through by position: the URL fills the formatId slot and the two range
        // bounds fill the current and buffer position slots.
        onOpenMediaPlayerByUrl(context, videoUrl, rangeStart, rangeEnd);
    }

    public void beforeOpenMediaPlayerByUrl(Context context, String videoUrl, long rangeStart, long rangeEnd,
                  KttvUserInfo kttvUserInfo, KttvPlayerVideoInfo videoInfo) {
        // This overload forwards to the with-info event, again mapping the URL and range bounds by
        // position.
        onOpenMediaPlayerByUrlWithInfo(context, videoUrl, rangeStart, rangeEnd, kttvUserInfo, videoInfo);
    }

    public void afterOpenMediaPlayerByUrl() {
    }

    public void beforeStart() {
        onStart();
    }

    public void afterStart() {
    }

    public void beforePause() {
        onPause();
    }

    public void afterPause() {
    }

    public void beforeStop() {
        onStop();
    }

    public void afterStop() {
    }

    public void beforeRelease() {
        onRelease();
    }

    public void afterRelease() {
    }

    /**
     * A seek is its start; SeekCompleteForwarder reports its end through onSeekComplete.
     */
    public void beforeSeekTo(int position) {
        // Listeners get onSeekStart before onSeekTo for every seek, and the int position widens to
        // long.
        onSeekStart();
        onSeekTo(position);
    }

    public void afterSeekTo() {
    }

    /**
     * Muting produces no listener event, so this hook and its after-hook do nothing.
     */
    public void beforeSetOutputMute() {
    }

    public void afterSetOutputMute() {
    }

    public void beforeSetPlaySpeedRatio(float speed) {
        // The ratio reaches listeners before the player applies it.
        onSpeedChanged(speed);
    }

    public void afterSetPlaySpeedRatio() {
    }

    /**
     * Axis changes produce no listener event.
     */
    public void beforeSetXYaxis(int axis) {
    }

    public void afterSetXYaxis() {
    }

    public void beforeSwitchDefinition(String definition) {
        // The plain switch sends onSwitchDefinition.
        onSwitchDefinition(definition);
    }

    public void beforeSwitchDefinition(KttvUserInfo kttvUserInfo, KttvPlayerVideoInfo videoInfo, String definition) {
        // The overload that carries user and video info sends onVideoInfoUpdated instead of
        // onSwitchDefinition, so a listener must handle both to see every definition switch.
        onVideoInfoUpdated(kttvUserInfo, videoInfo, definition);
    }

    public void afterSwitchDefinition() {
    }
}
