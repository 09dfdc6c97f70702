/*
 * Plays one content URI through a SimpleExoPlayer in vod-to-live mode, drawing into a
 * NewTVPlayerView that sits in an AspectRatioFrameLayout, which the constructor adds to the
 * caller's root layout. initExoPlayer builds the player, binds the view's SurfaceView or
 * TextureView, and then calls prepare, which builds the media source, applies any start position
 * and starts playback. ExoPlayer callbacks feed state back: state changes drive buffering and
 * completion reports, timeline changes update the seekable duration, and errors mark the session
 * as failed. Start, seek, pause, resume, buffering and end events are also sent to the
 * UploadVodLogClass singleton, and release sends a final end report unless completion or an error
 * already sent one.
 */
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Gravity;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.google.android.exoplayer2ext.C;
import com.google.android.exoplayer2ext.ExoPlaybackException;
import com.google.android.exoplayer2ext.ExoPlayerFactory;
import com.google.android.exoplayer2ext.PlaybackParameters;
import com.google.android.exoplayer2ext.Player;
import com.google.android.exoplayer2ext.SeekParameters;
import com.google.android.exoplayer2ext.SimpleExoPlayer;
import com.google.android.exoplayer2ext.Timeline;
import com.google.android.exoplayer2ext.source.MediaSource;
import com.google.android.exoplayer2ext.source.TrackGroupArray;
import com.google.android.exoplayer2ext.source.ads.AdsMediaSource;
import com.google.android.exoplayer2ext.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2ext.util.Assertions;
import com.google.android.exoplayer2ext.util.EventLogger;
import com.google.android.exoplayer2ext.util.Log;
import com.google.android.exoplayer2ext.util.Util;
import com.google.android.exoplayer2ext.video.VideoListener;

import tv.pelbevex.icntvplayersdk.playerutils.UploadVodLogClass;

public final class NewTVVodToLivePlayer extends NewTVBasePlayer implements AdsMediaSource.MediaSourceFactory,
		Player.EventListener, VideoListener {
	
	/**
	 * Because this is the constant true, prepare always copies the start position into
	 * mHistoryPositionMs when one is set.
	 */
	private static final boolean DEBUG=true;
	private static final String TAG = NewTVVodToLivePlayer.class.getSimpleName();

	
	/**
	 * Created in initExoPlayer and set to null in release; the public methods that use it check
	 * for null, so calls before init or after release do nothing or return defaults.
	 */
	private SimpleExoPlayer mExoPlayer;

	private NewTVPlayerView mNewTVPlayerView;
    /**
     * Set at the end of prepare; until then setVideoSilent only records the wanted state.
     */
    private boolean mPlayerPrepared;
	
	/**
	 * Wanted mute state; it may be set before prepare, which applies it after starting playback.
	 */
	private boolean mSilence;
  
    /** 播放结束时的状态**/
    private boolean mIsAllCompletion;
    /**
     * Together with mIsAllCompletion, this tells release that an end report was already sent.
     */
    private boolean mPlayerError;
    
	
	private FrameLayout rootFrameLayout;
	private AspectRatioFrameLayout aspectRatioContentLayout;
	
	/**
	 * Last state seen by onPlayerStateChanged; updateBufferingStatus runs only when the state
	 * really changes, so repeated callbacks with the same state report nothing twice.
	 */
	private int mPlayBackState;// 当前播发器状态
	
    /**
     * Holds C.TIME_UNSET until the first timeline whose period has a known duration arrives.
     */
    private long mSeekableDurationMs;
	/**
	 * A reused holder that timeline.getPeriod fills on each timeline change, so no new Period is
	 * made per callback.
	 */
	private Timeline.Period period;

	
    
	public NewTVVodToLivePlayer(Context context, FrameLayout rootFrameLayout,NewTVPlayerInfo videoInfo,
			NewTVPlayerInterface newTVPlayerListener,boolean useSurfaceView) {
		super(context,rootFrameLayout,videoInfo,newTVPlayerListener);
		// parameterOk comes from the base constructor; when it is false, the constructor returns
		// before any logging or view setup, leaving the view fields null.
		if (!parameterOk) {
			return;
		}
		
		// A fresh play id is set first, then the start report is sent with the inherited content
		// fields.
		UploadVodLogClass.getInstance().setPlayId();
		UploadVodLogClass.getInstance().vodPlayLog201T4N0_Start(
				mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration);
	
		
		period = new Timeline.Period();
        mSeekableDurationMs = C.TIME_UNSET;
        
		this.useSurfaceView=useSurfaceView;
		
		this.rootFrameLayout=rootFrameLayout;
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity=Gravity.CENTER;
		
		aspectRatioContentLayout=new AspectRatioFrameLayout(context);
		rootFrameLayout.setBackgroundColor(Color.BLACK);
		rootFrameLayout.addView(aspectRatioContentLayout,params);
		
		// The view is built inside the aspect-ratio layout with either a SurfaceView or a
		// TextureView; getSurfaceView and getTextureView return null for the kind not in use.
		mNewTVPlayerView = new NewTVPlayerView(context,aspectRatioContentLayout,useSurfaceView);
		Utils.log(TAG,"new NewTVVodToLivePlayer");
		
	}
	
	private void setScreenOnWhilePlaying(boolean on) {
		if (mNewTVPlayerView != null) {
			mNewTVPlayerView.setScreenOnWhilePlaying(on);
		}
	}
	
	
	
	/**
	 * PixelCopy needs API 24. Width and height are capped separately, so a 1920x1080 surface gives
	 * a 960x540 bitmap and a 720x400 one keeps its size. The copy result arrives on a dedicated
	 * HandlerThread, so the listener is called on that thread. When there is no SurfaceView,
	 * nothing is requested and the listener gets no callback.
	 */
	@RequiresApi(api = Build.VERSION_CODES.N)
	private void takeShot(final OnTakeShotListener listener) {
		SurfaceView surfaceView = getSurfaceView();
		
		if (surfaceView != null) {
			// 截图尺寸最大为 960x540
			Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth() < 960 ? surfaceView.getWidth() : 960,
            surfaceView.getHeight() < 540 ? surfaceView.getHeight() : 540, Bitmap.Config.ARGB_8888);
			
			HandlerThread handlerThread = new HandlerThread("PixelCopier");
            handlerThread.start();
            PixelCopy.request(surfaceView, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                	// The thread serves only this one callback, so it is quit as soon as the
                	// result arrives.
                	handlerThread.quitSafely();
                	if (copyResult == PixelCopy.SUCCESS) {
                		Log.e(TAG,"Success to copy pixels");
                		listener.onTakeShotSuccess(bitmap);
                	} else {
                		Log.w(TAG,"Failed to copy pixels");
                		listener.onTakeShotFailed();
                	}
                }
            }, new Handler(handlerThread.getLooper()));
		}
	}
	
	//更新缓冲状态
	private void updateBufferingStatus() {
		// Called only after mPlayBackState changes. BUFFERING leads to buffer-start and READY to
		// buffer-end, while IDLE and ENDED report nothing. Log reports are sent only once the
		// inherited mContentPrepared flag is true, but the listener is called in every case.
		if (mPlayBackState == Player.STATE_BUFFERING) {
			if (mContentPrepared) {
				UploadVodLogClass.getInstance().vodPlayLog201T4N13_BufferStart(
						mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration,
						getCurrentPosition());
			}
			
			
            // The listener gets two buffer-start calls: one with the string code and one with the
            // playing type, which is always 1 here.
            mNewTVPlayerListener.onBufferStart("701");
			mNewTVPlayerListener.onBufferStart(getCurrentPlayingType());

			
		} else if (mPlayBackState == Player.STATE_READY) {
			if (mContentPrepared) {
				UploadVodLogClass.getInstance().vodPlayLog201T4N4_BufferEnd(
						mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration,
						getCurrentPosition());
			}
			mNewTVPlayerListener.onBufferEnd("702");
		}
	}
	@Override
	public MediaSource createMediaSource(Uri uri) {
        // Used as the ads source factory; each ad URI becomes a source built by buildMediaSource
        // with its flag set to false.
        return buildMediaSource(uri, false);
	}


	@Override
	public int getCurrentPosition() {
        if (mExoPlayer == null) {
            return 0;
        }
        // Content position leaves out ad time; the cast to int keeps milliseconds exact only up to
        // about 24.8 days.
        return (int) mExoPlayer.getContentPosition();
	}

	@Override
	public int getDuration() {
		if (mExoPlayer == null) {
			return -1;
		}
		// Returns -1 while the duration is C.TIME_UNSET, otherwise the content duration in
		// milliseconds cast to int.
		return mExoPlayer.getContentDuration() != C.TIME_UNSET ? (int)mExoPlayer.getContentDuration() : -1;
	}
	
	/**
	 * Taken from the timeline's single period in onTimelineChanged, not from getDuration.
	 */
	public long getSeekableDurationMs() {
		return mSeekableDurationMs;
	}
	
	@Override
	public int[] getSupportedTypes() {
		// These values match PLAY_TYPE_VOD, PLAY_TYPE_CCTV_DRM_LIVE and PLAY_TYPE_CCTV_VOD in
		// PlayerConstants.
		return new int[] { 0, 2, 3 };
	}

	public SurfaceView getSurfaceView() {
		return useSurfaceView ? mNewTVPlayerView.getSurfaceView() : null;
	}
	
	public TextureView getTextureView() {
		return useSurfaceView ? null : mNewTVPlayerView.getTextureView();
	}

	@Override
	void initExoPlayer() {
		// The base setup runs first; the inherited renderersFactory and trackSelector are passed
		// to the factory call below.
		super.initExoPlayer();
		
		// 实例化 simpleExoPlayer
		mExoPlayer = ExoPlayerFactory.newSimpleInstance(mContext,renderersFactory, trackSelector);
		mExoPlayer.setSeekParameters(SeekParameters.HLS_PREVIOUS_SYNC);
		mExoPlayer.addListener(this);
		mExoPlayer.addAnalyticsListener(new EventLogger(trackSelector));
		
		// The view is removed as a video listener and its surface cleared before it is bound again
		// below, so it is registered only once.
		if (mExoPlayer != null) {// 释放textureView : mExoPlayer.getVideoComponent()不为null的情况
            Player.VideoComponent videoComponent = mExoPlayer.getVideoComponent();
            if (videoComponent != null) {
                videoComponent.removeVideoListener(mNewTVPlayerView);
                if (useSurfaceView) {
                	 videoComponent.clearVideoSurfaceView(mNewTVPlayerView.getSurfaceView());
				} else {
					 videoComponent.clearVideoTextureView(mNewTVPlayerView.getTextureView());
				}
            }
        }
		//绑定 textureView
		Player.VideoComponent videComponent=mExoPlayer.getVideoComponent();
		
		videComponent.addVideoListener(mNewTVPlayerView);
		if (useSurfaceView) {
			videComponent.setVideoSurfaceView(mNewTVPlayerView.getSurfaceView());
		} else {
			videComponent.setVideoTextureView(mNewTVPlayerView.getTextureView());
		}
		


        // Preparing straight after binding means playback begins as soon as init finishes.
        prepare();
		}
	
	private int getCurrentPlayingType() {
		// Always 1, the value of PLAY_TYPE_LIVE; buffer-start and completion callbacks pass it on.
		return 1;
	}
	@Override
	public boolean isADPlaying() {
		// An image ad from the base class counts as playing an ad even when ExoPlayer is playing
		// none.
		if (mImageAdShower != null && mImageAdShower.isImageAdPlaying()) {
			return true;
		}
		return mExoPlayer != null ? mExoPlayer.isPlayingAd() : false;
	}
	
	@Override
	public boolean isPlaying() {
		// This reports play-when-ready, so it is also true while buffering or before the player is
		// ready.
		return mExoPlayer != null ? mExoPlayer.getPlayWhenReady() : false;
	}

	@Override
	public void onLoadingChanged(boolean isLoading) {
		Log.i(TAG, "onLoadingChanged: isLoading=" + isLoading);
	}

	
	@Override
	public void onPlaybackParametersChanged(
			PlaybackParameters playbackParameters) {
		Log.i(TAG, "onPlaybackParametersChanged: ");
	}


	@Override
	public void onPlayerError(ExoPlaybackException error) {
		Log.i(TAG, "onPlayerError: " + error);
		// Keeping the screen on is stopped, an end report with reason 2 is sent, and the listener
		// receives onError with code 2018.
		setScreenOnWhilePlaying(false);

		UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(
				mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration,
				getCurrentPosition(), 2);


        // Stops release from sending a second end report.
        mPlayerError = true;
		
		if (mNewTVPlayerListener != null) {
			mNewTVPlayerListener.onError(2018, 0, "");
		}
		
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		
		Log.i(TAG, "onPlayerStateChanged: playWhenReady=" + playWhenReady
                + " playbackState=" + playbackState);

        // On ENDED the end report passes mDuration as the position, and the listener receives
        // onCompletion with type 1. The change check below still runs, but updateBufferingStatus
        // does nothing for ENDED.
        if (playbackState == Player.STATE_ENDED) {// 播放完成事件；

			setScreenOnWhilePlaying(false);

			UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(
					mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration,
					mDuration, 0);

            mIsAllCompletion = true;
			if (mNewTVPlayerListener != null) {
				mNewTVPlayerListener.onCompletion(getCurrentPlayingType());
			}
		}
        
        // The field is updated before updateBufferingStatus because that method reads it.
        if (mPlayBackState != playbackState) {
        	mPlayBackState = playbackState;
        	updateBufferingStatus();
		}
        
        
	}

	@Override
	public void onPositionDiscontinuity(int reason) {

		Log.i(TAG, "onPositionDiscontinuity: reason=" + reason);
	}

	
	@Override
	public void onRenderedFirstFrame() {

		Log.i(TAG, "onRenderedFirstFrame: ");
	}

	@Override
	public void onRepeatModeChanged(int repeatMode) {

		Log.i(TAG, "onRepeatModeChanged: repeatMode=" + repeatMode);
	}

	@Override
	public void onSeekProcessed() {

		Log.i(TAG, "onSeekProcessed: ");
		// mSeekLocation was set either by seekTo or by prepare's start position.
		UploadVodLogClass.getInstance().vodPlayLog201T4N1_SeekEnd(
				mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration,
				mSeekLocation);
       
			// A seek completion is reported to the listener as a buffer end with the tag
			// onSeekComplete.
			mNewTVPlayerListener.onBufferEnd("onSeekComplete");
		
			
	}

	@Override
	public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

		Log.i(TAG, "onShuffleModeEnabledChanged: shuffleModeEnabled="
				+ shuffleModeEnabled);
	}

	


	@Override
	public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
		// Requires the timeline to have exactly one period.
		Assertions.checkArgument(timeline.getPeriodCount() == 1);
		if (!timeline.isEmpty()) {
			
			long durationUs = timeline.getPeriod(0, period).durationUs;
			// The listener hears only known, changed values; for example, 3,600,000,000 us becomes
			// 3,600,000 ms and is reported once, and a later timeline with the same duration
			// reports nothing.
			if (durationUs != C.TIME_UNSET && C.usToMs(durationUs) != mSeekableDurationMs) {
				mSeekableDurationMs = C.usToMs(durationUs);
				if (mNewTVPlayerListener != null) {
					mNewTVPlayerListener.onSeekableDurationUpdated(mSeekableDurationMs);
				}
			}
		}
		
	}

	@Override
	public void onTracksChanged(TrackGroupArray trackGroups,
			TrackSelectionArray trackSelections) {

		Log.i(TAG, "onTracksChanged: ");
	}

	@Override
	public void pauseVideo() {
		Utils.log(TAG, "pauseVideo: ");
		if (mExoPlayer != null) {
			setScreenOnWhilePlaying(false);
			
			// The pause report takes the position before playback stops.
			UploadVodLogClass.getInstance().vodPlayLog201T4N12_PauseStart(
					mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, getCurrentPosition());
			
			mExoPlayer.setPlayWhenReady(false);
		}
	}

	/**
	 * 准备视频
	 */
	
	void prepare() {
		
		
		// With a start position, for example 30000, mSeekLocation becomes 30000, a seek-start
		// report is sent, and ExoPlayer.prepare is called with resetPosition false. Without one,
		// prepare resets to the default position.
		boolean resetPosition = mNewTVPlayerInfo.getStartPosition() > 0;
       
		// Mode 4 equals PLAY_MODE_VOD_TO_LIVE; the delay, total duration and refresh delta are
		// taken from the player info.
		MediaSource mediaSource = buildMediaSource(Uri.parse(mContentUriString), false,
				4,mNewTVPlayerInfo.getDelayToPlayDurationMs(),
				mNewTVPlayerInfo.getTotalDurationMs(),mNewTVPlayerInfo.getCustomRefreshDeltaMs());
		
		
		if (resetPosition) {
			mSeekLocation = mNewTVPlayerInfo.getStartPosition();
			
			UploadVodLogClass.getInstance().vodPlayLog201T4N11_SeekStart(
					mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, mSeekLocation);
			
            if (DEBUG) {
                mHistoryPositionMs = mNewTVPlayerInfo.getStartPosition();
            }
			
		}
		
		
		mExoPlayer.prepare(mediaSource, !resetPosition/*reset_position*/, false/*reset_state*/);
		// 播放视频
		mExoPlayer.setPlayWhenReady(true);
		// Applies a mute requested before prepare, when setVideoSilent could only store it.
		if (mSilence && mExoPlayer.getAudioComponent() != null) {
			Log.i(TAG, "setVideoSilent  in prepare");
			mExoPlayer.getAudioComponent().setVolume(0);
			
		}
		setScreenOnWhilePlaying(true);
		
		mPlayerPrepared = true;
	}

	/**
	 * release player
	 */
	@Override
	public void release() {
		// Returns at once when the inherited playerReleased flag is already set.
		if (playerReleased) {
			Log.i(TAG, "Already released ingore");
			return ;
		}
		// check player completion
		if (!mIsAllCompletion && !mPlayerError) {
			long playTime = 0;
			if (!mHasPreImageAd) {
				if (mExoPlayer != null ) {
					playTime = mExoPlayer.getContentPosition();
				}
			}
			UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(
					mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration,
					playTime, 1);

		}
		// 判断mExoPlayer是否为null
		if (mExoPlayer != null) {
			// 禁用surface
            Player.VideoComponent videoComponent = mExoPlayer.getVideoComponent();
            if (videoComponent != null) {
                videoComponent.removeVideoListener(mNewTVPlayerView);
                if (useSurfaceView) {
                	videoComponent.clearVideoSurfaceView(mNewTVPlayerView.getSurfaceView());
				}else {
					videoComponent.clearVideoTextureView(mNewTVPlayerView.getTextureView());
				}
            }
           
            // 释放播放器资源
            mExoPlayer.release();
            // Clearing the reference makes later calls take the null-check paths.
            mExoPlayer = null;
		}
		
		setScreenOnWhilePlaying(false);
		
		if (mNewTVPlayerView != null) {
			mNewTVPlayerView.release();
		}
		
		if (mNewTVPlayerHandler != null) {
			// A null token removes every pending callback and message on the inherited handler.
			mNewTVPlayerHandler.removeCallbacksAndMessages(null);
		}
		
		// Base cleanup runs last, after this class's player and view are released.
		super.release();
	}

	@Override
	public void seekTo(long position) {
       Utils.log(TAG, "seek to " + position);
	   // Seeks are ignored before init and while ExoPlayer plays an ad; the log line is written
	   // only in the ad case.
	   if (mExoPlayer == null || mExoPlayer.isPlayingAd())	{
            if(mExoPlayer != null) {
                Log.i(TAG, "seekTo ignore due to playing Ads");
            }
            return;
       }
	   
	   mSeekLocation = position;
	   UploadVodLogClass.getInstance().vodPlayLog201T4N11_SeekStart(
				mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration,position);
	    
		mExoPlayer.seekTo(position);
	    // Playback resumes after every accepted seek, even if it was paused.
	    mExoPlayer.setPlayWhenReady(true);
	   
	}

	public void setPlaybackSpeed(float speed) {
		// Accepts 0.5 to 2.0 inclusive: 2.5 is rejected with a warning, and 1.0 is applied unless
		// it is already the current speed.
		if (speed < 0.5 || speed > 2.0) {
			Log.w(TAG, "playback speed is invalid, speed = [" + speed + "]");
			return ;
		}
		if (mExoPlayer != null) {
			if (mExoPlayer.getPlaybackParameters().speed != speed) {
				mExoPlayer.setPlaybackParameters(new PlaybackParameters(speed));
			} else {
				Log.d(TAG, "playback speed is not changed!");
			}
		}
	}
	
	@Override
	public void setVideoSilent(boolean silent) {
		// A repeated value is a no-op; otherwise the state is stored and the volume set to 0 or 1
		// once prepared.
		if (mSilence == silent) {
			return ;
		}
		mSilence = silent;
		if (mPlayerPrepared && mExoPlayer != null && mExoPlayer.getAudioComponent() != null) {
			Log.i(TAG, "setVideoSilent  " + mSilence);
			mExoPlayer.getAudioComponent().setVolume(silent ? 0f : 1f);
		}
	}
	
	@Override
	public void setVideoSize(int size) {
		if (mNewTVPlayerView != null) {
			mNewTVPlayerView.setVideoSize(size);
		}
	}

	@Override
	public void startVideo() {
		// Does nothing before init; otherwise it sends the resume report with the current position
		// and then plays.
		if (mExoPlayer == null) {
			return ;
		}
		setScreenOnWhilePlaying(true);
		Utils.log(TAG, "startVideo: ");
		UploadVodLogClass.getInstance().vodPlayLog201T4N2_PauseEnd(
				mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration,
				getCurrentPosition());
		mExoPlayer.setPlayWhenReady(true);
	}
	
	@Override
	public void takeScreenShot(final OnTakeShotListener listener) {
		// A null listener is ignored; while an ad plays the listener is told the shot failed.
		if (listener == null) {
			return ;
		}
		if (isADPlaying()) {
			listener.onTakeShotFailed();
			Log.w(TAG, "The AD is playing, can't take screen shot");
			return ;
		}
		// TextureView.getBitmap works synchronously, so the listener is called before this method
		// returns; if there is no TextureView, no callback is made.
		if (!useSurfaceView) {// 使用TextureVeiw进行屏幕截图,直接调用TextureView 的getBitmap方法即可
			TextureView textureView = getTextureView();
			if (textureView != null ) {
				Bitmap bitmap = textureView.getBitmap();
				if (bitmap != null) {
					Log.e(TAG, "TextureView get bitmap success!!");
					listener.onTakeShotSuccess(bitmap);
				}else{
					Log.e(TAG, "TextureView get bitmap failed!!");
					listener.onTakeShotFailed();
				}
			}
		} else {// SurfaceView(OpenGl View) 使用PixelCopy 进行屏幕截取， API >= 24
			
			// The SurfaceView path hands off to takeShot, whose result arrives later on its own
			// thread.
			if (Util.SDK_INT >= Build.VERSION_CODES.N) {
				Log.w(TAG, "Using surfaceView api >= 24, Using CopyPixels to take screen shot");
				takeShot(listener);
			} else {
				listener.onTakeShotFailed();
				Log.w(TAG, "Using surfaceView api < 24, Not support copy pixels from SurfaceView");
			}
		}
	}

	/**
	 * Does nothing in this player.
	 */
	@Override
	public void setBandWidth(int bindWidth) {
	}

	/**
	 * Does nothing here; prepare plays the inherited mContentUriString.
	 */
	@Override
	public void setDataSource(String uriString) {
	}
}
