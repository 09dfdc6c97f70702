package com.renrofen.plugin.player.player.videoview;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.ShortData;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TxProgramCollectionContent;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.player.ConfigBuilder;
import com.renrofen.plugin.player.player.KeyListener;
import com.renrofen.player.NewTvPlayerInfo;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * The player that VideoPlayerFactory makes (registered at the start): the detail heads' and the
 * other small windows' com.renrofen.VideoPlayerView hands its play calls to it. It plays them in
 * the clock player view built for the parent, shows in the parent where the head shows it, and
 * in full screen over the activity. Built through the primary constructor of
 * com.renrofen.VideoPlayerView it has no parent view there, so it builds no player of its own.
 */
public class ProgramVideoPlayerView extends com.renrofen.VideoPlayerView {

    private final VideoPlayerView player;
    private Content seriesInfo;
    private View focusBeforeFullScreen;

    public ProgramVideoPlayerView(View parent, Context context) {
        super(context);
        ViewGroup parentGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        player = new VideoPlayerView(parentGroup, context);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.addKeyListener(new KeyListener() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || !isFullScreen()) {
                    return false;
                }
                exitFullScreen();
                return true;
            }
        });
        if (parentGroup != null) {
            parentGroup.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public ProgramVideoPlayerView(ConfigBuilder builder, View parent, Context context) {
        this(parent, context);
    }

    @Override
    public void setSeriesInfo(Content seriesInfo) {
        this.seriesInfo = seriesInfo;
    }

    @Override
    public void playSingleOrSeries(int index, int position) {
        player.playVod(seriesInfo, index, position);
    }

    @Override
    public void playLive(LiveInfo info, boolean isNeedStartActivity, LiveListener listener) {
        player.playLive(info, listener);
    }

    @Override
    public void playPayLive(LiveInfo info, LiveListener listener) {
        player.playPayLive(info, listener);
    }

    @Override
    public void play(NewTvPlayerInfo info) {
        player.play(info);
    }

    @Override
    public void playMultiProgram(RaceContent content, int index, int position, PlayerCallback callback) {
        player.playMultiProgram(content, index, position, callback);
    }

    @Override
    public void playMultiProgramCollection(TxProgramCollectionContent content, int index, int position,
                                           PlayerCallback callback) {
        player.play(new NewTvPlayerInfo(NewTvPlayerInfo.PLAY_TYPE_MUL, content, index, position, callback));
    }

    @Override
    public void playTencentProgram(TencentProgram program, int position) {
        player.playTencentProgram(program, position);
    }

    @Override
    public void playTencentRank(TencentContent content, int index, PlayerCallback callback) {
        player.playTencentRank(content, index, callback);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void playShortVideo(Object data, int index, int position, PlayerCallback callback) {
        player.playShortVideo((List<ShortData>) data, index, position, callback);
    }

    @Override
    public void setVideoSilent(boolean silent) {
        player.setVideoSilent(silent);
    }

    @Override
    public void showProgramError() {
        player.onChkError(null, getContext().getString(R.string.special_program_error));
    }

    @Override
    public void allComplete(boolean isError, String info) {
        player.allComplete(isError, info);
    }

    /** after the free part of what plays, the player opens the pay page: true */
    @Override
    public boolean willGoToBuy() {
        if (!player.isTrySeeEnd()) {
            return false;
        }
        player.goToBuy(false);
        return true;
    }

    @Override
    public void playAlternate(String alternateId, String title, String channelId, String vipFlag) {
        player.changeAlternate(alternateId, channelId, title, vipFlag);
    }

    @Override
    public void playTencentVideo(TencentContent content, int index, int position, boolean firstAlternate,
                                 PlayerCallback callback) {
        player.playTencentVideo(content, index, position, firstAlternate, callback);
    }

    @Override
    public void playTencentVideo(TencentContent content, int index, int position, boolean firstAlternate,
                                 PlayerCallback callback, boolean isOnclick) {
        player.playTencentVideo(content, index, position, firstAlternate, callback);
    }

    @Override
    public void playTencentHighlight(TencentContent content, int index, PlayerCallback callback) {
        player.playTencentVideo(content, index, 0, false, callback);
    }

    @Override
    public void playTencentTidbits(TencentContent content, int index, PlayerCallback callback) {
        player.playTencentTidbits(content, index, callback);
    }

    @Override
    public void playMaiduiduiVideo(MaiduiduiContent content, int index, int position, boolean firstAlternate,
                                   PlayerCallback callback) {
        player.playMaiduiduiVideo(content, index, position, firstAlternate, callback);
    }

    @Override
    public void outerControl() {
        player.outerControl();
    }

    @Override
    public void setHintText(String text) {
        player.setHintText(text);
    }

    /**
     * OK on the small window that holds this player (the window tags its player with itself) is a
     * click on the player: the callback hears of it (the pages go full screen, or to the pay page).
     */
    @Override
    public void setPlayerCallback(PlayerCallback callback) {
        player.setPlayerCallback(callback);
        if (callback != null && getTag() instanceof com.renrofen.VideoPlayerView) {
            ((com.renrofen.VideoPlayerView) getTag()).overridePlayerClick(view -> {
                callback.onPlayerClick(this);
                return true;
            });
        }
    }

    @Override
    public void setLifeCallback(LifeCallback callback) {
        player.setLifeCallback(callback);
    }

    @Override
    public void registerScreenListener(ScreenListener listener) {
        player.registerScreenListener(listener);
    }

    @Override
    public void registerFreeDurationListener(FreeDurationListener listener) {
        player.registerFreeDurationListener(listener);
    }

    @Override
    public void setSmallWindowProgressBarFlag(int startFlag) {
    }

    @Override
    public void seekTo(int position) {
        player.seekTo(position);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void release() {
        player.release();
    }

    /** released in full screen, the clock view leaves the activity's content too */
    @Override
    public void destroy() {
        player.release();
        if (player.getParent() != this && player.getParent() instanceof ViewGroup) {
            ((ViewGroup) player.getParent()).removeView(player);
        }
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean isReady() {
        return player.isPrepared();
    }

    @Override
    public boolean isReleased() {
        return player.isReleased();
    }

    @Override
    public boolean isADPlaying() {
        return player.isADPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getIndex() {
        return player.getIndex();
    }

    @Override
    public Object getDefaultConfig() {
        return player.getDefaultConfig();
    }

    @Override
    public boolean isFullScreen() {
        return player.isFullScreen();
    }

    /**
     * The clock view leaves this view for the activity's content, covers it and takes the keys;
     * exitFullScreen (BACK) puts it back and the focus where it was.
     */
    @Override
    public void enterFullScreen(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && player.getParent() == this) {
            removeView(player);
            content.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            focusBeforeFullScreen = activity.getCurrentFocus();
            player.setFocusable(true);
            player.requestFocus();
        }
        player.enterFullScreen(activity);
    }

    @Override
    public void enterFullScreen(Activity activity, boolean bringFront) {
        enterFullScreen(activity);
    }

    @Override
    public void exitFullScreen() {
        if (player.getParent() != this && player.getParent() instanceof ViewGroup) {
            ((ViewGroup) player.getParent()).removeView(player);
            addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            player.setFocusable(false);
            if (focusBeforeFullScreen != null) {
                focusBeforeFullScreen.requestFocus();
            }
        }
        player.exitFullScreen();
    }
}
