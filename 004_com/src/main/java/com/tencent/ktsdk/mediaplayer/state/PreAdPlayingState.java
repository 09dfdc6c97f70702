/*
 * Tracks a pre-roll ad while it plays, with id 2. Entry records the ad position and reports a
 * start event of type 1. A pending action of 0 on onStart moves on to the feature video, which
 * runs onStateLeave. That reports the ad's end, with position and elapsed time, before the video's
 * own start event.
 */
package com.tencent.ktsdk.mediaplayer.state;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.mediaplayer.impl.player.core.AdEventReporter;
import com.tencent.ktsdk.mediaplayer.impl.player.core.PositionCalculator;

public class PreAdPlayingState extends PlayerState{

    public PreAdPlayingState() {
        stateName = "DtPlayerStatePreAdPlaying";
    }

    @Override
    public void onStart() {
        int action = machine.getController().getNextAction();
        // The action is cleared first so that a repeated onStart does not switch again. Any other
        // action falls through to the base discard.
        if (action == 0) {
            machine.getController().setNextAction(-1);
            machine.changeState(machine.getCurrentStateId(), machine.videoPlayingState);
        } else {
            super.onStart();
        }
    }

    @Override
    public void onPause() {
        machine.changeState(machine.getCurrentStateId(), machine.preAdPauseState);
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

        int status = PositionCalculator.calculateSegment(1, 6, to.getStateId());
        long position = machine.getController().player.getAdCurrentPosition();
        // Statuses that need clamping take the recorded end position in place of the live player
        // position.
        if (PositionCalculator.needsClamp(status)) {
            position = machine.getController().preAdEndPosition;
        }
        // Caps the position at the end position, so an overshoot such as a live 30100 against an
        // end of 30000 is stored as 30000.
        if (position > machine.getController().preAdEndPosition) {
            position = machine.getController().preAdEndPosition;
        }
        machine.getController().preAdPosition = position;
        long duration = position - machine.getController().preAdStartPosition;
        // Guards against a position earlier than the recorded start; the elapsed time then becomes
        // 0.
        if (duration < 0) {
            duration = 0;
        }
        machine.getController().preAdElapsed = duration;

        AdEventReporter.reportAdEnd(machine.getController().createEndEvent(status));

        // Resets playState from the "1" set by InitState. This happens after the end event and
        // just before listeners are notified.
        machine.getController().playState = "2";
        machine.getController().notifyStateChanged();
    }

    @Override
    public void onStateEnter(@NonNull PlayerState from) {
        super.onStateEnter(from);

        //记录当前进度，并上报startEvent
        machine.getController().preAdStartPosition = machine.getController().player.getAdCurrentPosition();
        AdEventReporter.reportAdStart(machine.getController().createStartEvent(1));
    }

    @Override
    public int getStateId() {
        return 2;
    }
}
