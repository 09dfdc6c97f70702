package com.jaltalor.platform.player.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * The player's events to its client (PlayerService calls it). Written as Android's AIDL compiler
 * writes an interface, for a client bound in the same process: the Stub is the Binder the client
 * hands over, and asInterface finds it again through queryLocalInterface.
 */
public interface IAidlPlayerListener extends IInterface {

    void onTrackBuffering(int bufferPercent) throws RemoteException;

    boolean onTrackStart() throws RemoteException;

    void onTrackStop() throws RemoteException;

    void onTrackProgress(int position, int duration) throws RemoteException;

    void onTrackStreamError(int what, int extra) throws RemoteException;

    boolean onTrackCompletion() throws RemoteException;

    void onListCompletion() throws RemoteException;

    void onTrackPause() throws RemoteException;

    void onTrackChanged(Playable playable, boolean isQuit) throws RemoteException;

    abstract class Stub extends Binder implements IAidlPlayerListener {
        private static final String DESCRIPTOR = "com.jaltalor.platform.player.audio.IAidlPlayerListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAidlPlayerListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAidlPlayerListener ? (IAidlPlayerListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
