/*
 * Contract for a program player that extends LivePayPlayer and covers the whole playback life:
 * start, pause, stop, release and destroy, and entering and leaving full screen. It also handles
 * on-demand, live, alternate and content-specific playback, error dispatch, and listener
 * registration for focus, screen, state, life and free-duration events. Callers pick a play method
 * by kind of content and pass a PlayerCallback or LiveListener to hear results.
 * PlayerFocusDelegate lets an outer component answer whether the player holds focus.
 */
package com.renrofen;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TxProgramCollectionContent;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.libs.callback.AlternateCallback;
import com.renrofen.libs.callback.ChangeAlternateListener;
import com.renrofen.libs.callback.DefaultFocusViewChangeListener;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.IPlayProgramsCallBackEvent;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.OnPlayerStateChange;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.player.NewTvPlayerInfo;

public interface ProgramPlayer extends LivePayPlayer {

    /**
     * Shared key strings for program and content entries, so code that writes and reads those
     * entries uses one spelling.
     */
    String PROGRAM_KEY = "program";

    String CONTENT_KEY = "content";

    void setSmallWindowProgressBarFlag(int progressBarFlag);

    void setSmallWindowTimeFlag(int timeFlag);

    void setPlayerPoster(String url);

    void setTipText(String url);

    void setHintText(String text);

    /**
     * 直接进入选集播放器, 返回播放数据的当前播放位置
     */
    int getIndex();

    /**
     * 直接进入选集播放器, 播放选定位置
     */
    void seekTo(int index);

    void setDefaultFocusViewChangeListener(@Nullable DefaultFocusViewChangeListener listener);

    void enterFullScreen(Activity activity);

    void exitFullScreen();

    void setIsEnd(boolean isEnd);

    void start();

    /**
     * stop takes a release flag, so one call can either halt playback alone or also free the
     * player; release, stopPlay and destroy remain separate entry points.
     */
    void stop(boolean release);

    void release();

    void stopPlay();

    boolean isPlaying();

    boolean isReady();

    boolean isFullScreen();

    int getCurrentPosition();

    VideoDataStruct getCurrentVideoDataStruct();

    boolean isReleased();

    void destroy();

    /**
     * @param silent true(静音) false(解除静音)
     */
    void setVideoSilent(boolean silent);

    /**
     * Supplied through setFocusDelegate so that the host, not the player, answers whether the
     * player currently has focus.
     */
    interface PlayerFocusDelegate {
        boolean playerHasFocus();
    }

    void setFocusDelegate(PlayerFocusDelegate delegate);

    /**
     * Configuration goes in as a ConfigState and comes back from getDefaultConfig as a plain
     * Object, so callers must cast it.
     */
    void setExtends(ConfigState extras);

    Object getDefaultConfig();

    boolean willGoToBuy();

    boolean getNeedGoToBuy();

    void onError(Context context, String code, String message);

    void overridePlayerClick(ViewFilter filter);

    /**
     * Live playback has several forms: a LiveInfo with a listener here; a sourceId, url and title
     * with an alternate-source flag, with or without Content, below; and a LiveInfo with a
     * fromIntent flag.
     */
    void playALive(LiveInfo info, LiveListener listener);

    void playLive(String sourceId, String url, String title, boolean useAlternate, LiveListener liveListener, Content content);

    void playLive(String sourceId, String url, String title, boolean useAlternate, LiveListener liveListener);

    void playAlternate(String url, String title, String id, String type);

    void setPlayerCallback(PlayerCallback mPlayerCallback);

    void outerControl();

    void updateUIPropertys(int id);

    void setSeriesInfo(Content mData);

    void setShowBigScreen(boolean isShowBig);

    void setCreateInLivePlayView(boolean isCreateInLivePlayView);

    void setFromFullScreen();

    /**
     * Overload of enterFullScreen that adds an interrupt flag alongside the Activity.
     */
    void enterFullScreen(Activity mContext, boolean mInterrupt);

    boolean contactPointIsShow();

    void beginChange();

    void pause();

    boolean smallWindowInterruptKeyEvent(KeyEvent event);

    void addListener(IPlayProgramsCallBackEvent callBackEvent);

    void allComplete(boolean isSuccessed, String message);

    void onComplete();

    void setLifeCallback(LifeCallback mLifeCallback);

    boolean isADPlaying();

    /**
     * Error report carrying a code, message, detail and extra string, plus a fatal flag passed
     * through to the implementation.
     */
    void dispatchError(String code, String message, String detail, String extra, boolean fatal);

    void play(NewTvPlayerInfo playInfo);

    void setOnlyPlayFirst();

    void playLive(LiveInfo liveInfo, boolean fromIntent, LiveListener listener);

    /**
     * Full-screen entry that also carries a fromIntent flag and a delay; the implementation sets
     * the delay's unit.
     */
    void delayEnterFullScreen(Activity activity, boolean fromIntent, int delay);


    void setAlternateCallback(AlternateCallback alternateCallback);

    void setInH5(boolean isInH5Url);

    void setOnPlayerStateChange(OnPlayerStateChange playerStateChange);

    void registerFreeDurationListener(FreeDurationListener listener);

    void setLoadingBackground(int mBigScreenLabel, int cornerSize, String mPoster);

    void addOnFocusChangeListener(View.OnFocusChangeListener listener);

    void setOutControlComplete();

    /**
     * Screen listeners come in register and unregister pairs, so each registration should be
     * balanced by an unregister when the caller is done.
     */
    void registerScreenListener(ScreenListener screenListener);

    void unregisterScreenListener(ScreenListener screenListener);

    void showPreLink();

    void setMonitorUUID(String monitorUUID);

    void registerHaiErBroadcast();

    void setHintTextVisible(int visible);

    void setChangeAlternateListen(ChangeAlternateListener listener);

    void showProgramError();

    void setVideoPlayNext(boolean next);

    /**
     * The content-specific play methods share one shape: a content object, a play mode, often a
     * cid and a useCache flag, and a PlayerCallback for results. This overload adds isResumePlay.
     */
    void playTencentVideo(TencentContent content, int playmode, int type, boolean useCache , PlayerCallback playerCallback,boolean isResumePlay);

    void playTencentVideo(TencentContent content, int playmode, int type, boolean useCache, PlayerCallback playerCallback);

    void playTencentProgram(TencentProgram program,int cid);

    void playTencentHighlight(TencentContent content,int playmode,PlayerCallback callback);

    void playTencentRank(TencentContent content,int playmode,PlayerCallback callback);

    void playTencentTidbits(TencentContent content,int playmode,PlayerCallback callback);

    void playMaiduiduiVideo(MaiduiduiContent content,int playmode,int cid,boolean useCache,PlayerCallback playerCallback);

    void playMultiProgram(RaceContent content,int playmode,int cid,PlayerCallback playerCallback);

    void playMultiProgramCollection(TxProgramCollectionContent content,int playmode,int cid,PlayerCallback playCallback);

    /**
     * Takes an untyped content object, so the implementation has to check its runtime type.
     */
    void playShortVideo(Object content,int playmode,int cid,PlayerCallback playerCallback);

    /**
     * Unlike the other play methods, this takes no content object, only a play mode and a cid.
     */
    void playSingleOrSeries(int txPlayMode, int cid);


}
