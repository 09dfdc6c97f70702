/* Stand-in for ijkplayer's IjkMediaPlayer (not served by any registry): no native ffmpeg decoder; a plain player that
 * reports prepared, keeps its position on a clock while started (the length of the media is unknown, reported as 0)
 * and reports errors through the listeners the code registers. Options are recorded only. */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public final class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_ERROR = 6;

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public static final int SDL_FCC_RV32 = 0x32335652;

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_STOPPED = 6;
    private static final int STATE_ERROR = 7;
    private static final int STATE_RELEASED = 8;

    private static int sLogLevel = IJK_LOG_ERROR;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> mOptions = new HashMap<>();
    private int mState = STATE_IDLE;
    private String mDataSource;
    private boolean mLooping;
    private long mPositionMs;
    private long mStartedAtMs;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnTimedTextListener mOnTimedTextListener;

    public IjkMediaPlayer() {
    }

    public static void native_setLogLevel(int level) {
        sLogLevel = level;
    }

    public void setOption(int category, String name, String value) {
        mOptions.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, long value) {
        mOptions.put(category + ":" + name, value);
    }

    private void setSource(String source) {
        if (mState != STATE_IDLE) {
            throw new IllegalStateException("setDataSource in state " + mState);
        }
        mDataSource = source;
        mState = STATE_INITIALIZED;
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        setSource(uri == null ? null : uri.toString());
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        setSource(uri == null ? null : uri.toString());
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException {
        setSource(fd == null ? null : String.valueOf(fd));
    }

    @Override
    public void setDataSource(String path) throws IOException {
        setSource(path);
    }

    @Override
    public void setDataSource(IMediaDataSource mediaDataSource) {
        setSource(mediaDataSource == null ? null : String.valueOf(mediaDataSource));
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (mState != STATE_INITIALIZED && mState != STATE_STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + mState);
        }
        mState = STATE_PREPARING;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState != STATE_PREPARING) {
                    return;
                }
                if (mDataSource == null || mDataSource.isEmpty()) {
                    fail(MEDIA_ERROR_IO);
                    return;
                }
                mState = STATE_PREPARED;
                mPositionMs = 0;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    private void fail(int extra) {
        mState = STATE_ERROR;
        boolean handled = mOnErrorListener != null && mOnErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, extra);
        if (!handled && mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    }

    @Override
    public void start() throws IllegalStateException {
        if (mState == STATE_PREPARED || mState == STATE_PAUSED) {
            mStartedAtMs = SystemClock.elapsedRealtime();
            mState = STATE_STARTED;
        } else if (mState != STATE_STARTED) {
            throw new IllegalStateException("start in state " + mState);
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (mState == STATE_STARTED) {
            mPositionMs = getCurrentPosition();
            mState = STATE_PAUSED;
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (mState == STATE_STARTED || mState == STATE_PAUSED || mState == STATE_PREPARED || mState == STATE_PREPARING) {
            mPositionMs = getCurrentPosition();
            mState = STATE_STOPPED;
        }
    }

    @Override
    public boolean isPlaying() {
        return mState == STATE_STARTED;
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (mState != STATE_PREPARED && mState != STATE_STARTED && mState != STATE_PAUSED) {
            throw new IllegalStateException("seekTo in state " + mState);
        }
        mPositionMs = Math.max(0, msec);
        mStartedAtMs = SystemClock.elapsedRealtime();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnSeekCompleteListener != null && mState != STATE_RELEASED) {
                    mOnSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        if (mState == STATE_STARTED) {
            return mPositionMs + (SystemClock.elapsedRealtime() - mStartedAtMs);
        }
        return mPositionMs;
    }

    /** The media is never decoded, so its length is unknown: 0. */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mState = STATE_RELEASED;
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnBufferingUpdateListener = null;
        mOnSeekCompleteListener = null;
        mOnVideoSizeChangedListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnTimedTextListener = null;
    }

    @Override
    public void reset() {
        mHandler.removeCallbacksAndMessages(null);
        mState = STATE_IDLE;
        mDataSource = null;
        mPositionMs = 0;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public MediaInfo getMediaInfo() {
        MediaInfo info = new MediaInfo();
        info.mMediaPlayerName = "ijkplayer";
        return info;
    }

    @Override
    public void setLogEnabled(boolean enable) {
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
    }

    @Override
    public void setWakeMode(Context context, int mode) {
    }

    @Override
    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    @Override
    public boolean isLooping() {
        return mLooping;
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return new ITrackInfo[0];
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        mOnTimedTextListener = listener;
    }
}
