package com.tencent.ktsdk.mediaplayer.impl.player.core;

import android.content.Context;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvUserInfo;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.ktsdk.mediaplayer.listener.BasePlayListener;
import com.tencent.ktsdk.mediaplayer.state.CompleteState;
import com.tencent.ktsdk.mediaplayer.state.ErrorState;
import com.tencent.ktsdk.mediaplayer.state.InitState;
import com.tencent.ktsdk.mediaplayer.state.MidAdPauseState;
import com.tencent.ktsdk.mediaplayer.state.MidAdPlayingState;
import com.tencent.ktsdk.mediaplayer.state.PlayerState;
import com.tencent.ktsdk.mediaplayer.state.PostAdPauseState;
import com.tencent.ktsdk.mediaplayer.state.PostAdPlayingState;
import com.tencent.ktsdk.mediaplayer.state.PreAdPauseState;
import com.tencent.ktsdk.mediaplayer.state.PreAdPlayingState;
import com.tencent.ktsdk.mediaplayer.state.VideoPauseState;
import com.tencent.ktsdk.mediaplayer.state.VideoPlayingState;

/**
 * The player's state machine: one listener of the player's events (PlayerEventDispatcher) that
 * hands each event to the current state, which moves the machine on.
 */
public class PlayerContext extends BasePlayListener {
    private static final String TAG = "PlayerContext";

    public final PlayerState initState = new InitState();
    public final PlayerState videoPlayingState = new VideoPlayingState();
    public final PlayerState videoPauseState = new VideoPauseState();
    public final PlayerState preAdPlayingState = new PreAdPlayingState();
    public final PlayerState preAdPauseState = new PreAdPauseState();
    public final PlayerState midAdPlayingState = new MidAdPlayingState();
    public final PlayerState midAdPauseState = new MidAdPauseState();
    public final PlayerState postAdPlayingState = new PostAdPlayingState();
    public final PlayerState postAdPauseState = new PostAdPauseState();
    public final PlayerState completeState = new CompleteState();
    public final PlayerState errorState = new ErrorState();

    private final PlayerCore controller;
    private PlayerState current = initState;

    public PlayerContext(KttvMediaPlayerProxy player) {
        controller = new PlayerCore(this, player);
        for (PlayerState state : new PlayerState[]{initState, videoPlayingState, videoPauseState,
                preAdPlayingState, preAdPauseState, midAdPlayingState, midAdPauseState,
                postAdPlayingState, postAdPauseState, completeState, errorState}) {
            state.setStateMachine(this);
        }
    }

    public PlayerCore getController() {
        return controller;
    }

    public int getCurrentStateId() {
        return current.getStateId();
    }

    /** Moves from the state fromId to the state to; a move from a state the machine left is dropped. */
    public synchronized void changeState(int fromId, PlayerState to) {
        PlayerState from = current;
        if (from.getStateId() != fromId) {
            CommonLog.warn(TAG, "changeState from " + fromId + " dropped, current " + from.getStateId());
            return;
        }
        from.onStateLeave(to);
        current = to;
        to.onStateEnter(from);
    }

    private void newPlayback() {
        current.restoreState();
        controller.reset();
    }

    @Override
    public void onOpenMediaPlayer(Context context, KttvUserInfo kttvUserInfo, KttvPlayerVideoInfo videoInfo,
                                  String formatId, long currentPosition, long bufferPosition) {
        newPlayback();
    }

    @Override
    public void onOpenMediaPlayerByUrl(Context context, String formatId, long currentPosition, long bufferPosition) {
        newPlayback();
    }

    @Override
    public void onOpenMediaPlayerByUrlWithInfo(Context context, String formatId, long currentPosition,
                                               long bufferPosition, KttvUserInfo kttvUserInfo,
                                               KttvPlayerVideoInfo videoInfo) {
        newPlayback();
    }

    @Override
    public void onVideoPrepared() {
        controller.videoDuration = controller.player.getDuration();
        int id = getCurrentStateId();
        // the feature video follows: started by the next start, or at the end of the pre-roll ad
        if (id == -1 || id == 2 || id == 3) {
            controller.setNextAction(0);
        }
    }

    @Override
    public void onAdStart() {
        int id = getCurrentStateId();
        if (id == -1) {
            controller.preAdEndPosition = Long.MAX_VALUE;
            controller.setNextAction(1);
        } else if (id == 0) {
            // a mid-roll or post-roll ad starts by itself within the video
            if (controller.player.isNeedPlayPostRollAd()) {
                controller.postAdEndPosition = Long.MAX_VALUE;
                controller.setNextAction(3);
            } else {
                controller.midAdEndPosition = Long.MAX_VALUE;
                controller.setNextAction(2);
            }
            current.onStart();
        }
    }

    @Override
    public void onAdComplete() {
        int id = getCurrentStateId();
        long position = controller.player.getAdCurrentPosition();
        if (id == 2) {
            controller.preAdEndPosition = position;
            controller.setNextAction(0);
            current.onStart();
        } else if (id == 4) {
            controller.midAdEndPosition = position;
            current.onMidAdPlayCompleted();
        } else if (id == 6) {
            controller.postAdEndPosition = position;
            current.onCompletion();
        }
    }

    @Override
    public void onStart() {
        current.onStart();
    }

    @Override
    public void onPause() {
        current.onPause();
    }

    @Override
    public void onStop() {
        current.onStop();
    }

    @Override
    public void onCompletion() {
        current.onCompletion();
    }

    @Override
    public void onError(int type, int subType, int errCode, String detailInfo, Object extInfo) {
        current.onError();
    }

    @Override
    public void onRelease() {
        current.restoreState();
    }
}
