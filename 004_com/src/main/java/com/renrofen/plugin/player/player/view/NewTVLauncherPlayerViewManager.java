package com.renrofen.plugin.player.player.view;

import android.content.Context;
import android.view.KeyEvent;

import com.renrofen.cms.bean.Alternate;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.ShortData;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.player.NewTvPlayerInfo;

import java.util.List;

/**
 * 播放器视图管理
 * Holds the state of the current player view that the player registers: the alternate
 * (carousel) item playing, the duration in milliseconds, and whether the video is paid or a trial.
 * The getters answer from what is held; until a player registers, that is no alternate, a
 * duration of 0, not a paid video and not a trial.
 */
public class NewTVLauncherPlayerViewManager {
    private static volatile NewTVLauncherPlayerViewManager instance;

    private Alternate currentAlternate;
    private int duration;
    private boolean payVideo;
    private boolean vodTrail;

    /** the live player view (the last one built and not yet released) and the screen it plays on */
    private NewTVLauncherPlayerView playerView;
    private Context playerContext;
    /** while the pay popup shows, keys go to it and not to the player */
    private boolean payPopupWindowVisible;
    /** while an ad's count-down shows, the float ad waits */
    private boolean floatAdPaused;

    private NewTVLauncherPlayerViewManager() {
    }

    public static NewTVLauncherPlayerViewManager getInstance() {
        if (instance == null) {
            synchronized (NewTVLauncherPlayerViewManager.class) {
                if (instance == null) {
                    instance = new NewTVLauncherPlayerViewManager();
                }
            }
        }
        return instance;
    }

    /** the alternate item the player is playing, null when it plays none */
    public Alternate getCurrentAlternate() {
        return currentAlternate;
    }

    /** duration of the playing video in milliseconds */
    public int getDuration() {
        return duration;
    }

    public boolean isPayVideo() {
        return payVideo;
    }

    /** whether the playing vod is a trial (try-see) play */
    public boolean isVodTrail() {
        return vodTrail;
    }

    void attachPlayerView(NewTVLauncherPlayerView view) {
        playerView = view;
    }

    void detachPlayerView(NewTVLauncherPlayerView view) {
        if (playerView == view) {
            playerView = null;
            duration = 0;
            payVideo = false;
            vodTrail = false;
        }
    }

    /** what the view found out when a play started: paid content, and a vod played as a trial */
    void onPlayState(boolean payVideo, boolean vodTrail) {
        this.payVideo = payVideo;
        this.vodTrail = vodTrail;
        if (playerView != null) {
            duration = playerView.getDuration();
        }
    }

    public NewTVLauncherPlayerView getNewTVLauncherPlayerView() {
        return playerView;
    }

    /** which of the player's windows shows (0: none), as the view's setShowView */
    public void setShowingView(int showingView) {
        if (playerView != null) {
            playerView.setShowView(showingView);
        }
    }

    /** the screen the player now plays on */
    public void setPlayerContext(Context context) {
        playerContext = context;
    }

    /** A screen that goes away gives up the player, if it still holds it. */
    public void releaseContext(Context context) {
        if (playerContext == context) {
            playerContext = null;
        }
    }

    public PlayerViewConfig getDefaultConfig() {
        return playerView != null ? playerView.getDefaultConfig() : null;
    }

    public void play(NewTvPlayerInfo info) {
        if (playerView != null) {
            playerView.play(info);
        }
    }

    public void playShortVideo(List<ShortData> list, int index, int position, PlayerCallback callback) {
        if (playerView != null) {
            playerView.playShortVideo(list, index, position, callback);
        }
    }

    public void playLive(LiveInfo liveInfo, LiveListener listener) {
        if (playerView != null) {
            playerView.playLive(liveInfo, listener);
        }
    }

    /** A pay live plays like any live; the view limits a non-member to the free part. */
    public void playPayLive(LiveInfo liveInfo, LiveListener listener) {
        playLive(liveInfo, listener);
    }

    public void playTencentVideo(TencentContent content, int index, int position, boolean useCache,
                                 PlayerCallback callback) {
        if (playerView != null) {
            playerView.playTencentVideo(content, index, position, useCache, callback);
        }
    }

    public void playTencentProgram(TencentProgram program, int position) {
        if (playerView != null) {
            playerView.playTencentProgram(program, position);
        }
    }

    public void playTencentHighlight(TencentContent content, int index, PlayerCallback callback) {
        playTencentVideo(content, index, 0, false, callback);
    }

    public void playTencentTidbits(TencentContent content, int index, PlayerCallback callback) {
        if (playerView != null) {
            playerView.playTencentTidbits(content, index, callback);
        }
    }

    public void playVod(Context context, Content content, int index, int position) {
        if (playerView != null) {
            playerView.playVod(content, index, position);
        }
    }

    public void playMaiduiduiVideo(MaiduiduiContent content, int index, int position, boolean useCache,
                                   PlayerCallback callback) {
        if (playerView != null) {
            playerView.playMaiduiduiVideo(content, index, position, useCache, callback);
        }
    }

    public void changeAlternate(String alternateId, String alternateNumber, String title, String vipFlag) {
        if (playerView != null) {
            playerView.changeAlternate(alternateId, alternateNumber, title, vipFlag);
        }
    }

    /** position of the playing video in milliseconds, 0 without a player */
    public int getCurrentPosition() {
        return playerView != null ? playerView.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return playerView != null && playerView.isPlaying();
    }

    public boolean isLiving() {
        return playerView != null && playerView.isLiving();
    }

    public boolean isADPlaying() {
        return playerView != null && playerView.isADPlaying();
    }

    /** whether the player plays full screen on that screen */
    public boolean isFullScreen(Context context) {
        return playerView != null && playerContext == context && playerView.isFullScreen();
    }

    /** Whether the player, in whichever context it plays, is full screen. */
    public boolean isFullScreen() {
        return playerView != null && playerView.isFullScreen();
    }

    public void setIsFullScreen(boolean fullScreen) {
        if (playerView != null) {
            playerView.getDefaultConfig().isFullScreen = fullScreen;
        }
    }

    public void setAsBackGroundPlayer(boolean backGround) {
        if (playerView != null) {
            playerView.getDefaultConfig().asBackGroundPlayer = backGround;
        }
    }

    public void setVideoSilent(boolean silent) {
        if (playerView != null) {
            playerView.setVideoSilent(silent);
        }
    }

    /** Puts the player back from full screen into its own place. */
    public void restore() {
        if (playerView != null) {
            playerView.exitFullScreen();
        }
    }

    /**
     * The float ad waits (pause true) while an ad's count-down shows; the clock player shows no
     * float ad, so only the state is kept.
     */
    public void pauseShowFloatAd(boolean pause) {
        floatAdPaused = pause;
    }

    public void setPayPopupWindowVisible(boolean visible) {
        payPopupWindowVisible = visible;
    }

    /**
     * Keys of the screen the player plays on go to the player (not while the pay popup shows);
     * true when the player used the key.
     */
    public boolean dispatchKeyEvent(Context context, KeyEvent event) {
        if (playerView == null || payPopupWindowVisible || playerContext != context) {
            return false;
        }
        return playerView.dispatchKeyEvent(event);
    }

    /** Keys go to the player in whichever context it plays (not while the pay popup shows). */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return playerView != null && !payPopupWindowVisible && playerView.dispatchKeyEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return playerView != null && !payPopupWindowVisible && playerView.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return playerView != null && !payPopupWindowVisible && playerView.onKeyUp(keyCode, event);
    }

    /** Stops and releases the player. */
    public void release() {
        if (playerView != null) {
            playerView.release();
        }
    }
}
