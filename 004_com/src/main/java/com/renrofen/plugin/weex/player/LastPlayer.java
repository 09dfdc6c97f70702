/*
 * Shared player that shows a program inside a FrameLayout given by a Weex page and relays playback
 * events to that page's iPlayCallBackEvent. The string playVideo first releases any previous
 * player and receiver. It then parses the CMS JSON into a Program, registers a local broadcast
 * receiver for the callback, builds a SubPlayer into the frame, and starts it. The receiver turns
 * each action string into one callback method, and releaseVideo undoes the player, layout and
 * receiver state. Fullscreen changes go through the player view when it is a VideoPlayerView, and
 * exits notify the callback. Other interface methods return false or 0, or do nothing.
 */
package com.renrofen.plugin.weex.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.reflect.TypeToken;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Program;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.special.subplayer.SubPlayer;
import com.renrofen.plugin.special.subplayer.SubPlayerFactory;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.weexlibrary.bean.WeexVideoData;
import tv.newtv.weexlibrary.player.IVodVideoPlayerInterface;
import tv.newtv.weexlibrary.player.iPlayCallBackEvent;

public class LastPlayer extends IVodVideoPlayerInterface {
    private static final String TAG = "LastPlayer";
    private FrameLayout playerFrameLayout;
    private View mPlayerView;
    /**
     * One instance per process, created on the first getInstance call.
     */
    private static LastPlayer playerControler;
    @Nullable
    private SubPlayer mSubPlayer;
    /**
     * Set for each playback and cleared by releaseVideo; the fullscreen exit paths read this field
     * rather than the one captured by the receiver.
     */
    private iPlayCallBackEvent iPlayCallBackEvent;

    /**
     * Synchronized so that concurrent first calls create only one instance; the context of later
     * calls is ignored, as is the first one by the constructor.
     */
    public synchronized static LastPlayer getInstance(Context context) {
        if (playerControler == null) {
            playerControler = new LastPlayer(context);
        }
        return playerControler;
    }

    private LastPlayer(Context context) {

    }

    /**
     * Instance fields compared against each broadcast's action. The filter lists all of them
     * except APPEND_LOG_ACTION.
     */
    public String AD_START_ACTION = "com.renrofen.cboxtv.ad_start";

    public String VIDEO_START_ACTION = "com.renrofen.cboxtv.video_start";

    public String VIDEO_STOP_ACTION = "com.renrofen.cboxtv.video_stop";

    public String VIDEO_PAUSE_ACTION = "com.renrofen.cboxtv.video_pause";

    public String VIDEO_CONTINUE_ACTION = "com.renrofen.cboxtv.video_continue";


    public String VIDEO_COMPLETE_ACTION = "com.renrofen.cboxtv.video_complete";


    public String VIDEO_BUFFER_START_ACTION = "com.renrofen.cboxtv.video_buffer_start";

    public String VIDEO_BUFFER_END_ACTION = "com.renrofen.cboxtv.video_buffer_end";

    public String AD_BUFFER_START_ACTION = "com.renrofen.cboxtv.ad_buffer_start";


    public String AD_BUFFER_END_ACTION = "com.renrofen.cboxtv.ad_buffer_end";


    public String AD_COMPLETE_ACTION = "com.renrofen.cboxtv.ad_complete";


    public String VIDEO_SEEK_TO_ACTION = "com.renrofen.cboxtv.seekto";

    public String APPEND_LOG_ACTION = "com.renrofen.cboxtv.APPEND_LOG";
    public String VIDEO_DURATION_ACTION = "com.renrofen.cboxtv.VIDEO_DURATION";
    /**
     * At most one receiver is registered at a time, because playVideo unregisters the old one
     * before registering anew.
     */
    private BroadcastReceiver mReceiver;

    /**
     * 初始化播放器窗口
     *
     * @param playFrameLayout
     */
    private void initPlayerLayout(FrameLayout playFrameLayout) {
        Log.d(TAG, "initPlayerLayout: " + playFrameLayout.getLayoutParams().height + ", wid: "
                + playFrameLayout.getLayoutParams().width + ", top: " + playFrameLayout.getTop()
                + ", left: " + playFrameLayout.getLeft());
        // Remembered so releaseVideo can detach the player view from this frame.
        this.playerFrameLayout = playFrameLayout;
    }

    @Override
    public boolean playVideo(Context context, FrameLayout playFrameLayout, iPlayCallBackEvent playCallBackEvent, WeexVideoData videoData) {
        // This overload plays nothing and reports false.
        return false;
    }

    @Override
    public void playVideo(String cmsdata, FrameLayout player, iPlayCallBackEvent iPlayCallBackEvent) {
        // Teardown happens before parsing, so even when the JSON yields no Program the old player
        // and receiver are already gone.
        removeDurationReceiver();
        Log.d(TAG, "=============playVideo----: " + cmsdata);
        Log.d(TAG, " mSubPlayer： " + mSubPlayer);
        releaseVideo();

        Program program = (Program) GsonUtil.fromjson(cmsdata, new TypeToken<Program>() {
        }.getType());
        // On a null program no receiver is registered and no player is built; the frame is left
        // empty.
        if (program == null) {
            return;
        }
        this.iPlayCallBackEvent = iPlayCallBackEvent;
        // The receiver is registered before the player starts, so events from the start of
        // playback are not missed.
        playCallBack(iPlayCallBackEvent);
        initPlayerLayout(player);
        mSubPlayer = SubPlayerFactory.create(SubPlayerFactory.fromProgram(program), player);
        // Fullscreen changes started by the player itself come through here, giving the same focus
        // and callback handling as the public methods.
        mSubPlayer.setScreenListener(new ScreenListener() {
            @Override
            public void enterFullScreen() {
                onEnterFullScreen();
                Log.d(TAG, "enterFullScreen: ");


            }

            @Override
            public void exitFullScreen(boolean needReport) {
                onExitFullScreen();
                Log.d(TAG, "exitFullScreen: -----------");

            }
        });

        mPlayerView = mSubPlayer.getPlayerView();
        // A View can have only one parent, and addView throws if it still has one, so the view is
        // detached first.
        ViewGroup viewGroup = (ViewGroup) mPlayerView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mPlayerView);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mPlayerView.setLayoutParams(layoutParams);
        if (mPlayerView instanceof VideoPlayerView) {
            ((VideoPlayerView) mPlayerView).setInH5(true);
        }
        if (player != null) {
            // Index getChildCount() puts the player on top of the frame's existing children. With
            // a null frame the view is not attached, but playback still starts.
            player.addView(mPlayerView, player.getChildCount(), layoutParams);
        }

        mSubPlayer.play();
    }

    private void playCallBack(final iPlayCallBackEvent callBackEvent) {
        // The anonymous receiver is kept in mReceiver for unregistering. It captures
        // callBackEvent, so it keeps calling this callback even after the field is cleared, until
        // it is unregistered.
        LocalBroadcastManager.getInstance(MainPageApplication.getContext()).registerReceiver(mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    Log.d(TAG, "onReceive: intent.getAction():" + intent.getAction());

                    // Duration broadcasts pass the filter but are ignored here, as is the log
                    // action, which is not in the filter anyway.
                    if (VIDEO_DURATION_ACTION.equals(intent.getAction()) || APPEND_LOG_ACTION.equals(intent.getAction())) {
                        return;
                    }
                    // An ad start is reported to the page as an ad buffer start, the same as
                    // AD_BUFFER_START_ACTION.
                    if (AD_START_ACTION.equals(intent.getAction())) {

                        callBackEvent.onAdBufferStart();
                    } else if (AD_BUFFER_START_ACTION.equals(intent.getAction())) {
                        callBackEvent.onAdBufferStart();
                    } else if (AD_BUFFER_END_ACTION.equals(intent.getAction())) {
                        callBackEvent.onAdBufferEnd();
                    } else if (AD_COMPLETE_ACTION.equals(intent.getAction())) {
                        callBackEvent.onAdCompletion();
                    } else if (VIDEO_START_ACTION.equals(intent.getAction())) {
                        callBackEvent.onVideoStart();
                    } else if (VIDEO_STOP_ACTION.equals(intent.getAction())) {
                        callBackEvent.onVideoStop();
                    } else if (VIDEO_PAUSE_ACTION.equals(intent.getAction())) {
                        callBackEvent.onVideoPause();

                    } else if (VIDEO_CONTINUE_ACTION.equals(intent.getAction())) {
                        callBackEvent.onVideoContinue();
                    } else if (VIDEO_COMPLETE_ACTION.equals(intent.getAction())) {
                        callBackEvent.onVideoCompletion();

                    } else if (VIDEO_BUFFER_START_ACTION.equals(intent.getAction())) {
                        callBackEvent.onVideoBufferStart();

                    } else if (VIDEO_BUFFER_END_ACTION.equals(intent.getAction())) {
                        callBackEvent.onVideoBufferEnd();

                    } else if (VIDEO_SEEK_TO_ACTION.equals(intent.getAction())) {
                        callBackEvent.onVideoSeekTo();

                    }
                }
            }
        }, createIntentFilter());
    }

    /**
     * Registers thirteen actions; APPEND_LOG_ACTION is not among them.
     */
    private IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AD_START_ACTION);
        intentFilter.addAction(VIDEO_START_ACTION);
        intentFilter.addAction(VIDEO_STOP_ACTION);
        intentFilter.addAction(VIDEO_PAUSE_ACTION);
        intentFilter.addAction(VIDEO_CONTINUE_ACTION);
        intentFilter.addAction(VIDEO_COMPLETE_ACTION);
        intentFilter.addAction(VIDEO_BUFFER_START_ACTION);
        intentFilter.addAction(VIDEO_BUFFER_END_ACTION);

        intentFilter.addAction(AD_BUFFER_START_ACTION);
        intentFilter.addAction(AD_BUFFER_END_ACTION);
        intentFilter.addAction(AD_COMPLETE_ACTION);
        intentFilter.addAction(VIDEO_SEEK_TO_ACTION);
        intentFilter.addAction(VIDEO_DURATION_ACTION);
        return intentFilter;
    }

    /**
     * Does nothing when no receiver is held. Clearing the field stops the repeated call in
     * releaseVideo from unregistering the same receiver twice.
     */
    private void removeDurationReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(MainPageApplication.getContext()).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public boolean stopVideo() {
        return false;
    }

    @Override
    public boolean pauseVideo() {
        return false;
    }

    @Override
    public boolean startVideo() {
        return false;
    }

    @Override
    public void releaseVideo() {

        // The sub-player is released before its view is detached below.
        if (mSubPlayer != null) {
            mSubPlayer.release();
            mSubPlayer = null;
        }

        // Removal is skipped when the view already has no parent, for example when a null frame
        // meant it was never added.
        if (playerFrameLayout != null && mPlayerView != null && mPlayerView.getParent() != null) {
            playerFrameLayout.removeView(mPlayerView);
        }
        mPlayerView = null;
        playerFrameLayout = null;
        iPlayCallBackEvent = null;
        // Unregistering last means the captured callback can still be reached by broadcasts until
        // this line, even though the field is already null.
        removeDurationReceiver();
    }

    @Override
    public int getCurrentPosition() {

        return 0;
    }

    @Override
    public void setCurrentPosition() {

    }

    @Override
    public void setVideoSilent(boolean isSilent) {

    }

    @Override
    public int getDuration() {

        return 0;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void seekTo(int i) {

    }

    @Override
    public void setDataSource(String url) {

    }

    @Override
    public void setVideoSize(int i) {

    }

    @Override
    public boolean isAlive() {
        return false;
    }

    @Override
    public boolean isADPlaying() {
        return false;
    }

    @Override
    public boolean isTencentADPlaying() {
        return false;
    }

    @Override
    public void setXYaxis(int xy) {

    }

    @Override
    public void setBandWidth(int bandWidth) {
    }

    @Override
    public void exitFullScreen() {
        // After releaseVideo the view is null, so this does nothing until the next playVideo.
        // Otherwise the view leaves fullscreen and the page is told.
        if (mPlayerView != null && (mPlayerView instanceof VideoPlayerView)) {
            ((VideoPlayerView) mPlayerView).exitFullScreen();
            Log.d(TAG, "exitFullScreen: ..... " + iPlayCallBackEvent);
            iPlayCallBackEvent.onExitFullScreen();
        }
    }


    @Override
    public void enterFullScreen() {
        Log.d(TAG, "enterFullScreen: ........");
        if (mPlayerView != null && mPlayerView instanceof VideoPlayerView) {
            // When the view reports it will go to purchase, fullscreen is not entered. Focus is
            // cleared and the page gets an exit callback instead.
            if (((VideoPlayerView) mPlayerView).willGoToBuy()) {
                onExitFullScreen();
                Log.d(TAG, "enterFullScreen: .. gotobuy");
            } else {
                // Fullscreen attaches to whatever activity is current on ActivityStacks at this
                // moment.
                Log.d(TAG, "enterFullScreen: " + ActivityStacks.get().getCurrentActivity());
                ((VideoPlayerView) mPlayerView).enterFullScreen(ActivityStacks.get().getCurrentActivity());
            }
        }
    }

    /**
     * Reached through the screen listener when the player enters fullscreen; the log line reads
     * mPlayerView, so it expects a live view.
     */
    protected void onEnterFullScreen() {
        requestPlayerFocus();
        Log.d(TAG, "onEnterFullScreen: focus: " + mPlayerView.isFocused());
    }

    /**
     * Focus is cleared before the page is told, so the page sees the player already without focus.
     */
    protected void onExitFullScreen() {
        clearPlayerFocus();
        Log.d(TAG, "onExitFullScreen: ..... " + iPlayCallBackEvent);

        iPlayCallBackEvent.onExitFullScreen();
    }

    public void requestPlayerFocus() {
        View view = mPlayerView;
    }

    public void clearPlayerFocus() {
        View view = mPlayerView;
        // hasFocus is also true when a child of the view holds focus, so this clears focus held
        // anywhere inside the player view.
        if (view != null && view.hasFocus()) {
            view.clearFocus();
        }
    }
}
