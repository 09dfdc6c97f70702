/*
 * Paused feature video with id 1. Start resumes playback, stop returns to idle, and completion or
 * error go to their end states. Position and played-time accounting happen in VideoPlayingState
 * when it is left for this state.
 */
package com.tencent.ktsdk.mediaplayer.state;

public class VideoPauseState extends PlayerState{

    public VideoPauseState() {
        stateName = "DtPlayerStateVideoPause";
    }

    @Override
    public void onStart() {
        machine.changeState(machine.getCurrentStateId(), machine.videoPlayingState);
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
        return 1;
    }
}
