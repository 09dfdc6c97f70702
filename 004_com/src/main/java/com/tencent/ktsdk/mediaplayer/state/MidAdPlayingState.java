/*
 * Tracks a mid-roll ad while it plays, with id 4. Entering records the ad position and reports a
 * start event of type 2. Leaving computes the final position and the elapsed time, reports an end
 * event, and notifies listeners. onMidAdPlayCompleted hands control back to VideoPlayingState,
 * which set playState to "1" before coming here.
 */
package com.tencent.ktsdk.mediaplayer.state;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.mediaplayer.impl.player.core.AdEventReporter;
import com.tencent.ktsdk.mediaplayer.impl.player.core.PositionCalculator;

public class MidAdPlayingState extends PlayerState{

    public MidAdPlayingState() {
        stateName = "DtPlayerStateMidAdPlaying";
    }

    @Override
    public void onStateEnter(@NonNull PlayerState from) {
        super.onStateEnter(from);
        // Saved so that onStateLeave can work out how long this stretch ran.
        machine.getController().midAdStartPosition = machine.getController().player.getAdCurrentPosition();
        AdEventReporter.reportAdStart(machine.getController().createStartEvent(2));
    }

    @Override
    public void onPause() {
        machine.changeState(machine.getCurrentStateId(), machine.midAdPauseState);
    }

    @Override
    public void onStop() {
        machine.changeState(machine.getCurrentStateId(), machine.initState);
    }

    @Override
    public void onMidAdPlayCompleted() {
        machine.changeState(machine.getCurrentStateId(), machine.videoPlayingState);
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

        // Uses the same type 2 as the start event; the target state's id decides the resulting
        // status.
        int status = PositionCalculator.calculateSegment(2, 10, to.getStateId());
        long position = machine.getController().player.getAdCurrentPosition();
        // For statuses that need clamping, the live position is replaced by the recorded end
        // position.
        if (PositionCalculator.needsClamp(status)) {
            position = machine.getController().midAdEndPosition;
        }
        // Caps the position at the end position in every case. For example, with an end of 15000
        // and a live 15200, the stored position is 15000.
        if (position > machine.getController().midAdEndPosition) {
            position = machine.getController().midAdEndPosition;
        }
        machine.getController().midAdPosition = position;
        long duration = position - machine.getController().midAdStartPosition;
        // Floors the result at zero, so if start is 5000 and position 3000, the elapsed time is 0
        // and not -2000.
        if (duration < 0) {
            duration = 0;
        }
        machine.getController().midAdElapsed = duration;

        // Must run after midAdPosition and midAdElapsed are stored, because createEndEvent reads
        // from the controller.
        AdEventReporter.reportAdEnd(machine.getController().createEndEvent(status));

        machine.getController().playState = "2";
        machine.getController().notifyStateChanged();
    }

    @Override
    public int getStateId() {
        return 4;
    }
}
