package com.jaltalor.platform.player.audio.core.local;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.IAidlPlayerService;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.util.Logger2;
import com.jaltalor.platform.utils.AppInstance;

import java.util.List;

/**
 * The SDK's side of the audio player: binds PlayerService (in the app's process) in the given
 * context, by default the SDK's application (AppInstance), and calls it through
 * IAidlPlayerService. Until the service is bound it answers as a player with nothing to play.
 */
public class LocalPlayer {

    private static final String TAG = "LocalPlayer";
    private static LocalPlayer instance;
    private IAidlPlayerService service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IAidlPlayerService.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private LocalPlayer(Context context) {
        if (context != null) {
            context.bindService(new Intent(context, PlayerService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    public static LocalPlayer getInstance() {
        return getInstance(AppInstance.get());
    }

    /** The first call binds the service in the given context. */
    public static synchronized LocalPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new LocalPlayer(context);
        }
        return instance;
    }

    public static LocalPlayer get() {
        return getInstance();
    }

    private void onRemoteException(RemoteException e) {
        Logger2.warn(TAG, e);
    }

    public List<Playable> getPlaylist() {
        try {
            return service == null ? null : service.getPlaylist();
        } catch (RemoteException e) {
            onRemoteException(e);
            return null;
        }
    }

    public Playable getCurrentPlayable() {
        try {
            return service == null ? null : service.getCurrentTrack();
        } catch (RemoteException e) {
            onRemoteException(e);
            return null;
        }
    }

    public boolean isPlaying() {
        try {
            return service != null && service.isPlaying();
        } catch (RemoteException e) {
            onRemoteException(e);
            return false;
        }
    }

    public int getCurrentPosition() {
        try {
            return service == null ? 0 : service.getCurrentPosition();
        } catch (RemoteException e) {
            onRemoteException(e);
            return 0;
        }
    }

    public int getDuration() {
        try {
            return service == null ? 0 : service.getDuration();
        } catch (RemoteException e) {
            onRemoteException(e);
            return 0;
        }
    }

    public void play() {
        try {
            if (service != null) service.play();
        } catch (RemoteException e) {
            onRemoteException(e);
        }
    }

    public void pause() {
        try {
            if (service != null) service.pause();
        } catch (RemoteException e) {
            onRemoteException(e);
        }
    }

    public boolean toggle() {
        try {
            return service != null && service.toggle();
        } catch (RemoteException e) {
            onRemoteException(e);
            return false;
        }
    }

    public void next() {
        try {
            if (service != null) service.next();
        } catch (RemoteException e) {
            onRemoteException(e);
        }
    }

    public void playPrevious() {
        try {
            if (service != null) service.playPrevious();
        } catch (RemoteException e) {
            onRemoteException(e);
        }
    }

    public void seekTo(int msec) {
        try {
            if (service != null) service.seekTo(msec);
        } catch (RemoteException e) {
            onRemoteException(e);
        }
    }

    public void playAt(int index) {
        try {
            if (service != null) service.setPlayIndex(index, true);
        } catch (RemoteException e) {
            onRemoteException(e);
        }
    }

    public void setPlaybackMode(PlaybackMode playbackMode) {
        try {
            if (service != null) service.setPlaybackMode(playbackMode);
        } catch (RemoteException e) {
            onRemoteException(e);
        }
    }

    public PlaybackMode getPlaybackMode() {
        try {
            return service == null ? PlaybackMode.NORMAL : service.getPlaybackMode();
        } catch (RemoteException e) {
            onRemoteException(e);
            return PlaybackMode.NORMAL;
        }
    }
}
