/*
 * Base for player content factories: it owns one VideoPlayerView placed in a host ViewGroup,
 * drives it through the host's lifecycle calls, and leaves loading and starting the content to
 * subclasses through prepare(). onCreate and onResume build the view when none is live, onResume
 * then calls prepare(), onPause mutes the view and records the pause, onStop tears the view down,
 * and onDestroy releases everything. The view reports back through LifeCallback and
 * PlayerCallback. When the player is released, the factory keeps the playing index and position so
 * that the next prepare() resumes from there. Errors, episode changes and the end of play are
 * passed on to the PlayerCallback2 listener.
 */
package com.renrofen.plugin.player.content;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.renrofen.MainThreadPoster;
import com.renrofen.ProgramPlayer;
import com.renrofen.log.TvLogHelper;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.plugin.player.PlayerController;
import com.renrofen.plugin.player.PlayerCallback2;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.menu.PlayerLibrary;
import com.renrofen.plugin.player.player.videoview.VideoPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.PlayerViewConfig;
import com.renrofen.utils.SystemUtils;

public abstract class BaseContentFactory implements PlayerController, LifeCallback, PlayerCallback {
    private static final String TAG = "BaseContentFactory";
    private ViewGroup viewGroup;
    protected VideoPlayerView playerView;
    private Intent intent;
    private Context context;
    private PlayerInfo playerInfo;
    private PlayerCallback2 playerListener;
    /**
     * Episode index and playback offset that subclasses pass to the player; the offset starts from
     * PlayerInfo, and both are refreshed from the view in onPlayerRelease.
     */
    protected int currentIndex = 0;
    protected int currentPosition = 0;
    private PlayerViewConfig playerConfig;
    /**
     * Last lifecycle state: 0 before any pause or stop, 4 after onPause and 5 after onStop. Only
     * the value 4 is tested, in onResume.
     */
    private int playState = 0;
    /**
     * Set by release() and never cleared; subclasses read it through isReleased().
     */
    private boolean released = false;

    BaseContentFactory(Context context, Intent data, PlayerInfo playerInfo,
                       ViewGroup viewGroup) {
        this.context = context;
        this.playerInfo = playerInfo;
        this.intent = data;
        this.viewGroup = viewGroup;

        this.currentPosition = playerInfo.getPosition();
    }

    /**
     * Releases the player, detaches it from whatever parent holds it and drops the reference, so a
     * later initPlayerView() builds a fresh one. It does nothing when there is no view.
     */
    private void releasePlayerView() {
        if (playerView != null) {
            playerView.release();
            ViewGroup parent = (ViewGroup) playerView.getParent();
            if (parent != null) {
                parent.removeView(playerView);
            }
            playerView = null;
        }
    }

    @Override
    public void setListener(PlayerCallback2 listener) {
        this.playerListener = listener;
    }

    @Override
    public void attachView(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    /**
     * These PlayerInfo getters answer an empty string, or false, once release() has cleared
     * playerInfo.
     */
    public String getPlayerContentType() {
        if (playerInfo != null) {
            return playerInfo.getContentType();
        }
        return "";
    }

    /**
     * The id of what plays now; the host logs it and keeps it as the child id to resume from. A
     * factory that plays one content answers that content's id; TencentPsContentFactory answers
     * the program of its current episode.
     */
    @Override
    public String getContentType() {
        return getContentId();
    }

    public String getContentId() {
        if (playerInfo != null) {
            return playerInfo.getContentId();
        }
        return "";
    }

    public String getFocusId() {
        if (playerInfo != null) {
            return playerInfo.getFocusId();
        }
        return "";
    }

    public boolean isDylSupported() {
        if (playerInfo != null) {
            return playerInfo.isSupportDyl();
        }
        return false;
    }

    public Context getContext() {
        return context;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    @Nullable
    protected Intent getIntent() {
        return intent;
    }

    protected boolean isReleased() {
        return released;
    }

    /**
     * Returns true only when it has built a new view, which onResume takes as the signal to
     * prepare again. It returns false when there is no host group, as after release(), or when the
     * current view is still alive. A view that the player has released on its own is replaced.
     */
    protected boolean initPlayerView() {
        if (viewGroup == null) {
            return false;
        }
        NewTVLauncherPlayerView view = playerView;
        if (view != null && !view.isReleased()) {
            return false;
        }

        releasePlayerView();

        playerView = new VideoPlayerView(viewGroup, context);
        playerView.setLifeCallback(this);
        playerView.setFromFullScreen();
        playerView.setPlayerCallback(this);
        if (playerView.getParent() == null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            playerView.setLayoutParams(layoutParams);
            // Index 0 puts the player beneath the group's other children, so views added later to
            // the same group are drawn on top.
            viewGroup.addView(playerView, 0, layoutParams);
        }
        return true;
    }

    @Override
    public void onCreate() {
        TvLogHelper.debug(TAG, "onCreate()");
        initPlayerView();
    }

    @Override
    public void onStart() {
        TvLogHelper.debug(TAG, "onStart()");
    }

    @Override
    public void onResume() {
        TvLogHelper.debug(TAG, "onResume()");

        boolean serialNeed = initPlayerView();
        // Prepares on the first resume, after onStop, or whenever a new view was built. A pause
        // that kept its view resumes without re-preparing, only unmuted.
        if (playState != 4 || serialNeed) {
            prepare();
        } else if (playerView != null) {
            playerView.setVideoSilent(false);
        }
    }

    @Override
    public void onPause() {
        TvLogHelper.debug(TAG, "onPause()");
        // When the system utility asks for it, the view is dropped on pause. The next onResume
        // then rebuilds it and, because initPlayerView() returns true, prepares again.
        if (SystemUtils.shouldReleaseOnPause()) {
            releasePlayerView();
        }
        if (playerView != null) {
            playerView.setVideoSilent(true);
        }
        playState = 4;
    }

    @Override
    public void onStop() {
        TvLogHelper.debug(TAG, "onStop()");
        // Stopping always discards the view, so the next onResume builds a new one and prepares.
        releasePlayerView();
        playState = 5;
    }

    @Override
    public void onDestroy() {
        TvLogHelper.debug(TAG, "onDestroy()");
        release();
    }

    /**
     * Logs the error and hands it to the listener as a jump; subclasses may add UI handling on top
     * of this.
     */
    protected void showError(String code, String description) {
        TvLogHelper.error(TAG, "onError code=" + code + " desc=" + description);
        if (playerListener != null) {
            playerListener.onJump(code, description);
        }
    }

    /**
     * Only logs; unlike showError, it reaches no listener and needs no instance.
     */
    protected static void reportError(String code, String desc) {
        Log.e("BaseContentFactory", "onError code=" + code + " desc=" +desc);
    }

    @Override
    public void onLifeError(String code, String description) {
        showError(code, description);
    }

    @Override
    public void onPlayerRelease(DefaultPlayerConfig fromConfig) {
        if (playerListener != null) {
            playerListener.onPlayerRelease();
        }
        playerConfig = playerView.getDefaultConfig();
        if (playerConfig != null) {
            currentIndex = playerConfig.playIndex;
        }
        currentPosition = playerView.getCurrentPosition();
    }

    @Override
    public void allPlayComplete(boolean play, String code, ProgramPlayer player) {
        // The end of all play is logged at error level and reported to the listener as finished.
        TvLogHelper.error(TAG, "onError b=" + play + " desc=" + code);
        if (playerListener != null) {
            playerListener.onFinish();
        }
    }

    @Override
    public void programChange() {

    }

    @Override
    public void onEpisodeChange(int select, int code) {
        TvLogHelper.error(TAG, "onEpisodeChange: " + select +"," + code);
        if (playerListener != null) {
            playerListener.onEpisodeChange(select, code);
        }
    }

    @Override
    public void onPlayerClick(ProgramPlayer programPlayer) {

    }

    public void showHintText(final String hint) {
        // Posted to the main thread. playerView is read when the task runs, so a view released in
        // the meantime is skipped.
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                NewTVLauncherPlayerView view = playerView;
                if (view != null) {
                    view.setHintText(hint);
                }
            }
        });
    }

    public void showCode(String code) {
        if (playerView != null) {
            playerView.setCodeText(code);
        }
    }

    @Override
    public void release() {
        TvLogHelper.debug(TAG, "release()");
        released = true;
        playerInfo = null;
        if (viewGroup != null) {
            PlayerLibrary.releaseConfig(viewGroup);
            viewGroup.removeAllViews();
            viewGroup = null;
        }
    }
}
