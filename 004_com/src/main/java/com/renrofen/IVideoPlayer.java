/*
 * Declares the full video player interface on top of ILive. It has entry points that start
 * playback for each content source: Tencent series, highlights and tidbits, live streams, race
 * multi-programs, Maiduidui, short videos and alternate sources. It also covers transport
 * controls, full-screen handling, hint and tip text, and listener registration. Several play
 * methods take both a series index and an item index, in different orders, so callers must match
 * each signature exactly. Teardown is split across stop, stopPlay, release, destroy and
 * isReleased.
 */
package com.renrofen;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.libs.callback.AlternateCallback;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.IPlayProgramsCallBackEvent;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;

public interface IVideoPlayer extends ILive  {

    /**
     * String tags naming the two data kinds; as interface fields they are implicitly public static
     * final.
     */
    String DATA_TYPE_CONTENT = "content";
    String DATA_TYPE_PROGRAM = "program";

    /**
     * setPlayerCallback, onError and destroy share their signatures with ILivePlayer, so a class
     * implementing both interfaces needs only one method for each.
     */
    void setPlayerCallback(PlayerCallback playerCallback);

    Object  getDefaultConfig();

    /**
     * Takes seriesNumber before seriesIndex. The six-argument overload below takes seriesIndex
     * first, and since both are ints, swapped arguments go unnoticed.
     */
    void playTencentVideo(TencentContent content, int seriesNumber, int seriesIndex, boolean playParent, PlayerCallback playerCallback);

    /**
     * 启动直播播放器
     *
     * @param url 视频地址
     */
    void playLive(String title, String url, String description, boolean fromUser, LiveListener onLiveChanged, Content content);

    /**
     * 启动直播播放器
     *
     * @param url 视频地址
     */
    void playLive(String title, String url, String description, boolean fromUser, LiveListener onLiveChanged);

    /**
     * 启动直播播放器
     *
     * @param programInfo 视频信息
     */
    void playLive(LiveInfo programInfo, boolean isAnotherTemplate, LiveListener onLiveChanged);

    /**
     * 启动直播播放器
     *
     * @param programInfo 视频信息
     */
    void playALive(LiveInfo programInfo, LiveListener onliveChanged);

    /**
     * 赛道
     *
     * @param bean            节目内容
     * @param index           初始播放的index
     * @param playCallback
     */
    void playMultiProgram(RaceContent bean, int index ,int seriesIndex, PlayerCallback playCallback);

    void playTencentHighlight(TencentContent content, int index, PlayerCallback playCallback);

    void outerControl();

    int getIndex();

    void pause();

    void seekTo(int next);

    void start();

    void setInH5(boolean b);

    void registerScreenListener(ScreenListener onScreenListener);

    void unregisterScreenListener(ScreenListener screenListener);

    void destroy();

    void enterFullScreen(Activity activity);

    void enterFullScreen(Activity activity, boolean isAdd);

    void delayEnterFullScreen(Activity activity, boolean isAdd, int delay);

    void beginChange();

    void setVideoSilent(boolean isSilent);

    boolean isReady();

    void exitFullScreen();

    boolean isFullScreen();

    /**
     * 设置播放提示按钮 与播放无关
     *
     * @param hintVisible View.Visible,View.Invisible,View.Gone
     */
    void setHintTextVisible(int hintVisible);

    /**
     * 显示提示文本
     *
     * @param strToast
     */
    void setHintText(String strToast);


    /**
     * 提示文本 底部tip
     *
     * @param strToast
     */
    void setTipText(String strToast);


    void allComplete(boolean success, String msg);

    /**
     * 播放当前项目
     */
    void playTencentProgram(TencentProgram programId, int seriesNumber);

    void addOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener);

    void addListener(IPlayProgramsCallBackEvent listener);

    void playSingleOrSeries(int seriesIndex,  int playIndex);

    boolean isPlaying();

    void setVideoPlayNext(boolean isNext);

    void release();

    void setLifeCallback(LifeCallback callback);

    void setIsEnd(boolean IsEnd);

    void onError(Context mContext, String errorType, String error);

    void registerFreeDurationListener(FreeDurationListener freeDurationListener);

    void playTencentVideo(String url);

    void setShowBigScreen(boolean hideBig);

    void showProgramError();

    void onComplete();

    void setSeriesInfo(String s);

    /**
     * Here seriesIndex comes before index, while playMultiProgram and playShortVideo take index
     * first.
     */
    void playMaiduiduiVideo(MaiduiduiContent bean, int seriesIndex, int index, boolean isFirst, PlayerCallback playCallback);

    void setAlternateCallback(AlternateCallback mCallback);

    void playAlternate(String title, String url, String pageUUID, String uuid);

    boolean willGoToBuy();

    boolean isADPlaying();

    void stopPlay();

    void setMonitorUUID(String liveUUIID);

    /**
     * The bean is typed as Object, so no type checking applies to what is passed;
     * ILivePlayer.setShortData likewise takes an Object plus a separate int type.
     */
    void playShortVideo(Object bean, int index ,int seriesIndex, PlayerCallback playCallback);

    /**
     * The extra exchange flag is what separates this overload from the five-argument form. Here
     * seriesIndex precedes seriesNumber.
     */
    void playTencentVideo(TencentContent content, int seriesIndex, int seriesNumber, boolean playParent, PlayerCallback playerCallback, boolean exchange);

    void playTencentTidbits(TencentContent content, int seriesIndex, PlayerCallback callback);

    void setSmallWindowProgressBarFlag(int smallWindowProgressBarFlag);

    void setSmallWindowTimeFlag(int smallWindowTimeFlag);

    int getCurrentPosition();

    boolean isReleased();

}
