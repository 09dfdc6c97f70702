/*
 * Wraps a VideoPlayerView created inside a container and drives it from SubPlayer commands and
 * lifecycle hooks; onPause, onStop and onDestroy map to pause, stop and release. Every command
 * first records a mode, so a later setActive(true) can replay the last play or pause. release
 * tears the view down and nulls it, after which each view call is skipped by its null check.
 */
package com.renrofen.plugin.special.tencentsub;

import android.view.View;
import android.view.ViewGroup;

import com.renrofen.VideoPlayerView;
import com.renrofen.ProgramPlayer;
import com.renrofen.cms.bean.Program;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.log.TvLogHelper;
import com.renrofen.player2.VideoPlayerFactory;
import com.renrofen.plugin.special.subplayer.SubPlayer;
import com.renrofen.plugin.special.subplayer.SubPlayerFactory;

public class BaseSubPlayer implements SubPlayer, LifeCallback, PlayerCallback {
    /**
     * Last command recorded by setMode; setActive acts only on MODE_PLAY and MODE_PAUSE.
     */
    private static final int MODE_STOP = 0;
    private static final int MODE_PLAY = 1;
    private static final int MODE_PAUSE = 2;
    private static final int MODE_RELEASE = 3;
    protected VideoPlayerView player;
    protected String contentType;
    protected String contentId;
    protected String focusId;
    protected String actionType;
    protected Program program;
    private int mode = MODE_STOP;
    /**
     * Stays false until a subclass calls setActive(true); the base class never sets it on its own.
     */
    private boolean active = false;
    private ScreenListener screenListener;

    /**
     * mContainer must be non-null because its context is read here. The new view is wired to call
     * back into this instance for life and player events.
     */
    BaseSubPlayer(SubPlayerFactory.SubPlayerParams params, ViewGroup mContainer) {
        contentType = params.contentType;
        contentId = params.contentId;
        focusId = params.focusId;
        actionType = params.actionType;
        program = params.program;
        player = VideoPlayerFactory
                .create(null, mContainer, mContainer.getContext());
        player.setLifeCallback(this);
        player.setPlayerCallback(this);
        if (screenListener != null) {
            player.registerScreenListener(screenListener);
        }
    }

    private void setMode(int mode) {
        this.mode = mode;
        TvLogHelper.debug("BaseSubPlayer", "set currentMode = " + mode);
    }

    @Override
    public void setScreenListener(ScreenListener screenListener) {
        // Kept in the field so release can unregister the same listener; after release only the
        // field changes.
        this.screenListener = screenListener;
        if (player != null) {
            player.registerScreenListener(screenListener);
        }
    }

    @Override
    public boolean ready() {
        return false;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Turning active on replays the recorded command through the overridable methods: play() for
     * MODE_PLAY and pause() for MODE_PAUSE. Stop and release modes, and turning active off,
     * trigger nothing.
     */
    protected void setActive(boolean active) {
        this.active = active;
        if (active) {
            if (mode == MODE_PLAY) {
                play();
            } else if (mode == MODE_PAUSE) {
                pause();
            }
        }
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public View getPlayerView() {
        return player;
    }

    @Override
    public void onDestroy() {
        release();
    }

    @Override
    public void onPause() {
        pause();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        stop();
    }

    @Override
    public void pause() {
        setMode(MODE_PAUSE);
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void play() {
        // Only records MODE_PLAY and never touches the view, so a subclass must override this to
        // start playback.
        setMode(MODE_PLAY);
    }

    @Override
    public void release() {
        // Mode is set before the null check, so a second release only updates the mode. The
        // listener is unregistered before the view is released and destroyed; the view is then
        // detached from its parent and dropped.
        setMode(MODE_RELEASE);
        if (player != null) {
            TvLogHelper.debug("BaseSubPlayer", "release player()");
            player.unregisterScreenListener(screenListener);
            player.release();
            player.destroy();
            ViewGroup vg = (ViewGroup) player.getParent();
            if (vg != null) {
                TvLogHelper.debug("BaseSubPlayer", "remove player from parent = " + vg);
                vg.removeView(player);
            } else {
                TvLogHelper.debug("BaseSubPlayer", "remove player parent is null");
            }
            player = null;
        }
    }

    @Override
    public void stop() {
        setMode(MODE_STOP);
        if (player != null) {
            player.stopPlay();
        }
    }



    @Override
    public void onEpisodeChange(int code, int index) {

    }

    @Override
    public void onPlayerClick(ProgramPlayer player) {
        // The parameter shadows the player field, so the view that raised the click enters full
        // screen over the activity ActivityStacks reports as current.
        player.enterFullScreen(ActivityStacks.get().getCurrentActivity());
    }

    @Override
    public void onPlayerRelease(DefaultPlayerConfig defaultPlayerConfig) {

    }

    @Override
    public void onLifeError(String code, String message) {

    }

    @Override
    public void programChange() {

    }

    @Override
    public void allPlayComplete(boolean hasURL, String urlExpirationCode, ProgramPlayer player) {

    }

}
