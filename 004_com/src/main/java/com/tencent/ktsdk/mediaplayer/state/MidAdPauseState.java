/*
 * Paused mid-roll ad with id 5. Start resumes the mid-roll ad, stop goes to idle, and completion
 * or error go to their end states. Leaving this state runs no reporting; that work stays with
 * MidAdPlayingState.
 */
package com.tencent.ktsdk.mediaplayer.state;

public class MidAdPauseState extends PlayerState{

    public MidAdPauseState() {
        stateName = "DtPlayerStateMidAdPause";
    }

    @Override
    public void onStart() {
        machine.changeState(machine.getCurrentStateId(), machine.midAdPlayingState);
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
    public int getStateId() {
        return 5;
    }
}
