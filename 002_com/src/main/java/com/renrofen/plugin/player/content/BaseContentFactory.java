/*
 * Shared base for content factories. It owns one VideoPlayerView inside the container and tracks
 * the episode index and position to resume from. It maps host lifecycle calls onto creating,
 * muting, releasing and tearing down that player. Subclasses supply loadContent(), which this
 * class calls again on resume unless the last step was a pause. onDestroy clears the info and
 * empties the container, after which the getters return empty strings.
 */
package com.renrofen.plugin.player.content;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.renrofen.IVideoPlayer;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.plugin.player.ContentFactory;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.ProgressCallback;
import com.renrofen.plugin.player.menu.PlayerConfigs;
import com.renrofen.plugin.player.player.videoview.VideoPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;

public abstract class BaseContentFactory implements
    LifeCallback,
    PlayerCallback,
    ContentFactory {
    private PlayerInfo info;
    private Intent intent;
    Context context;
    // 当前播放的剧集
    protected int playIndex = 0;
    // 当前播放的位置
    protected int playPosition = 0;
    /**
     * 当前播放器
     */
    private VideoPlayerView videoPlayer;
    private NewTVLauncherPlayerView.PlayConfig defaultConfig;
    private ViewGroup container;

    /**
     * Last lifecycle step: 0 before any pause or stop, 4 after onPause and 5 after onStop.
     * onResume checks only for 4.
     */
    private int state = 0;
    protected ProgressCallback listener;

    BaseContentFactory(Context context, Intent intent, PlayerInfo info, ViewGroup container) {
        this.context = context;
        this.info = info;
        this.intent = intent;
        this.container = container;
        playPosition = info.position;
    }

    /**
     * 释放当前播放控件并从父布局中移除
     */
    private void releasePlayer() {
        if (videoPlayer != null) {
            videoPlayer.release();
            ViewParent p = videoPlayer.getParent();
            if (p != null) {
                ViewGroup vp = (ViewGroup) p;
                vp.removeView(videoPlayer);
            }
            videoPlayer = null;
        }
    }

    private void createPlayer() {
        // A new player is built only when the container exists and either there is no player or
        // the current one reports itself released. The releasePlayer() call first detaches that
        // released view.
        if (container != null && (videoPlayer == null || videoPlayer.isReleased())) {
            releasePlayer();
            videoPlayer = new VideoPlayerView(container, context);
            videoPlayer.setLifeCallback(this);
            videoPlayer.setFromFullScreen();
            videoPlayer.setPlayerCallback(this);
            // The parent check avoids adding the view twice if construction already attached it.
            if (videoPlayer.getParent() == null) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
                videoPlayer.setLayoutParams(params);
                container.addView(videoPlayer, params);
            }
        }
    }

    public final String getContentId() {
        return info != null ? info.contentId : "";
    }


    public final String getFocusId() {
        return info != null ? info.focusId : "";
    }

    public final String getContentType() {
        return info != null ? info.contentType : "";
    }

    @Override
    public final void setContainer(ViewGroup container) {
        this.container = container;
    }

    // 生命周期回调
    @Override
    public final void onCreate() {
        Log.d("BaseContentFactory", "onCreate()");
        createPlayer();
    }

    @Override
    public final void onResume() {
        Log.d("BaseContentFactory", "onResume()");
        createPlayer();
        // After a pause the player is still present, so resume only unmutes it. After a stop, or
        // on a resume with no pause before it, the content is loaded again.
        if (state != 4) {
            loadContent();
        } else if (videoPlayer != null) {
            videoPlayer.setVideoSilent(false);
        }
    }

    @Override
    public final void onStart() {
        Log.d("BaseContentFactory", "onStart()");
    }

    @Override
    public final void onPause() {
        Log.d("BaseContentFactory", "onPause()");
        if (videoPlayer != null) {
            videoPlayer.setVideoSilent(true);
        }
        // Pause mutes the player instead of stopping it, so a following resume keeps the same
        // player.
        state = 4;
    }

    @Override
    public final void onStop() {
        Log.d("BaseContentFactory", "onStop()");
        // Stop releases and detaches the player, so the next resume builds a new one and reloads
        // the content.
        releasePlayer();
        state = 5;
    }

    @Override
    public final void onDestroy() {
        Log.d("BaseContentFactory", "onDestroy()");
        Log.d("BaseContentFactory", "release()");
        info = null;
        if (container != null) {
            PlayerConfigs.clearConfig(container);
            container.removeAllViews();
            container = null;
        }
    }

    @Override
    public final void setListener(ProgressCallback listener) {
        this.listener = listener;
    }

    protected static void reportError(String code, String desc) {
        Log.e("BaseContentFactory", "onError code=" + code + " desc=" +desc);
    }

    @Override
    public void allPlayComplete(boolean countinue, String nextUrl, IVideoPlayer iVideoPlayer) {

    }
    @Override
    public void onPlayerClick(IVideoPlayer iVideoPlayer) {

    }

    @Override
    public boolean onEpisodeChangeToEnd() {
        return PlayerCallback.super.onEpisodeChangeToEnd();
    }

    @Override
    public void onPlayerRelease() {
        // Called by the player when it is released. It keeps the episode index from the player's
        // default config, unchanged when that config is null, along with the current position. The
        // series factory passes both back when it plays again.
        defaultConfig = videoPlayer.getDefaultConfig();
        if (defaultConfig != null) {
            playIndex = defaultConfig.playIndex;
        }
        playPosition = videoPlayer.getCurrentPosition();
    }

    @Override
    public void onEpisodeChange(int curIndex, int cntIndex) {

    }

    @Override
    public void programChange() {

    }

    @Override
    public void onLifeError(String type, String reason) {
        reportError(type, reason);
    }
}
