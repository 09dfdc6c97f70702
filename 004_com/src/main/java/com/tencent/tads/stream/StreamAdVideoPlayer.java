/*
 * Adapts the DKVideoPlayer interface onto an IStreamAdPlayer obtained on demand from an
 * OnStreamAdPlayerGetter, tracking only a local idle, playing or paused state. The setters store
 * the URL, vid and loop flag, and start hands them to the stream player along with the blank View
 * returned by getView as anchor. The stream player's start and stop callbacks are forwarded to the
 * registered OnVideoPlayListener. Until setStreamAdPlayerGetter supplies a getter, start, pause
 * and stop do nothing and position queries return -1.
 */
package com.tencent.tads.stream;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.ams.dsdk.view.video.DKVideoPlayer;
import com.tencent.ams.mosaic.utils.MLog;
import com.tencent.tads.view.interfaces.IStreamAdPlayer;

public class StreamAdVideoPlayer implements DKVideoPlayer {
    private static final String TAG = "StreamAdVideoPlayer";

    /**
     * stop returns to STATE_IDLE, so the next start sends the source, anchor and listeners again.
     */
    private static final int STATE_IDLE = 1, STATE_PLAYING = 2, STATE_PAUSED = 3;

    private int mState = STATE_IDLE;

    private String mVideoUrl;
    private String mVid;
    private boolean mLoop;

    private DKVideoPlayer.OnVideoPlayListener mVideoPlayListener;
    private OnStreamAdPlayerGetter mStreamAdPlayerGetter;
    /**
     * Plain View created once per instance; getView returns it and start passes it to the stream
     * player as anchor.
     */
    private View mAdAnchorView;
    private Context mContext;

    public StreamAdVideoPlayer(Context context) {
        mContext = context;

        mAdAnchorView = new View(mContext);
    }

    @Override
    public void setVideoPath(String url) {
        // Only stored; it takes effect at the next start from idle, not while playing or paused.
        mVideoUrl = url;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setVolume(float volume) {

    }

    @Override
    public void seekTo(int position) {

    }

    @Override
    public View getView() {
        return mAdAnchorView;
    }

    @Override
    public void setVid(String vid) {
        mVid = vid;
    }

    @Override
    public void setObjectFit(ObjectFit objectFit) {

    }

    @Override
    public void setMute(boolean mute) {

    }

    @Override
    public void setAutoPlay(boolean autoPlay) {

    }

    /**
     * Does nothing without a stream player. From paused it resumes. From idle it needs a video
     * URL or vid, then passes the anchor, loop flag and listeners before starting. A second call while
     * playing has no effect.
     */
    @Override
    public void start() {
        IStreamAdPlayer streamAdPlayer = getStreamAdPlayer();
        if (streamAdPlayer != null) {
            if (mState == STATE_PAUSED) {
                streamAdPlayer.resume();
                mState = STATE_PLAYING;
            } else if (mState == STATE_IDLE
                    && (!TextUtils.isEmpty(mVideoUrl) || !TextUtils.isEmpty(mVid))) {
                // The URL wins when both a URL and a vid are set.
                if (!TextUtils.isEmpty(mVideoUrl)) {
                    streamAdPlayer.setVideoUrl(mVideoUrl);
                } else if (!TextUtils.isEmpty(mVid)) {
                    streamAdPlayer.setVid(mVid);
                }
                streamAdPlayer.setAnchor(mAdAnchorView);
                streamAdPlayer.setLoop(mLoop);
                // Re-registered on every start from idle; a stop reported by the stream player
                // reaches the listener as onEnded.
                streamAdPlayer.setOnStopListener(this::notifyEnded);
                streamAdPlayer.setOnStartListener(this::notifyPlay);
                streamAdPlayer.start();
                mState = STATE_PLAYING;
            }
        }
    }

    @Override
    public void stop() {
        IStreamAdPlayer streamAdPlayer = getStreamAdPlayer();
        // State changes only when a stream player exists, so without one a playing state stays
        // playing.
        if ((mState == STATE_PLAYING || mState == STATE_PAUSED) && streamAdPlayer != null) {
            streamAdPlayer.stop();
            mState = STATE_IDLE;
        }
    }

    @Override
    public void pause() {
        IStreamAdPlayer streamAdPlayer = getStreamAdPlayer();
        // Pausing is only possible from playing; calls in idle or paused are ignored.
        if (mState == STATE_PLAYING && streamAdPlayer != null) {
            streamAdPlayer.pause();
            mState = STATE_PAUSED;
        }
    }

    @Override
    public boolean isPlaying() {
        // Returns false in every state, whatever mState holds.
        return false;
    }

    @Override
    public void setLoop(boolean loop) {
        MLog.i(TAG, "loop:" + loop);
        mLoop = loop;
    }

    @Override
    public int getCurrentPosition() {
        IStreamAdPlayer streamAdPlayer = getStreamAdPlayer();
        if (streamAdPlayer != null) {
            // The long millisecond values from the stream player are narrowed to int, here and in
            // getDuration.
            return (int) streamAdPlayer.getProgressMills();
        }
        return -1;
    }

    @Override
    public int getDuration() {
        IStreamAdPlayer streamAdPlayer = getStreamAdPlayer();
        if (streamAdPlayer != null) {
            return (int) streamAdPlayer.getDurationMills();
        }
        return -1;
    }

    @Override
    public void setVideoPlayListener(OnVideoPlayListener onVideoPlayListener) {
        // Replacing the listener takes effect for later callbacks, since the forwarded methods
        // read this field each time.
        mVideoPlayListener = onVideoPlayListener;
    }

    private void notifyEnded() {
        if (mVideoPlayListener != null) {
            mVideoPlayListener.onEnded();
        }
    }

    private void notifyPlay() {
        if (mVideoPlayListener != null) {
            mVideoPlayListener.onPlay();
        }
    }

    public void setStreamAdPlayerGetter(OnStreamAdPlayerGetter streamAdPlayerGetter) {
        mStreamAdPlayerGetter = streamAdPlayerGetter;
    }

    private IStreamAdPlayer getStreamAdPlayer() {
        if (mStreamAdPlayerGetter != null) {
            // The getter is asked on every call, so each operation uses whatever player it returns
            // at that moment.
            return mStreamAdPlayerGetter.get();
        }
        return null;
    }
}
