/*
 * Keeps one focusable video player view inside a given FrameLayout: it builds the view lazily
 * through VideoPlayerFactory, hands it the screen, life and free-duration listeners stored on this
 * object, releases it on pause or stop, and rebuilds it on resume. The listeners and the click
 * listener live in fields so that each newly built player gets them again. A click on the small
 * window either opens full screen or, when the player reports a purchase step, sets pendingFocus
 * so the next onResume puts focus back on the player; in both cases two analytics events are sent.
 */
package com.renrofen;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.log.TvLogHelper;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.player.ConfigBuilder;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.player2.VideoPlayerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerHelper {
    private static final String TAG = "PlayerHelper";
    /**
     * Null before the first createPlayer, and again after releasePlayer when the system config
     * destroys players on release.
     */
    public VideoPlayerView player;

    private FrameLayout container;
    private Context context;
    private Content content;
    private View.OnClickListener clickListener;
    private PlayerLifecycleListener playerListener;
    /**
     * Set by a small-window click that leads to a purchase instead of full screen; onResume
     * consumes it once by requesting focus on the player.
     */
    private boolean pendingFocus = false;

    /**
     * These three listeners are kept so initPlayer can register them on every newly built player,
     * not just the current one.
     */
    private ScreenListener screenListener;
    private FreeDurationListener freeDurationListener;
    private LifeCallback lifeCallback;

    public PlayerHelper(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
    }

    /**
     * Sends a "buttonClick" event: content properties go onto the target with putValue, and the
     * button data goes into the event JSON. A null record gives empty strings; ClickType is the
     * intro label itself when showTitle equals it, otherwise buttonType. Nothing is sent when the
     * SDK returns no target.
     */
    private void trackClickEvent(Context context, Content record, String showTitle, String buttonType, String pageType) {

        ISensorTarget target = SensorDataSdk.getSensorTarget(context);

        if (target != null) {

            target.putValue("original_substanceid", record != null ? record.getContentID() : "");//Content类属性
            target.putValue("original_substancename", record != null ? record.getTitle() : "");
            target.putValue("original_substanceType", record != null ? record.getContentType() : "");
            target.putValue("original_firstLevelProgramType", record != null ? record.getVideoType() : "");//视频类型
            target.putValue("original_secondLevelProgramType", record != null ? record.getVideoClass() : "");//视频分类
            target.putValue("ClickType", TextUtils.equals("简介", showTitle) ? "简介" : buttonType);
            target.putValue("firstLevelProgramType", "");
            target.putValue("secondLevelProgramType", "");
            target.putValue("contentType", record != null ? record.getL_contentType() : "");//北向返回的L表码
            target.putValue("actiontype", "");
            target.putValue("detailpageType", pageType);//详情页类型

            JSONObject object = new JSONObject();
            try {

                object.put("substanceid", "");
                object.put("substancename", showTitle);//点击按钮的名称，比如收藏
                object.put("substanceSource", "CMS");
                object.put("topicID", "");
                object.put("topicName", "");
                object.put("recommendPosition", "");
                object.put("topicPosition", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            target.trackEvent("buttonClick", object);
        }
    }

    /**
     * Sends a "pageClick" event with detailpageType fixed at "1"; any exception is caught and
     * logged, so an analytics failure never reaches the click handling that calls this.
     */
    private void trackPageClick(Content content, String title) {

        try {
            ISensorTarget target = SensorDataSdk.getSensorTarget(context);

            if (target != null) {
                JSONObject object = new JSONObject();
                object.put("ClickType", "按钮");
                object.put("substanceid", "");
                object.put("substancename", title);//子内容名称
                object.put("substanceSource", "CMS");
                object.put("contentType", "");
                object.put("actiontype", "");
                object.put("original_Secsubstanceid", "");
                object.put("original_Secsubstancename", "");
                object.put("original_substanceid", content != null ? content.getContentID() : "");//Content类属性
                object.put("original_substancename", content != null ? content.getTitle() : "");
                object.put("original_contentType", content != null ? content.getContentType() : "");
                object.put("original_substanceType", content != null ? content.getContentType() : "");
                object.put("original_firstLevelProgramType", content != null ? content.getVideoType() : "");//视频类型
                object.put("original_secondLevelProgramType", content != null ? content.getVideoClass() : "");//视频分类
                object.put("detailpageType", "1");
                object.put("rePageID", "");
                object.put("rePageName", "");

                object.put("pageType", "");
                object.put("tabTitle", "");
                object.put("topicID", "");
                object.put("topicName", "");
                object.put("recommendPosition", "");
                object.put("topicPosition", "");
                object.put("masterplateid", "");
                object.put("firstLevelProgramType", "");
                object.put("secondLevelProgramType", "");
                target.trackEvent("pageClick", object);
            }
        } catch (Exception e) {
            TvLogHelper.e(TAG, "uploadSensorPageButtonClick" + e.getMessage());
        }
    }

    /**
     * Returns true only when a click listener existed and was called, which tells the player the
     * click was handled.
     */
    private Boolean invokeClick(View view) {

        if (clickListener != null) {
            clickListener.onClick(view);
            return true;
        }
        return false;
    }

    public boolean requestFocus() {
        if (player != null) {
            return player.requestFocus();
        }
        return false;
    }

    /**
     * 设置填充的内容
     *
     * @param content 设置的内容
     */
    public void setContent(Content content) {
        this.content = content;
    }

    public void setFocusable(boolean focusable) {
        if (player != null) {
            player.setFocusable(focusable);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {

        this.clickListener = clickListener;
    }

    public void setPlayerListener(PlayerLifecycleListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * 清除播放器中缓存的播放命令
     */
    public void clearPlayCache() {
        if (player != null) {
            player.clearPlayCommandCache();
        }
    }

    public void createPlayer() {
        initPlayer(null);
    }

    /**
     * Does nothing if a player already exists or there is no container, so a second call with
     * another config is ignored until the player is released and nulled. The factory gets the
     * container's context, not the one passed to the constructor.
     */
    public void initPlayer(ConfigBuilder configBuilder) {
        if (player != null) {
            return;
        }
        if (container == null) {
            return;
        }
        player = VideoPlayerFactory.createFocusable(configBuilder, container, container.getContext());
        // The view is attached only if the factory did not already give it a parent, so it is
        // never added twice.
        if (player.getParent() == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            player.setLayoutParams(layoutParams);
            container.addView(player, layoutParams);
        }
        // Listeners set before the player existed are applied here; the setters below cover
        // listeners set afterwards.
        if (screenListener != null) {
            player.registerScreenListener(screenListener);
        }
        if (lifeCallback != null) {
            player.setLifeCallback(lifeCallback);
        }
        if (freeDurationListener != null) {
            player.registerFreeDurationListener(freeDurationListener);
        }
        player.setSmallWindowProgressBarFlag(1);
        // onPlayerCreated runs before this helper's PlayerCallback is attached below.
        if (playerListener != null) {
            playerListener.onPlayerCreated();
        }
        player.setPlayerCallback(new PlayerCallback() {
            @Override
            public void onPlayerClick(ProgramPlayer programPlayer) {

                // Either way both tracking calls below run, with the small-window full-screen
                // label and detail page type "1".
                if (player.willGoToBuy()) {
                    pendingFocus = true;
                } else {
                    enterFullScreen();
                }
                trackPageClick(content, "小窗全屏");
                trackClickEvent(context, content, "小窗全屏", "按钮", "1");
            }

            @Override
            public void onEpisodeChange(int preIndex, int currentIndex) {

            }

            @Override
            public void allPlayComplete(boolean nextForAll, String openType, ProgramPlayer currentPlayer) {

            }

            @Override
            public void programChange() {

            }

            @Override
            public void trySeeEnd(boolean vipEnd, boolean payEnd) {
                PlayerCallback.super.trySeeEnd(vipEnd, payEnd);
            }

            @Override
            public void onFastChange(String seekType, int seekTime) {
                PlayerCallback.super.onFastChange(seekType, seekTime);
            }

            @Override
            public void onEpisodeChange(int preIndex, int currentIndex, boolean autoNext) {
                PlayerCallback.super.onEpisodeChange(preIndex, currentIndex, autoNext);
            }

            @Override
            public boolean onEpisodeChangeToEnd() {
                return PlayerCallback.super.onEpisodeChangeToEnd();
            }

            @Override
            public boolean isOutControlReleasePlayer() {
                return PlayerCallback.super.isOutControlReleasePlayer();
            }

            @Override
            public boolean isOutControlComplete() {
                return PlayerCallback.super.isOutControlComplete();
            }

            @Override
            public void onLordMaticChange(int playerID) {
                PlayerCallback.super.onLordMaticChange(playerID);
            }

            @Override
            public void onLifeError(String error, String action) {
                PlayerCallback.super.onLifeError(error, action);
            }

            @Override
            public void onFlowAdItemChange(int position) {
                PlayerCallback.super.onFlowAdItemChange(position);
            }
        });

        // The click override is installed only when players are kept on release and a click
        // listener is already set; a listener set later takes effect only on a newly built player.
        if (!SystemConfig.getCenter().isDestroyPlayerOnRelease() && player != null && hasClickListener()) {
            player.overridePlayerClick(view -> invokeClick(view));
        }
    }

    /**
     * Builds a player whose config has useRemoteBg on and makes it non-focusable. If a player
     * already exists, initPlayer returns early and the config is not applied, though focusable is
     * still turned off.
     */
    public void createRemoteBgPlayer() {
        ConfigBuilder configBuilder = new ConfigBuilder() {
            @Override
            public void onCreateConfig(DefaultPlayerConfig options) {
                options.useRemoteBg = true;
            }
        };
        initPlayer(configBuilder);
        if (player != null) {
            player.setFocusable(false);
        }
    }

    /**
     * 进入全屏
     */
    public void enterFullScreen() {
        // Needs the constructor's context to be an Activity; otherwise nothing happens.
        if (player != null && context instanceof Activity) {
            player.enterFullScreen((Activity) context, false);
        }
    }

    public boolean hasClickListener() {
        return clickListener != null;
    }

    public boolean hasPlayer() {
        return player != null;
    }

    public void onPause() {
        releasePlayer();
    }

    /**
     * Builds a missing player, rebuilds one the player reports as released, then restores focus
     * once if a purchase click left pendingFocus set. When players are kept on release,
     * releasePlayer leaves the field set, so createPlayer returns early and the same view is
     * reused.
     */
    public void onResume() {
        if (player == null) {
            createPlayer();
        }
        if (player != null && player.isReleased()) {
            releasePlayer();
            createPlayer();
        }
        if (player != null && pendingFocus) {
            player.requestFocus();
            pendingFocus = false;
        }
    }

    public void onStop() {
        releasePlayer();
    }

    /**
     * Rebuilds with the default config; a remote-background player comes back as an ordinary one.
     */
    public void recreatePlayer() {
        releasePlayer();
        createPlayer();
    }

    /**
     * The callback is for this playback only, separate from the helper's own PlayerCallback;
     * nothing happens without a player.
     */
    public void playRace(RaceContent content, int nextNum, int currentNum, PlayerCallback callback) {
        TvLogHelper.e(TAG, "playRace: ");
        if (player != null) {
            player.playMultiProgram(content, nextNum, currentNum, callback);
        }
    }

    public void playTencentVideo(TencentContent content, int nextNum, int currentNum, PlayerCallback callback) {
        TvLogHelper.e(TAG, "playTencentVideo: ");
        if (player != null) {
            player.playTencentVideo(content, nextNum, currentNum, false, callback);
        }
    }

    public void playShortVideo(Object content, int nextNum, int currentNum, PlayerCallback callback) {
        TvLogHelper.e(TAG, "playVideo: ");
        if (player != null) {
            player.playShortVideo(content, nextNum, currentNum, callback);
        }
    }

    public boolean hasFocus() {
        return player != null && player.hasFocus();
    }

    /**
     * Stored for future players and registered on the current one at once, if any; the next two
     * setters work the same way.
     */
    public void setFreeDurationListener(FreeDurationListener freeDurationListener) {
        this.freeDurationListener = freeDurationListener;
        if (player != null) {
            player.registerFreeDurationListener(freeDurationListener);
        }
    }

    public void setLifeCallback(LifeCallback lifeCallback) {
        this.lifeCallback = lifeCallback;
        if (player != null) {
            player.setLifeCallback(lifeCallback);
        }
    }

    public void setScreenListener(ScreenListener screenListener) {
        this.screenListener = screenListener;
        if (player != null) {
            player.registerScreenListener(screenListener);
        }
    }

    /**
     * release always runs; destroying, detaching and nulling the player happen only with a
     * container and the destroy-on-release config. removeAllViews also clears any other children
     * of the container. onPlayerReleased fires whenever a player existed, even if it was kept.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            if (container != null && SystemConfig.getCenter().isDestroyPlayerOnRelease()) {
                player.destroy();
                final ViewGroup parent = (ViewGroup) player.getParent();
                if (parent != null) {
                    parent.removeView(player);
                }
                container.removeAllViews();
                player = null;
            }
            if (playerListener != null) {
                playerListener.onPlayerReleased();
            }
        }
    }
}
