/*
 * Idle state with id -1, where the machine starts and where every stop lands. onStart reads the
 * controller's pending next action to choose between the pre-roll ad and the feature video. Stop
 * and error are swallowed here, so the machine cannot leave idle through them.
 */
package com.tencent.ktsdk.mediaplayer.state;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;

public class InitState extends PlayerState{

    public InitState() {
        stateName = "DtPlayerStateInit";
    }

    @Override
    public void onStart() {
        // next action: 1 = pre-roll ad, 0 = feature video, -1 = none
        int action = machine.getController().getNextAction();
        // The pending action is reset to -1 before the transition, so a later onStart does not
        // replay it. An action of 1 also sets playState to "1", which the ad states set back to
        // "2" when they are left.
        if (action == 1) {
            machine.getController().setNextAction(-1);
            machine.getController().playState = "1";
            machine.changeState(machine.getCurrentStateId(), machine.preAdPlayingState);
        } else if (action == 0){
            machine.getController().setNextAction(-1);
            machine.changeState(machine.getCurrentStateId(), machine.videoPlayingState);
        } else {
            super.onStart();
        }
    }

    /**
     * Logged at info level instead of the base warning, because a stop while idle is expected.
     */
    @Override
    public void onStop() {
        CommonLog.info(stateName,"onStop hold state");
    }

    @Override
    public void onError() {
        CommonLog.info(stateName,"onError hold state");
    }

    @Override
    public void onStateEnter(@NonNull PlayerState from) {
        super.onStateEnter(from);
        // No notification when the previous state also reports -1, meaning this state or the base
        // class, so idle to idle raises no change event.
        if (-1 != from.getStateId()) {
            machine.getController().notifyStateChanged();
        }
    }

    @Override
    public int getStateId() {
        return -1;
    }
}
