/*
 * Collects eleven PlayerCore listener interfaces behind one object, and forwards each callback it
 * receives unchanged to one stored delegate chosen by callback type. Every delegate starts as one
 * shared EmptyPlayerListener that only logs the callback name. Callbacks that arrive before any
 * setter runs are therefore logged instead of hitting a null field. The setters swap one delegate
 * at a time and can be called at any point; the next callback goes to whichever listener is stored
 * then. Both snapshot outcomes, success and failure, go through the single captureListener slot.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.tencent.thumbplayer.api.common.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.common.TPSubtitleData;
import com.tencent.thumbplayer.api.common.TPVideoFrameBuffer;
import com.tencent.thumbplayer.api.player.ITPMediaAssetRequest;
import com.tencent.thumbplayer.common.log.TPLogUtil;

public class PlayerListenerHub implements PlayerCore.SeekListener, PlayerCore.CompletionListener,
        PlayerCore.PreparedListener, PlayerCore.InfoListener, PlayerCore.VideoSizeListener,
        PlayerCore.ErrorListener, PlayerCore.SubtitleListener,
        PlayerCore.VideoFrameListener, PlayerCore.AudioFrameListener,
        PlayerCore.SnapshotListener, PlayerCore.MediaAssetExpireListener {

    /**
     * The one EmptyPlayerListener created by the constructor; all eleven delegate fields point to
     * it until a setter replaces them.
     */
    private EmptyPlayerListener defaultListener;

    /**
     * Static, so every hub and the nested EmptyPlayerListener share it. Each constructor call
     * overwrites it, and the empty-listener logs of all hubs then carry the tag passed to the most
     * recently constructed hub.
     */
    private static String logTag = "TVKPlayer[TVKPlayerListeners]";

    /**
     * Delegate slots, one per listener interface. Each forward method reads its slot at call time
     * with no locking or null check, so a slot must hold a non-null listener whenever its callback
     * can fire.
     */
    private PlayerCore.PreparedListener     preparedListener;
    private PlayerCore.CompletionListener completionListener;
    private PlayerCore.InfoListener   infoListener;
    private PlayerCore.ErrorListener     errorListener;
    private PlayerCore.SeekListener  seekCompleteListener;
    private PlayerCore.VideoSizeListener       videoSizeListener;
    private PlayerCore.SubtitleListener subtitleListener;
    private PlayerCore.VideoFrameListener videoFrameListener;
    private PlayerCore.AudioFrameListener audioFrameListener;
    /**
     * Serves both onCaptureVideoSuccess and onCaptureVideoFailed, so one SnapshotListener set here
     * receives both outcomes.
     */
    private PlayerCore.SnapshotListener captureListener;
    private PlayerCore.MediaAssetExpireListener mediaAssetListener;


    /**
     * Every slot is filled before the constructor returns, which lets the forward methods call
     * their delegate without a null check.
     */
    public PlayerListenerHub(String logTag) {
        PlayerListenerHub.logTag = logTag;

        defaultListener = new EmptyPlayerListener();

        preparedListener    = defaultListener;
        completionListener  = defaultListener;
        infoListener        = defaultListener;
        errorListener     = defaultListener;
        seekCompleteListener  = defaultListener;
        videoSizeListener       = defaultListener;
        subtitleListener = defaultListener;
        videoFrameListener = defaultListener;
        audioFrameListener = defaultListener;
        captureListener = defaultListener;
        mediaAssetListener = defaultListener;
    }


    /**
     * This override and those below follow one pattern: read the slot for this callback type and
     * pass every argument through, with no filtering or change.
     */
    @Override
    public void onCompletion(PlayerCore mp) {
        completionListener.onCompletion(mp);
    }

    @Override
    public void onInfo(PlayerCore mp, int what, TPOnInfoParam infoParam) {
        infoListener.onInfo(mp, what, infoParam);
    }

    @Override
    public void onError(PlayerCore mp, int what, int extra, long errorCode, long hpplyCode) {
        errorListener.onError(mp, what, extra, errorCode, hpplyCode);
    }

    @Override
    public void onPrepared(PlayerCore mp) {
        preparedListener.onPrepared(mp);
    }

    @Override
    public void onSeekComplete(PlayerCore mp) {
        seekCompleteListener.onSeekComplete(mp);
    }

    @Override
    public void onVideoSizeChanged(PlayerCore mp, long width, long height) {
        videoSizeListener.onVideoSizeChanged(mp, width, height);
    }

    @Override
    public void onSubtitleData(PlayerCore mp, TPSubtitleData subtitleData) {
        subtitleListener.onSubtitleData(mp, subtitleData);
    }

    @Override
    public void onVideoFrameOut(PlayerCore mp, TPVideoFrameBuffer videoFrameBuffer) {
        videoFrameListener.onVideoFrameOut(mp, videoFrameBuffer);
    }

    @Override
    public void onAudioFrameOut(PlayerCore mp, TPAudioFrameBuffer audioFrameBuffer) {
        audioFrameListener.onAudioFrameOut(mp, audioFrameBuffer);
    }

    /**
     * A null bitmap, which the annotation allows, is passed on as is; the empty default only logs
     * and never reads it.
     */
    @Override
    public void onCaptureVideoSuccess(@Nullable Bitmap bitmap) {
        captureListener.onCaptureVideoSuccess(bitmap);
    }

    @Override
    public void onCaptureVideoFailed(int err) {
        captureListener.onCaptureVideoFailed(err);
    }

    @Override
    public void onMediaAssetExpire(PlayerCore player, ITPMediaAssetRequest requestInfo) {
        mediaAssetListener.onMediaAssetExpire(player, requestInfo);
    }

    /**
     * Each setter replaces one slot and does not check for null. Null does not restore the empty
     * default, so callers must pass a real listener.
     */
    public void setPreparedListener(PlayerCore.PreparedListener listener) {
        preparedListener = listener;
    }

    public void setCompletionListener(PlayerCore.CompletionListener listener) {
        completionListener = listener;
    }

    public void setInfoListener(PlayerCore.InfoListener listener) {
        infoListener = listener;
    }

    public void setErrorListener(PlayerCore.ErrorListener listener) {
        errorListener = listener;
    }

    public void setSeekCompleteListener(PlayerCore.SeekListener listener) {
        seekCompleteListener = listener;
    }

    public void setVideoSizeListener(PlayerCore.VideoSizeListener listener) {
        videoSizeListener = listener;
    }

    public void setSubtitleListener(PlayerCore.SubtitleListener listener) {
        subtitleListener = listener;
    }

    public void setVideoFrameListener(PlayerCore.VideoFrameListener listener) {
        videoFrameListener = listener;
    }

    public void setAudioFrameListener(PlayerCore.AudioFrameListener listener) {
        audioFrameListener = listener;
    }

    public void setCaptureListener(PlayerCore.SnapshotListener listener) {
        captureListener = listener;
    }

    public void setMediaAssetListener(PlayerCore.MediaAssetExpireListener listener) {
        mediaAssetListener = listener;
    }

    /**
     * Fallback held by every slot until a real listener is set. Each method ignores its arguments
     * and writes one info-level line naming the callback. As a static nested class it has no link
     * to a hub instance, so it can only use the static logTag.
     */
    private static class EmptyPlayerListener implements PlayerCore.SeekListener, PlayerCore.CompletionListener,
            PlayerCore.PreparedListener, PlayerCore.InfoListener,
            PlayerCore.VideoSizeListener, PlayerCore.ErrorListener, PlayerCore.SubtitleListener,
            PlayerCore.VideoFrameListener, PlayerCore.AudioFrameListener,
            PlayerCore.SnapshotListener, PlayerCore.MediaAssetExpireListener {

        @Override
        public void onCompletion(PlayerCore mp) {

            TPLogUtil.i(logTag, " empty player listener, notify, onCompletion");
        }

        @Override
        public void onInfo(PlayerCore mp, int what, TPOnInfoParam infoParam) {

            TPLogUtil.i(logTag, " empty player listener, notify, onInfo");
        }

        @Override
        public void onError(PlayerCore mp, int what, int extra, long errorCode, long hpplyCode) {

            TPLogUtil.i(logTag, " empty player listener, notify, onError");
        }

        @Override
        public void onPrepared(PlayerCore mp) {

            TPLogUtil.i(logTag, " empty player listener, notify, onPrepared");
        }

        @Override
        public void onSeekComplete(PlayerCore mp) {

            TPLogUtil.i(logTag, " empty player listener, notify, onSeekComplete");
        }

        @Override
        public void onVideoSizeChanged(PlayerCore mp, long width, long height) {

            TPLogUtil.i(logTag, " empty player listener, notify, onVideoSizeChanged");
        }

        @Override
        public void onSubtitleData(PlayerCore mp, TPSubtitleData subtitleData) {

            TPLogUtil.i(logTag, " empty player listener, notify, onSubtitleData");
        }

        /**
         * With no frame listener set, this and the audio frame method below log one line for every
         * frame delivered.
         */
        @Override
        public void onVideoFrameOut(PlayerCore mp, TPVideoFrameBuffer videoFrameBuffer) {
            TPLogUtil.i(logTag, " empty player listener, notify, onVideoFrameOut");
        }

        @Override
        public void onAudioFrameOut(PlayerCore mp, TPAudioFrameBuffer audioFrameBuffer) {
            TPLogUtil.i(logTag, " empty player listener, notify, onAudioFrameOut");
        }

        @Override
        public void onCaptureVideoSuccess(Bitmap bitmap) {
            TPLogUtil.i(logTag, " empty player listener, notify, onCaptureVideoSuccess");
        }

        @Override
        public void onCaptureVideoFailed(int err) {
            TPLogUtil.i(logTag, " empty player listener, notify, onCaptureVideoFailed");
        }

        @Override
        public void onMediaAssetExpire(PlayerCore player, ITPMediaAssetRequest requestInfo) {
            TPLogUtil.i(logTag, " empty player listener, notify, onMediaAssetExpire");
        }
    }

}
