/*
 * Tracks a post-roll ad while it plays, with id 6. Entering records the ad position and reports a
 * start event of type 3. Leaving clamps the position, computes the elapsed time, reports an end
 * event, sets playState back to "2", and notifies listeners. It is entered only from
 * VideoPlayingState.onStart or from the post-roll pause.
 */
package com.tencent.ktsdk.mediaplayer.state;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.mediaplayer.impl.player.core.AdEventReporter;
import com.tencent.ktsdk.mediaplayer.impl.player.core.PositionCalculator;

public class PostAdPlayingState extends PlayerState{

    public PostAdPlayingState() {
        stateName = "DtPlayerStatePostAdPlaying";
    }

    @Override
    public void onStateEnter(@NonNull PlayerState from) {
        super.onStateEnter(from);
        // Saved so that onStateLeave can compute the elapsed time.
        machine.getController().postAdStartPosition = machine.getController().player.getAdCurrentPosition();
        AdEventReporter.reportAdStart(machine.getController().createStartEvent(3));
    }

    @Override
    public void onPause() {
        machine.changeState(machine.getCurrentStateId(), machine.postAdPauseState);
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

        // Uses the same type 3 as the start event; the status depends on which state comes next.
        int status = PositionCalculator.calculateSegment(3, 14, to.getStateId());
        long position = machine.getController().player.getAdCurrentPosition();
        if (PositionCalculator.needsClamp(status)) {
            position = machine.getController().postAdEndPosition;
        }
        // Caps the position at postAdEndPosition even when no clamp was required.
        if (position > machine.getController().postAdEndPosition) {
            position = machine.getController().postAdEndPosition;
        }
        machine.getController().postAdPosition = position;
        long duration = position - machine.getController().postAdStartPosition;
        // Elapsed time never goes negative; for example, a start of 8000 and a position of 7000
        // gives 0.
        if (duration < 0) {
            duration = 0;
        }
        machine.getController().postAdElapsed = duration;

        // Runs after postAdPosition and postAdElapsed are written, so the end event sees the final
        // values.
        AdEventReporter.reportAdEnd(machine.getController().createEndEvent(status));

        machine.getController().playState = "2";
        machine.getController().notifyStateChanged();
    }

    @Override
    public int getStateId() {
        return 6;
    }
}
