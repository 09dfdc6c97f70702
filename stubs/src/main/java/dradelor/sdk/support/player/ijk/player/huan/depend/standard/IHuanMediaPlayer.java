/* Stand-in for the Huan ijk player wrapper SDK (dradelor.sdk.support.player.ijk, missing from the repo, not served): thin layer over the ijkplayer stand-in. */
package dradelor.sdk.support.player.ijk.player.huan.depend.standard;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import dradelor.sdk.support.player.ijk.player.huan.depend.proxy.ProxyTimeText;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

public interface IHuanMediaPlayer {
    int getAudioSessionId();

    long getCurrentPosition();

    String getDataSource();

    long getDuration();

    HuanMediaInfo getMediaInfo();

    IHuanTrackInfo[] getTrackInfo();

    int getVideoHeight();

    int getVideoSarDen();

    int getVideoSarNum();

    int getVideoWidth();

    boolean isLooping();

    boolean isPlayable();

    boolean isPlaying();

    void pause() throws IllegalStateException;

    void prepareAsync() throws IllegalStateException;

    void release();

    void reset();

    void seekTo(long msec) throws IllegalStateException;

    void setAudioStreamType(int streamtype);

    void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException;

    void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(IHuanMediaDataSource mediaDataSource);

    void setDisplay(SurfaceHolder sh);

    void setKeepInBackground(boolean keepInBackground);

    void setLogEnabled(boolean enable);

    void setLooping(boolean looping);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnTimedTextListener(OnTimedTextListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setSurface(Surface surface);

    void setVolume(float left, float right);

    void setWakeMode(Context context, int mode);

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IHuanMediaPlayer mp, int percent);
    }

    interface OnCompletionListener {
        void onCompletion(IHuanMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IHuanMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IHuanMediaPlayer mp, int what, int extra);
    }

    interface OnPreparedListener {
        void onPrepared(IHuanMediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IHuanMediaPlayer mp);
    }

    interface OnTimedTextListener {
        void onTimedText(IHuanMediaPlayer mp, ProxyTimeText text);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IHuanMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }
}
