/*
 * Wraps an existing Android MediaPlayer and forwards its overridden player calls to it, logging
 * calls and failures under one tag through CommonLog. Because the class is itself a MediaPlayer,
 * it can be handed to code that expects a player while the delegate does the playback. The
 * position, duration, size, track and playing-state getters catch exceptions and return defaults
 * (0, false or an empty track array). Several setters and lifecycle calls also log and drop
 * exceptions, while start, pause, prepareAsync, seekTo and track selection let them reach the
 * caller. Listener setters wrap the caller's listener in a wrapper built with this proxy before
 * installing it on the delegate, and release frees both the delegate and this object's own
 * inherited player.
 */
package com.tencent.ktsdk.mediaplayer.adapterplayer.extplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.mediaplayer.adapterplayer.extlistener.BufferingUpdateListenerWrapper;
import com.tencent.ktsdk.mediaplayer.adapterplayer.extlistener.CompletionListenerWrapper;
import com.tencent.ktsdk.mediaplayer.adapterplayer.extlistener.ErrorListenerWrapper;
import com.tencent.ktsdk.mediaplayer.adapterplayer.extlistener.InfoListenerWrapper;
import com.tencent.ktsdk.mediaplayer.adapterplayer.extlistener.PreparedListenerWrapper;
import com.tencent.ktsdk.mediaplayer.adapterplayer.extlistener.SeekCompleteListenerWrapper;
import com.tencent.ktsdk.mediaplayer.adapterplayer.extlistener.TimedTextListenerWrapper;
import com.tencent.ktsdk.mediaplayer.adapterplayer.extlistener.VideoSizeChangedListenerWrapper;

import java.io.FileDescriptor;
import java.io.IOException;
import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

/**
 * Android原生 MediaPlayer 代理， API 打印日志
 */
public class LoggingMediaPlayer extends MediaPlayer implements PlayerApi {
    /**
     * Player that receives the forwarded calls and listener registrations. It is fixed at
     * construction, so a proxy stays bound to one delegate for its whole lifetime.
     */
    @NonNull
    private final MediaPlayer delegate;

    /**
     * Stores the caller's player without configuring it. The implicit no-argument super
     * constructor still runs and gives this object its own inherited player state, which release
     * later frees through super.release().
     */
    public LoggingMediaPlayer(@NonNull MediaPlayer delegate) {
        this.delegate = delegate;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void deselectTrack(int index) throws IllegalStateException {
        // Forwarded without a try block, so a runtime exception from the delegate reaches the
        // caller and is not logged.
        delegate.deselectTrack(index);
    }

    @Override
    protected void finalize()  {
        try {
            // Runs only the inherited finalizer and leaves the delegate untouched. An Exception
            // thrown here is logged instead of propagating out of finalization.
            super.finalize();
        } catch (Exception t) {
            CommonLog.error("ExtMediaPlayerInstance", t.toString());
        }
    }

    @Override
    public int getCurrentPosition() {
        // Stays 0 if the delegate throws, so a failed query looks like position 0 to the caller
        // and shows up only in the warning.
        int ret = 0;
        try {
            ret = delegate.getCurrentPosition();
        } catch (Exception ex) {
            CommonLog.warn("ExtMediaPlayerInstance", "### getCurrentPosition ex:" + ex.toString());
        }
        return ret;
    }

    @Override
    public int getDuration() {
        // Same fallback as getCurrentPosition: a failure returns a duration of 0 and leaves a
        // warning in the log.
        int ret = 0;
        try {
            ret = delegate.getDuration();
        } catch (Exception ex) {
            CommonLog.warn("ExtMediaPlayerInstance", "### getDuration ex:" + ex.toString());
        }
        return ret;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public PlaybackParams getPlaybackParams() {
        // Forwarded unguarded, unlike setPlaybackParams, so an exception from the delegate reaches
        // the caller.
        return delegate.getPlaybackParams();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public int getSelectedTrack(int trackType) throws IllegalStateException {
        // Falls back to 0 when the delegate throws. Since 0 is also a valid track index, the
        // failure is visible only in the log.
        int ret = 0;
        try {
            ret = delegate.getSelectedTrack(trackType);
        } catch (Exception ex) {
            CommonLog.warn("ExtMediaPlayerInstance", "### getSelectedTrack ex:" + ex.toString());
        }
        return ret;

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public MediaPlayer.TrackInfo[] getTrackInfo() throws IllegalStateException {
        // Starts as an empty array, so a failure yields zero tracks instead of null. A successful
        // call replaces it with the array the delegate returned.
        MediaPlayer.TrackInfo[] ret = new MediaPlayer.TrackInfo[0];
        try {
            ret = delegate.getTrackInfo();
        } catch (Exception ex) {
            CommonLog.warn("ExtMediaPlayerInstance", "### getTrackInfo ex:" + ex.toString());
        }
        return ret;
    }

    @Override
    public int getVideoHeight() {
        int ret = 0;
        try {
            ret = delegate.getVideoHeight();
        } catch (Exception ex) {
            CommonLog.warn("ExtMediaPlayerInstance", "### getVideoHeight ex:" + ex.toString());
        }
        // Logged after the try block, so the value is written on every call, whether it came from
        // the delegate or is the fallback 0.
        CommonLog.info("ExtMediaPlayerInstance", "### getVideoHeight:" + ret);
        return ret;
    }

    @Override
    public int getVideoWidth() {
        int ret = 0;
        try {
            ret = delegate.getVideoWidth();
        } catch (Exception ex) {
            CommonLog.warn("ExtMediaPlayerInstance", "### getVideoWidth ex:" + ex.toString());
        }
        // Same pattern as getVideoHeight: the width is logged whether it is real or the fallback
        // 0.
        CommonLog.info("ExtMediaPlayerInstance", "### getVideoWidth:" + ret);
        return ret;
    }

    @Override
    public int getAudioSessionId() {
        // Forwarded with no logging or try block; the same holds for setWakeMode,
        // setScreenOnWhilePlaying and isLooping below.
        return delegate.getAudioSessionId();
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        delegate.setWakeMode(context, mode);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        delegate.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public boolean isLooping() {
        return delegate.isLooping();
    }

    @Override
    public boolean isPlaying() {
        // Returns false on failure, so a delegate that throws reads as not playing.
        boolean ret = false;
        try {
            ret = delegate.isPlaying();
        } catch (Exception ex) {
            CommonLog.warn("ExtMediaPlayerInstance", "### isPlaying ex:" + ex.toString());
        }
        return ret;
    }

    @Override
    public void pause() throws IllegalStateException {
        // Logged before the call, so the entry appears even when the delegate then throws
        // IllegalStateException to the caller.
        CommonLog.info("ExtMediaPlayerInstance", "### pause");
        delegate.pause();
    }

    /**
     * An IOException is logged and rethrown; every other exception is logged and dropped, so
     * such a failed synchronous prepare returns normally. The caller only learns of it from later
     * calls or listeners.
     */
    @Override
    public void prepare() throws IOException, IllegalStateException {
        try {
            CommonLog.info("ExtMediaPlayerInstance", "### prepare");
            delegate.prepare();
        } catch (Exception ex) {
            CommonLog.warn("ExtMediaPlayerInstance", "### prepare ex:" + ex.toString());
            // The cast is needed because the catch is typed Exception; only this subtype escapes.
            if (ex instanceof IOException) {
                throw (IOException) ex;
            }
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // The result arrives later through the listener installed by setOnPreparedListener. An
        // exception raised while starting the prepare is not caught here.
        CommonLog.info("ExtMediaPlayerInstance", "### prepareAsync");
        delegate.prepareAsync();
    }

    @Override
    public void release() {
        try {
            CommonLog.info("ExtMediaPlayerInstance", "### release");
            // The delegate is released first. The finally block then releases this object's
            // inherited player even if that call threw, so both are released on each path.
            delegate.release();
        } catch (Exception ex) {
            CommonLog.warn("ExtMediaPlayerInstance", "### release ex:" + ex.toString());
        } finally {
            super.release();
        }
    }

    @Override
    public void reset() {
        try {
            CommonLog.info("ExtMediaPlayerInstance", "### reset");
            // An Exception from the delegate is logged and dropped, so the caller gets no sign
            // that reset failed.
            delegate.reset();
        } catch (Exception ex) {
            CommonLog.warn("ExtMediaPlayerInstance", "### reset ex:" + ex.toString());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void seekTo(long msec, int mode) {
        // Only the entry is logged. msec and mode are forwarded unchecked, and exceptions pass
        // straight to the caller.
        CommonLog.info("ExtMediaPlayerInstance", "### seekTo l:" + msec + ", i:" + mode);
        delegate.seekTo(msec, mode);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void selectTrack(int index) throws IllegalStateException {
        // Unguarded like deselectTrack, so index errors from the delegate reach the caller.
        delegate.selectTrack(index);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setAudioAttributes(AudioAttributes audioAttributes) throws IllegalArgumentException {
        CommonLog.info("ExtMediaPlayerInstance", "### setAudioAttributes audioAttributes:" +
                audioAttributes);
        delegate.setAudioAttributes(audioAttributes);
    }

    @Override
    public void setAudioStreamType(int audioStreamType) {
        CommonLog.info("ExtMediaPlayerInstance", "### setAudioStreamType i:" + audioStreamType);
        delegate.setAudioStreamType(audioStreamType);
    }

    /**
     * The numbered suffixes in the warnings (setDataSource1 to setDataSource7) tell the overloads
     * apart in the log. Most of them swallow their exceptions, so a bad source surfaces only at
     * prepare time or later.
     */
    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        try {
            CommonLog.info("ExtMediaPlayerInstance", "### setDataSource uri: " + uri);
            // This overload alone rethrows whatever it catches after logging. Java's precise
            // rethrow lets "throw ex" compile because the try body can only raise the declared or
            // unchecked exception types.
            delegate.setDataSource(context, uri);
        } catch (Exception ex) {
            CommonLog.warn("ExtMediaPlayerInstance", "### setDataSource1 ex:" + ex.toString());
            throw ex;
        }

    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        try {
            CommonLog.info("ExtMediaPlayerInstance", "### setDisplay surfaceHolder: " + surfaceHolder);
            // A failure is logged and dropped, so the caller gets no signal beyond the warning.
            delegate.setDisplay(surfaceHolder);
        } catch (Exception ex) {
            CommonLog.warn("ExtMediaPlayerInstance", "### setDisplay ex:" + ex.toString());
        }
    }

    @Override
    public void setLooping(boolean looping) {
        try {
            CommonLog.info("ExtMediaPlayerInstance", "### setLooping b:" + looping);
            delegate.setLooping(looping);
        } catch (Exception ex) {
            CommonLog.warn("ExtMediaPlayerInstance", "### setLooping ex:" + ex.toString());
        }

    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        CommonLog.info("ExtMediaPlayerInstance", "### setOnBufferingUpdateListener onBufferingUpdateListener:" +
                onBufferingUpdateListener);
        // A null listener clears the delegate's slot directly instead of being wrapped. Otherwise
        // a fresh wrapper built from this proxy and the caller's listener replaces whatever the
        // delegate held.
        if (onBufferingUpdateListener == null) {
            delegate.setOnBufferingUpdateListener(null);
        } else {
            delegate.setOnBufferingUpdateListener(new BufferingUpdateListenerWrapper(this,
                    onBufferingUpdateListener));
        }
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        CommonLog.info("ExtMediaPlayerInstance", "### setOnCompletionListener onCompletionListener:" +
                onCompletionListener);
        // Same null-or-wrap pattern as setOnBufferingUpdateListener; each call creates a new
        // wrapper.
        if (onCompletionListener == null) {
            delegate.setOnCompletionListener(null);
        } else {
            delegate.setOnCompletionListener(new CompletionListenerWrapper(this, onCompletionListener));
        }
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        CommonLog.info("ExtMediaPlayerInstance", "### setOnErrorListener onErrorListener:" + onErrorListener);
        // Same null-or-wrap pattern; passing null removes error reporting from the delegate
        // entirely.
        if (onErrorListener == null) {
            delegate.setOnErrorListener(null);
        } else {
            delegate.setOnErrorListener(new ErrorListenerWrapper(this, onErrorListener));
        }

    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        CommonLog.info("ExtMediaPlayerInstance", "### setOnInfoListener onInfoListener:" + onInfoListener);
        // Same null-or-wrap pattern as the other listener setters.
        if (onInfoListener == null) {
            delegate.setOnInfoListener(null);
        } else {
            delegate.setOnInfoListener(new InfoListenerWrapper(this, onInfoListener));
        }
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        CommonLog.info("ExtMediaPlayerInstance", "### setOnPreparedListener onPreparedListener:" +
                onPreparedListener);
        // Pairs with prepareAsync: the wrapper installed here is what the delegate calls when
        // asynchronous preparation ends.
        if (onPreparedListener == null) {
            delegate.setOnPreparedListener(null);
        } else {
            delegate.setOnPreparedListener(new PreparedListenerWrapper(this, onPreparedListener));
        }
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        CommonLog.info("ExtMediaPlayerInstance", "### setOnSeekCompleteListener onSeekCompleteListener:" +
                onSeekCompleteListener);
        // Same pattern; the wrapper installed here is what the delegate calls after seekTo
        // finishes.
        if (onSeekCompleteListener == null) {
            delegate.setOnSeekCompleteListener(null);
        } else {
            delegate.setOnSeekCompleteListener(new SeekCompleteListenerWrapper(this, onSeekCompleteListener));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void setOnTimedTextListener(MediaPlayer.OnTimedTextListener onTimedTextListener) {
        CommonLog.info("ExtMediaPlayerInstance", "### setOnTimedTextListener onTimedTextListener:" +
                onTimedTextListener);
        // Same null-or-wrap pattern, limited by the annotation to API 16 and above.
        if (onTimedTextListener == null) {
            delegate.setOnTimedTextListener(null);
        } else {
            delegate.setOnTimedTextListener(new TimedTextListenerWrapper(this, onTimedTextListener));
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        CommonLog.info("ExtMediaPlayerInstance", "### setOnVideoSizeChangedListener onVideoSizeChangedListener:" +
                onVideoSizeChangedListener);
        // Same null-or-wrap pattern as the other listener setters.
        if (onVideoSizeChangedListener == null) {
            delegate.setOnVideoSizeChangedListener(null);
        } else {
            delegate.setOnVideoSizeChangedListener(new VideoSizeChangedListenerWrapper(this, onVideoSizeChangedListener));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void setPlaybackParams(PlaybackParams playbackParams) {
        try {
            CommonLog.info("ExtMediaPlayerInstance", "### setPlaybackParams playbackParams:" + playbackParams);
            // If the delegate rejects the params, the exception is logged and dropped, so the
            // caller is not told.
            delegate.setPlaybackParams(playbackParams);
        } catch (Exception ex) {
            CommonLog.warn("ExtMediaPlayerInstance", "### setPlaybackParams ex:" + ex.toString());
        }
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            CommonLog.info("ExtMediaPlayerInstance", "### setDisplay setSurface: " + surface);
            // Like setDisplay, a failure to attach the surface is only logged.
            delegate.setSurface(surface);
        } catch (Exception ex) {
            CommonLog.warn("ExtMediaPlayerInstance", "### setSurface ex:" + ex.toString());
        }

    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        try {
            CommonLog.info("ExtMediaPlayerInstance", "### setVolume v:" + leftVolume + ", v1:" + rightVolume);
            // Both volumes are forwarded unclamped, and any Exception is logged and dropped.
            delegate.setVolume(leftVolume, rightVolume);
        } catch (Exception ex) {
            CommonLog.warn("ExtMediaPlayerInstance", "### setVolume ex:" + ex.toString());
        }
    }

    @Override
    public void start() throws IllegalStateException {
        CommonLog.info("ExtMediaPlayerInstance", "### start");
        // Not guarded: an IllegalStateException from the delegate reaches the caller after the log
        // entry.
        delegate.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        try{
            CommonLog.info("ExtMediaPlayerInstance", "### stop");
            // Unlike start and pause, failures here are logged and dropped, so stop returns
            // normally on an Exception.
            delegate.stop();
        }catch(Exception ex){
            CommonLog.warn("ExtMediaPlayerInstance", "### stop ex:" + ex.toString());
        }
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        CommonLog.info("ExtMediaPlayerInstance", "### seekTo i:" + msec);
        // Integer-millisecond overload, forwarded unguarded like seekTo(long, int).
        delegate.seekTo(msec);
    }

    /**
     * Only header names and the cookie count are written to the log before delegate is called.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void setDataSource(Context context, Uri uri, Map<String,String> headers, List<HttpCookie> cookies)
            throws IOException {

        try {
            CommonLog.info("ExtMediaPlayerInstance", "### setDataSource uri: " + uri);
            CommonLog.info("ExtMediaPlayerInstance", "### setDataSource map: " + (headers == null ? null : headers.keySet()));
            CommonLog.info("ExtMediaPlayerInstance", "### setDataSource list size: " + (cookies == null ? 0 : cookies.size()));
            // Every Exception, IOException included, is logged and dropped, although the signature
            // declares IOException.
            delegate.setDataSource(context, uri, headers, cookies);
        } catch (Exception ex) {
            CommonLog.warn("ExtMediaPlayerInstance", "### setDataSource2 ex:" + ex.toString());
        }

    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String,String> headers)
            throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        try {
            CommonLog.info("ExtMediaPlayerInstance", "### setDataSource uri: " + uri);
            // Only keySet() is printed, so header values stay out of the log. A null map logs as
            // null and is still forwarded.
            CommonLog.info("ExtMediaPlayerInstance", "### setDataSource map: " + (headers == null ? null : headers.keySet()));
            delegate.setDataSource(context, uri, headers);
        } catch (Exception ex) {
            CommonLog.warn("ExtMediaPlayerInstance", "### setDataSource3 ex:" + ex.toString());
        }

    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {

        try {
            CommonLog.info("ExtMediaPlayerInstance", "### setDataSource string: " + path);
            // Same filter as prepare: only IOException is rethrown, while IllegalArgumentException
            // or IllegalStateException from the delegate is only logged.
            delegate.setDataSource(path);
        } catch (Exception ex) {
            CommonLog.warn("ExtMediaPlayerInstance", "### setDataSource4 ex:" + ex.toString());
            if (ex instanceof IOException) {
                throw (IOException) ex;
            }
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void setDataSource(AssetFileDescriptor assetFileDescriptor) throws IOException,
            IllegalArgumentException, IllegalStateException {
        try {
            CommonLog.info("ExtMediaPlayerInstance", "### setDataSource assetFileDescriptor: " +
                    assetFileDescriptor);
            // Every Exception is dropped after logging. The descriptor is not closed here, so
            // closing it stays with the caller.
            delegate.setDataSource(assetFileDescriptor);
        } catch (Exception ex) {
            CommonLog.warn("ExtMediaPlayerInstance", "### setDataSource5 ex:" + ex.toString());
        }
    }

    @Override
    public void setDataSource(FileDescriptor fileDescriptor) throws IOException,
            IllegalArgumentException, IllegalStateException {
        try {
            CommonLog.info("ExtMediaPlayerInstance", "### setDataSource fileDescriptor: " + fileDescriptor);
            // The descriptor is logged through its toString, not its contents. Failures are logged
            // and dropped.
            delegate.setDataSource(fileDescriptor);
        } catch (Exception ex) {
            CommonLog.warn("ExtMediaPlayerInstance", "### setDataSource6 ex:" + ex.toString());
        }
    }

    /**
     * offset and length are logged as given and are not checked before being forwarded.
     */
    @Override
    public void setDataSource(FileDescriptor fileDescriptor, long offset, long length) throws IOException,
            IllegalArgumentException, IllegalStateException {
        try {
            CommonLog.info("ExtMediaPlayerInstance", "### setDataSource fileDescriptor: " + fileDescriptor);
            // For example, an offset of 0 and a length of 1000 log as "l: 0, l1: 1000". As with
            // the other descriptor overloads, failures are dropped.
            CommonLog.info("ExtMediaPlayerInstance", "### setDataSource l: " + offset + ", l1: " + length);
            delegate.setDataSource(fileDescriptor, offset, length);
        } catch (Exception ex) {
            CommonLog.warn("ExtMediaPlayerInstance", "### setDataSource7 ex:" + ex.toString());
        }
    }
}
