/*
 * Wraps one BasePlayer obtained from the NewTvPlayerWrapper singleton and forwards playback
 * control to it, answering 0 or false while no player exists. The constructor builds a player at
 * once from the given NewTVPlayerInfo and an internal listener, which relays most player events to
 * the caller's callback and drops the rest. resetPlayer switches to another program in three
 * steps: it releases the current player, writes the program's URL, duration and start position
 * into the same NewTVPlayerInfo, and requests a fresh player with that changed info.
 */
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.exoplayer2ext.util.Log;

import java.util.LinkedHashMap;
import java.util.List;

import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper;

public class NewTVConcatPlayer {
    private static final String TAG = "NewTVConcatPlayer";

    private BasePlayer mPlayer;
    private Context mContext;
    private FrameLayout mFrameLayout;
    private NewTVPlayerInterface mCallback;
    private NewTVPlayerInfo newTVPlayerInfo;

    public NewTVConcatPlayer(Context context, FrameLayout frameLayout, NewTVPlayerInfo newPlayerInfo, NewTVPlayerInterface callback) {
        mContext = context;
        mFrameLayout = frameLayout;
        mCallback = callback;
        newTVPlayerInfo = newPlayerInfo;

        // The constructor runs no checkParams, so a null callback is accepted here; every relay in
        // mListener checks mCallback for null before calling it.
        mPlayer = NewTvPlayerWrapper.getInstance().getPlayer(mContext, mFrameLayout,
                newTVPlayerInfo, mListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener is already set when the
     * constructor hands it to getPlayer.
     */
    private NewTVPlayerInterface mListener = new NewTVPlayerInterface() {
        @Override
        public void onBandWidthUpdate(List<Integer> bandWithQueue) {
            if (mCallback != null) {
                mCallback.onBandWidthUpdate(bandWithQueue);
            }
        }

        // Timeouts stop here and never reach mCallback.
        @Override
        public void onTimeout(int videoOrAD) {

        }

        @Override
        public void onPrepared(LinkedHashMap<String, String> definitionUrlMap) {
            if (mCallback != null) {
                mCallback.onPrepared(definitionUrlMap);
            }
        }

        @Override
        public void onBufferStart(String typeString) {
            if (mCallback != null) {
                mCallback.onBufferStart(typeString);
            }
        }

        // Only the String overload of onBufferStart is relayed; this int variant is dropped.
        @Override
        public void onBufferStart(int contentType) {
        }

        @Override
        public void onBufferEnd(String typeString) {
            if (mCallback != null) {
                mCallback.onBufferEnd(typeString);
            }
        }

        // Jump-to-detail events are dropped, as is onAdStartPlaying below.
        @Override
        public void onJumpToDetail(int videoOrAD, List<String> dynamicUrl, String jumpAddress, String parameters) {

        }

        @Override
        public void onSeekableDurationUpdated(long durationMs) {
            if (mCallback != null) {
                mCallback.onSeekableDurationUpdated(durationMs);
            }
        }


        @Override
        public void onError(int errorType, int errorCode, String vendor) {
            if (mCallback != null) {
                mCallback.onError(errorType, errorCode, vendor);
            }
        }

        @Override
        public void onAdStartPlaying() {
        }

        @Override
        public void onCompletion(int adContentType) {
            if (mCallback != null) {
                mCallback.onCompletion(adContentType);
            }
        }

    };

    /**
     * Only resetPlayer calls this, so a player built by the constructor can exist even when one of
     * these four is null.
     */
    private boolean checkParams() {
        if (mContext == null || mFrameLayout == null
                || newTVPlayerInfo == null || mCallback == null) {
            return false;
        }
        return true;
    }

    /**
     * After a rejected resetPlayer mPlayer is null, so this and the other getters return 0 or
     * false until a later reset succeeds.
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

    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        }
        return false;
    }

    public boolean isPlayingAd() {
        if (mPlayer == null) {
            return false;
        }
        return mPlayer.isADPlaying();
    }

    public void pauseVideo() {
        if (mPlayer != null) {
            mPlayer.pauseVideo();
        }
    }

    /**
     * Unlike resetPlayer, this leaves mPlayer set, so later calls still go to this same instance.
     */
    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    /**
     * The old player is released before any validation, so a rejected program leaves no player at
     * all. Example: ProgramItem("u", 0, 0) fails because duration 0 is not positive, and
     * ProgramItem("u", -1, 5000) fails on the negative history; both return with mPlayer null. A
     * null programItem passes checkParams and then throws at the first getProgramUrl call.
     */
    public void resetPlayer(ProgramItem programItem) {

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

        if (!checkParams()) {
            Log.e(TAG, "check params error...");
            return;
        }
        if (programItem.getProgramUrl() != null
                && !"".equals(programItem.getProgramUrl())
                && programItem.getDurationMs() > 0
                && programItem.getHistoryPositionMs() >= 0) {
            // These setters change the NewTVPlayerInfo passed to the constructor, so the caller's
            // reference sees the new URL and start position too; the duration goes into
            // totalDurationMs, not durationMs.
            newTVPlayerInfo.setPlayUrl(programItem.getProgramUrl());
            newTVPlayerInfo.setTotalDurationMs(programItem.getDurationMs());
            newTVPlayerInfo.setStartPosition(programItem.getHistoryPositionMs());
        } else {
            Log.e(TAG, "reset program error, program info = [" + programItem.toString() + "]");
            return;
        }

        mPlayer = NewTvPlayerWrapper.getInstance().getPlayer(mContext, mFrameLayout,
                newTVPlayerInfo, mListener);
    }

    public void seekTo(long timeMs) {
        if (mPlayer != null) {
            mPlayer.seekTo(timeMs);
        }
    }

    public void setVideoSilent(boolean status) {
        if (mPlayer != null) {
            mPlayer.setVideoSilent(status);
        }
    }

    public void startVideo() {

        if (mPlayer != null) {
            mPlayer.startVideo();
        }
    }

    /**
     * Mutable holder with public fields; resetPlayer reads it only through the getters, once per
     * call.
     */
    public static class ProgramItem {
        public String programUrl;
        public int historyPositionMs;
        public int durationMs;

        public ProgramItem(String programUrl, int historyPositionMs, int durationMs) {
            this.programUrl = programUrl;
            this.historyPositionMs = historyPositionMs;
            this.durationMs = durationMs;
        }

        public int getDurationMs() {
            return durationMs;
        }

        public int getHistoryPositionMs() {
            return historyPositionMs;
        }

        public String getProgramUrl() {
            return programUrl;
        }

        public void setDurationMs(int durationMs) {
            this.durationMs = durationMs;
        }

        public void setHistoryPositionMs(int historyPositionMs) {
            this.historyPositionMs = historyPositionMs;
        }

        public void setProgramUrl(String programUrl) {
            this.programUrl = programUrl;
        }

        @Override
        public String toString() {
            return "ProgramItem{" +
                    "programUrl='" + programUrl + '\'' +
                    ", historyPositionMs=" + historyPositionMs +
                    ", durationMs=" + durationMs +
                    '}';
        }
    }
}
