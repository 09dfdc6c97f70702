package com.tencent.ktsdk.mediaplayer.state;

/**
 * Pause is not handled while paused; only resume, stop, completion and error leave.
 */
public class PostAdPauseState extends PlayerState{

    public PostAdPauseState() {
        stateName = "DtPlayerStatePostAdPause";
    }

    @Override
    public void onStart() {
        machine.changeState(machine.getCurrentStateId(), machine.postAdPlayingState);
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
        return 7;
    }
}
