/*
 * Wraps an Android MediaPlayer in its own HandlerThread so that playback commands run off the
 * caller's thread. Public methods such as pause, seekTo, release and setDataSource only post
 * messages. handleMessage on the worker looper then runs the matching Action method, which works
 * on the MediaPlayer. Before preparing, playUrl can turn a handle into a stream address through
 * VideoDataService, and it acquires Constants.mSemaphoreEnd; releaseAction gives that permit back
 * after the player is freed. Once onPrepared fires, a self-rescheduling status message caches the
 * duration and position every 500 ms and reports readiness to the callback once.
 */
package tv.pelbevex.icntvplayersdk.mediaplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2ext.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

import tv.pelbevex.icntvplayersdk.Constants;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.vds.VideoDataService;

/**
 * Serves as both the worker thread and the listener for every MediaPlayer event it registers in
 * playUrl and setDataSourceAction.
 */
public class VideoPlayerAsyncOpt extends HandlerThread  implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener,MediaPlayer.OnInfoListener{
    //播放线程的消息类型
    private static final int					PLAY_START			= 1;
    private static final int					PLAY_STOP			= 2;
    private static final int					PLAY_PAUSE		    = 3;
    private static final int					PLAY_SEEKTO		    = 4;
    private static final int					PLAY_RESET		    = 5;
    private static final int					PLAY_RELEASE		= 6;
    private static final int                    PLAY_PLAYURL        = 7;
    private static final int                    PLAY_UPDATE_STATE   = 8;
    private static final int                    PLAY_EXIT           = 9;
    /**
     * This code is routed to SetMediaPlayerDisplay, which only logs whether a player currently
     * exists.
     */
    private static final int                    PLAY_ONCOMPLATION   = 10;
    private static final int                    PLAY_STARTPLAYVIDEO = 11;
    private static final int                    PLAY_SETDATASOURCE   = 12;
    //资源释放的同步
    public static Semaphore mSemaphore = new Semaphore(1);

	private NewTVPlayerInterface callback;

	/**
	 * Identifier given to startPlayVideo. With VDS_PROXY_TYPE it is passed to VideoDataService
	 * startPlay and stopPlay; with NO_PROXY_TYPE it is used unchanged as the data source.
	 */
	public String handle;
	/**
	 * Starts at 0, which is VDS_PROXY_TYPE, until setProxyType is called.
	 */
	private int proxyType;
	private SurfaceView mSurfaceView;
	private String TAG = "VideoPlayerAsyncOpt";
	public MediaPlayer mMediaPlayer;
	private Handler	mHandler;
    private Handler  mMainHandler;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Cached by updateStatusAction on the worker thread, so readers see a value that can be up to
     * one 500 ms poll old.
     */
    private int mCurrentPosition;
    private int mDuration;
    /**
     * Resume offset in milliseconds. Only the first startAction after startPlayVideo consumes it,
     * and it is then cleared.
     */
    private int mHistoryPosition;
    /**
     * Set by onCompletion. While true, start, pause and seek requests are ignored until
     * startPlayVideo or setDataSourceAction clears it.
     */
    private boolean isOnCompletion;
    public  boolean isPrepared;
    private boolean isPlaying;
    private boolean mVideoSilent;
    private boolean isError;  //播放出错，异常
    public String mPlayURL;
    /**
     * Makes sure callback.onPrepared fires once per prepare, whether updateStatusAction or the
     * 3200 ms fallback gets there first.
     */
    private boolean isThrowOnPrepared = false;
    /**
     * Maps each definition label to its address, as filled in by VideoDataService. The same map is
     * handed to callback.onPrepared.
     */
    private LinkedHashMap<String, String> definistionMap;
    /**
     * Any definition key that contains this marker names the default address.
     */
    private final String DEFAULT_DEFINITION_FLAG = "*";
    /**
     * When false, playUrl and releaseAction skip Constants.mSemaphoreEnd altogether.
     */
    private boolean mIsNeedSemaphoreEnd = true;

    /**
     * Passed as the what code to onError when no play address is obtained or when playUrl's setup
     * throws.
     */
    protected static final int CDN_FAILED = 10001;

    // The video proxy type
    public static final int VDS_PROXY_TYPE        = 0;
    public static final int NO_PROXY_TYPE         = 1;

    //java线程构造
    public VideoPlayerAsyncOpt(String name, boolean isNeedSemaphoreEnd) {
        super(name);
        mIsNeedSemaphoreEnd = isNeedSemaphoreEnd;
        Log.d(TAG,"-------init!!!");
        // The thread must be started before getLooper, because HandlerThread only returns a looper
        // from a running thread and blocks until that looper exists.
        super.start();
        if(super.getLooper()==null){
            Log.d(TAG,"-------getlooper is null!");
        }
        // Every command message is handled on this worker looper, one at a time, in the order it
        // was posted.
        mHandler = new Handler(super.getLooper()){

				@Override
				public void handleMessage(Message msg) {
					VideoPlayerAsyncOpt.this.handleMessage(msg);
				}

			};
        mDuration =0;
        // CDN_FAILED is routed through the main looper, so the error callback for a failed setup
        // runs on the main thread rather than the worker.
        mMainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CDN_FAILED:
                        onError(mMediaPlayer, CDN_FAILED, 0);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void SetMediaPlayerDisplay(){
        if(mMediaPlayer!=null){
             Log.i(TAG, "SetMediaPlayerDisplay----------------->" );
        }else{
             Log.i(TAG, "SetMediaPlayerDisplay----------------->else" );
        }
	}

    /**
     * Runs on the worker thread. Each case hands off to a method that uses the player directly; a
     * code with no case is ignored.
     */
    private void handleMessage(Message msg){
    	switch (msg.what) {
            case PLAY_ONCOMPLATION:
                SetMediaPlayerDisplay();
                break;
    		case PLAY_START:
    			startAction();
    			break;
    		case PLAY_STOP:
    			stopAction();
    			break;
    		case PLAY_PAUSE:
    			pauseAction();
    			break;
    		case PLAY_SEEKTO:
    			seekToAction(msg.arg1);
    			break;
    		case PLAY_RESET:
    			resetAction();
    			break;
    		case PLAY_RELEASE:
    			releaseAction();
    			break;
            case PLAY_PLAYURL:
                String tmpURL = (String)msg.obj;
                playUrl(tmpURL);
                break;
            case PLAY_UPDATE_STATE:
                updateStatusAction();
                break;
            case PLAY_EXIT:
                // Runs the overridden quit below, which drops the handler and player references
                // before stopping the looper.
                this.quit();
                break;
            case PLAY_SETDATASOURCE:
                String tmpDef = (String)msg.obj;
                setDataSourceAction(tmpDef);
                break;
    		default:
    			break;
    	}
    }

    private void pauseAction()
    {
        // Acts only while the class's own isPlaying flag is set, so pausing twice does nothing the
        // second time.
        if(mMediaPlayer!=null && isPlaying==true){
            Log.i(TAG, "pauseAction----------------->" );
            if(isOnCompletion==true){
                Log.i(TAG, "pauseAction----------------->onCompletion is true!" );
                return;
            }
            mMediaPlayer.pause();
            isPlaying=false;
        }else{
             Log.i(TAG, "pause----------------->else to" );
        }
    }

    private void seekToAction(int msec){
        try {
            // seekTo is only issued after onPrepared has set isPrepared; earlier requests are
            // logged and dropped.
            if(mMediaPlayer!=null && isPrepared){
                Log.i(TAG, "seekToAction----------------->start " );
                if(isOnCompletion==true){
                    Log.i(TAG, "pauseAction----------------->onCompletion is true!" );
                    return;
                }
                // The seek-complete listener is set again here, so onSeekComplete restarts
                // playback once the seek ends.
                mMediaPlayer.setOnSeekCompleteListener(this);
                mMediaPlayer.seekTo(msec);
            }else{
                 Log.i(TAG, "seekToAction----------------->else " );
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e){

        }

    }

    private void startAction() {
        if(mMediaPlayer!=null && isPrepared){
            Log.i(TAG, "startAction----------------->" );
            if(isOnCompletion==true){
                Log.i(TAG, "startAction----------------->isOnCompletion is true!" );
                return;
            }
            // For example, with mHistoryPosition 90000 the first start seeks to 90 s and clears
            // the value. The later onSeekComplete calls startMP, and that second startAction
            // simply starts.
            if(mHistoryPosition > 0) {
                Log.i(TAG, "seek To historyPosition " + mHistoryPosition + " Ms");
                mMediaPlayer.seekTo(mHistoryPosition);
                mHistoryPosition = 0;
            }
            mMediaPlayer.start();
            isPlaying=true;
        }else{
            Log.i(TAG, "startAction----------------->else to" );

        }
    }

	/**
	 * Returns the address to hand to setDataSource, or null or empty when none is available, which
	 * playUrl treats as CDN_FAILED.
	 */
	private String startPlayUrl(String url) {
        switch (proxyType) {
            case VDS_PROXY_TYPE: {
                    Log.d(TAG, "VDS------startPlay-----------playUrl>handle:" + this.handle);
                    if(this.definistionMap == null){
                        this.definistionMap = new LinkedHashMap<String, String>();
                    }
                    // The map is cleared before each call, so labels from an earlier handle cannot
                    // leak into this result.
                    this.definistionMap.clear();
                    int startPlayReturnValue = VideoDataService.getInstance().startPlay(this.handle, this.definistionMap);
                    // A negative return value or an empty map means VideoDataService produced
                    // nothing playable.
                    if(startPlayReturnValue < 0 || definistionMap == null || definistionMap.size()==0){
                        Log.i(TAG, "startPlay---failed---startPlayReturnValue="+startPlayReturnValue+"---definistionMap?=null:"+ (definistionMap == null));
                        return null;
                    }
                    String tempUrl = "";
                    String defaultUrl = "";
                    Iterator<Map.Entry<String, String>> it = definistionMap.entrySet().iterator();
                    while (it.hasNext()) {
                          Map.Entry<String, String> entry = it.next();
                          String definitionKey = entry.getKey().toString();
                          tempUrl = entry.getValue().toString();
                          Log.d(TAG, "VDS------startPlay----------->definistionMap  definistionkey:"+definitionKey+"   definistionvalue:"+tempUrl);
                          // The loop keeps the last entry whose key contains the marker, and
                          // separately the last entry's value.
                          int tempIndex = definitionKey.indexOf(DEFAULT_DEFINITION_FLAG);
                          if(tempIndex >= 0){
                              defaultUrl = tempUrl;
                          }
                    }
                    //没有默认清晰度时取最后一个地址
                    url  = defaultUrl.equals("")? tempUrl:defaultUrl;
            }
            break;
            // Without a proxy the incoming handle is returned unchanged as the play address.
            case NO_PROXY_TYPE: {
            }
            break;
            default:
                // An unknown proxy type yields an empty address, which playUrl reports as
                // CDN_FAILED.
                url = "";
                break;
        }
        Log.d(TAG, "startPlayUrl----------------->startPlayUrl return value:"+url);
		return url;
	}

	/**
	 * Ends the VideoDataService session opened by startPlayUrl. Without a proxy it only logs.
	 */
	private void stopPlayUrl(String url) {
		switch (proxyType) {
		case VDS_PROXY_TYPE: {
			VideoDataService.getInstance().stopPlay(this.handle);
			Log.d(TAG, "VDS------stopPlay-----------releaseAction>handle:" + this.handle);
		}
			break;
		case NO_PROXY_TYPE: {
			Log.d(TAG, "CDE------stopPlay-----------releaseAction>handle:" + this.handle);
		}
			break;
		default:
			break;
		}
	}
	/**
	 * 退出handler循环
	 */
	public void exit(){
        Log.i(TAG, "exit: ");
        mHandler.sendEmptyMessage(PLAY_EXIT);
	}

    public int getCurrentPosition()
    {
        return mCurrentPosition;
    }

    public int getDuration()
    {
        return mDuration;
    }


    public int getProxyType() {
		return proxyType;
	}

    /**
     * Reports the flag that startAction, pauseAction, stopAction and the release and reset actions
     * maintain, not a live query of the MediaPlayer.
     */
    public boolean isPlaying(){
        if(mMediaPlayer!=null)
        {
                Log.i(TAG, "isPlaying----------------->isPlaying:"+isPlaying);
                return isPlaying;

        }else
        {
             Log.i(TAG, "isPlaying----------------->else" );
            return false;

        }
    }

    public boolean isPrepared()
    {
        return  isPrepared;
    }
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG, "ts--------onCompletion----------->");
        // Set before releasing, so start, pause and seek messages already queued become no-ops.
        isOnCompletion = true;
        try
        {
            // The player is released on completion, so replaying needs startPlayVideo, which
            // builds a new MediaPlayer.
            releaseAction();
        }
        catch (Exception e)
        {
            Log.w(TAG, "releaseAction e="+e);
        }

        // After an error the completion callback is suppressed, so the client hears about the
        // failure only through onError.
        if (!isError) {
            callback.onCompletion(0);
        }
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.i(TAG, "onError---------> what:"+what+", extra:"+extra);
        isError = true;
        callback.onError(what, extra,null);
		// Returning true tells MediaPlayer the error was handled, so it does not also call
		// onCompletion for this error.
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.i(TAG, "onInfo---what="+what);
		if(callback != null){
			if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && Build.MODEL.equals("NewBOX1") && Build.BRAND.equals("NewTV")){

			}
			// Only buffering start and end are forwarded; the what code is passed as a string.
			if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START){
				callback.onBufferStart(MediaPlayer.MEDIA_INFO_BUFFERING_START+"");
			}else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END){
				callback.onBufferEnd(MediaPlayer.MEDIA_INFO_BUFFERING_END+"");
			}
		}
		// Returning false leaves other info events to MediaPlayer's default handling.
		return false;
	}


	@Override
	public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "onPrepared------------------->ts:"+System.currentTimeMillis());
        // isPrepared must be set before startMP's message runs, or startAction would drop it.
        isPrepared = true;
        try {
            startMP();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset after queuing PLAY_START so the PLAY_UPDATE_STATE posted next can report readiness
        // once the duration is read.
        isThrowOnPrepared = false;

        //更新播放器状态
        mHandler.sendEmptyMessage(PLAY_UPDATE_STATE);
        //超时仍未取得时长时，直接通知准备完成
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fallback for when updateStatusAction has not yet reported readiness within 3200
                // ms, so the client is not left waiting.
                if (!isThrowOnPrepared) {
                    Log.d(TAG, "onPrepared---------------->time out throw!");
                    callback.onPrepared(definistionMap);
                    isThrowOnPrepared = true;
                }
            }
        }, 3200);

	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
        Log.i(TAG, "onSeekComplete--------------->start" );
        // After completion the player is already released, so only the buffer-end notice is sent.
        if(isOnCompletion==true){
            Log.i(TAG, "pauseAction----------------->onCompletion is true!" );
            callback.onBufferEnd("onSeekComplete");
            return;
        }
        // A finished seek always resumes playback through PLAY_START, even when the player was
        // paused before the seek.
        startMP();
        callback.onBufferEnd("onSeekComplete");
	}

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.i(TAG, "onVideoSizeChanged--------->width:" + width + " height: " + height);
        // Scaling is computed only when there is a valid surface, a SurfaceView and a parent
        // FrameLayout to measure.
        if (mp != null && mSurfaceHolder != null && mSurfaceHolder.getSurface().isValid()) {
            if (mSurfaceView != null) {
                FrameLayout playerFrameLayout = (FrameLayout) mSurfaceView.getParent();
                if (playerFrameLayout != null) {
                    Log.i(TAG, "onVideoSizeChanged: playerFrameLayout" + " width=" + playerFrameLayout.getWidth()
                            + " height=" + playerFrameLayout.getHeight());
                    int playerWidth = playerFrameLayout.getWidth();
                    int playerHeight = playerFrameLayout.getHeight();
                    float videoWidth = width * 1.0f;
                    float videoHeight = height * 1.0f;
                    // The ratios use float division, so a zero-sized parent gives Infinity or NaN
                    // instead of throwing.
                    float widthRatio = videoWidth / playerWidth;
                    float heightRatio = videoHeight / playerHeight;
                    // For example, a 1920x1080 video in a 1280x1080 frame gives ratios 1.5 and
                    // 1.0. The proportions become X=1 and Y≈0.667, so the wider axis fills the
                    // frame.
                    if (widthRatio >= heightRatio) {
                        Constants.mVideoProportionX = 1.0f;
                        Constants.mVideoProportionY = heightRatio / widthRatio;
                    } else {
                        Constants.mVideoProportionX = widthRatio / heightRatio;
                        Constants.mVideoProportionY = 1.0f;
                    }
                    Log.i(TAG, "onVideoSizeChanged: mVideoProportionX=" + Constants.mVideoProportionX
                            + " mVideoProportionY=" + Constants.mVideoProportionY);
                } else {
                    Log.i(TAG, "onVideoSizeChanged: playerFrameLayout==null");
                }
            }
        }
    }

    public void pause()
    {
        if(mMediaPlayer!=null)
        {
                Log.i(TAG, "pause----------------->" );
                mHandler.sendEmptyMessage(PLAY_PAUSE);
        }
    }

    /**
     * 播放指定句柄的视频
     */
    public void playUrl(String url)
    {
        // Runs on the worker thread through PLAY_PLAYURL, after the PLAY_RESET queued just before
        // it.
        Log.i(TAG, "playUrl--------->start!");
        this.handle = url;
        try {
            if (mIsNeedSemaphoreEnd) {
                Log.i(TAG, "mIsNeedSemaphoreEnd=" + mIsNeedSemaphoreEnd);
                try {
                    Log.i(TAG, "playUrl--------Sem----------->request mSemaphoreEnd start!");
                    // This can block the worker thread until another player's releaseAction
                    // returns a permit. Every message queued behind it waits too.
                    Constants.mSemaphoreEnd.acquire();
                    Log.i(TAG, "playUrl--------Sem----------->request mSemaphoreEnd finish!");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (mSurfaceHolder != null && mSurfaceHolder.getSurface().isValid()) {
                // The display is attached only when the surface is already valid; otherwise
                // playback has no picture surface.
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);

            // Must run after the listeners are set and before setDataSource, because it turns the
            // handle into the real stream address.
            mPlayURL = startPlayUrl(url);

            // No address skips prepare, and the failure is reported on the main thread as
            // CDN_FAILED.
            if (null == mPlayURL || mPlayURL.equals("")) {
                Log.i(TAG, "mPlayURL == null");
                mMainHandler.sendEmptyMessage(CDN_FAILED);
                return;
            }
            mMediaPlayer.setDataSource(mPlayURL);

            Log.i(TAG, "playUrl--------->before prepare " + mPlayURL);

            // Cleared before the asynchronous prepare, so start and seek requests are ignored
            // until onPrepared sets it again.
            isPrepared=false;
            mMediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            mMainHandler.sendEmptyMessage(CDN_FAILED);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mMainHandler.sendEmptyMessage(CDN_FAILED);
        } catch (IOException e) {
            e.printStackTrace();
            mMainHandler.sendEmptyMessage(CDN_FAILED);
        }
    }

    @Override
    public boolean quit() {
        Log.d(TAG,"-------quit!!!");
        if(mHandler != null){
            Log.d(TAG,"-------quit!!!mHandler==null");
            mHandler.removeMessages(PLAY_UPDATE_STATE);
            mHandler.removeMessages(PLAY_UPDATE_STATE);
            mHandler = null;
        }

        if(mMediaPlayer != null){
            mMediaPlayer = null;
        }
        this.interrupt();
        return super.quit();
    }

    public void release()
    {
        Log.i(TAG, "release----------------->" );
        if(mMediaPlayer!=null)
        {
            mHandler.sendEmptyMessage(PLAY_RELEASE);
        }
    }

    /**
     * Also called directly from onCompletion. The permit is returned only when a player existed,
     * so calling it twice gives back at most one permit.
     */
    public void releaseAction()
    {
        Log.i(TAG, "releaseAction----------------->" );
        if(mMediaPlayer!=null)
        {
            Log.i(TAG, "releaseAction: mMediaPlayer != null" );
            // stop is attempted only while the class believes it is playing, and any failure is
            // swallowed so release still happens.
            if(isPlaying){
                try{
                    mMediaPlayer.stop();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            mMediaPlayer.release();
            isPlaying=false;
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.setOnInfoListener(null);
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnSeekCompleteListener(null);
            mMediaPlayer.setOnVideoSizeChangedListener(null);
            mMediaPlayer.setOnBufferingUpdateListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnPreparedListener(null);
            // Ends the VideoDataService session for the current handle after the player is freed.
            stopPlayUrl(this.handle);
            mMediaPlayer = null;

        }else{
            Log.i(TAG, "releaseAction: mMediaPlayer == null" );
            return;
        }
        //通知资源释放
        if (mIsNeedSemaphoreEnd) {
            Log.i(TAG, "mIsNeedSemaphoreEnd=" + mIsNeedSemaphoreEnd);
            Log.i(TAG, "releaseAction--------Sem----------->release mSemaphoreEnd start!");
            Constants.mSemaphoreEnd.release();
            Log.i(TAG, "releaseAction--------Sem----------->release mSemaphoreEnd finish!");
        } else {
            Log.i(TAG, "mIsNeedSemaphoreEnd=" + mIsNeedSemaphoreEnd);
        }
    }


    public void reset()
    {
        Log.i(TAG, "reset----------------->" );
        if(mMediaPlayer!=null)
        {
            mHandler.sendEmptyMessage(PLAY_RESET);

        }
    }
    /**
     * Puts the player back to idle through reset. The flags other than isPlaying, including
     * isPrepared, are left as they are.
     */
    public void resetAction()
    {
        Log.i(TAG, "resetAction----------------->" );
        if(mMediaPlayer!=null)
        {
            mMediaPlayer.reset();
            isPlaying=false;
        }
    }

    @Override
    public void run() {
        super.run();
    }

    public void seekTo(int seekTime_ms)
    {
        Log.i(TAG, "seekTo--------->seekTo start!" );
        if(mMediaPlayer!=null)
        {
            Message msg = Message.obtain();
            msg.what = VideoPlayerAsyncOpt.PLAY_SEEKTO;
            msg.arg1 = seekTime_ms;
            mHandler.sendMessage(msg);
        }else{
             Log.i(TAG, "seekToAction----------------->else" );
        }
    }

    public void setCallback(NewTVPlayerInterface callback) {
		this.callback = callback;
	}

    /**
     * 切换播放地址
     */
    public void setDataSource(String definitionUrl)
    {
        if(mMediaPlayer!=null)
        {
            mDuration=0;
            Log.i(TAG, "setDataSource----------------->definitionUrl:" + definitionUrl);
            Message msg = Message.obtain();
            msg.what = VideoPlayerAsyncOpt.PLAY_SETDATASOURCE;
            msg.obj = definitionUrl;
            mHandler.sendMessage(msg);
        }
    }
    public void setDataSourceAction(String definitionUrl) {
        if (mMediaPlayer != null) {
            Log.i(TAG, "setDataSourceAction----------------->definitionUrl:" + definitionUrl);
            try {
                mMediaPlayer.reset();
                if (mSurfaceHolder != null && mSurfaceHolder.getSurface().isValid()) {
                    mMediaPlayer.setDisplay(mSurfaceHolder);
                }
                mMediaPlayer.setScreenOnWhilePlaying(true);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setOnInfoListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnSeekCompleteListener(this);
                mMediaPlayer.setOnVideoSizeChangedListener(this);
                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                // Clearing completion here lets start, pause and seek work again for the new
                // source.
                isOnCompletion = false;

                // An empty or null address leaves the player reset with no source.
                if (null != definitionUrl && !definitionUrl.equals("")) {
                    mMediaPlayer.setDataSource(definitionUrl);
                    isPrepared = false;
                    // Prepares synchronously, blocking the worker thread and every queued command
                    // until the stream is ready or fails.
                    mMediaPlayer.prepare();
                }
            } catch (IllegalArgumentException e) {
                Log.i(TAG, "setDataSourceAction----------------->IllegalArgumentException");
                e.printStackTrace();
            } catch (SecurityException e) {
                Log.i(TAG, "setDataSourceAction----------------->SecurityException");
                e.printStackTrace();
            } catch (IllegalStateException e) {
                Log.i(TAG, "setDataSourceAction----------------->IllegalStateException");
                e.printStackTrace();
            } catch (IOException e) {
                Log.i(TAG, "setDataSourceAction----------------->IOException");
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "setDataSourceAction----------------->else 1");
        }
    }

    public void setProxyType(int proxyType) {
        this.proxyType = proxyType;
    }

    public void setSurfaceView(SurfaceView surView ) {
        this.mSurfaceView  = surView;
    }

    /**
     * Applies immediately on the calling thread and only to the current player; a later player
     * starts at its default volume.
     */
    public void setVideoSilent( boolean mSilent ) {
        Log.i(TAG, "setVideoSilent: ");
        if (this.mMediaPlayer != null)
        {
            if (mSilent) {
                this.mMediaPlayer.setVolume(0.0f, 0.0f);
            } else {
                this.mMediaPlayer.setVolume(1.0f, 1.0f);
            }
        }
    }

    /**
     * Does not start playback directly; PLAY_START reaches startAction, which needs isPrepared and
     * no completion.
     */
    public void startMP()
    {
        Log.i(TAG, "startMP----------------->");
        mHandler.sendEmptyMessage(PLAY_START);
    }

    /**
     * An empty or null playUrl returns at once and leaves the previous state untouched.
     */
    public void startPlayVideo(final String playUrl, SurfaceHolder sh, int historyPosition)
    {
    	Log.i(TAG, "startPlayVideo--------->start!");
    	if(playUrl == null || playUrl.equals("")){
    		Log.d(TAG, "playUrl is null");
    		return;
    	}
        // All state flags are reset here, on the caller's thread, before the worker receives any
        // message for the new video.
        mHistoryPosition = historyPosition;
        handle = playUrl;
        mSurfaceHolder = sh;
        isOnCompletion = false;
        isPlaying = false;
        isPrepared = false;
        isError = false;

        startPlayVideoAction();
    }

    public void startPlayVideoAction() {
        // Creates the player on the calling thread. Only the reference reaches the worker through
        // the messages queued next.
        mMediaPlayer = new MediaPlayer();
        // reset posts PLAY_RESET before PLAY_PLAYURL is posted, so the worker resets the new
        // player first and then configures it.
        reset();
        Message msg = Message.obtain();
        msg.obj = handle;
        msg.what = VideoPlayerAsyncOpt.PLAY_PLAYURL;
        (mHandler).sendMessage(msg);
    }

    public void stopAction()
    {
        // Uses isPlaying(), so stop is skipped after a pause, when the flag is already false.
        if(mMediaPlayer!=null && isPlaying()){
            Log.i(TAG, "stopAction-----------------> " );
            mMediaPlayer.stop();
            isPlaying=false;
        }else{
             Log.i(TAG, "stopAction----------------->else" );
        }
    }

    public void stopMP()
    {
        if(mMediaPlayer!=null){
            Log.i(TAG, "stopMP----------------->" );
            mHandler.sendEmptyMessage(PLAY_STOP);
        }
    }

    /**
     * Reschedules itself every 500 ms on the worker looper, even after an exception, until quit
     * removes the pending message. With mDuration still 0 it reads the duration, which for example
     * yields 0 then 5400000 ms, and fires onPrepared at most once per prepare.
     */
    public synchronized void updateStatusAction()
    {
        try
        {
            if((mMediaPlayer!=null) && isPrepared){
                if( mDuration == 0){
                    mDuration = mMediaPlayer.getDuration();
                    Log.i(TAG, "updateStatusAction----------------->duration:"+mDuration);
                    if(isThrowOnPrepared == false){
                        Log.i(TAG, "onPrepared---------------->get Duration throw!");
                        callback.onPrepared(definistionMap);
                        isThrowOnPrepared = true;
                    }
                }
	            // Position is refreshed on every poll once prepared. getCurrentPosition returns
	            // this cached value instead of asking the player.
	            mCurrentPosition = mMediaPlayer.getCurrentPosition() ;
            }
            else{
                 Log.i(TAG, "updateStatusAction----------------->else" );
            }
        }
        catch (Exception e)
        {
        }

        //更新播放器状态
        mHandler.sendEmptyMessageDelayed(PLAY_UPDATE_STATE, 500);
    }
}
