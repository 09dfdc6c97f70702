/*
 * Connects the launcher's player view to an Android media session, so system or remote controllers
 * can see playback state and drive playback. A lazily created singleton builds the session only on
 * supported flavors at API 23 or newer. Static hooks such as onPlayStarted and onPaused push state
 * changes into the session. The session callback turns incoming play, pause, seek, skip and custom
 * commands into calls on whichever player view the view manager holds at that moment. Each path
 * checks for a missing session or player view first, so calls on unsupported devices or with no
 * player do nothing.
 */
package com.renrofen.plugin.player;

import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.Libs;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

public class MediaSessionManager {

    private static final String TAG = "MyMediaSessionManager";
    /**
     * Created on the first getInstance call; the constructor builds the session at that moment.
     */
    private static MediaSessionManager instance;

    /**
     * Null on unsupported devices or when initSession threw; each use checks for null.
     */
    private MediaSessionCompat mediaSession;
    /**
     * The last state pushed to the session; setPlaybackState replaces it on each call.
     */
    private PlaybackStateCompat playbackState;

    /**
     * Publishes the duration, the title, a description of fullScreen or smallScreen, and a VIP
     * flag. Controllers reading the metadata can therefore tell the screen mode. Only
     * onPlayStarted calls this, right after it sets PLAYING.
     */
    private void updateMetadata() {
        if (mediaSession == null || getPlayerView() == null) {
            return;
        }
        NewTVLauncherPlayerView playerView = getPlayerView();
        String desc = "smallScreen";
        if (playerView.isFullScreen()) {
            desc = "fullScreen";
        }
        // isVip is a custom key, stored as the text true or false rather than as a long.
        MediaMetadataCompat compat = new MediaMetadataCompat.Builder()
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, playerView.getDuration())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, playerView.getProgramName())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, desc)
                .putString("isVip", UserStatus.getInstance().isVip() ? "true" : "false")
                .build();
        mediaSession.setMetadata(compat);
    }

    /**
     * Builds a fresh state from the player's current position at speed 1.0. With no player view
     * the position falls back to 0, so a stop reported after the view is gone shows position 0.
     */
    private void setPlaybackState(int state) {
        if (mediaSession == null) {
            return;
        }
        int currentPos = 0;
        if (getPlayerView() != null) {
            currentPos = getPlayerView().getCurrentPosition();
        }
        playbackState = new PlaybackStateCompat.Builder()
                .setState(state, (long) currentPos, 1.0f)
                .build();
        mediaSession.setPlaybackState(playbackState);
    }

    /**
     * Receives transport controls from the session. Each handler looks up the player view afresh
     * and ignores the request when there is none.
     */
    private MediaSessionCompat.Callback callback = new MediaSessionCompat.Callback() {
        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            NewTVLauncherPlayerView view = getPlayerView();
            if (view != null) {
                view.skipToNext();
            }
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            NewTVLauncherPlayerView view = getPlayerView();
            if (view != null) {
                view.skipToPrevious();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            NewTVLauncherPlayerView view = getPlayerView();
            if (view != null) {
                // Pause goes through the view's dedicated media-session pause command rather than
                // a plain pause.
                view.onMediaSessionPauseCommand();
            }
        }

        @Override
        public void onPlay() {
            super.onPlay();
            NewTVLauncherPlayerView view = getPlayerView();
            // Play only resumes a paused view; a view that is not paused is left as it is.
            if (view != null && view.isPaused()) {
                view.start();
            }
        }


        @Override
        public void onStop() {
            super.onStop();
            NewTVLauncherPlayerView view = getPlayerView();
            if (view != null) {
                view.stop();
            }
        }

        /**
         * 快退/快进为相对时间，单位为s
         */
        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
            super.onCommand(command, extras, cb);
            // Empty command names and a missing player view end the call early. Each handled
            // command reads extras, so callers must supply a bundle.
            if (TextUtils.isEmpty(command)) {
                return;
            }
            if (getPlayerView() == null) {
                return;
            }

            NewTVLauncherPlayerView view = getPlayerView();
            int target;
            int currentPos;
            int duration;
            switch (command) {
                case "resolution":
                    // Maps the requested label to the player's definition code. Each level is
                    // accepted either by its Chinese name or by its pixel-height form, e.g. 720p
                    // becomes shd. An unrecognised or missing label leaves the definition
                    // unchanged.
                    String bid = extras.getString("resolution");
                    if (TextUtils.equals(bid, "标清") || TextUtils.equals(bid, "270p")) {
                        view.changeDefinition("sd");
                    } else if (TextUtils.equals(bid, "高清") || TextUtils.equals(bid, "480p")) {
                        view.changeDefinition("hd");
                    } else if (TextUtils.equals(bid, "超清") || TextUtils.equals(bid, "720p")) {
                        view.changeDefinition("shd");
                    } else if (TextUtils.equals(bid, "蓝光") || TextUtils.equals(bid, "1080p")) {
                        view.changeDefinition("fhd");
                    } else if (TextUtils.equals(bid, "4k") || TextUtils.equals(bid, "2160p")) {
                        view.changeDefinition("uhd");
                    }
                    break;
                case "rewind":
                    currentPos = view.getCurrentPosition();
                    duration = view.getDuration();
                    int offset = extras.getInt("offset");
                    // Offset is in seconds. E.g. position 10000 ms with offset 15 gives -5000,
                    // which is clamped to 0.
                    target = currentPos - offset * 1000;
                    if (target < 0) {
                        target = 0;
                    }
                    // Also capped at the duration, which matters when a negative offset would move
                    // past the end.
                    view.seekTo(Math.min(target, duration));
                    break;
                case "fastForward":
                    currentPos = view.getCurrentPosition();
                    duration = view.getDuration();
                    offset = extras.getInt("offset");
                    // Mirror of rewind. E.g. position 50000 with offset 30 and duration 60000
                    // gives 80000, which is capped to 60000.
                    target = currentPos + offset * 1000;
                    if (target < 0) {
                        target = 0;
                    }
                    if (target > duration) {
                        target = duration;
                    }
                    view.seekTo(target);
                    break;
                case "fullScreen":
                    if (extras.getBoolean("fullScreen")) {
                        // Entering full screen needs the activity currently on top of the stack.
                        view.enterFullScreen(ActivityStacks.get().getCurrentActivity());
                    } else {
                        view.exitFullScreen();
                    }
                    break;
                case "replay":
                    view.seekTo(0);
                    break;
                case "episode":
                    // Episode numbers arrive one-based and become a zero-based index. 0, negative
                    // or missing values fall back to the first episode.
                    int episode = extras.getInt("episode") - 1;
                    view.skipToEpisode(episode >= 0 ? episode : 0);
                    break;
            }
        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);
            NewTVLauncherPlayerView view = getPlayerView();
            if (view != null) {
                // Session positions are long; values beyond the int range are capped at
                // Integer.MAX_VALUE before the int-based seek.
                view.seekTo((int) Math.min(pos, Integer.MAX_VALUE));
            }
        }
    };

    /**
     * Private, so the only instance comes from getInstance.
     */
    private MediaSessionManager() {
        initSession();
    }

    /**
     * Gates all session work: only the tcl, ali and xiandai flavors on API 23 (Android 6.0) or
     * newer get a session. Every public static hook checks this first.
     */
    private static boolean isSupportedDevice() {
        return (Libs.get().getFlavor().equals("tcl")
                || Libs.get().getFlavor().equals("ali")
                || Libs.get().getFlavor().equals("xiandai"))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Synchronized, so concurrent first calls cannot build two sessions.
     */
    public static synchronized MediaSessionManager getInstance() {
        if (instance == null) {
            instance = new MediaSessionManager();
        }
        return instance;
    }

    /**
     * Asks the view manager on every call instead of caching, so the result always reflects the
     * manager's current view.
     */
    private NewTVLauncherPlayerView getPlayerView() {
        return NewTVLauncherPlayerViewManager.getInstance().getNewTVLauncherPlayerView();
    }

    /**
     * Creates the session inactive, with state NONE at position 0. Controllers see it only after
     * setActive(true). Any exception is logged and leaves mediaSession null, which turns later
     * calls into no-ops.
     */
    private void initSession() {
        if (!isSupportedDevice()) {
            return;
        }
        TvLogHelper.info(TAG, "init: ");
        try {
            playbackState = new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_NONE,
                    0, 1.0f).build();
            mediaSession = new MediaSessionCompat(Libs.get().getContext(), "MediaService");
            mediaSession.setCallback(callback);
            mediaSession.setActive(false);
            mediaSession.setFlags(3076);
            mediaSession.setPlaybackState(playbackState);
        } catch (Exception ex) {
            TvLogHelper.error(TAG, "MyMediaSessionManager init error:", ex);
        }
    }


    /**
     * onStopped, onStoppedNow and onReset all report STOPPED, taking the position from the player
     * view as setPlaybackState reads it.
     */
    public static void onStopped(int playPosition) {
        if (!isSupportedDevice()) {
            return;
        }
        getInstance().setPlaybackState(PlaybackStateCompat.STATE_STOPPED);
    }

    public static void onStoppedNow() {
        if (!isSupportedDevice()) {
            return;
        }
        getInstance().setPlaybackState(PlaybackStateCompat.STATE_STOPPED);
    }

    public static void onReset() {
        if (!isSupportedDevice()) {
            return;
        }
        getInstance().setPlaybackState(PlaybackStateCompat.STATE_STOPPED);
    }

    /**
     * Start of playback is the only point that refreshes metadata, and it does so after setting
     * PLAYING.
     */
    public static void onPlayStarted() {
        if (!isSupportedDevice()) {
            return;
        }
        getInstance().setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        getInstance().updateMetadata();
    }

    public static void onPaused() {
        if (!isSupportedDevice()) {
            return;
        }
        getInstance().setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
    }

    /**
     * Toggles whether the session is exposed to controllers; without a session it does nothing.
     */
    public static void setActive(boolean isActive) {
        if (!isSupportedDevice()) {
            return;
        }
        getInstance().setSessionActive(isActive);
    }

    /**
     * Unlike onPlayStarted, leaves the metadata as it was.
     */
    public static void onPlaying() {
        if (!isSupportedDevice()) {
            return;
        }
        getInstance().setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
    }

    private void setSessionActive(boolean isActive) {
        if (mediaSession != null) {
            mediaSession.setActive(isActive);
        }
    }

    /**
     * Null on unsupported devices or after a failed initSession.
     */
    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }
}
