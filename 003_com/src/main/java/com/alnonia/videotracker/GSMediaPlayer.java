/*
 * Extends the Android MediaPlayer so that each playback step is also reported to a Play tracking
 * object. The constructor chooses an info provider from the play type, attaches its own internal
 * listeners to the underlying player, and then gets a Play from PlayFactory. The public
 * setOn*Listener overrides only store the caller's listener, and the internal listeners forward to
 * it besides feeding Play. Overridden control calls report a state string to Play before
 * delegating to super. The listeners and control calls share meta, isPrePared and seekTime, and
 * resetVideoTracker swaps in a fresh Play for a new item.
 */
package com.alnonia.videotracker;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.alnonia.videotracker.entity.LiveMetaInfo;
import com.alnonia.videotracker.entity.MetaInfo;
import com.alnonia.videotracker.entity.ShiftMetaInfo;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.entity.VodMetaInfo;
import com.alnonia.videotracker.play.Play;
import com.alnonia.videotracker.play.PlayFactory;
import com.alnonia.videotracker.provider.IInfoProvider;
import com.alnonia.videotracker.provider.ILiveInfoProvider;
import com.alnonia.videotracker.provider.IShiftInfoProvider;
import com.alnonia.videotracker.provider.IVodInfoProvider;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Date;

public class GSMediaPlayer extends MediaPlayer {
	
	/**
	 * Play type codes passed to PlayFactory and compared in the constructor, resetVideoTracker and
	 * getMetaInfo; any other value leaves the info provider null and makes getMetaInfo return
	 * null.
	 */
	public static final String PLAYTYPE_VIDEOAD = "adpl";
	public static final String PLAYTYPE_VOD = "vopl";
	public static final String PLAYTYPE_LIVE = "lvpl";
	public static final String PLAYTYPE_SHIFT = "sfpl";
	private Context context = null;
	private VideoTracker vt = null;
	private VideoInfo videoInfo = null;
	private String playType = null;
	private MetaInfo meta = null;
	private Play play = null;
	/**
	 * Cleared at the start of prepare and prepareAsync, set in onPrepared; the error listener
	 * reads it to tell a failed preparation from an error during playback.
	 */
	private boolean isPrePared = false;
	private MediaPlayer.OnBufferingUpdateListener internalOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (mBufferingUpdateListener != null) {
				mBufferingUpdateListener.onBufferingUpdate(mp, percent);
			}
		}
	};
	/**
	 * Reports "stopped" to Play before the caller's listener runs.
	 */
	private MediaPlayer.OnCompletionListener internalOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			play.onStateChanged("stopped");
			if (mCompletionListener != null) {
				mCompletionListener.onCompletion(mp);
			}
		}
	};
	/**
	 * Any what code other than the two named ones is reported as MEDIA_ERROR_UNKNOWN, then the
	 * state "error_end" follows.
	 */
	private MediaPlayer.OnErrorListener internalOnErrorListener = new MediaPlayer.OnErrorListener() {
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
            switch(what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                play.onError("MEDIA_ERROR_SERVER_DIED");
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                play.onError("MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
            default:
                play.onError("MEDIA_ERROR_UNKNOWN");
                break;
            }
			play.onStateChanged("error_end");
			if (mErrorListener != null) {
				mErrorListener.onError(mp, what, extra);
			}
			// An error before onPrepared closes the preparing phase as failed, building meta now
			// unless setMeta or endPrepared already supplied it.
			if (! isPrePared) {
				if (meta == null) {
					meta = getMetaInfo(mp);
				}
				play.generalEndPerparing(false, meta);
			}
			// Returning false, with the caller's return value ignored, lets MediaPlayer go on to
			// call the completion listener, so Play also receives "stopped" after "error_end".
			return false;
		}
	};
	private MediaPlayer.OnInfoListener internalOnInfoListener = new MediaPlayer.OnInfoListener() {
		
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			switch (what) {
			case 701://缓冲开始
				// Buffering that starts within 2000 ms of the last seek is not reported; e.g. a
				// seek done at 10,000 ms with buffering at 11,500 gives 1,500 and is skipped,
				// while buffering at 12,500 gives 2,500 and is reported.
				if (System.currentTimeMillis() - seekTime > 2000l) {
					play.onStateChanged("buffering");
				}
				break;
			case 702://缓冲结束
				// Sent without checking seekTime, so a buffering end still reports "playing" even
				// when its start was suppressed.
				play.onStateChanged("playing");
			default:
				break;
			}
			if (mInfoListener != null) {
				mInfoListener.onInfo(mp, what, extra);
			}
			return false;
		}
	};
	private MediaPlayer.OnPreparedListener internalOnPreparedListener = new MediaPlayer.OnPreparedListener() {
		
		@Override
		public void onPrepared(MediaPlayer mp) {
			// The caller's listener runs first here, unlike the other listeners, and only then is
			// Play told that preparation succeeded.
			if (mPreparedListener != null) {
				mPreparedListener.onPrepared(mp);
			}
			if (meta == null) {
				meta = getMetaInfo(mp);
			}
			
			isPrePared = true;
			play.generalEndPerparing(true, meta);
		}
	};
	private MediaPlayer.OnSeekCompleteListener internalOnSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			// Restamped on completion so the 2000 ms buffering window counts from the end of the
			// seek, not only from the request.
			seekTime = System.currentTimeMillis();
			play.onStateChanged("playing");
			if (mSeekCompleteListener != null) {
				mSeekCompleteListener.onSeekComplete(mp);
			}
		}
	};
	
	IVodInfoProvider mediaProvider = new IVodInfoProvider() {
		@Override
		public double getFramesPerSecond() {
			return -1.0d;
		}
		@Override
		public double getBitrate() {
			return 0.0d;
		}
		@Override
		public double getPosition() {
			return GSMediaPlayer.this.getCurrentPosition() / 1000.0d;
		}
	};
	
	/**
	 * Live streams report fixed zero rate values and expose no position.
	 */
	ILiveInfoProvider liveProvider = new ILiveInfoProvider() {
		
		@Override
		public double getFramesPerSecond() {
			return 0;
		}
		
		@Override
		public double getBitrate() {
			return 0;
		}
	};

	/**
	 * Time-shift playback reports zeros and a null position.
	 */
	IShiftInfoProvider shiftProvider = new IShiftInfoProvider() {

		@Override
		public double getFramesPerSecond() {
			return 0;
		}

		@Override
		public double getBitrate() {
			return 0;
		}

		@Override
		public Date getPosition() {
			return null;
		}

	};

	/**
	 * Used for both VOD and video ads; the position is the player's milliseconds in seconds, e.g.
	 * 90,500 ms gives 90.5.
	 */
	IVodInfoProvider vodProvider = new IVodInfoProvider() {

		@Override
		public double getFramesPerSecond() {
			return -1.0d;
		}

		@Override
		public double getBitrate() {
			return 0.0;
		}

		@Override
		public double getPosition() {
			return GSMediaPlayer.this.getCurrentPosition() / 1000.0d;
		}
	};

	/**
	 * Caller listeners stored by the overridden setters; a null one means the event is only
	 * tracked, not forwarded.
	 */
	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = null;
	private MediaPlayer.OnCompletionListener mCompletionListener = null;
	private MediaPlayer.OnErrorListener mErrorListener = null;
	private MediaPlayer.OnInfoListener mInfoListener = null;
	private MediaPlayer.OnPreparedListener mPreparedListener = null;
	private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = null;
	/**
	 * Milliseconds of the last seek request or completion; starting at 0 makes the first buffering
	 * always count as outside the 2000 ms window.
	 */
	private long seekTime = 0l;
	
	/**
	 * playType and mVt must be non-null, since playType.equals and the profile ID getters are
	 * called on them.
	 */
	public GSMediaPlayer(Context mContext, VideoTracker mVt, String playType, VideoInfo videoInfo) {
		super();
		IInfoProvider infoProvider = null;
		this.context = mContext;
		this.vt = mVt;
		this.videoInfo = videoInfo;
		this.playType = playType;
		if (this.playType.equals(PLAYTYPE_LIVE)) {
			 infoProvider = liveProvider;
		} else if (this.playType.equals(PLAYTYPE_VOD)) {
			 infoProvider = vodProvider;
		} else if (this.playType.equals(PLAYTYPE_SHIFT)) {
			 infoProvider = shiftProvider;
		} else if (this.playType.equals(PLAYTYPE_VIDEOAD)) {
			 infoProvider = vodProvider;
		}

		// The super setters are required because this class's own setters only store the caller's
		// listener and would attach nothing to the player.
		super.setOnBufferingUpdateListener(internalOnBufferingUpdateListener);
		super.setOnCompletionListener(internalOnCompletionListener);
		super.setOnErrorListener(internalOnErrorListener);
		super.setOnInfoListener(internalOnInfoListener);
		super.setOnPreparedListener(internalOnPreparedListener);
		super.setOnSeekCompleteListener(internalOnSeekCompleteListener);

		// Play is created last; every listener and control call dereferences play without a null
		// check.
		this.play = PlayFactory.getPlayInstance(this.playType, this.vt.getVdProfileID(), this.vt.getSdProfileID(), this.videoInfo, infoProvider, this.context);
	}

	public void setVideoInfo(VideoInfo info) {
		this.videoInfo = info;
		if (this.play != null) {
			this.play.setVideoInfo(this.videoInfo);
		}
	}

	public void setMeta(MetaInfo meta) {
		this.meta = meta;
	}

	/**
	 * Ends the current Play and clears meta so the next preparation rebuilds it; vt, the
	 * listeners, isPrePared and seekTime are kept.
	 */
	public void resetVideoTracker(Context mContext, String pt, VideoInfo info) {
		IInfoProvider infoProvider = null;
		this.play.endPlay();
		this.meta = null;
		this.context = mContext;
		this.videoInfo = info;
		this.playType = pt;
		if (this.playType.equals(PLAYTYPE_LIVE)) {
			 infoProvider = liveProvider;
		} else if (this.playType.equals(PLAYTYPE_VOD)) {
			 infoProvider = vodProvider;
		} else if (this.playType.equals(PLAYTYPE_SHIFT)) {
			 infoProvider = shiftProvider;
		} else if (this.playType.equals(PLAYTYPE_VIDEOAD)) {
			 infoProvider = vodProvider;
		}
		this.play = PlayFactory.getPlayInstance(this.playType, this.vt.getVdProfileID(), this.vt.getSdProfileID(), this.videoInfo, infoProvider, this.context);
	}

	public void onStateChanged(String state) {
		// buffering reported within 2 seconds of a seek is ignored
		if ("buffering".equals(state) && System.currentTimeMillis() - seekTime < 2000l) {

		} else {
			if (play != null) {
				play.onStateChanged(state);
			}
		}

	}

	/**
	 * VOD and ad duration is cut to whole seconds by integer division, e.g. 125,900 ms gives 125;
	 * live and shift objects get no fields set here.
	 */
	private MetaInfo getMetaInfo(MediaPlayer mp) {
		MetaInfo mMeta = null;
		if (this.playType.equals(PLAYTYPE_VIDEOAD) || this.playType.equals(PLAYTYPE_VOD)) {
			mMeta = new VodMetaInfo();
			((VodMetaInfo)mMeta).videoDuration = mp.getDuration() / 1000L;
		} else if (this.playType.equals(PLAYTYPE_LIVE)) {
			mMeta = new LiveMetaInfo();
		} else if (this.playType.equals(PLAYTYPE_SHIFT)) {
			mMeta = new ShiftMetaInfo();
		}
		return mMeta;
		
	}
	
	@Override
	public void pause() {
		// The state is sent before super, so Play sees "paused" even if the player then throws
		// IllegalStateException.
		play.onStateChanged("paused");
		super.pause();
	}

	@Override
	public void prepare() throws IOException {
		// Play opens its preparing phase before super starts, so a later onPrepared or error can
		// close it.
		isPrePared = false;
		play.beginPerparing();
		play.onStateChanged("preparing");
		super.prepare();
	}

	@Override
	public void prepareAsync() {
		isPrePared = false;
		play.beginPerparing();
		play.onStateChanged("preparing");
		super.prepareAsync();
	}

	@Override
	public void release() {
		// Play is ended before the native player is freed.
		play.endPlay();
		super.release();
	}

	@Override
	public void seekTo(int msec) {
		// Stamped at the request so buffering during the seek is suppressed.
		seekTime = System.currentTimeMillis();
		play.onStateChanged("seeking");
		super.seekTo(msec);
	}

	/**
	 * The data source overrides add no tracking and only delegate.
	 */
	@Override
	public void setDataSource(Context context, Uri uri) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException {
		super.setDataSource(context, uri);
	}

	@Override
	public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException,
			IllegalStateException {
		super.setDataSource(fd, offset, length);
	}

	@Override
	public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
		super.setDataSource(fd);
	}

	@Override
	public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException,
			IllegalStateException {
		super.setDataSource(path);
	}

	@Override
	public void setLooping(boolean looping) {
		super.setLooping(looping);
	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		// Only stored; the internal listener stays attached to the player and forwards to this
		// one.
		this.mBufferingUpdateListener = listener;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		this.mCompletionListener = listener;
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		this.mErrorListener = listener;
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		this.mInfoListener = listener;
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		this.mPreparedListener = listener;
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		this.mSeekCompleteListener = listener;
	}

	@Override
	public void start() {
		// Reports "playing" on every start, including resuming after pause.
		play.onStateChanged("playing");
		super.start();
	}

	@Override
	public void stop() {
		play.onStateChanged("stopped");
		super.stop();
	}

	/**
	 * Lets the caller close the preparing phase itself; a null meta keeps any earlier one, and
	 * with none at all nothing is reported.
	 */
	public void endPrepared(Boolean isSucess, MetaInfo meta) {
		if (meta != null) {
			this.meta = meta;
		}
		if (this.meta != null) {
			this.play.generalEndPerparing(isSucess, this.meta);
		}
	}

	/**
	 * The shorter overloads fill "-" for metric and seg and 1 for value.
	 */
	public boolean traceEvent(String event, String metric, String seg, int value) {
		return this.play.traceEvent(event, metric, seg, value);
	}

	public boolean traceEvent(String event, String metric) {
		return this.play.traceEvent(event, metric, "-", 1);
	}

	public boolean traceEvent(String event, int value) {
		return this.play.traceEvent(event, "-", "-", value);
	}

	public boolean traceEvent(String event) {
		return this.play.traceEvent(event, "-", "-", 1);
	}

	/**
	 * The returned id is what endEvent takes to close this event in Play.
	 */
	public int beginEvent(String event, String metric, String seg, int value) {
		return this.play.beginEvent(event, metric, seg, value);
	}

	public int beginEvent(String event, int value) {
		return this.play.beginEvent(event, "-", "-", value);
	}

	public void setVisible(boolean visible) {
		this.play.setVisibility(visible);
	}
	
	public int beginEvent(String event) {
		return this.play.beginEvent(event, "-", "-", 1);
	}

	public int beginEvent(String event, String metric) {
		return this.play.beginEvent(event, metric, "-", 1);
	}

	public boolean endEvent(int id) {
		return this.play.endEvent(id);
	}
}
