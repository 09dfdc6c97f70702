package com.jaltalor.platform.player.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;

import java.util.List;

/**
 * The audio player's service interface (PlayerService's binder), written from PlayerService's
 * stub. As Android's AIDL compiler writes it, for a client bound in the same process: onBind
 * returns the Stub, and asInterface finds it again through queryLocalInterface.
 */
public interface IAidlPlayerService extends IInterface {

    String getPlaylistName() throws RemoteException;

    void setPlaylist(List<Playable> playableList) throws RemoteException;

    byte getPlayType() throws RemoteException;

    PlaylistPage getCurrentPage() throws RemoteException;

    void registerListener(IAidlPlayerListener listener) throws RemoteException;

    void playPlaylist(List<Playable> playableList, PlaylistPage page, String playlistName, byte playType) throws RemoteException;

    void releasePlayer3() throws RemoteException;

    void setSpeed(float speed) throws RemoteException;

    int getAudioSessionId() throws RemoteException;

    int getCurrentPosition() throws RemoteException;

    float getSpeed() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    int getDuration() throws RemoteException;

    void next() throws RemoteException;

    void setPlaybackMode(PlaybackMode playbackMode) throws RemoteException;

    int getBufferedPercent() throws RemoteException;

    void pause() throws RemoteException;

    void play() throws RemoteException;

    Playable getCurrentTrack() throws RemoteException;

    boolean isPrepared() throws RemoteException;

    void playPrevious() throws RemoteException;

    void seekTo(int msec) throws RemoteException;

    void setVolume(float leftVolume, float rightVolume) throws RemoteException;

    void stop() throws RemoteException;

    int getPlayerState() throws RemoteException;

    boolean toggle() throws RemoteException;

    PlaybackMode getPlaybackMode() throws RemoteException;

    void setInterceptor(IAIDLInterceptor interceptor) throws RemoteException;

    List<Playable> getPlaylist() throws RemoteException;

    void setPlaylistShuffle(boolean shuffle, List<Playable> exceptionPlayable) throws RemoteException;

    void setPlayIndex(int position, boolean autoPlay) throws RemoteException;

    abstract class Stub extends Binder implements IAidlPlayerService {
        private static final String DESCRIPTOR = "com.jaltalor.platform.player.audio.IAidlPlayerService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAidlPlayerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAidlPlayerService ? (IAidlPlayerService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
