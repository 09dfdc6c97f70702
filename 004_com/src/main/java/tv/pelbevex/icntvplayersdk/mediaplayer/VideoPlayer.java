/*
 * Wraps a VideoPlayerAsyncOpt and forwards playback calls to it. The constructor creates the
 * helper, sets the proxy type and callback, and starts playback at once when a URL is given. Query
 * methods return 0 or false when there is no helper, and control methods then only log.
 */
package tv.pelbevex.icntvplayersdk.mediaplayer;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer2ext.util.Log;

import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;

public class VideoPlayer{

    private final String TAG = "VideoPlayer";
    /**
     * Created in the constructor before the URL check, so it exists even when no playback was
     * started.
     */
    public VideoPlayerAsyncOpt mVideoPlayerAsyncOpt=null;
    private String playURL="";
    private SurfaceHolder mSurfaceHolder;
    private int historyPosition;

    /**
     * Passes true for isNeedSemaphoreEnd.
     */
    public VideoPlayer(Context context, String playURL, NewTVPlayerInterface _callback, SurfaceHolder hold, int proxyType, int historyPosition){
        this(context, playURL, _callback, hold, proxyType, true, historyPosition);
    }

    public VideoPlayer(Context context, String playURL, NewTVPlayerInterface _callback, SurfaceHolder hold, int proxyType, boolean isNeedSemaphoreEnd, int historyPosition) {
        Log.i(TAG,"proxyType="+proxyType);
        mVideoPlayerAsyncOpt=new VideoPlayerAsyncOpt("mVideoPlayerAsyncOpt.thread", isNeedSemaphoreEnd);
        mVideoPlayerAsyncOpt.setProxyType(proxyType);
        mSurfaceHolder = hold;
        mVideoPlayerAsyncOpt.setCallback(_callback);
        // With a null or empty URL, the helper keeps its callback but startPlayVideo is never
        // called. playURL stays "" and historyPosition stays 0.
        if(playURL == null || playURL.equals("")) {
            Log.d(TAG, "VideoPlayer:------------------->playInfo.getPlayUrl is null !");
            return;
        }
        this.playURL = playURL;
        this.historyPosition = historyPosition;
        // historyPosition is assigned first because openMediaPlayer reads it as the start
        // position.
        openMediaPlayer();
    }

    private void openMediaPlayer() {
        if(mVideoPlayerAsyncOpt!=null){
            mVideoPlayerAsyncOpt.startPlayVideo(playURL,  mSurfaceHolder,  historyPosition);
        }
    }


    /**
     * Returns 0 when there is no helper.
     */
    public int getCurrentPosition() {
        int currentPos = 0;
        if(mVideoPlayerAsyncOpt!=null){
            currentPos=mVideoPlayerAsyncOpt.getCurrentPosition();
        }else{
            Log.i(TAG,"getCurrentPosition----------------->else to 1");
        }
        return currentPos;
    }

    public int getDuration() {
        int duration = 0;
        if(mVideoPlayerAsyncOpt!=null){
            duration=mVideoPlayerAsyncOpt.getDuration();
        }else{
            Log.i(TAG,"getDuration----------------->else to 1");
        }
        return duration;
    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        if(mVideoPlayerAsyncOpt!=null){
            isPlaying=mVideoPlayerAsyncOpt.isPlaying();
        }else{
            Log.i(TAG,"isPlaying----------------->else to 1");
        }
        return isPlaying;
    }

    public boolean isPrepared() {
        if(mVideoPlayerAsyncOpt!=null){
            return mVideoPlayerAsyncOpt.isPrepared();
        }
        return false;
    }

    public void pause() {
        if(mVideoPlayerAsyncOpt!=null){
            mVideoPlayerAsyncOpt.pause();
        }else{
            Log.i(TAG,"pause----------------->else to 1");
        }
    }

    /**
     * Stops, then releases, then exits the helper. An exception from any step is printed and
     * swallowed, which skips the remaining steps without telling the caller.
     */
    public void release() {
        Log.i(TAG,"release--------->start");
        if(mVideoPlayerAsyncOpt!=null){
            try{
                Log.i(TAG,"release-------stop-->start");
                mVideoPlayerAsyncOpt.stopMP();
                Log.i(TAG,"release-------stop-->end");
                Log.i(TAG,"release-------release-->start");
                mVideoPlayerAsyncOpt.release();
                Log.i(TAG,"release-------release-->end");
                if(mVideoPlayerAsyncOpt!=null){
                    Log.i(TAG, "release: mVideoPlayerAsyncOpt != null");
                    mVideoPlayerAsyncOpt.exit();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        Log.i(TAG,"release--------->end");
    }

    /**
     * The value is forwarded unchanged as milliseconds.
     */
    public void seekTo(final int milliseconds) {
        Log.i(TAG,"seekTo--------->seekTo start:"+milliseconds);
        if(mVideoPlayerAsyncOpt!=null){
            mVideoPlayerAsyncOpt.seekTo(milliseconds);
        }else{
            Log.i(TAG,"seekTo----------------->else to 1");
        }
    }

    public void setDataSource(String url) {
        if(mVideoPlayerAsyncOpt!=null){
            mVideoPlayerAsyncOpt.setDataSource(url);
        }else{
            Log.i(TAG,"setDataSource----------------->else to 1");
        }
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        mVideoPlayerAsyncOpt.setSurfaceView(surfaceView);
    }

    public void setVideoSilent(boolean is_silent) {
        Log.i(TAG, "setVideoSilent: " + is_silent);
        if(mVideoPlayerAsyncOpt != null) mVideoPlayerAsyncOpt.setVideoSilent(is_silent);
    }


    /**
     * Resumes through startMP, which is separate from the initial startPlayVideo issued by the
     * constructor.
     */
    public void start() {
        if(mVideoPlayerAsyncOpt!=null){
            mVideoPlayerAsyncOpt.startMP();
        }else{
            Log.i(TAG,"start----------------->else to 1");
        }
    }

    public void stop() {
        if(mVideoPlayerAsyncOpt!=null){
            mVideoPlayerAsyncOpt.stopMP();
        }else{
            Log.i(TAG,"stop----------------->else to 1");
        }
    }


}
