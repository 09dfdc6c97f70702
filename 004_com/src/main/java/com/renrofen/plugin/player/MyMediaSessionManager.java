/*
 * Links the app's current player view to an Android MediaSessionCompat, so outside controllers can
 * drive playback and read its state. A lazily created singleton owns the session. Its callback
 * turns play, pause, seek, stop, skip and named custom commands into calls on the player view,
 * which is fetched fresh from NewTVLauncherPlayerViewManager on every call. Player code reports
 * events through the static methods, which publish playback states and, on prepare, metadata. Each
 * static entry first runs check, and init skips creating the session when check fails, so
 * getMediaSession can return null.
 */
package com.renrofen.plugin.player;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.Libs;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

public class MyMediaSessionManager {

    /**
     * Created on first getInstance; the synchronized getter ensures only one instance is built.
     */
    private static MyMediaSessionManager instance;
    /**
     * Null when check failed during construction; startInner, callbackState and callbackData then
     * do nothing.
     */
    private MediaSessionCompat mediaSession;
    private PlaybackStateCompat playbackStateCompat;

    private MyMediaSessionManager() {
        init();
    }

    public static synchronized MyMediaSessionManager getInstance() {
        if (instance == null) {
            instance = new MyMediaSessionManager();
        }
        return instance;
    }

    private void init() {
        if (!check()) {
            return;
        }
        // Initial state is STATE_NONE at position 0 with speed 1.0, and the session stays inactive
        // until setActive(true).
        this.playbackStateCompat = new PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_NONE, 0, 1.0f).build();
        this.mediaSession = new MediaSessionCompat(Libs.get().getContext(), "MediaService");
        this.mediaSession.setCallback(callback);
        this.mediaSession.setActive(false);
        this.mediaSession.setFlags(3076);
        this.mediaSession.setPlaybackState(playbackStateCompat);
    }

    /**
     * Each handler reads the player view again and does nothing when none is registered.
     */
    private MediaSessionCompat.Callback callback = new MediaSessionCompat.Callback() {

        @Override
        public void onPlay() {
            super.onPlay();
            NewTVLauncherPlayerView playerView = getPlayerView();
            // Play resumes only a paused player and pause acts only on a playing one, so repeated
            // commands have no extra effect.
            if (playerView != null && playerView.isPaused()) {
                playerView.start();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            NewTVLauncherPlayerView playerView = getPlayerView();
            if (playerView != null && playerView.isPlaying()) {
                playerView.pause();
            }
        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);
            NewTVLauncherPlayerView playerView = getPlayerView();
            if (playerView != null) {
                // pos is already in milliseconds; seekTo clamps it to [0, duration].
                playerView.seekTo((int) Math.min(pos, Integer.MAX_VALUE));
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            NewTVLauncherPlayerView playerView = getPlayerView();
            if (playerView != null) {
                playerView.stop();
            }
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            NewTVLauncherPlayerView playerView = getPlayerView();
            if (playerView != null) {
                playerView.skipToNext();
            }
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            NewTVLauncherPlayerView playerView = getPlayerView();
            if (playerView != null) {
                playerView.skipToPrevious();
            }
        }

        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
            super.onCommand(command, extras, cb);
            // Commands with an empty name, or arriving with no player view, are ignored; unknown
            // names reach the default branch and do nothing.
            if (TextUtils.isEmpty(command) || getPlayerView() == null) {
                return;
            }

            NewTVLauncherPlayerView playerView = getPlayerView();
            switch (command) {
                case "fastForward":
                    // The offset is in seconds, since offset() multiplies by 1000; rewind passes
                    // it negated.
                    int ffInt = extras.getInt("offset");
                    this.offset(ffInt, playerView);
                    break;

                case "rewind":
                    int rewindInt = extras.getInt("offset");
                    this.offset(-rewindInt, playerView);
                    break;

                case "episode":
                    // Episode numbers arrive 1-based and are turned into a 0-based index clamped
                    // at 0: 3 becomes 2, and 0 or negative becomes 0.
                    int episodeInt = extras.getInt("episode");
                    episodeInt = episodeInt - 1;
                    playerView.skipToEpisode(episodeInt < 0 ? 0 : episodeInt);
                    break;

                case "resolution":
                    String resolution = extras.getString("resolution");
                    // A resolution label, given as a Chinese name or a pixel height, maps to a
                    // quality code from "sd" to "uhd"; an unmatched label leaves the source
                    // unchanged.
                    if (TextUtils.equals(resolution, "标清") || TextUtils.equals(resolution, "270p")) {
                        playerView.setDataSource("sd");
                    } else if (TextUtils.equals(resolution, "高清") || TextUtils.equals(resolution, "480p")) {
                        playerView.setDataSource("hd");
                    } else if (TextUtils.equals(resolution, "超清") || TextUtils.equals(resolution, "720p")) {
                        playerView.setDataSource("shd");
                    } else if (TextUtils.equals(resolution, "蓝光") || TextUtils.equals(resolution, "1080p")) {
                        playerView.setDataSource("fhd");
                    } else if (TextUtils.equals(resolution, "4k") || TextUtils.equals(resolution, "2160p")) {
                        playerView.setDataSource("uhd");
                    }
                    break;

                case "replay":
                    playerView.seekTo(0);
                    break;

                case "fullScreen":
                    boolean isFullScreen = extras.getBoolean("fullScreen");
                    if (isFullScreen) {
                        // Full screen is entered on the activity that ActivityStacks reports as
                        // current.
                        playerView.enterFullScreen(ActivityStacks.get().getCurrentActivity());
                    } else {
                        playerView.exitFullScreen();
                    }
                    break;

                default:
                    break;
            }
        }

        // Converts seconds to milliseconds and clamps to [0, duration]; for example, at 10000 ms
        // with duration 60000, rewinding 15 gives -5000, clamped to 0, and forwarding 70 gives
        // 80000, clamped to 60000.
        private void offset(int seek, NewTVLauncherPlayerView playerView) {
            int currentPosition = playerView.getCurrentPosition();
            int totalDuration = playerView.getDuration();
            int offset = currentPosition + seek * 1000;
            offset = offset < 0 ? 0 : offset;
            offset = offset > totalDuration ? totalDuration : offset;
            playerView.seekTo(offset);
        }
    };

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    private NewTVLauncherPlayerView getPlayerView() {
        return NewTVLauncherPlayerViewManager.getInstance().getNewTVLauncherPlayerView();
    }

    private void startInner(boolean isActive) {
        if (mediaSession != null) {
            mediaSession.setActive(isActive);
        }
    }

    /**
     * The position comes from the player view, or 0 without one; speed is always 1.0.
     */
    private void callbackState(int state) {
        if (mediaSession != null) {
            int position = 0;
            if (getPlayerView() != null) {
                position = getPlayerView().getCurrentPosition();
            }
            playbackStateCompat = new PlaybackStateCompat.Builder()
                    .setState(state, position, 1.0f).build();
            mediaSession.setPlaybackState(playbackStateCompat);
        }
    }

    /**
     * Metadata carries duration, title, a description holding "fullScreen" or "smallScreen", and a
     * custom "isVip" key set to "true" or "false".
     */
    private void callbackData() {
        if (mediaSession == null || getPlayerView() == null) {
            return;
        }
        NewTVLauncherPlayerView playerView = getPlayerView();
        String isFullScreen = playerView.isFullScreen() ? "fullScreen" : "smallScreen";
        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, playerView.getDuration())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, playerView.getProgramName())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, isFullScreen)
                .putString("isVip", UserStatus.getInstance().isVip() ? "true" : "false")
                .build();
        mediaSession.setMetadata(metadata);
    }

    public static void setActive(boolean isActive) {
        if (!check()) {
            return;
        }
        MyMediaSessionManager.getInstance().startInner(isActive);
    }

    /**
     * Publishes PLAYING first, then metadata for the prepared program.
     */
    public static void onPrepare() {
        if (!check()) {
            return;
        }
        MyMediaSessionManager.getInstance().callbackState(PlaybackStateCompat.STATE_PLAYING);
        MyMediaSessionManager.getInstance().callbackData();
    }

    /**
     * The state argument is not used; this publishes STOPPED, the same as onError and stop.
     */
    public static void onCompletion(int state) {
        if (!check()) {
            return;
        }
        MyMediaSessionManager.getInstance().callbackState(PlaybackStateCompat.STATE_STOPPED);
    }

    public static void onError() {
        if (!check()) {
            return;
        }
        MyMediaSessionManager.getInstance().callbackState(PlaybackStateCompat.STATE_STOPPED);
    }

    public static void pause() {
        if (!check()) {
            return;
        }
        MyMediaSessionManager.getInstance().callbackState(PlaybackStateCompat.STATE_PAUSED);
    }

    public static void stop() {
        if (!check()) {
            return;
        }
        MyMediaSessionManager.getInstance().callbackState(PlaybackStateCompat.STATE_STOPPED);
    }

    public static void start() {
        if (!check()) {
            return;
        }
        MyMediaSessionManager.getInstance().callbackState(PlaybackStateCompat.STATE_PLAYING);
    }

    /**
     * Compares the build flavor with one fixed name; init and every static entry depend on this
     * result.
     */
    private static boolean check() {
        return Libs.get().getFlavor().equals("tcl");
    }
}
