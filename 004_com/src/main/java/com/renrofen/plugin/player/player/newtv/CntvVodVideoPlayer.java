/*
 * Wraps the player SDK for on-demand video behind IVodVideoPlayerInterface, as a lazily created
 * singleton. playVideo uses the encrypted HLS URL when one is present and starts the SDK player at
 * the saved history position. It also launches a background thread that pushes duration and
 * position to the screening publisher every second. SDK events go through the anonymous callback
 * to the registered listener and to analytics with the live flag set to false, while pauseVideo,
 * start, seekTo and stopVideo report user actions. Play length is measured from onPrepared minus
 * paused time. The volatile stop flag ends the position thread and lets the stop event be sent at
 * most once.
 */
package com.renrofen.plugin.player.player.newtv;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.renrofen.cms.BootGuide;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.plugin.player.player.IVodVideoPlayerInterface;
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

public class CntvVodVideoPlayer implements IVodVideoPlayerInterface {
    private final static String TAG="CntvVodVideoPlayer";
    private BasePlayer mPelbevexPlayer;
    private iPlayCallBackEvent mIPlayCallBackEvent;
    private static CntvVodVideoPlayer mNewTVVodVideoPlayer;
    /**
     * Position-reporting thread. startCallBackPosition replaces it only when it is absent or has
     * finished.
     */
    private Thread thread;
    private VideoDataStruct mVideoDataStruct;
    /**
     * Volatile because it is written on the caller's thread and read by the position loop. Once
     * stopVideo or releaseVideo sets it, the loop ends and any later stop event is suppressed.
     */
    private volatile boolean stop = false;
    /**
     * startTime is set in onPrepared. pauseTime marks the start of the current pause and is 0 when
     * not paused. pauseLength sums the finished pauses in milliseconds.
     */
    private long startTime=0,pauseTime=0,pauseLength=0;
    /**
     * Play length at the previous heartbeat. -1 means the first heartbeat reports 0.
     */
    private long lastPlayLength=-1L;

    /**
     * Synchronized, so concurrent first calls create one object. releaseVideo nulls the static
     * field, so a new instance follows.
     */
    public static synchronized CntvVodVideoPlayer getInstance(){
        if (mNewTVVodVideoPlayer==null)
            mNewTVVodVideoPlayer=new CntvVodVideoPlayer();
        return mNewTVVodVideoPlayer;
    }

    private NewTVPlayerInterface mPelbevexPlayerCallback=new NewTVPlayerInterface() {
        @Override
        public void onSeekableDurationUpdated(long duration) {

        }

        @Override
        public void onAdStartPlaying() {
            // Ad start is forwarded to the listener here, while the live player ignores it.
            if (mIPlayCallBackEvent!=null)
                mIPlayCallBackEvent.onAdStartPlaying();
        }

        @Override
        public void onPrepared(LinkedHashMap<String, String> params) {
            Log.i(TAG,"onPrepared: ");
            if (mIPlayCallBackEvent!=null){
                mIPlayCallBackEvent.onPrepared(params);
            }
            // Analytics gets the loading event, then play-true, then the screening start notice.
            // startTime is set last, and getPlayLengths counts from that moment.
            CntvSensorsPlayerInvoker.playInvoker("throwscreenvideoLoading",mVideoDataStruct,false,0);
            CntvSensorsPlayerInvoker.playInvoker("throwscreenplaytrue",mVideoDataStruct,false,0);
            ScreeningTVService.getInstance("com.neulion.android.cntv.tv").getPublisher().onStart();
            CntvErrorUtil.publishOnInfo();
            startTime=System.currentTimeMillis();
        }

        @Override
        public void onCompletion(int i) {
        Log.i(TAG,"onCompletion: "+i);
            if (mIPlayCallBackEvent!=null){
                mIPlayCallBackEvent.onCompletion(i);
            }
            // Completion is published to the screening service even when no listener is
            // registered.
            ScreeningTVService.getInstance("com.neulion.android.cntv.tv").getPublisher().onCompletion();
        }

        @Override
        public void onBandWidthUpdate(List<Integer> list) {

        }

        @Override
        public void onBufferStart(int i) {
            Log.i(TAG,"onBufferStart: "+i);
        }

        @Override
        public void onBufferStart(String s) {
            Log.i(TAG,"onBufferStart: "+s);
            if (mIPlayCallBackEvent!=null){
                mIPlayCallBackEvent.onVideoBufferStart(s);
                // The stall-start event is sent only when a listener exists.
                CntvSensorsPlayerInvoker.playInvoker("throwscreenplayCatonsStart",mVideoDataStruct,false,0);
            }
        }

        @Override
        public void onBufferEnd(String s) {
            Log.i(TAG,"onBufferEnd: "+s);
            if (mIPlayCallBackEvent!=null){
                mIPlayCallBackEvent.onVideoBufferEnd(s);
                // A buffer end caused by a finished seek reaches the listener but is not reported
                // as a stall end.
                if (TextUtils.equals("onSeekComplete",s)){
                    return;
                }
                CntvSensorsPlayerInvoker.playInvoker("throwscreenplayCatonEnd",mVideoDataStruct,false,0);
            }
        }

        @Override
        public void onError(int i, int i1, String s) {
            Log.i(TAG,"onError: i="+i+" i1="+i1+" s="+s);
            // Unlike the live player, the error is published before the listener hears about it.
            CntvErrorUtil.publishPlayerErrorEvent(s);
            if (mIPlayCallBackEvent!=null){
                mIPlayCallBackEvent.onError(i,i1,s);
            }
        }

        @Override
        public void onTimeout(int i) {
    Log.i(TAG,"onTimeout: ");
            if (mIPlayCallBackEvent!=null){
                mIPlayCallBackEvent.onTimeout(i);
            }
        }

        @Override
        public void onJumpToDetail(int i, String s, String s1) {

        }
    };

    @Override
    public boolean playVideo(Context context, FrameLayout frameLayout, iPlayCallBackEvent mIPlayCallBackEvent, VideoDataStruct mVideoDataStruct) {
        if (context==null) {
            Log.i(TAG,"playVideo: context==null");
            return false;
        }
        if (frameLayout==null) {
            Log.i(TAG,"playVideo: frameLayout==null");
            return false;
        }
        // A null callback keeps the earlier listener. Because this check runs before the data
        // check, a call that fails on null data still replaces the listener.
        if (mIPlayCallBackEvent!=null){
            this.mIPlayCallBackEvent=mIPlayCallBackEvent;
        }
        if (mVideoDataStruct==null) {
            Log.i(TAG,"playVideo: videoDataStruct==null");
            return false;
        }
        PlayIdUtils.getRandomPlayId();
        mVideoDataStruct.setPlayId(PlayIdUtils.lastPlayId);
        Log.i(TAG,"playVideo: "+mVideoDataStruct);
        NewTVPlayerInfo newTVPlayerInfo = new NewTVPlayerInfo();
        // A non-empty hlsEnc2 URL takes precedence and uses play type 6. Otherwise the plain play
        // URL is used with play type 3.
        if (!TextUtils.isEmpty(mVideoDataStruct.getHlsEnc2Url())){
            newTVPlayerInfo.setPlayType(6);
            newTVPlayerInfo.setPlayUrl(mVideoDataStruct.getHlsEnc2Url());
        }else {
            newTVPlayerInfo.setPlayType(3);
            newTVPlayerInfo.setPlayUrl(mVideoDataStruct.getPlayUrl());
        }

        newTVPlayerInfo.setDrmUrl(BootGuide.getBaseUrl("DRM_URL"));
        newTVPlayerInfo.setAppVersion(DeviceUtil.getAppVersion(context));
        // Playback resumes at the stored history position and requests the stored bitrate.
        newTVPlayerInfo.setStartPosition(mVideoDataStruct.getHistoryPosition());
        newTVPlayerInfo.setBandWidth(mVideoDataStruct.getBitrate());
         mPelbevexPlayer= NewTvPlayerWrapper.getInstance().getPlayer(context,frameLayout,newTVPlayerInfo,mPelbevexPlayerCallback);
        // The position thread starts before mVideoDataStruct is assigned. It reads only duration
        // and position, so it does not need that data.
        startCallBackPosition();
        this.mVideoDataStruct=mVideoDataStruct;
        CntvSensorsPlayerInvoker.playInvoker("throwscreenplay",this.mVideoDataStruct,false,0);
        return true;
    }

    @Override
    public boolean stopVideo() {
        Log.i(TAG,"stopVideo: ");
        // The stop event carries the play length without pauses, and the stop check sends it only
        // on the first stop or release.
        if (!stop)
            CntvSensorsPlayerInvoker.playInvoker("throwscreenstop",mVideoDataStruct,false,getPlayLengths());
        stop=true;
        if (mPelbevexPlayer!=null) {
            try {

                // The SDK player is released only while a video or ad is playing, and true is
                // returned only then. The reference is not cleared here; releaseVideo clears it.
                // Exceptions are logged and give false.
                if (mPelbevexPlayer.isPlaying()||mPelbevexPlayer.isADPlaying()){
                    mPelbevexPlayer.release();
                    return true;
                }
            }catch (Exception e){
                LogUtils.e(e);
            }
        }

        return false;
    }

    @Override
    public void setXYaxis(int viewWidth) {

    }

    @Override
    public boolean pauseVideo() {
        Log.i(TAG,"pauseVideo: ");
        if (mPelbevexPlayer == null){
            return false;
        }
        // Pausing happens only while playing. pauseTime is recorded so that getPlayLengths leaves
        // the pause out.
        if (mPelbevexPlayer.isPlaying()){
            mPelbevexPlayer.pauseVideo();
            ScreeningTVService.getInstance("com.neulion.android.cntv.tv").getPublisher().onPause();
            pauseTime=System.currentTimeMillis();
            CntvSensorsPlayerInvoker.playInvoker("throwscreenpause",mVideoDataStruct,false,0);
            return true;
        }
        return false;
    }

    @Override
    public boolean start() {
        Log.i(TAG,"start: ");
        if (mPelbevexPlayer==null)
            return false;
        if (!mPelbevexPlayer.isPlaying()){
            mPelbevexPlayer.startVideo();
            ScreeningTVService.getInstance("com.neulion.android.cntv.tv").getPublisher().onStart();
            // Example: a pause at t=100000 and a start at t=130000 add 30000 to pauseLength and
            // reset pauseTime to 0. A start with no earlier pause leaves pauseLength unchanged.
            if (pauseTime!=0){
                pauseLength+=(System.currentTimeMillis()-pauseTime);
                pauseTime=0;
            }
            // start reads the stored video data, so it needs a successful playVideo first.
            // isResume is set before the continue event is sent.
            mVideoDataStruct.isResume=true;
            CntvSensorsPlayerInvoker.playInvoker("throwscreenplayContinue",mVideoDataStruct,false,0);
            return true;
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        Log.i(TAG,"isPlaying: ");
        if (mPelbevexPlayer!=null){
            return mPelbevexPlayer.isPlaying();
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
        if (mPelbevexPlayer!=null){
            mPelbevexPlayer.setDataSource(hlsUrl);
        }
    }

    @Override
    public boolean isADPlaying() {
        Log.i(TAG,"isADPlaying: ");
        if (mPelbevexPlayer!=null){
            return mPelbevexPlayer.isADPlaying();
        }
        return false;
    }

    @Override
    public int getDuration() {
        // This lock is the same one releaseVideo holds around release and null. The position
        // thread therefore never reads from a player between its release and the nulling of the
        // field.
        synchronized (this) {
            if (mPelbevexPlayer!=null){
                return mPelbevexPlayer.getDuration();
            }
            return 0;
        }
    }

    @Override
    public int getCurrentPosition() {
        // Locks on this object, as getDuration does. The position thread and seekTo both call it.
        // It returns 0 when there is no player.
        synchronized (this) {
            if (mPelbevexPlayer!=null) {
                return mPelbevexPlayer.getCurrentPosition();
            }
            return 0;
        }
    }

    @Override
    public void seekTo(int time) {
        if (mPelbevexPlayer!=null) {
            Log.i(TAG,"seekTo------------->seekTo:"+time);
            try {
                // The from and to positions are stored before the event is sent. A target above
                // the current position counts as fast-forward. An equal or lower target counts as
                // rewind.
                int currentPosition=getCurrentPosition();
                CntvSensorsPlayerInvoker.setFromProgressBarTime(currentPosition);
                CntvSensorsPlayerInvoker.setToProgressBarTime(time);
                if (currentPosition<time){
                    CntvSensorsPlayerInvoker.playInvoker("throwscreenfastForward",mVideoDataStruct,false,0);
                }else {
                    CntvSensorsPlayerInvoker.playInvoker("throwscreenrewind",mVideoDataStruct,false,0);
                }

                mPelbevexPlayer.seekTo((long) time);
                // The screening service gets the position read back from the player after the
                // seek, divided by 1000.
                ScreeningTVService.getInstance("com.neulion.android.cntv.tv").getPublisher().onSeekComplete(getCurrentPosition()/1000);
            }catch (Exception e){
                LogUtils.e(e);
            }
        }
    }

    @Override
    public void releaseVideo() {
        Log.i(TAG,"releaseVideo------------->start!");
        // Sent only if stopVideo has not already reported the stop.
        if (!stop)
            CntvSensorsPlayerInvoker.playInvoker("throwscreenstop",mVideoDataStruct,false,getPlayLengths());
        stop=true;
        // The lock is shared with getDuration and getCurrentPosition. Once it is released, the
        // position thread reads 0 for both until its loop sees stop.
        synchronized (this) {
            if (mPelbevexPlayer!=null){
                mPelbevexPlayer.release();
                mPelbevexPlayer=null;
            }
        }
        // With the singleton and references cleared, a later getInstance builds a new object.
        mIPlayCallBackEvent=null;
        mNewTVVodVideoPlayer=null;
        mVideoDataStruct=null;
    }

    @Override
    public void setVideoSize(int size) {
        Log.i(TAG,"setVideoSize: ");
        if (mPelbevexPlayer!=null){
            mPelbevexPlayer.setVideoSize(size);
        }
    }

    @Override
    public void setVideoSilent(boolean on) {
        Log.i(TAG,"setVideoSilent:"+on);
        if (mPelbevexPlayer!=null){
            mPelbevexPlayer.setVideoSilent(on);
        }
    }

    @Override
    public void setBandWidth(int currentDefinition) {

    }

    @Override
    public void playHeartbeat() {
        // play time since the previous heartbeat, capped at one minute
        long playLengths=0;
        // Works like the live heartbeat, but the length leaves out pauses. Example: the previous
        // heartbeat stored 40000 and getPlayLengths now gives 70000, so 30000 is reported. A gap
        // of 75000 would be capped at 60000.
        if (lastPlayLength!=-1L){
            playLengths=getPlayLengths()-lastPlayLength;
        }
        lastPlayLength=getPlayLengths();
        // A result below zero is clamped to 0.
        if (playLengths < 0) {
            playLengths = 0;
        }
        if (playLengths>60000){
            playLengths=60000;
        }
        CntvSensorsPlayerInvoker.playInvoker("throwscreenplayHeartbeat",mVideoDataStruct,false,playLengths);
    }
    private void startCallBackPosition(){
        // Only one position thread runs. A repeat playVideo while it is alive reuses the running
        // thread.
        if (thread==null||!thread.isAlive()) {
            thread = new Thread(new MyRunnable());
            thread.start();
        }
    }

    // Publishes duration and position (in seconds) to the screening service once a second until stopped
    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            // stop is checked once per loop, so the thread can keep running up to about a second
            // after stop is set.
            while (!stop) {
                Log.e(TAG, "run: "+getDuration()/1000+","+ getCurrentPosition()/1000);
                // Dividing by 1000 truncates, so 125999 becomes 125.
                ScreeningTVService.getInstance("com.neulion.android.cntv.tv").getPublisher()
                        .onPositionUpdate(getDuration()/1000, getCurrentPosition()/1000);
                try {
                    // An interrupted sleep is printed and the loop goes on. Only the stop flag
                    // ends it.
                    Thread.sleep(1000);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    private CntvVodVideoPlayer(){
    }

    // Play time since preparation, excluding finished pauses and a pause still in progress
    private long getPlayLengths(){
        long result= 0L;

        // This local shadows the field. It holds the pause still in progress, while
        // this.pauseLength holds the finished pauses. Example: prepared at 0, a finished pause of
        // 20000, paused since 80000, now 100000. The result is 100000-20000-20000=60000.
        long pauseLength=0;
        if (pauseTime!=0){
            pauseLength=System.currentTimeMillis()-pauseTime;
        }
        if (startTime!=0){
            result=Math.max((System.currentTimeMillis()-startTime-this.pauseLength-pauseLength),0L);
        }
        return result;
    }
}
