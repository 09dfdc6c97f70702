/*
 * Wraps a player built by NewTvPlayerWrapper behind a set of control calls, and relays its events
 * to the application's listener through the internal mListener. The constructor hands mListener to
 * the player, so the events the player reports pass through it before reaching the application.
 * The first error the relay sees is not forwarded. Instead the player is released, the play info
 * is reset to type 0, and a new player is built with the same arguments. Only later errors reach
 * the application. The control methods act on whichever player is current, and do nothing or
 * return 0 or false when there is none.
 */
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.exoplayer2ext.util.Log;

import java.util.LinkedHashMap;
import java.util.List;

import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper;

public class NewTVShortVideoPlayer {
    private static final String TAG = "NewTVShortVideoPlayer";
    private Context mContext;
    private FrameLayout mFrameLayout;
    private NewTVPlayerInterface applicationListener;
    private BasePlayer mPlayer;
    private NewTVPlayerInfo newTVPlayerInfo;
    /**
     * Set only after the first error has triggered a fallback, and never cleared in this class, so
     * each instance falls back at most once through onError.
     */
    private boolean hasCatchNetworkErrorOnce = false;
    private CustomAdCounterListener mAdCounterListener;
    private boolean   forceMediaPlayer;

    public NewTVShortVideoPlayer(Context mContext, FrameLayout containerFrameLayout, NewTVPlayerInfo info,
                                 NewTVPlayerInterface listener, CustomAdCounterListener adCounterListener,
                                 boolean forceDefaultMP) {
        this.mContext = mContext;
        this.mFrameLayout = containerFrameLayout;
        applicationListener = listener;
        newTVPlayerInfo = info;
        mAdCounterListener = adCounterListener;
        forceMediaPlayer = forceDefaultMP;
        // Mutates the caller's info object, which is also the one stored in newTVPlayerInfo, so
        // the caller sees play type 0 afterwards.
        if(forceDefaultMP && info.getPlayType() == 7 ){
            Log.e(TAG, "MediaPlayer can't not support short video, fallback to old way! ");
            info.setPlayType(0);
        }
        // mListener is declared below, but Java runs field initializers before the constructor
        // body, so it is already non-null when passed here.
        mPlayer = NewTvPlayerWrapper.getInstance().getPlayer(mContext, containerFrameLayout, info, mListener, adCounterListener,forceMediaPlayer);

    }

    /**
     * Each callback forwards to applicationListener only when it is non-null, so a null
     * application listener silently drops events.
     */
    private NewTVPlayerInterface mListener = new NewTVPlayerInterface() {
        @Override
        public void onJumpToDetail(int category, List<String> params, String eventContent, String strEvent) {
            if (applicationListener != null) {
                applicationListener.onJumpToDetail(category, params, eventContent, strEvent);
            }
        }

        @Override
        public void onAdStartPlaying() {
            if (applicationListener != null) {
                applicationListener.onAdStartPlaying();
            }
        }

        @Override
        public void onTimeout(int state) {
            if (applicationListener != null) {
                // The application receives the timeout state the player reported.
                applicationListener.onTimeout(state);
            }
        }


        // Any first error triggers the fallback, whatever its category or code. For example,
        // onError(1, 404, msg) followed later by onError(1, 500, msg) delivers only the second to
        // the application.
        @Override
        public void onError(int category, int code, String message) {
            if (!hasCatchNetworkErrorOnce) {
                Log.e(TAG, "Have catch the invalid network response code, fallback to old playback way and retry once!" + code);
                fallbackRetryPlayer();
                hasCatchNetworkErrorOnce = true;
                return;
            }
            if (applicationListener != null) {
                applicationListener.onError(category, code, message);
            }
        }


        @Override
        public void onBufferStart(String str) {
            if (applicationListener != null) {
                applicationListener.onBufferStart(str);
            }
        }

        @Override
        public void onBufferStart(int bufferType) {
            if (applicationListener != null) {
                applicationListener.onBufferStart(bufferType);
            }
        }


        @Override
        public void onBufferEnd(String str) {
            if (applicationListener != null) {
                applicationListener.onBufferEnd(str);
            }
        }

        @Override
        public void onPrepared(LinkedHashMap<String, String> definition) {
            if (applicationListener != null) {
                applicationListener.onPrepared(definition);
            }
        }


        @Override
        public void onCompletion(int type) {
            if (applicationListener != null) {
                applicationListener.onCompletion(type);
            }
        }

        @Override
        public void onBandWidthUpdate(List<Integer> bandwidthList) {
            if (applicationListener != null) {
                applicationListener.onBandWidthUpdate(bandwidthList);
            }
        }

        @Override
        public void onSeekableDurationUpdated(long durationMs) {
            if (applicationListener != null) {
                applicationListener.onSeekableDurationUpdated(durationMs);
            }
        }
    };


    /**
     * All four references must be non-null for a retry, including applicationListener, even though
     * the relay itself tolerates a null one.
     */
    private boolean checkParams() {
        if (mContext != null && mFrameLayout != null && newTVPlayerInfo != null && applicationListener != null) {
            return true;
        }
        return false;
    }

    /**
     * The old player is released before the checks, so if checkParams fails, mPlayer stays null
     * and every later control call becomes a no-op. Calling this directly does not set
     * hasCatchNetworkErrorOnce.
     */
    public void fallbackRetryPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (!checkParams()) {
            Log.e(TAG, "check params error...");
            return;
        }
        /**
         * Fall back to the old playback way
         * */
        newTVPlayerInfo.setPlayType(0);
        /**
         * Retry once
         * */
        mPlayer = NewTvPlayerWrapper.getInstance().getPlayer(mContext, mFrameLayout, newTVPlayerInfo, mListener,
                mAdCounterListener, forceMediaPlayer);
    }


    /**
     * Returns 0 rather than failing when no player exists, for example after a fallback whose
     * parameter check failed.
     */
    public int getCurrentPosition() {
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (mPlayer != null) {
            return mPlayer.getDuration();
        }
        return 0;
    }


    /**
     * A missing player counts as not playing an ad.
     */
    public boolean isADPlaying() {
        if (mPlayer == null) {
            return false;
        }
        return mPlayer.isADPlaying();
    }

    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        }
        return false;
    }


    public void pauseVideo() {
        if (mPlayer != null) {
            mPlayer.pauseVideo();
        }
    }

    /**
     * Unlike fallbackRetryPlayer, this keeps the mPlayer reference, so later calls still go to the
     * released player.
     */
    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    /**
     * The argument is passed to the player unchanged as the seek target.
     */
    public void seekTo(long duration) {
        if (mPlayer != null) {
            mPlayer.seekTo(duration);
        }
    }

    /**
     * Package-private, like setVideoSize, so only classes in this package can change bandwidth
     * level.
     */
    void setBandWidth(int level) {
        if (mPlayer != null) {
            mPlayer.setBandWidth(level);
        }
    }

    public void setVideoSilent(boolean isSilent) {
        if (mPlayer != null) {
            mPlayer.setVideoSilent(isSilent);
        }
    }

    void setVideoSize(int type) {
        if (mPlayer != null) {
            mPlayer.setVideoSize(type);
        }
    }

    public void startVideo() {
        if (mPlayer != null) {
            mPlayer.startVideo();
        }
    }


    /**
     * With no player, the listener is never called.
     */
    public void takeScreenShot(OnTakeShotListener listener) {
        if (mPlayer != null) {
            mPlayer.takeScreenShot(listener);
        }
    }


}
