/*
 * Implements VideoPlayer as a placeholder view that plays nothing: each method either returns at
 * once or writes one debug line under the tag below, and no argument is stored. Query methods give
 * fixed answers: false for flags, 0 for the played duration and null for the current video data.
 * Callers therefore get the same result whatever was called before, and no call order is required.
 */
package com.renrofen;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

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
import com.renrofen.log.TvLogHelper;

public class LivePlayerView extends RelativeLayout implements VideoPlayer {
    public LivePlayerView(Context context) {
        this(context, null);
    }

    public LivePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Tag for every debug line in this view, so filtering the log on it shows which calls reached
     * this placeholder.
     */
    private static final String TAG = "LivePlayerView-Default";

    /**
     * Poster URL, size and rounding are ignored, so no poster is loaded or drawn.
     */
    @Override
    public void setPoster(String url, int widthDp, int heightDp, boolean rounded, int roundedRadiusDp) {

    }

    @Override
    public void setInterruptWindowFocusChanged(boolean interruptWindowFocusChanged) {
    }

    @Override
    public void setStrategy(int strategy) {
        // Only the call name is logged; the strategy value does not appear.
        TvLogHelper.debug(TAG, "setStrategy()");
    }

    @Override
    public void setLivePlayerConfig(LivePlayerConfig livePlayerConfig) {
        // The log text reads setPlayerConfig(), not the method's own name, so log searches must
        // use that text.
        TvLogHelper.debug(TAG, "setPlayerConfig()");

    }

    @Override
    public void attachListener(LiveListener listener) {

        // The listener is neither stored nor called, so it never receives an event from this view.
        TvLogHelper.debug(TAG, "attachListener()");
    }

    @Override
    public void attachScreenListener(ScreenListener screenListener) {
        TvLogHelper.debug(TAG, "attachScreenListener()");

    }


    @Override
    public void onError(Context context, String programId, String reason) {
        // The error is neither shown nor forwarded; programId and reason are dropped, and only the
        // call name is logged.
        TvLogHelper.debug(TAG, "onError()");

    }

    @Override
    public void play(NewTvPlayerInfo info) {
        // String concatenation prints info through its toString, or "null" when info is null, so a
        // null argument is logged, not rejected.
        TvLogHelper.debug(TAG, "play info: " + info);

    }

    @Override
    public void playLive(LiveInfo liveInfo, LiveListener liveListenerb) {

    }

    /**
     * Starts the loaded short video at once, without waiting for the start delay; here only logs.
     */
    public void forcePlay() {
        TvLogHelper.debug(TAG, "forcePlay()");
    }

    @Override
    public boolean setProgramInfo(String contentType, Program program) {
        // Always false, whatever the content type or program; no program data is kept.
        return false;
    }

    @Override
    public boolean setProgramInfo(String contentType, Program program, boolean onShowLandscape, boolean onShowPortrait) {
        return false;
    }

    @Override
    public void setKeepLivePlayerAtWindow() {
    }

    @Override
    public void disableHistory(boolean disable) {

        TvLogHelper.debug(TAG, "disableHistory()");
    }

    @Override
    public void setPage(Page page) {

    }

    @Override
    public void setHintMsg(String hintMsg) {

    }

    @Override
    public void setFocusDelegate(ProgramPlayer.PlayerFocusDelegate playerFocusDelegate) {
        TvLogHelper.debug(TAG, "setFocusDelegate()");

    }

    @Override
    public void setStartVideoDelayTime(int time) {

        // Logs the value, so time=3000 shows up as "setStartVideoDelayTime(time=3000)", but no
        // start is scheduled.
        TvLogHelper.debug(TAG, "setStartVideoDelayTime(time=" + time + ")");
    }

    @Override
    public void clearPlayCommandCache() {

        TvLogHelper.debug(TAG, "clearPlayCommandCache()");
    }

    /**
     * Not an interface override; always false, since no player is ever created here.
     */
    public boolean isPlayerReady() {
        return false;
    }

    @Override
    public void playFast(String url) {
        TvLogHelper.debug(TAG, "playFast: " + url);

    }

    /**
     * Nothing is held, so destroy, stop, onDestroy and releaseVideoPlayer have nothing to release.
     */
    @Override
    public void destroy() {
        TvLogHelper.debug(TAG, "destroy()");

    }

    @Override
    public void setShortData(Object data, int contentType) {

        TvLogHelper.debug(TAG, "setShortData()");
    }

    /**
     * Stays false even after enterFullScreen, which changes no layout.
     */
    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void setUseFocusControlVideoPlay() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setUseAlternateUI(boolean useAlternateUI) {
        TvLogHelper.debug(TAG, "setUseAlternateUI()");

    }

    @Override
    public void setPageUUID(String uuid) {

        TvLogHelper.debug(TAG, "setPageUUID()");
    }

    @Override
    public void exitFullScreen(boolean animator) {
        TvLogHelper.debug(TAG, "exitFullScreen()");

    }

    @Override
    public void enterFullScreen(Activity act, boolean animator) {
        TvLogHelper.debug(TAG, "enterFullScreen()");

    }

    @Override
    public void stop() {
        TvLogHelper.debug(TAG, "stop()");

    }

    @Override
    public void setDisableClickJump(boolean disableClickJump) {
        TvLogHelper.debug(TAG, "setDisableClickJump()");

    }

    @Override
    public void onBlockFocusChange(Boolean hasFocus) {

    }

    /**
     * Every dispatchClick variant returns false, and act is not used.
     */
    @Override
    public boolean dispatchClick(Activity act) {
        TvLogHelper.debug(TAG, "dispatchCldispatchClick()");
        return false;
    }

    @Override
    public boolean getNeedGoToBuy() {
        return false;
    }

    @Override
    public void setPlayerCallback(PlayerCallback callback) {
        TvLogHelper.debug(TAG, "setPlayerCallback()");

    }

    @Override
    public void setExtends(ConfigState state) {
        // state is logged through its string form, and the configuration is not applied.
        TvLogHelper.debug(TAG, "setExtends: " + state);

    }

    @Override
    public VideoDataStruct getCurrentVideoDataStruct() {

        // Returns null, so callers must check it before reading video data.
        return null;
    }

    @Override
    public boolean willGoToBuy() {
        return false;
    }

    @Override
    public boolean isVideoType() {
        return false;
    }

    @Override
    public void setAppoint(boolean isAppoint) {
        TvLogHelper.debug(TAG, "setAppoint()");
    }

    @Override
    public void setShortData(Object data, int contentType, PlayInfoEditor<PlayRequest> editor) {
        // Logs only the editor; data and contentType are ignored, as in the other setShortData
        // overloads.
        TvLogHelper.debug(TAG, "setShortData(editor="+editor+")");
    }

    @Override
    public void setOnPlayerCreateListener(PlayerCreatedListener listener) {

    }

    @Override
    public void setOuterDelegate(OuterDelegate delegate) {
        TvLogHelper.debug(TAG, "setOuterDelegate()");
    }

    @Override
    public void setDefaultBackground(Drawable drawable) {

    }

    @Override
    public void setShowBigScreen(boolean showBigScreen) {
        TvLogHelper.debug(TAG, "setShowBigScreen()");

    }

    @Override
    public void setLayoutCode(String layoutCode) {
        TvLogHelper.debug(TAG, "setLayoutCode()");

    }

    @Override
    public void setBlockPlayerListener(BlockPlayerListener blockPlayerListener) {
        TvLogHelper.debug(TAG, "setBlockPlayerListener()");

    }

    @Override
    public void setAsBackGroundPlayer(boolean asBackGroundPlayer) {
        TvLogHelper.debug(TAG, "setAsBackGroundPlayer()");
    }

    /**
     * Not declared by the interface, and the tag is discarded.
     */
    public void setBlockViewTag(String blockViewTag) {

    }

    @Override
    public int getPlayedDuration() {
        // Always 0, since no playback time ever builds up.
        return 0;
    }

    @Override
    public void setBigScreenViewChangeListener(BigScreenViewChangeListener bigScreenViewChangeListener) {
        TvLogHelper.debug(TAG, "setBigScreenViewChangeListener()");
    }

    @Override
    public void setAsBackGroundFullScreenPlayer(boolean asAfullScreenPlayer) {
        // Unlike most setters here, the log includes the flag's value.
        TvLogHelper.debug(TAG, "setAsBackGroundFullScreenPlayer() backGroundFullScreenPlayer=" + asAfullScreenPlayer);
    }

    @Override
    public void setDefaultFocusViewChangeListener(DefaultFocusViewChangeListener l) {
        TvLogHelper.debug(TAG, "setDefaultFocusViewChangeListener()");

    }

    @Override
    public boolean dispatchClick(Activity act, boolean releaseVideo) {
        TvLogHelper.debug(TAG, "dispatchClick()");
        return false;
    }

    @Override
    public void setAlternateChange(ChangeAlternateListener alternateChange) {
        TvLogHelper.debug(TAG, "setAlternateChange()");
    }

    @Override
    public void setShortData(Object data, int contentType, boolean forceUpdateInfo) {
        TvLogHelper.debug(TAG, "setShortData()");

    }

    @Override
    public void showPreLink() {

    }

    @Override
    public void dispatchExitFullScreen() {
        TvLogHelper.debug(TAG, "dispatchExitFullScreen()");

    }

    @Override
    public void dispatchEnterFullScreen() {
        TvLogHelper.debug(TAG, "dispatchEnterFullScreen()");

    }

    @Override
    public boolean dispatchClick(Activity act, boolean releaseVideo, PlayerFlags playerFlags) {
        TvLogHelper.debug(TAG, "dispatchClick()");
        return false;
    }

    @Override
    public void releaseVideoPlayer() {
        TvLogHelper.debug(TAG, "releaseVideoPlayer()");

    }

}
