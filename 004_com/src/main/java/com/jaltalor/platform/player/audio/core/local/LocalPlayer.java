package com.jaltalor.platform.player.audio.core.local;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.IAidlPlayerListener;
import com.jaltalor.platform.player.audio.IAidlPlayerService;
import com.jaltalor.platform.player.audio.core.PlayableCallback;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.player.audio.util.Logger2;
import com.jaltalor.platform.utils.AppInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's side of the audio player: binds PlayerService (in the app's process) in the given
 * context, by default the SDK's application (AppInstance), and calls it through
 * IAidlPlayerService. Until the service is bound it answers as a player with nothing to play.
 */
public class LocalPlayer {

    private static final String TAG = "LocalPlayer";
    private static LocalPlayer instance;
    private IAidlPlayerService service;
    private final List<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final List<PlayableCallback> pendingCallbacks = new ArrayList<>();
    private PlayerExtra playerExtra;
    private PlaylistLoader playlistLoader;
    private List<Playable> pendingPlaylist;
    private int pendingIndex = -1;
    private int pendingSeek = -1;
    /** Pages the playlist's source; set by the SDK that gives the playlists. */
    private static PlaylistLoader.PageSource pageSource;

    /** Hands the player's events to every listener added. */
    private final IAidlPlayerListener.Stub playerListener = new IAidlPlayerListener.Stub() {
        @Override
        public void onTrackBuffering(int bufferPercent) {
            for (PlayerListener l : listeners) l.onTrackBuffering(bufferPercent);
        }

        @Override
        public boolean onTrackStart() {
            boolean show = true;
            for (PlayerListener l : listeners) show &= l.onTrackStart();
            return show;
        }

        @Override
        public void onTrackStop() {
            for (PlayerListener l : listeners) l.onTrackStop();
        }

        @Override
        public void onTrackProgress(int position, int duration) {
            for (PlayerListener l : listeners) l.onTrackProgress(position, duration);
        }

        @Override
        public void onTrackStreamError(int what, int extra) {
            for (PlayerListener l : listeners) l.onTrackStreamError(what, extra);
        }

        @Override
        public boolean onTrackCompletion() {
            boolean goOn = true;
            for (PlayerListener l : listeners) goOn &= l.onTrackCompletion();
            return goOn;
        }

        @Override
        public void onListCompletion() {
            for (PlayerListener l : listeners) l.onListCompletion();
        }

        @Override
        public void onTrackPause() {
            for (PlayerListener l : listeners) l.onTrackPause();
        }

        @Override
        public void onTrackChanged(Playable playable, boolean isQuit) {
            for (PlayerListener l : listeners) l.onTrackChanged(playable, isQuit);
            firePendingCallbacks(playable);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IAidlPlayerService.Stub.asInterface(binder);
            try {
                service.registerListener(playerListener);
            } catch (RemoteException e) {
                onRemoteException(e);
            }
            // a playlist set before the service was bound plays now
            if (pendingPlaylist != null) {
                List<Playable> playables = pendingPlaylist;
                pendingPlaylist = null;
                setPlaylist(playables, playerExtra);
                if (pendingIndex >= 0) playAt(pendingIndex);
                if (pendingSeek > 0) seekTo(pendingSeek);
                pendingIndex = -1;
                pendingSeek = -1;
            }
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

    /** The index of the current playable in the playlist (-1: none). */
    public int getCurrentPosition() {
        List<Playable> playlist = getPlaylist();
        Playable current = getCurrentPlayable();
        if (playlist == null || current == null) {
            return -1;
        }
        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i).getId() != null && playlist.get(i).getId().equals(current.getId())) {
                return i;
            }
        }
        return -1;
    }

    /** The play position in the current playable, in milliseconds. */
    public int getProgress() {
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
            else pendingSeek = msec;
        } catch (RemoteException e) {
            onRemoteException(e);
        }
    }

    public void playAt(int index) {
        try {
            if (service != null) service.setPlayIndex(index, true);
            else pendingIndex = index;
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

    public static void setPageSource(PlaylistLoader.PageSource source) {
        pageSource = source;
    }

    /** Plays the playlist from the given source; its loader pages the source. */
    public void setPlaylist(List<Playable> playables, PlayerExtra extra) {
        playerExtra = extra;
        playlistLoader = extra == null || extra.getPage() == null ? null : new PlaylistLoader(extra.getPage(), pageSource);
        try {
            if (service == null) {
                pendingPlaylist = playables;
                return;
            }
            service.playPlaylist(playables, extra == null ? null : extra.getPage(),
                    extra == null ? null : extra.getPlaylistName(), extra == null ? 0 : extra.getPlayType());
        } catch (RemoteException e) {
            onRemoteException(e);
        }
    }

    public PlaylistLoader getPlaylistLoader() {
        return playlistLoader;
    }

    /** The album the playlist was set with (null: none). */
    public java.io.Serializable getCurrentAlbum() {
        return playerExtra == null ? null : playerExtra.getAlbum();
    }

    public byte getPlaylistType() {
        try {
            return service == null ? (playerExtra == null ? 0 : playerExtra.getPlayType()) : service.getPlayType();
        } catch (RemoteException e) {
            onRemoteException(e);
            return 0;
        }
    }

    public int getTrackCount() {
        List<Playable> playlist = getPlaylist();
        return playlist == null ? 0 : playlist.size();
    }

    public void addListener(PlayerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    /** Calls back with the current playable: at once when there is one, else when it changes. */
    public void fetchCurrentPlayable(PlayableCallback callback) {
        Playable current = getCurrentPlayable();
        if (current != null) {
            callback.onSuccess(current);
            return;
        }
        synchronized (pendingCallbacks) {
            pendingCallbacks.add(callback);
        }
    }

    private void firePendingCallbacks(Playable playable) {
        if (playable == null) {
            return;
        }
        List<PlayableCallback> callbacks;
        synchronized (pendingCallbacks) {
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        for (PlayableCallback callback : callbacks) {
            callback.onSuccess(playable);
        }
    }

    /** true while the player plays or is about to. */
    public static boolean isPlaybackActive() {
        return instance != null && instance.isPlaying();
    }
}
