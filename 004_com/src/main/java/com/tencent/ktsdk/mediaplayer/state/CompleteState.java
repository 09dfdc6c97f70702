/*
 * Marks finished playback and reports id 8. It keeps every base handler as a logged discard except
 * restoreState, which returns to init; on entry it logs and asks the controller to notify
 * listeners of the change.
 */
package com.tencent.ktsdk.mediaplayer.state;

import androidx.annotation.NonNull;

public class CompleteState extends PlayerState{

    public CompleteState() {
        stateName = "DtPlayerStateComplete";
    }

    @Override
    public void onStateEnter(@NonNull PlayerState from) {
        super.onStateEnter(from);
        machine.getController().notifyStateChanged();
    }

    @Override
    public int getStateId() {
        return 8;
    }
}
