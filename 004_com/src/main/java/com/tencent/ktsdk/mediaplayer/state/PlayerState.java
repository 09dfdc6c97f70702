/*
 * Base class for the player's states. Each subclass overrides the event handlers it accepts and
 * moves the shared PlayerContext with changeState(current id, target). Any handler that is not
 * overridden logs a warning and does nothing. Subclasses call super in onStateEnter and
 * onStateLeave so that every transition is logged.
 */
package com.tencent.ktsdk.mediaplayer.state;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.mediaplayer.impl.player.core.PlayerContext;

public class PlayerState {

    protected String stateName = "DtPlayerStateBase";
    /**
     * Must be set through setStateMachine before any handler runs, because nearly every handler
     * dereferences it.
     */
    protected PlayerContext machine;

    public void setStateMachine(PlayerContext machine) {
        this.machine = machine;
    }

    /**
     * Same -1 as InitState, so InitState.onStateEnter treats a transition from the base class like
     * one from idle.
     */
    public int getStateId() {
        return -1;
    }

    public void onPause() {
        CommonLog.warn(stateName, "onPause discard");
    }

    public void onStop() {
        CommonLog.warn(stateName,"onStop discard");
    }

    public void onMidAdPlayCompleted() {
        CommonLog.warn(stateName, "onMidAdPlayCompleted discard");
    }

    public void onCompletion() {
        CommonLog.warn(stateName, "onCompletion discard");
    }

    public void onError() {
        CommonLog.warn(stateName, "onError discard");
    }

    /**
     * Not overridden by any subclass shown, so from any state it forces the machine back to idle.
     */
    public void restoreState() {
        machine.changeState(machine.getCurrentStateId(), machine.initState);
    }

    public void onStart() {
        CommonLog.warn(stateName, "onStart discard");
    }


    /**
     * Called with the target state. Subclasses do their end-of-segment reporting after this log
     * line.
     */
    public void onStateLeave(@NonNull PlayerState to) {
        CommonLog.info(stateName, "################## StateLeave: " + stateName + ",  to:" + to.stateName + "  ##################");
    }

    public void onStateEnter(@NonNull PlayerState from) {
        CommonLog.info(stateName, "################## StateEnter: " + stateName + ",  from:" + from.stateName + " ##################");
    }
}
