/*
 * Runs the local audio player as an Android service and exposes it to other processes through an
 * AIDL binder stub. Each of onCreate, onBind and onStartCommand runs initialize, which builds only
 * the components that are still null: listener, playlist manager, store, player, media session,
 * notification and media-button receiver. Remote calls reach the player through the static
 * instance, so every stub method does nothing or returns a default once the service is destroyed.
 * Player events flow through a chain of listeners (logging, then recording, then the remote
 * adapter). That chain forwards them to the remote client, drives the notification and wake lock,
 * and saves progress into the playback store.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.IAIDLInterceptor;
import com.jaltalor.platform.player.audio.IAidlPlayerListener;
import com.jaltalor.platform.player.audio.IAidlPlayerService;
import com.jaltalor.platform.player.audio.util.ClassInstantiator;
import com.jaltalor.platform.player.audio.util.Logger2;
import com.jaltalor.platform.player.audio.util.MediaSessionController;
import com.jaltalor.platform.player.audio.util.PlaybackStore;
import com.jaltalor.platform.player.audio.util.PlaylistManager;
import com.jaltalor.platform.player.audio.util.WakeLockFactory;
import com.jaltalor.platform.player.audio.core.AudioPlayer;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.plugin.AudioFocusController;
import com.jaltalor.platform.player.audio.core.plugin.PlayerEngine;
import com.jaltalor.platform.player.audio.core.plugin.Recorder;
import com.jaltalor.platform.player.audio.core.notification.DefaultNotificationConfig;
import com.jaltalor.platform.player.audio.core.notification.NotificationConfig;
import com.jaltalor.platform.player.audio.core.notification.NotificationConfigProvider;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;

import java.util.List;

public class PlayerService extends Service {
    /**
     * Set in initialize and cleared first in onDestroy; the static nested stub and listener
     * classes have no outer reference, so they reach the service only through this field.
     */
    private static PlayerService instance;
    private PlayerServiceStub stub;
    /**
     * Always one of the two RemoteListenerAdapter subclasses built in initialize, which is what
     * lets setAidlPlayerListener2 cast it.
     */
    private PlayerListener playerListener;
    private NotificationConfig notificationConfig;
    private AudioPlayer player;
    private PlaylistManager playlistManager;
    private PlaybackStore playbackStore;
    private MediaSessionController mediaSessionController;
    private BroadcastReceiver mediaButtonReceiver;
    private PowerManager.WakeLock wakeLock;

    /**
     * Optional classes that initialize instantiates by reflection; they must be assigned before
     * the service is first created, and if creation yields null a default is used instead, except
     * for the focus controller.
     */
    public static Class<? extends Recorder> recorderClass;
    public static Class<? extends PlayerEngine> playerEngineClass;
    public static Class<? extends AudioFocusController> focusControllerClass;

    public static PlaylistManager getPlaylistManager() {
        // Returns null while no service is alive, so callers must check before use.
        return instance == null ? null : instance.playlistManager;
    }

    public static PlayerService getInstance() {
        return instance;
    }

    private void initialize() {
        // Published before anything is built, because the listeners and stub created below look
        // the service up through getInstance.
        instance = this;

        if (stub == null) {
            stub = new PlayerServiceStub();
        }
        if (playerListener == null) {
            // The recorder's constructor receives this service as its Context.
            Recorder recorder = (Recorder) ClassInstantiator.instantiate(recorderClass, new Class<?>[]{Context.class}, new Object[]{this});
            if (recorder == null) {
                recorder = new Recorder.DefaultRecorder();
            }
            // With debug logging on, the logging listener wraps the same recording behaviour, so
            // recording happens in both branches.
            if (Logger2.isDebugEnabled) {
                playerListener = new LoggingPlayerListener(recorder);
            } else {
                playerListener = new RecordingPlayerListener(recorder);
            }
        }
        if (playlistManager == null) {
            playlistManager = new PlaylistManager(this);
        }
        // The store must exist before the player, because the player is constructed from the
        // store's saved playlist.
        if (playbackStore == null) {
            playbackStore = PlaybackStore.from(this);
        }

        if (player == null) {
            PlayerEngine engine = (PlayerEngine) ClassInstantiator.instantiate(playerEngineClass);
            if (engine == null) {
                engine = new PlayerEngine.DefaultPlayerEngine();
            }
            player = new LocalPlayer2(this, playbackStore.getPlaylist(),engine);
            player.setPlayerListener(playerListener);
            // Restore the previously saved playlist, index, progress and play mode
            if (playlistManager.getPlaylist() != null) {
                player.setPlaylist(playlistManager.getPlaylist());
                int position = playbackStore.getPlayIndex();
                player.setPlayIndex(position, false);
                player.seekTo(playbackStore.getProgress() * 1000);
                player.setPlaybackMode(playbackStore.getPlayMode());
            }
        }

        // Built after the player because the controller is given the player and then attached back
        // to it; the focus controller may be null here, since no default is substituted.
        if (mediaSessionController == null) {
            AudioFocusController focusController = (AudioFocusController) ClassInstantiator.instantiate(focusControllerClass);
            mediaSessionController = new MediaSessionController(getApplicationContext(), player, focusController);
            ((LocalPlayer2) player).setMediaSessionController(mediaSessionController);
        }
        // The notification part is only set up when the store reports notifications as enabled,
        // and a provider returning null falls back to the default config.
        if (null == notificationConfig && PlaybackStore.isNotificationEnabled()) {
            notificationConfig = NotificationConfigProvider.provide();
            if (notificationConfig == null) {
                notificationConfig = new DefaultNotificationConfig();
            }
            notificationConfig.register(this);
        }
        // Registered once per service lifetime; onDestroy unregisters it and clears the field so a
        // later initialize registers it again.
        if (mediaButtonReceiver == null) {
            mediaButtonReceiver = new MediaButtonIntentReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_BUTTON);
            filter.addAction("com.ximalayaos.player");
            registerReceiver(mediaButtonReceiver, filter);
        }
    }

    /**
     * Releases the wake lock and tells the notification that playback stopped; it does nothing
     * without a notification config, because the wake lock is only acquired through the matching
     * start method.
     */
    private void stopPlaybackNotification() {
        if (notificationConfig != null && getInstance() != null) {
            releaseWakeLock();
            notificationConfig.onPlayStateChange2(false);
        }
    }

    /**
     * Paired with stopPlaybackNotification: the wake lock is held only while the notification
     * reports a playing state.
     */
    private void startPlaybackNotification() {
        if (notificationConfig != null && getInstance() != null) {
            acquireWakeLock();
            notificationConfig.onPlayStateChange2(true);
        }
    }

    /**
     * Android replaces the notification when startForeground is called again with the same id, so
     * each track change updates one foreground notification.
     */
    private void startForegroundNotification(Playable track) {
        if (notificationConfig != null && getInstance() != null) {
            startForeground(100568, notificationConfig.build2(this, track));
        }
    }

    /**
     * Stops the playing state first, so the wake lock is released before the service leaves the
     * foreground and removes its notification.
     */
    private void stopForegroundService() {
        stopPlaybackNotification();
        stopForeground(true);
    }

    private void setAidlPlayerListener2(IAidlPlayerListener aidlPlayerListener) {
        Logger2.logDebug("PlayerService setAidlPlayerListener()", aidlPlayerListener, playerListener);
        // The adapter keeps only one remote listener, so registering a new client replaces the
        // previous one.
        if (playerListener != null) {
            ((RemoteListenerAdapter) playerListener).setListener2(aidlPlayerListener);
        }
    }

    /**
     * Maps control intents sent to onStartCommand onto player calls; a null or unknown action does
     * nothing.
     */
    private void handleAction(String action) {
        if (action == null) {
            return;
        }
        switch (action) {
            case "com.jaltalor.player.play":
                player.play();
                break;
            case "com.jaltalor.player.pause":
                player.pause();
                break;
            case "com.jaltalor.player.next":
                player.next();
                break;
            case "com.jaltalor.player.pre":
                player.playPrevious();
                break;
            case "com.jaltalor.player.toggle":
                player.toggle();
                break;
            // Stop also takes the service out of the foreground, which the remote stop method in
            // the stub does not do.
            case "com.jaltalor.player.stop":
                player.stop();
                if (getInstance() != null) {
                    getInstance().stopForegroundService();
                }
                break;
        }
    }

    /**
     * Does nothing when WakeLockFactory returned null; failures are only printed, so playback
     * continues without the lock.
     */
    private void acquireWakeLock() {
        if (wakeLock != null) {
            try {
                Logger2.logInfo("PlayerService", "wakeLockAcquire");
                wakeLock.acquire();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseWakeLock() {
        synchronized (PlayerService.class) {
            // The isHeld check keeps a release of a lock that was never acquired, or was already
            // released, from throwing.
            if (wakeLock != null && wakeLock.isHeld()) {
                try {
                    Logger2.logInfo("PlayerService", "wakeLockRelease");
                    wakeLock.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stops playback and removes the notification, but leaves the player, receiver and service
     * alive, unlike onDestroy.
     */
    public void releasePlayer2() {
        Logger2.logInfo("PlayerService", "releasePlayer()", player, notificationConfig);
        if (player != null) {
            player.stop();
        }
        if (notificationConfig != null) {
            notificationConfig.cancelNotification(this);
        }
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Running initialize here too means a bind always returns a stub backed by a built player,
        // even if onCreate's setup was undone.
        initialize();
        Logger2.logInfo("PlayerService", "local PlayerService onBind()");
        return stub;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before initialize so the wake lock exists before any playback callback can try
        // to acquire it.
        wakeLock = WakeLockFactory.create(getApplicationContext());
        initialize();
        Logger2.logInfo("PlayerService", "local PlayerService onCreate()");
    }

    @Override
    public void onDestroy() {
        Logger2.logInfo("PlayerService", "local PlayerService onDestroy()");
        releaseWakeLock();
        wakeLock = null;
        // Cleared early so stub calls and listener callbacks arriving during teardown see no
        // instance and return without touching released parts.
        instance = null;
        stopForeground(true);
        if (mediaSessionController != null) {
            mediaSessionController.release();
        }
        if (player != null) {
            player.stop();
            player = null;
        }

        if (notificationConfig != null) {
            notificationConfig.unregister();
            notificationConfig = null;
        }

        if (mediaButtonReceiver != null) {
            unregisterReceiver(mediaButtonReceiver);
            mediaButtonReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.logInfo("PlayerService", "onStartCommand() action = " + (intent == null ? "null" : intent.getAction()));
        // A null intent skips initialization and action handling and returns the base class result
        // instead of START_STICKY.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        initialize();
        handleAction(intent.getAction());
        // Sticky, so Android may restart the service after killing it, which arrives here with a
        // null intent.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger2.logInfo("PlayerService", "onUnbind()");
        return super.onUnbind(intent);
    }

    /**
     * Binder implementation whose methods each fetch the live service; when none exists, queries
     * return a fixed default: null, -1, 0, false, or a speed of 1.0.
     */
    static class PlayerServiceStub extends IAidlPlayerService.Stub {

        @Override
        public String getPlaylistName() throws RemoteException {
            PlaylistManager manager = getPlaylistManager();
            if (manager != null) {
                return manager.getPlaylistName();
            }
            return null;
        }

        @Override
        public void setPlaylist(List<Playable> playableList) throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                service.player.setPlaylist(playableList);
                service.playlistManager.setPlaylist(playableList);
            }
        }

        @Override
        public byte getPlayType() throws RemoteException {
            PlaylistManager manager = getPlaylistManager();
            if (manager != null) {
                return manager.getPlayType();
            }
            // -1 is returned as the play type when no service is alive.
            return -1;
        }

        @Override
        public PlaylistPage getCurrentPage() throws RemoteException {
            PlaylistManager manager = getPlaylistManager();
            if (manager != null) {
                return manager.getCurrentPage();
            }
            return null;
        }

        @Override
        public void registerListener(IAidlPlayerListener listener) throws RemoteException {
            Logger2.logDebug("PlayerServiceStubImpl setListener()", listener, getInstance());
            PlayerService service = getInstance();
            if (service != null) {
                service.setAidlPlayerListener2(listener);
            }
        }

        @Override
        public void playPlaylist(List<Playable> playableList, PlaylistPage page, String playlistName, byte playType) throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                service.player.setPlaylist(playableList);
                service.playlistManager.playPlaylist(playableList, page, playlistName, playType);
            }
        }

        @Override
        public void releasePlayer3() throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                service.releasePlayer2();
            }
        }

        @Override
        public void setSpeed(float speed) throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                service.player.setSpeed(speed);
            }
        }

        @Override
        public int getAudioSessionId() throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                return service.player.getAudioSessionId();
            }
            return 0;
        }

        @Override
        public int getCurrentPosition() throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                return service.player.getCurrentPosition();
            }
            return 0;
        }

        @Override
        public float getSpeed() throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                return service.player.getSpeed();
            }
            // Falls back to normal speed when no service exists.
            return 1.0f;
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                return service.player.isPlaying();
            }
            return false;
        }

        @Override
        public int getDuration() throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                return service.player.getDuration();
            }
            return 0;
        }

        @Override
        public void next() throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                service.player.next();
            }
        }

        @Override
        public void setPlaybackMode(PlaybackMode playbackMode) throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                service.player.setPlaybackMode(playbackMode);
                service.playbackStore.setPlaybackMode(playbackMode);
            }
        }

        @Override
        public int getBufferedPercent() throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                return service.player.getBufferedPercent();
            }
            return 0;
        }

        @Override
        public void pause() throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                service.player.pause();
            }
        }

        @Override
        public void play() throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                service.player.play();
            }
        }

        @Override
        public Playable getCurrentTrack() throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                return service.player.getCurrentTrack();
            }
            return null;
        }

        @Override
        public boolean isPrepared() throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                return service.player.isPrepared();
            }
            return false;
        }

        @Override
        public void playPrevious() throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                service.player.playPrevious();
            }
        }

        @Override
        public void seekTo(int msec) throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                service.player.seekTo(msec);
            }
        }

        @Override
        public void setVolume(float leftVolume, float rightVolume) throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                service.player.setVolume(leftVolume, rightVolume);
            }
        }

        @Override
        public void stop() throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                service.player.stop();
            }
        }

        @Override
        public int getPlayerState() throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                return service.player.getPlayerState();
            }
            return 0;
        }

        @Override
        public boolean toggle() throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                return service.player.toggle();
            }
            return false;
        }

        @Override
        public PlaybackMode getPlaybackMode() throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                return service.player.getPlaybackMode();
            }
            return null;
        }

        @Override
        public void setInterceptor(IAIDLInterceptor interceptor) throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                service.player.setInterceptor(interceptor);
            }
        }

        @Override
        public List<Playable> getPlaylist() throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                return service.player.getPlaylist();
            }
            return null;
        }

        @Override
        public void setPlaylistShuffle(boolean shuffle, List<Playable> exceptionPlayable) throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                service.player.setPlaylistShuffle(shuffle, exceptionPlayable);
                service.playlistManager.setPlaylistShuffle(shuffle, exceptionPlayable);
            }
        }

        @Override
        public void setPlayIndex(int position, boolean autoPlay) throws RemoteException {
            PlayerService service = getInstance();
            if (service != null) {
                service.player.setPlayIndex(position, autoPlay);
            }
        }

    }

    /**
     * Base of the listener chain: forwards each player event to the single remote listener and
     * then adjusts the service's notification and store; a RemoteException drops the remote
     * listener, so later events skip the remote call.
     */
    static class RemoteListenerAdapter implements PlayerListener {
        protected IAidlPlayerListener aidlListener;

        public void setListener2(IAidlPlayerListener listener) {
            this.aidlListener = listener;
        }

        // The remote side is gone; drop its listener
        public void handleRemoteException(RemoteException e) {
            Logger2.logInfo("PlayListener", "handleRemoteException()", e);
            aidlListener = null;
        }

        @Override
        public void onTrackBuffering(int bufferPercent) {
            if (aidlListener != null) {
                try {
                    aidlListener.onTrackBuffering(bufferPercent);
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
        }

        @Override
        public boolean onTrackStart() {
            if (aidlListener != null) {
                try {
                    boolean result = aidlListener.onTrackStart();
                    if (result) {
                        if (getInstance() != null) {
                            getInstance().startPlaybackNotification();
                        }
                    }
                    return result;
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
            return true;
        }

        @Override
        public void onTrackStop() {
            if (aidlListener != null) {
                try {
                    aidlListener.onTrackStop();
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
            // The notification stop runs whether or not a remote listener exists or its call
            // failed.
            if (getInstance() != null) {
                getInstance().stopPlaybackNotification();
            }
        }

        @Override
        public void onTrackProgress(int position, int duration) {
            if (aidlListener != null) {
                try {
                    aidlListener.onTrackProgress(position, duration);
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
            if (getInstance() != null) {
                // The second argument is stored as the progress; initialize later multiplies the
                // stored value by 1000 before seeking.
                getInstance().playbackStore.setProgress(duration);
            }
        }

        @Override
        public void onTrackStreamError(int what, int extra) {
            if (aidlListener != null) {
                try {
                    aidlListener.onTrackStreamError(what, extra);
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
            if (getInstance() != null) {
                getInstance().stopPlaybackNotification();
                // A stream error resets the stored progress to 0, so a restart will not seek into
                // the failed track.
                getInstance().playbackStore.setProgress(0);
            }
        }

        @Override
        public boolean onTrackCompletion() {
            // Defaults to true when there is no remote listener or its call fails.
            boolean result = true;
            if (aidlListener != null) {
                try {
                    // The remote reply is returned after the notification stop and progress reset
                    // below.
                    result = aidlListener.onTrackCompletion();
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
            if (getInstance() != null) {
                getInstance().stopPlaybackNotification();
                getInstance().playbackStore.setProgress(0);
            }
            return result;
        }

        @Override
        public void onListCompletion() {
            if (aidlListener != null) {
                try {
                    aidlListener.onListCompletion();
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
        }
        @Override
        public void onTrackPause() {
            if (aidlListener != null) {
                try {
                    aidlListener.onTrackPause();
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
            if (getInstance() != null) {
                getInstance().stopPlaybackNotification();
            }
        }

        @Override
        public void onTrackChanged(Playable playable, boolean isQuit) {
            if (aidlListener != null) {
                try {
                    aidlListener.onTrackChanged(playable, isQuit);
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
            if (getInstance() != null) {
                // Runs after the remote call; this order rebuilds the foreground notification,
                // saves the player's position, zeroes the progress and stores the new track's id,
                // which requires a non-null playable.
                getInstance().startForegroundNotification(playable);
                getInstance().playbackStore.saveProgress(getInstance().player.getCurrentPosition());
                getInstance().playbackStore.setProgress(0);
                getInstance().playbackStore.saveTrackId(playable.getId());
            }
        }
    }

    /**
     * Adds listening records on top of the adapter: it counts distinct progress values per track
     * and hands them with the last reported value to the recorder before passing each event on.
     */
    static class RecordingPlayerListener extends RemoteListenerAdapter {
        private final Recorder recorder;
        /**
         * lastSeconds is the latest second argument of onTrackProgress, lastProgress the previous
         * one for change detection, and progressChanges how many times it changed since the last
         * reset.
         */
        private int lastSeconds = 0, lastProgress = 0, progressChanges = 0;

        public RecordingPlayerListener(Recorder recorder) {
            this.recorder = recorder;
        }

        private void finishRecord() {
            saveRecord(true);
        }

        private void saveRecord(boolean complete) {
            // Nothing is saved for a track that never reported a changed, positive progress, for
            // example a stop right after a track change.
            if (progressChanges > 0 && lastSeconds > 0) {
                recorder.onRecordSave(progressChanges, lastSeconds, complete);
            }
        }

        private void resetRecordState() {
            // Zeroes all three counters so the next track's record starts fresh.
            progressChanges = lastSeconds = lastProgress = 0;
        }

        @Override
        public void onTrackProgress(int position, int duration) {
            lastSeconds = duration;
            // Repeated values are not counted: progress reports of 1, 1, 2 and 3 leave
            // progressChanges at 3 and lastSeconds at 3.
            if (lastProgress != duration) {
                lastProgress = duration;
                ++progressChanges;
            }
            super.onTrackProgress(position, duration);
        }

        @Override
        public void onTrackStop() {
            // The record is saved as complete before the counters are reset; resetting first would
            // make saveRecord skip it.
            finishRecord();
            resetRecordState();
            super.onTrackStop();
        }

        @Override
        public void onTrackPause() {
            // A pause saves an incomplete record but keeps the counters, so a later stop or
            // completion saves again with the totals carried over and complete set to true.
            saveRecord(false);
            super.onTrackPause();
        }

        @Override
        public boolean onTrackCompletion() {
            finishRecord();
            resetRecordState();
            return super.onTrackCompletion();
        }

        @Override
        public void onTrackChanged(Playable playable, boolean isQuit) {
            // The previous track's record is finished and reset before the recorder is told that
            // the new track started.
            finishRecord();
            resetRecordState();
            recorder.onRecordStart(playable, isQuit);
            super.onTrackChanged(playable, isQuit);
        }

        @Override
        public void onTrackStreamError(int what, int extra) {
            finishRecord();
            resetRecordState();
            super.onTrackStreamError(what, extra);
        }
    }

    /**
     * Chosen in initialize when debug logging is enabled; each override logs the event and then
     * delegates, so recording and remote forwarding behave as in its parent.
     */
    static class LoggingPlayerListener extends RecordingPlayerListener {

        public LoggingPlayerListener(Recorder recorder) {
            super(recorder);
        }

        @Override
        public void onTrackBuffering(int bufferPercent) {
            Logger2.logDebug("LoggerPlayerListener", "onTrackBuffering() percent = " + bufferPercent);
            super.onTrackBuffering(bufferPercent);
        }

        @Override
        public boolean onTrackStart() {
            Logger2.logInfo("LoggerPlayerListener", "onTrackStart()", aidlListener);
            return super.onTrackStart();
        }

        @Override
        public void onTrackStop() {
            Logger2.logInfo("LoggerPlayerListener", "onTrackStop()");
            super.onTrackStop();
        }

        @Override
        public void onTrackProgress(int position, int duration) {
            // The log labels call the first argument a buffer percent and the second seconds,
            // although the second value is the one the parent stores as progress.
            Logger2.logDebug("LoggerPlayerListener", "onTrackProgress() bufferPercent = " + position + "   seconds = " + duration);
            super.onTrackProgress(position, duration);
        }

        @Override
        public void onTrackStreamError(int what, int extra) {
            Logger2.logInfo("LoggerPlayerListener", "onTrackStreamError() what = " + what + "   extra = " + extra);
            super.onTrackStreamError(what, extra);
        }

        @Override
        public boolean onTrackCompletion() {
            Logger2.logInfo("LoggerPlayerListener", "onTrackCompletion()");
            return super.onTrackCompletion();
        }

        @Override
        public void onTrackPause() {
            Logger2.logInfo("LoggerPlayerListener", "onTrackPause()");
            super.onTrackPause();
        }

        @Override
        public void onTrackChanged(Playable playable, boolean isQuit) {
            // Reads the title before delegating, so it needs a non-null playable, as the parent
            // does.
            Logger2.logInfo("LoggerPlayerListener", "onTrackChanged() title = " + playable.getTitle());
            super.onTrackChanged(playable, isQuit);
        }
    }
}
