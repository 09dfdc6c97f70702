/*
 * Adapts a live-stream player from the player SDK to the app's live player interface, as a lazily
 * created singleton. playVideo gives the video data a fresh play id, builds the player info and
 * asks the SDK wrapper for a player bound to the given layout. The SDK then reports through the
 * anonymous callback, which passes events to the registered iPlayCallBackEvent and sends analytics
 * events through CntvSensorsPlayerInvoker with the live flag set to true. onPrepared records the
 * start time that getPlayLengths and playHeartbeat measure from. releaseVideo reports the stop
 * with the total play length, frees the SDK player and clears the singleton.
 */
package com.renrofen.plugin.player.player.newtv;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.renrofen.cms.BootGuide;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.plugin.player.player.ILiveVideoPlayerInterface;
import com.renrofen.plugin.player.player.iPlayCallBackEvent;
import com.renrofen.plugin.player.player.invoker.CntvSensorsPlayerInvoker;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.util.PlayIdUtils;
import com.renrofen.plugin.player.screening.CntvErrorUtil;

import java.util.LinkedHashMap;
import java.util.List;

import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper;
import tv.newtv.screening.ScreeningTVService;

public class CntvLiveVideoPlayer implements ILiveVideoPlayerInterface {
    private final static String TAG="CntvLiveVideoPlayer";

    private iPlayCallBackEvent mPlayCallBackEvent;
    private static CntvLiveVideoPlayer mNewTVLiveVideoPlayer;
    private BasePlayer mCntvLive;
    private VideoDataStruct mVideoDataStruct;
    /**
     * Set in onPrepared. Zero means playback has not been prepared, and getPlayLengths then
     * reports 0.
     */
    private long startTime=0;
    /**
     * Play length at the previous heartbeat. -1 means no heartbeat has run yet, so the first
     * heartbeat reports 0.
     */
    private long lastPlayLength=-1L;
    /**
     * Synchronized so that two concurrent first calls still create one object. releaseVideo nulls
     * the static field, so the next call builds a new instance.
     */
    public static synchronized CntvLiveVideoPlayer getInstance(){
        if (mNewTVLiveVideoPlayer==null){
            mNewTVLiveVideoPlayer=new CntvLiveVideoPlayer();
        }
        return mNewTVLiveVideoPlayer;
    }

    /**
     * Passed to the SDK in playVideo. It reads mPlayCallBackEvent and mVideoDataStruct when each
     * event arrives, not when the callback was created.
     */
    private NewTVPlayerInterface mCntvPlayerCallback=new NewTVPlayerInterface() {
        @Override
        public void onSeekableDurationUpdated(long duration) {

        }

        @Override
        public void onAdStartPlaying() {

        }

        @Override
        public void onPrepared(LinkedHashMap<String, String> params) {
            Log.i(TAG,"onPrepared: ");
            if (mPlayCallBackEvent!=null){
                mPlayCallBackEvent.onPrepared(params);
            }
            // Analytics gets the loading event and then the play-true event. The screening
            // publisher is told that playback started, and startTime is set last.
            CntvSensorsPlayerInvoker.playInvoker("throwscreenvideoLoading",mVideoDataStruct,true,0);
            CntvSensorsPlayerInvoker.playInvoker("throwscreenplaytrue",mVideoDataStruct,true,0);
            ScreeningTVService.getInstance("com.neulion.android.cntv.tv").getPublisher().onStart();
            CntvErrorUtil.publishOnInfo();
            startTime=System.currentTimeMillis();
        }

        @Override
        public void onCompletion(int i) {
            Log.i(TAG,"onCompletion: "+i);
        }

        @Override
        public void onBandWidthUpdate(List<Integer> list) {

        }

        @Override
        public void onBufferStart(String s) {
                Log.i(TAG,"onBufferStart: "+s);
            // The listener call and the stall-start analytics event both happen only when a
            // listener is registered.
            if (mPlayCallBackEvent!=null){
                mPlayCallBackEvent.onVideoBufferStart(s);
                CntvSensorsPlayerInvoker.playInvoker("throwscreenplayCatonsStart",mVideoDataStruct,true,0);
            }
        }

        @Override
        public void onBufferStart(int i) {
            Log.i(TAG,"onBufferStart: "+i);
        }

        @Override
        public void onBufferEnd(String s) {
            Log.i(TAG,"onBufferEnd: "+s);
            if (mPlayCallBackEvent!=null){
                mPlayCallBackEvent.onVideoBufferEnd(s);
                // A buffer end caused by a finished seek still reaches the listener, but it is not
                // reported to analytics as a stall end.
                if (TextUtils.equals("onSeekComplete",s)){
                    return;
                }
                CntvSensorsPlayerInvoker.playInvoker("throwscreenplayCatonEnd",mVideoDataStruct,true,0);
            }
        }

        @Override
        public void onError(int i, int i1, String s) {
            Log.i(TAG,"onError: ");
            if (mPlayCallBackEvent!=null){
                mPlayCallBackEvent.onError(i,i1,s);
            }
            // The error is published even when no listener is registered.
            CntvErrorUtil.publishPlayerErrorEvent(s);
        }

        @Override
        public void onTimeout(int i) {
            Log.i(TAG,"onTimeout: "+i);
            if (mPlayCallBackEvent!=null){
                mPlayCallBackEvent.onTimeout(i);
            }
        }

        @Override
        public void onJumpToDetail(int i, String s, String s1) {

        }
    };

    @Override
    public boolean playVideo(Context context, FrameLayout frameLayout, iPlayCallBackEvent mPlayCallBackEvent, VideoDataStruct mVideoDataStruct) {
        Log.i(TAG,"playVideo: ");

        if (context==null) {
            Log.i(TAG,"playVideo: context==null");
            return false;
        }
        if (frameLayout==null) {
            Log.i(TAG,"playVideo: frameLayout==null");
            return false;
        }
        // A null callback keeps the listener from an earlier call. This check runs before the data
        // check, so a call rejected for null data still replaces the listener.
        if (mPlayCallBackEvent!=null){
            this.mPlayCallBackEvent=mPlayCallBackEvent;
        }
        if (mVideoDataStruct==null) {
            Log.i(TAG,"playVideo: videoDataStruct==null");
            return false;
        }
        Log.d("ThreadPlayInvoker", "getInstance: 1 CntvLiveVideoPlayer->"+PlayIdUtils.lastPlayId);
        // getRandomPlayId updates PlayIdUtils.lastPlayId. That value is then stored on the video
        // data, so this session's analytics events carry it.
        PlayIdUtils.getRandomPlayId();
        Log.d("ThreadPlayInvoker", "getInstance: 3 CntvLiveVideoPlayer->"+PlayIdUtils.lastPlayId);
        mVideoDataStruct.setPlayId(PlayIdUtils.lastPlayId);
        NewTVPlayerInfo newTVPlayerInfo = new NewTVPlayerInfo();
        newTVPlayerInfo.setPlayUrl(mVideoDataStruct.getPlayUrl());
        newTVPlayerInfo.setDrmUrl(BootGuide.getBaseUrl("DRM_URL"));
        newTVPlayerInfo.setAppVersion(DeviceUtil.getAppVersion(context));
        // The live player always passes play type 2. The VOD player chooses between 3 and 6.
        newTVPlayerInfo.setPlayType(2);

        mCntvLive= NewTvPlayerWrapper.getInstance().getPlayer(context,frameLayout,newTVPlayerInfo,mCntvPlayerCallback);
        // The field is assigned only after getPlayer returns, so from then on the callback and
        // analytics see the new data.
        this.mVideoDataStruct=mVideoDataStruct;
        CntvSensorsPlayerInvoker.playInvoker("throwscreenplay",this.mVideoDataStruct,true,0);

        return true;
    }

    @Override
    public void setXYaxis(int viewWidth) {

    }

    @Override
    public boolean isADPlaying() {
        Log.i(TAG,"isADPlaying: ");
        if (mCntvLive!=null){
            return mCntvLive.isADPlaying();
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (mCntvLive!=null){
            return mCntvLive.isPlaying();
        }else {
            return false;
        }
    }

    @Override
    public boolean isTencentADPlaying() {
        return false;
    }

    @Override
    public void setDataSource(String hlsUrl) {
        Log.i(TAG,"setDataSource: ");
        if (mCntvLive!=null){
            mCntvLive.setDataSource(hlsUrl);
        }
    }

    @Override
    public void seekTo(long time) {

    }

    @Override
    public void releaseVideo() {
        Log.i(TAG,"releaseVideo------------->start!");
        // The stop event carries the milliseconds elapsed since onPrepared. It is sent even when
        // no player exists.
        CntvSensorsPlayerInvoker.playInvoker("throwscreenstop",mVideoDataStruct,true,getPlayLengths());
        if (mCntvLive!=null){
            // The finally block clears the reference whether or not release throws. Exceptions are
            // logged and swallowed.
            try {
                mCntvLive.release();
                mCntvLive=null;
            }catch (Exception e){
                LogUtils.e(e.toString());
            }finally {
                mCntvLive=null;
            }

        }
        // Clearing the static instance together with every reference means this object is finished
        // with. A later getInstance returns a new one.
        mNewTVLiveVideoPlayer=null;
        mCntvPlayerCallback=null;
        mPlayCallBackEvent=null;
        mVideoDataStruct=null;
    }

    @Override
    public void setVideoSilent(boolean on) {
        Log.i(TAG,"setVideoSilent:"+on);
        if (mCntvLive!=null){
            mCntvLive.setVideoSilent(on);
        }
    }

    @Override
    public void playHeartbeat() {
        // play time since the previous heartbeat, capped at one minute
        long playLengths=0;
        // Example: heartbeats at 30 s and 90 s after onPrepared. The first reports 0 and stores
        // 30000. The second computes 90000-30000=60000, which is exactly the cap. A 75-second gap
        // would be cut to 60000.
        if (lastPlayLength!=-1L){
            playLengths=getPlayLengths()-lastPlayLength;
        }
        lastPlayLength=getPlayLengths();
        // A result below zero, such as when the clock moves backwards, is clamped to 0.
        if (playLengths < 0) {
            playLengths = 0;
        }
        if (playLengths>60000){
            playLengths=60000;
        }
        CntvSensorsPlayerInvoker.playInvoker("throwscreenplayHeartbeat",mVideoDataStruct,true,playLengths);
    }

    private long getPlayLengths(){
        long result= 0L;
        // The max keeps the result from going below zero if the system clock is set back.
        if (startTime!=0){
            result=Math.max((System.currentTimeMillis()-startTime),0L);
        }
        return result;
    }

    private CntvLiveVideoPlayer(){
    }
}
