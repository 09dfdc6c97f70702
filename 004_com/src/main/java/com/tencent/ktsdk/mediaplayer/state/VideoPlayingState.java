/*
 * Tracks the feature video while it plays, with id 0. Entering records the player position and
 * reports a start event of type 0. onStart switches to a mid-roll ad on pending action 2 or a
 * post-roll ad on action 3. Leaving for any state chooses the final video position, computes the
 * played time since the last leave, reports an end event, and notifies listeners.
 */
package com.tencent.ktsdk.mediaplayer.state;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.mediaplayer.impl.player.core.AdEventReporter;
import com.tencent.ktsdk.mediaplayer.impl.player.core.PositionCalculator;

public class VideoPlayingState extends PlayerState{

    public VideoPlayingState() {
        stateName = "DtPlayerStateVideoPlaying";
    }

    @Override
    public void onStart() {
        // next action: 2 = mid-roll ad, 3 = post-roll ad
        int action = machine.getController().getNextAction();
        // Clears the action before moving, and sets playState to "1". The ad state sets playState
        // back to "2" when it is left.
        if (action == 2) {
            machine.getController().setNextAction(-1);
            machine.getController().playState = "1";
            machine.changeState(machine.getCurrentStateId(), machine.midAdPlayingState);
        } else if (action == 3) {
            machine.getController().setNextAction(-1);
            machine.getController().playState = "1";
            machine.changeState(machine.getCurrentStateId(), machine.postAdPlayingState);
        }
        else {
            super.onStart();
        }
    }

    @Override
    public void onPause() {
        machine.changeState(machine.getCurrentStateId(), machine.videoPauseState);
    }

    @Override
    public void onStop() {
        machine.changeState(machine.getCurrentStateId(), machine.initState);
    }

    @Override
    public void onCompletion() {
        machine.changeState(machine.getCurrentStateId(), machine.completeState);
    }

    @Override
    public void onError() {
        machine.changeState(machine.getCurrentStateId(), machine.errorState);
    }

    @Override
    public void onStateLeave(@NonNull PlayerState to) {
        super.onStateLeave(to);

        int status = PositionCalculator.calculateSegment(0, 2, to.getStateId());
        long position;
        // A status of 3 keeps videoPosition from the previous leave, so it is neither re-read nor
        // clamped.
        if (status == 3) {
            // keep the last recorded video position
            position = machine.getController().videoPosition;
        } else if (4 == to.getStateId()) {
            position = machine.getController().player.getCurrentPosition();
        } else if (PositionCalculator.needsClamp(status)) {
            // Clamped case: the duration minus the trim offset, floored at 0. For example, 600000
            // - 12000 gives 588000, and an offset larger than the duration gives 0.
            position = machine.getController().videoDuration - machine.getController().videoTrimOffset;
            if (position < 0) {
                position = 0;
            }
        } else {
            position = machine.getController().player.getCurrentPosition();
        }
        // Final cap applied to every branch, so the stored position never exceeds videoDuration.
        if (position > machine.getController().videoDuration) {
            position = machine.getController().videoDuration;
        }
        machine.getController().videoPosition = position;

        //计算总进度
        long playedTime = machine.getController().player.getPlayedTime();
        // The player reports a running total, so this leave's share is the total minus the value
        // saved at the previous leave.
        long duration = playedTime - machine.getController().lastPlayedTime;
        if (duration < 0) {
            duration = 0;
        }
        // lastPlayedTime briefly holds the delta, so createEndEvent reads this segment's played
        // time. After notifying, the code restores the running total. For example, a total of
        // 12000 with a previous 8000 reports 4000 and then stores 12000.
        machine.getController().lastPlayedTime = duration;

        //正片结束上报数据
        AdEventReporter.reportAdEnd(machine.getController().createEndEvent(status));
        // Changes videoPlayState, not playState; the ad states and the next-action branches use
        // playState.
        machine.getController().videoPlayState = "2";
        machine.getController().notifyStateChanged();
        // Must stay after createEndEvent and notifyStateChanged. Moving it earlier would make both
        // see the running total instead of the delta.
        machine.getController().lastPlayedTime = playedTime;
    }

    @Override
    public void onStateEnter(@NonNull PlayerState from) {
        super.onStateEnter(from);

        //记录当前进度，并上报startEvent
        machine.getController().videoStartPosition = machine.getController().player.getCurrentPosition();
        AdEventReporter.reportAdStart(machine.getController().createStartEvent(0));
    }

    @Override
    public int getStateId() {
        return 0;
    }
}
