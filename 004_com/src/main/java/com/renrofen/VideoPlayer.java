/*
 * Contract for a video player used by page blocks. It covers on-demand, live and short-video
 * playback, full-screen switching, background modes, posters and hints, purchase checks, and click
 * and focus dispatch. Hosts set it up through setters and nested interfaces: LivePlayerConfig
 * gives small-window display flags, OuterDelegate gives the current index, PlayerCreatedListener
 * hears creation, and PlayCallback carries small-window events. The focus delegate type is shared
 * with ProgramPlayer.
 */
package com.renrofen;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.libs.callback.BigScreenViewChangeListener;
import com.renrofen.libs.callback.BlockPlayerListener;
import com.renrofen.libs.callback.ChangeAlternateListener;
import com.renrofen.libs.callback.DefaultFocusViewChangeListener;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.player.NewTvPlayerInfo;
import com.renrofen.player.PlayerFlags;

public interface VideoPlayer {

    void setDefaultBackground(Drawable drawable);

    void playFast(String ts);

    void showPreLink();

    /**
     * 停止一切的视频播放
     */
    void releaseVideoPlayer();

    void setShowBigScreen(boolean showBigScreen);

    /**
     * 直播的开启
     *
     * @param info     播放数据
     * @param listener 直播监听
     */
    void playLive(LiveInfo info, LiveListener listener);

    void enterFullScreen(Activity activity, boolean fromIntent);

    void exitFullScreen(boolean toBig);

    boolean isFullScreen();

    void setExtends(ConfigState extras);

    void disableHistory(boolean disable);

    void play(NewTvPlayerInfo playInfo);

    /**
     * Three setShortData forms: the base takes content and a start index, one adds a
     * PlayInfoEditor over PlayRequest, and another adds an autoPlay flag.
     */
    void setShortData(Object content, int startIndex, PlayInfoEditor<PlayRequest> editor);

    void setShortData(Object content, int startIndex);

    void setShortData(Object content, int startIndex, boolean autoPlay);

    void stop();

    void setAsBackGroundFullScreenPlayer(boolean is);

    void setAsBackGroundPlayer(boolean is);

    boolean willGoToBuy();

    boolean getNeedGoToBuy();

    boolean isVideoType();

    int getPlayedDuration();

    VideoDataStruct getCurrentVideoDataStruct();

    void onError(Context context, String code, String message);

    void onDestroy();

    void setLivePlayerConfig(LivePlayerConfig config);

    /**
     * Host-supplied settings: whether to show the big screen, plus time and progress-bar flags
     * whose names match ProgramPlayer's small-window flag setters.
     */
    interface LivePlayerConfig {
        boolean isShowBigScreen();

        int getTimeFlag();

        int getProgressBarFlag();
    }

    void setLayoutCode(String layoutCode);

    /**
     * Sets up the poster in one call: URL, dimension, label, rounded-corner flag and size.
     */
    void setPoster(String posterUrl, int dimension, int label, boolean isRound, int size);

    void setUseAlternateUI(boolean enable);

    /**
     * Returns a boolean result; the four-argument overload adds isVideoOnly and saveHistory flags.
     */
    boolean setProgramInfo(String home, Program data);

    boolean setProgramInfo(String home, Program data, boolean isVideoOnly, boolean saveHistory);

    void attachListener(LiveListener listener);

    void setHintMsg(String message);

    void destroy();

    void setPlayerCallback(PlayerCallback playerCallback);

    void setAppoint(boolean isAppoint);

    void setUseFocusControlVideoPlay();

    /**
     * 设置默认焦点位置
     */
    void setDefaultFocusViewChangeListener(DefaultFocusViewChangeListener listener);

    /**
     * 设置大屏切换A B 大屏的监听回调
     */
    void setBigScreenViewChangeListener(BigScreenViewChangeListener listener);

    void onBlockFocusChange(Boolean hasFocus);

    /**
     * 功能描述：释放播放命令缓存
     */
    void clearPlayCommandCache();

    /**
     * @param isInterrupt 是否拦截事件
     */
    void setInterruptWindowFocusChanged(boolean isInterrupt);

    void dispatchEnterFullScreen();

    void dispatchExitFullScreen();

    /**
     * Three dispatchClick forms: Activity only, with a playing flag, or with playing plus
     * PlayerFlags; each returns a boolean outcome.
     */
    boolean dispatchClick(Activity activity, boolean playing);

    boolean dispatchClick(Activity activity, boolean playing, PlayerFlags flags);

    boolean dispatchClick(Activity activity);

    void setAlternateChange(ChangeAlternateListener alternateListener);

    void setPage(Page pageData);

    void setKeepLivePlayerAtWindow();

    /**
     * Registered through setOnPlayerCreateListener to hear when the player is created.
     */
    interface PlayerCreatedListener {
        void onPlayerCreated();
    }

    void setOnPlayerCreateListener(PlayerCreatedListener mPlayerCreatedListener);

    /**
     * Live listener of a block that plays in a small window (the immersive list): besides the live
     * events it hears when playback starts, pauses and ends, which mask to lay over the player,
     * when to hide the control view and when to go on to the next item. The plain live events
     * have empty defaults, so a block overrides only what it handles.
     */
    interface PlayCallback extends LiveListener {
        void onSmallWinLiveStart();

        void onSmallWinMsg(String msg);

        /**
         * Start, pause and end events each carry an isLive flag, so one callback serves both live
         * and on-demand playback.
         */
        void onPlayerStart(boolean isLive);

        void onPlayerPause(boolean isLive);

        void onPlayerEnd(boolean isLive);

        /**
         * Three mask events choose which overlay covers the player: black, full or float.
         */
        void onPlaySetBlackMask();

        void onPlaySetFullMask();

        void onPlaySetFloatMask();

        /**
         * The delay argument lets the caller schedule hiding rather than hiding at once.
         */
        void onHideControlView(long delay);

        void onAutoPlayNext();

        /**
         * Short-video loading and failure events; a failure carries an error code and message.
         */
        void onShortVideoPlayLoading();

        void onShortVideoPlayException(String errorCode, String message);

        /**
         * Whether the short video may be played in UHD.
         */
        boolean onCheckShortVideoUHD();

        @Override
        default void onTimeChange(String currentTime, String totalTime) {
        }

        @Override
        default void onLiveError(String code, String message) {
        }

        @Override
        default void onComplete() {
        }
    }

    void setDisableClickJump(boolean isDisable);

    void setStartVideoDelayTime(int delayTime);

    void setStrategy(int strategy);

    void setPageUUID(String pageUUID);

    void setFocusDelegate(ProgramPlayer.PlayerFocusDelegate mPlayerFocusDelegate);

    /**
     * The host answers getIndex on demand, so the index is read from outside the player.
     */
    interface OuterDelegate {
        int getIndex();
    }

    void setOuterDelegate(OuterDelegate outDelegate);

    void attachScreenListener(ScreenListener screenListener);

    void setBlockPlayerListener(BlockPlayerListener blockPlayerListener);

}
