/*
 * Routes player-wrapper callbacks to whichever listener is registered for each kind of event. Each
 * delegate field starts at one shared EmptyListeners object that only logs, and every setter maps
 * null back to it. Because of that, the forwarding methods call their delegate without null
 * checks. The wrapper invokes the on* methods, each one forwards to a single slot, and recycle
 * returns most slots to the empty object. logContext changes the tag that both this class and the
 * empty listener log under.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.graphics.Bitmap;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper.CaptureListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper.CgiListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper.CompletionListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper.ErrorListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper.ExtraListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper.FallbackListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper.FrameListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper.GeneralListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper.InfoListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper.LogoPositionListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper.NetInfoListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper.PermissionListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper.PlayerViewListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper.PreparedListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper.PreparingListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper.SeekListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper.StateListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper.SubtitleListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper.ValueProvider;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper.VideoSizeListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper.ViewChangedListener;
import com.tencent.thumbplayer.api.common.TPSubtitleData;

import logging.Logger2;

class WrapperListeners implements CgiListener,
        PreparingListener,
        PreparedListener,
        NetInfoListener,
        CompletionListener,
        PlayerViewListener,
        PermissionListener,
        SeekListener,
        CaptureListener,
        ErrorListener,
        InfoListener,
        FallbackListener,
        LogoPositionListener,
        VideoSizeListener,
        ViewChangedListener,
        FrameListener,
        ExtraListener,
        SubtitleListener,
        GeneralListener, TVKPlayerState.StateChangeListener, PlayerCallback2, PlayerListener, ValueProvider {
    /**
     * Default tag until logContext supplies one. EmptyListeners reads this field at call time, so
     * its log lines follow any later change.
     */
    private String logTag = "TVKPlayer[TVKPlayerWrapperListeners]";
    /**
     * Must stay above the delegate fields: field initializers run in source order and each field
     * below copies this reference, so declaring it later would leave them null. A single instance
     * is the fallback for every listener kind.
     */
    private EmptyListeners emptyListeners = new EmptyListeners();
    /**
     * Each slot receives the matching callback forwarded by this class and is never null, because
     * the setters and recycle store emptyListeners in place of null.
     */
    private CgiListener cgiListener = emptyListeners;
    private PreparingListener preparingListener = emptyListeners;
    private PreparedListener preparedListener = emptyListeners;
    private NetInfoListener netInfoListener = emptyListeners;
    private CompletionListener completionListener = emptyListeners;
    private PlayerViewListener playerViewListener = emptyListeners;
    private SeekListener seekListener = emptyListeners;
    private PermissionListener permissionListener = emptyListeners;
    private CaptureListener captureListener = emptyListeners;
    private ErrorListener errorListener = emptyListeners;
    private InfoListener infoListener = emptyListeners;
    private FallbackListener fallbackListener = emptyListeners;
    private LogoPositionListener logoPositionListener = emptyListeners;
    private VideoSizeListener videoSizeListener = emptyListeners;
    private ViewChangedListener viewChangedListener = emptyListeners;
    private FrameListener frameListener = emptyListeners;
    private ExtraListener extraListener = emptyListeners;

    private StateListener stateListener = emptyListeners;
    private SubtitleListener subtitleListener = emptyListeners;
    private GeneralListener generalListener = emptyListeners;
    private ValueProvider valueProvider = emptyListeners;

    @Override
    public void onVideoCgied(PlayerWrapper player, TVKNetVideoInfo info) {
        cgiListener.onVideoCgied(player, info);
    }

    @Override
    public void onPermissionTimeout(PlayerWrapper player) {
        permissionListener.onPermissionTimeout(player);
    }

    /**
     * The forwarders do no filtering, deduplication or state tracking: the delegate sees every
     * call, including repeats, in the order the wrapper makes them.
     */
    @Override
    public void onCompletion(PlayerWrapper player) {
        completionListener.onCompletion(player);
    }

    @Override
    public void onVideoPreparing(PlayerWrapper player) {
        preparingListener.onVideoPreparing(player);
    }

    /**
     * Replaces the log tag with the one derived from the given LogContext. This affects later
     * logging both here and in EmptyListeners.
     */
    @Override
    public void logContext(LogContext logContext) {
        logTag = LogContext.getTag(logContext);
    }

    /**
     * Called for each output frame and forwarded as is. With no frame listener registered, every
     * frame produces a log line from EmptyListeners.
     */
    @Override
    public void onVideoOutputFrame(byte[] data, int width, int height, int format, int rotation, long timestamp) {
        frameListener.onVideoOutputFrame(data, width, height, format, rotation, timestamp);
    }


    /**
     * Puts most slots back to emptyListeners, so a reused instance stops calling the listeners
     * registered before. cgiListener, viewChangedListener, stateListener, subtitleListener and
     * generalListener are not reset here and stay registered after recycle. logTag also keeps its
     * value.
     */
    @Override
    public void recycle() {
        preparingListener = emptyListeners;
        preparedListener = emptyListeners;
        netInfoListener = emptyListeners;
        completionListener = emptyListeners;
        seekListener = emptyListeners;
        permissionListener = emptyListeners;
        captureListener = emptyListeners;
        errorListener = emptyListeners;
        infoListener = emptyListeners;
        fallbackListener = emptyListeners;
        logoPositionListener = emptyListeners;
        playerViewListener = emptyListeners;
        videoSizeListener = emptyListeners;
        frameListener = emptyListeners;
        extraListener = emptyListeners;
        valueProvider = emptyListeners;
        Logger2.log(logTag, "wrapper models recycle : wrapper listeners model recycled");
    }

    @Override
    public void onNetVideoInfo(PlayerWrapper player, TVKNetVideoInfo info) {
        netInfoListener.onNetVideoInfo(player, info);
    }

    @Override
    public void onVideoPrepared(PlayerWrapper player) {
        preparedListener.onVideoPrepared(player);
    }

    @Override
    public void onVideoSizeChanged(PlayerWrapper player, int width, int height) {
        videoSizeListener.onVideoSizeChanged(player, width, height);
    }

    @Override
    public boolean onError(PlayerWrapper player,
                           int what,
                           int errorType,
                           int errorCode,
                           String detailInfo,
                           Object obj) {
        // The delegate's boolean result is dropped; this method returns false whatever the
        // registered error listener answers.
        errorListener.onError(player, what, errorType, errorCode, detailInfo, obj);
        return false;
    }

    @Override
    public void onCaptureImageFailed(PlayerWrapper player, int id, int errorCode) {
        captureListener.onCaptureImageFailed(player, id, errorCode);
    }

    @Override
    public boolean onInfo(PlayerWrapper player,
                          int infoType,
                          long infoValue,
                          long extraValue,
                          Object obj) {
        // As in onError, the delegate's return value is ignored and false is returned in every
        // case.
        infoListener.onInfo(player, infoType, infoValue, extraValue, obj);
        return false;
    }

    @Override
    public void onSeekComplete(PlayerWrapper player) {
        seekListener.onSeekComplete(player);
    }

    @Override
    public void onCaptureImageSucceed(PlayerWrapper player, int id, int width, int height, Bitmap bitmap) {
        // Success and failure of a capture both go to the one captureListener, so a single
        // registration receives both outcomes.
        captureListener.onCaptureImageSucceed(player, id, width, height, bitmap);
    }

    @Override
    public void onOriginalLogoPosition(PlayerWrapper player,
                                       int x,
                                       int y,
                                       int width,
                                       int height,
                                       boolean isOriginal) {
        logoPositionListener.onOriginalLogoPosition(player, x, y, width, height, isOriginal);
    }

    /**
     * Receives state changes through the TVKPlayerState.StateChangeListener interface and passes
     * them to the registered StateListener.
     */
    @Override
    public void onStateChanged(TVKPlayerState playerState) {
        stateListener.onStateChanged(playerState);
    }

    @Override
    public void onSubtitleData(TPSubtitleData subtitleData) {
        subtitleListener.onSubtitleData(subtitleData);
    }

    @Override
    public void onVideoViewChanged(PlayerWrapper player, int changedCause, int width) {
        // viewChangedListener is one of the slots recycle leaves in place, so this keeps reaching
        // the same listener after a recycle.
        viewChangedListener.onVideoViewChanged(player, changedCause, width);
    }

    /**
     * Every setter follows the same rule: null installs emptyListeners and any other value
     * replaces the previous listener. Only one listener per kind is held, so a second registration
     * drops the first.
     */
    public void setCgiListener(CgiListener cgiListener) {
        this.cgiListener = cgiListener == null ? emptyListeners : cgiListener;
    }

    public void setPreparingListener(PreparingListener preparingListener) {
        this.preparingListener = preparingListener == null ? emptyListeners : preparingListener;
    }

    public void setPreparedListener(PreparedListener preparedListener) {
        this.preparedListener = preparedListener == null ? emptyListeners : preparedListener;
    }

    public void setNetInfoListener(NetInfoListener netInfoListener) {
        this.netInfoListener = netInfoListener == null ? emptyListeners : netInfoListener;
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener == null ? emptyListeners : completionListener;
    }

    public void setPlayerViewListener(PlayerViewListener playerViewListener) {
        this.playerViewListener = playerViewListener == null ? emptyListeners : playerViewListener;
    }

    public void setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener == null ? emptyListeners : permissionListener;
    }

    public void setSeekListener(SeekListener seekListener) {
        this.seekListener = seekListener == null ? emptyListeners : seekListener;
    }

    public void setCaptureListener(CaptureListener captureListener) {
        this.captureListener = captureListener == null ? emptyListeners : captureListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener == null ? emptyListeners : errorListener;
    }

    public void setInfoListener(InfoListener infoListener) {
        this.infoListener = infoListener == null ? emptyListeners : infoListener;
    }

    public void setFallbackListener(FallbackListener fallbackListener) {
        this.fallbackListener = fallbackListener == null ? emptyListeners : fallbackListener;
    }

    public void setLogoPositionListener(LogoPositionListener logoPositionListener) {
        this.logoPositionListener = logoPositionListener == null ? emptyListeners : logoPositionListener;
    }

    public void setVideoSizeListener(VideoSizeListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener == null ? emptyListeners : videoSizeListener;
    }

    public void setViewChangedListener(ViewChangedListener viewChangedListener) {
        this.viewChangedListener = viewChangedListener == null ? emptyListeners : viewChangedListener;
    }

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener == null ? emptyListeners : frameListener;
    }

    public void setExtraListener(ExtraListener extraListener) {
        this.extraListener = extraListener == null ? emptyListeners : extraListener;
    }

    /**
     * recycle does not clear the state listener; passing null here is the way to unregister it.
     */
    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener == null ? emptyListeners : stateListener;
    }

    /**
     * Like the state listener, the subtitle listener survives recycle until null is set here.
     */
    public void setSubtitleListener(SubtitleListener subtitleListener) {
        this.subtitleListener = subtitleListener == null ? emptyListeners : subtitleListener;
    }

    public void setGeneralListener(GeneralListener generalListener) {
        this.generalListener = generalListener == null ? emptyListeners : generalListener;
    }

    /**
     * Unlike the state and subtitle listeners, the value provider is put back to emptyListeners by
     * recycle.
     */
    public void setValueProvider(ValueProvider valueProvider) {
        this.valueProvider = valueProvider == null ? emptyListeners : valueProvider;
    }

    @Override
    public String resolveValue(String key, String defaultValue) {
        // The setters and recycle never store null, so this check always passes. The result comes
        // from the registered provider or from EmptyListeners, which returns null whatever
        // defaultValue is passed.
        if (valueProvider != null) {
            return valueProvider.resolveValue(key, defaultValue);
        }
        return null;
    }

    /**
     * Fallback used in every slot: each callback logs a fixed text under the outer logTag, and the
     * boolean callbacks return false. It is a non-static inner class, so it reads the outer logTag
     * as logContext changes it.
     */
    private class EmptyListeners implements CgiListener,
            PreparingListener,
            PreparedListener,
            NetInfoListener,
            CompletionListener,
            PlayerViewListener,
            SeekListener,
            PermissionListener,
            CaptureListener,
            ErrorListener,
            InfoListener,
            FallbackListener,
            LogoPositionListener,
            VideoSizeListener,
            ViewChangedListener,
            FrameListener,
            ExtraListener,
            SubtitleListener,
            GeneralListener, StateListener, ValueProvider {
        /**
         * None of these methods touch the player or data arguments; logging is their only effect.
         */
        @Override
        public void onNetVideoInfo(PlayerWrapper player, TVKNetVideoInfo info) {
            Logger2.log(logTag, "empty wrapper listener , onNetVideoInfo");
        }

        @Override
        public void onVideoCgied(PlayerWrapper player, TVKNetVideoInfo info) {
            Logger2.log(logTag, "empty wrapper listener , onVideoCGIed");
        }

        @Override
        public void onPermissionTimeout(PlayerWrapper player) {
            Logger2.log(logTag, "empty wrapper listener , onPermissionTimeout");
        }

        @Override
        public void onCompletion(PlayerWrapper player) {
            Logger2.log(logTag, "empty wrapper listener , onCompletion");
        }

        @Override
        public void onVideoPreparing(PlayerWrapper player) {
            Logger2.log(logTag, "empty wrapper listener , onVideoPreparing");
        }

        @Override
        public void onVideoOutputFrame(byte[] data, int width, int height, int format, int rotation,
                                       long timestamp) {
            Logger2.log(logTag, "empty wrapper listener , onVideoOutputFrame");
        }

        @Override
        public boolean onError(PlayerWrapper player,
                               int what,
                               int errorType,
                               int errorCode,
                               String detailInfo, Object obj) {
            Logger2.log(logTag, "empty wrapper listener , onError");
            // Returns false, the same value the outer onError returns.
            return false;
        }

        @Override
        public void onVideoPrepared(PlayerWrapper player) {
            Logger2.log(logTag, "empty wrapper listener , onVideoPrepared");
        }

        @Override
        public void onVideoSizeChanged(PlayerWrapper player, int width, int height) {
            Logger2.log(logTag, "empty wrapper listener , onVideoSizeChanged");
        }

        @Override
        public boolean onInfo(PlayerWrapper player, int infoType, long infoValue, long extraValue, Object obj) {
            Logger2.log(logTag, "empty wrapper listener , onInfo");
            // Returns false, matching the outer onInfo.
            return false;
        }

        @Override
        public void onCaptureImageFailed(PlayerWrapper player, int id, int errorCode) {
            Logger2.log(logTag, "empty wrapper listener , onCaptureImageFailed");
        }

        @Override
        public void onSeekComplete(PlayerWrapper player) {
            Logger2.log(logTag, "empty wrapper listener , onSeekComplete");
        }

        @Override
        public void onCaptureImageSucceed(PlayerWrapper player, int id, int width, int height, Bitmap bitmap) {
            Logger2.log(logTag, "empty wrapper listener , onCaptureImageSucceed");
        }

        @Override
        public void onOriginalLogoPosition(PlayerWrapper player,
                                           int x,
                                           int y,
                                           int width,
                                           int height,
                                           boolean isOriginal) {
            Logger2.log(logTag, "empty wrapper listener , onOriginalLogoPosition");
        }

        @Override
        public void onStateChanged(TVKPlayerState playerState) {
            Logger2.log(logTag, "empty wrapper listener , onVideoOutputFrame");
        }

        @Override
        public void onVideoViewChanged(PlayerWrapper player, int changedCause, int width) {
            Logger2.log(logTag, "empty wrapper listener , onVideoViewChanged");
        }

        @Override
        public void onSubtitleData(TPSubtitleData subtitleData) {
            Logger2.log(logTag, "empty wrapper listener , onSubtitleData");
        }

        @Override
        public String resolveValue(String key, String defaultValue) {
            // Ignores both arguments and returns null, not defaultValue.
            return null;
        }
    }
}
