/*
 * Shared java.util.Observable that broadcasts a string code to its registered observers.
 */
package com.renrofen.plugin.player.screening.notice;

import java.util.Observable;

/**
 * <p>描述：发送遥控通知</p>
 */
public class RemoteNoticeObservable extends Observable {
    private static RemoteNoticeObservable mInstance;

    public RemoteNoticeObservable() {
    }

    /**
     * Created on first call. The constructor is public, so separately created instances do not
     * share observers with this one.
     */
    public static RemoteNoticeObservable getInstance() {
        if (mInstance == null) {
            mInstance = new RemoteNoticeObservable();
        }
        return mInstance;
    }


    public void postRemoteNotic(String code) {
        // Required because notifyObservers does nothing unless the changed flag is set. It clears
        // the flag afterwards.
        setChanged();
        notifyObservers(code);
    }
}
