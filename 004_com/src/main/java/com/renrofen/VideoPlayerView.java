/*
 * Provides a FrameLayout that satisfies the IVideoPlayer contract while holding no state and doing
 * no playback: each void method returns at once and each query returns a fixed null, 0 or false.
 * Since nothing is stored, no call affects a later one, so there is no required call order and
 * listeners or callbacks handed in are never invoked.
 */
package com.renrofen;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.libs.callback.AlternateCallback;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.IPlayProgramsCallBackEvent;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;

public class VideoPlayerView extends FrameLayout implements IVideoPlayer {


    /**
     * The constructors chain down to the three-argument FrameLayout constructor, supplying a null
     * attribute set and style 0 when those are omitted, so the view can be built in code or
     * inflated from XML.
     */
    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * None of the full-screen entry points changes layout or activity state, so isFullScreen stays
     * false afterwards, and the delay argument here schedules nothing.
     */
    @Override
    public void delayEnterFullScreen(Activity activity, boolean isLeanBack, int delay) {

    }

    @Override
    public void playLive(String extraInfo, String params, String postData, boolean isAD, Object playerParams) {

    }

    @Override
    public void setSeriesInfo(String seriesInfo) {

    }

    @Override
    public void destroy() {

    }

    /**
     * Returns null, so any caller using the result must check for null first.
     */
    @Override
    public Object getDefaultConfig() {
        return null;
    }


    @Override
    public void playSingleOrSeries(int seriesIndex, int childIndex) {

    }

    /**
     * Reports 0 whatever index was passed to playSingleOrSeries, because that argument is not
     * kept.
     */
    @Override
    public int getIndex() {
        return 0;
    }

    /**
     * Stays 0 even after seekTo or start, as neither records a position.
     */
    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void release() {

    }

    @Override
    public void beginChange() {

    }


    /**
     * isPlaying, isReady, isFullScreen, isADPlaying, isReleased and willGoToBuy all answer false
     * in every state.
     */
    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void showProgramError() {

    }

    @Override
    public void setTipText(String tipText) {

    }

    @Override
    public void setHintText(String hintText) {

    }

    @Override
    public void setHintTextVisible(int visible) {

    }

    @Override
    public void playAlternate(String id, String site, String type) {
    }

    @Override
    public void addOnFocusChangeListener(View.OnFocusChangeListener listener) {

    }

    /**
     * The callback is dropped, so it gets no events; this holds for every setter, add and register
     * method here, and unregisterScreenListener has nothing to remove.
     */
    @Override
    public void setPlayerCallback(PlayerCallback playerCallback) {

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void setAlternateCallback(AlternateCallback alternateCallback) {

    }

    @Override
    public void setLifeCallback(LifeCallback callback) {

    }

    @Override
    public void onError(Context activity, String errorCode, String trackId) {

    }

    @Override
    public void setMonitorUUID(String uuid) {

    }

    @Override
    public void setIsEnd(boolean isEnd) {

    }

    @Override
    public void registerScreenListener(ScreenListener listener) {

    }

    @Override
    public void unregisterScreenListener(ScreenListener listener) {

    }

    @Override
    public void enterFullScreen(Activity activity) {

    }

    @Override
    public void enterFullScreen(Activity activity, boolean isLeanBack) {

    }

    @Override
    public void exitFullScreen() {

    }

    @Override
    public void playTencentVideo(String vid) {

    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void addListener(IPlayProgramsCallBackEvent listener) {

    }

    @Override
    public void stopPlay() {

    }

    /**
     * The PlayerCallback passed with the content is ignored too and is never called.
     */
    @Override
    public void playTencentVideo(TencentContent contentInfo, int groupIndex, int position, boolean isPay, PlayerCallback playerCallback) {

    }

    @Override
    public void playTencentTidbits(TencentContent contentInfo, int position, PlayerCallback playerCallback) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void start() {

    }

    @Override
    public void seekTo(int position) {

    }

    @Override
    public void allComplete(boolean isLast, String errorCode) {

    }

    @Override
    public void registerFreeDurationListener(FreeDurationListener freeDurationListener) {

    }

    @Override
    public void outerControl() {

    }

    @Override
    public boolean willGoToBuy() {
        return false;
    }

    @Override
    public void setVideoPlayNext(boolean isPlayNext) {

    }

    @Override
    public boolean isADPlaying() {
        return false;
    }

    @Override
    public void playTencentProgram(TencentProgram value, int index) {

    }

    /**
     * Stays false even after release or destroy, since neither sets any flag.
     */
    @Override
    public boolean isReleased() {
        return false;
    }

    /**
     * No next item follows, whatever was passed to setVideoPlayNext or setIsEnd.
     */
    @Override
    public void onComplete() {

    }
}
