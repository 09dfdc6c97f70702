/*
 * Routes player events to whichever application listeners are registered. PlayerListenerManager
 * implements the player's callback interfaces itself, so one instance can be handed to a player
 * for every event kind. Each callback reads the single stored listener of that kind and, if it is
 * non-null, forwards the call with the same arguments; otherwise it does nothing or returns a
 * fixed default. The set*Listener methods fill the stored slots, clearListeners empties most of
 * them, and the has* methods and resolveUserInfo let callers ask about or pull from the slots
 * instead of waiting for a callback.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.util.Logger2;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnAdClickedListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnAdCustomCommandListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnAnchorAdListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnAudioPcmDataListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnCaptureImageListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnCompletionListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnDefSelfAdaptiveListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnErrorListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnGetUserInfoListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnInfoListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnLogoPositionListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnLoopBackChangedListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnMidAdListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnNetVideoInfoListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPauseAdListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPermissionTimeoutListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPostRollAdListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPreAdListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnScrollAdListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnSeekCompleteListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoOutputFrameListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoPreparedListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoPreparingListener;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoSizeChangedListener;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

/**
 * Each implemented interface is backed by a field of the same type below, so one event kind maps
 * to exactly one receiver. Registering a second listener of a kind replaces the first rather than
 * adding to it. OnGetUserInfoListener has a slot but is not implemented here; it is only read
 * through resolveUserInfo.
 */
public class PlayerListenerManager implements OnPreAdListener,
        OnMidAdListener, OnPostRollAdListener, OnPauseAdListener,
        OnAdClickedListener, OnScrollAdListener, OnAdCustomCommandListener,
        OnVideoPreparingListener, OnVideoPreparedListener,
        OnNetVideoInfoListener, OnCompletionListener,
        OnLoopBackChangedListener, OnPermissionTimeoutListener,
        OnSeekCompleteListener, OnCaptureImageListener, OnErrorListener,
        OnInfoListener, OnLogoPositionListener, OnVideoSizeChangedListener,
        OnVideoOutputFrameListener, OnAudioPcmDataListener, OnAnchorAdListener,
        OnDefSelfAdaptiveListener
{
    /**
     * One slot per event kind, all starting at null, which means the events of that kind are
     * dropped (void callbacks) or answered with a default (value-returning callbacks). Each slot
     * is written only by its setter and, for all but the anchor-ad slot, by clearListeners.
     */
    private OnCaptureImageListener       mOnCaptureImageListener       = null;
    private OnErrorListener              mOnErrorListener              = null;
    private OnInfoListener               mOnInfoListener               = null;
    private OnAdClickedListener          mOnAdClickedListener          = null;
    private OnLogoPositionListener       mOnLogoPositionListener       = null;
    private OnVideoSizeChangedListener   mOnVideoSizeChangedListener   = null;
    private OnPreAdListener              mOnPreAdListener              = null;
    private OnMidAdListener              mOnMidAdListener              = null;
    private OnPostRollAdListener         mOnPostRollAdListener         = null;
    private OnPauseAdListener            mOnPauseAdListener            = null;
    private OnVideoPreparingListener     mOnVideoPreparingListener     = null;
    private OnVideoPreparedListener      mOnVideoPreparedListener      = null;
    private OnNetVideoInfoListener       mOnNetVideoInfoListener       = null;
    private OnCompletionListener         mOnCompletionListener         = null;
    private OnLoopBackChangedListener    mOnLoopBackChangedListener    = null;
    private OnPermissionTimeoutListener  mOnPermissionTimeoutListener  = null;
    private OnSeekCompleteListener       mOnSeekCompleteListener       = null;
    private OnScrollAdListener           mOnScrollAdListener           = null;
    private OnAdCustomCommandListener    mOnAdCustomCommandListener    = null;
    /**
     * Unlike the other slots, this one is never reached by a callback of this class;
     * resolveUserInfo is its only reader.
     */
    private OnGetUserInfoListener        mOnGetUserInfoListener        = null;
    private OnVideoOutputFrameListener   mOnVideoOutputFrameListener   = null;
    private OnAudioPcmDataListener       mOnAudioPcmDataListener       = null;
    /**
     * Only setAnchorAdListener writes this slot, so a listener set here stays in place after
     * clearListeners.
     */
    private OnAnchorAdListener           mOnAnchorAdListener           = null;
    private OnDefSelfAdaptiveListener    mOnDefSelfAdaptiveListener    = null;

    @Override
    public void onPreAdPreparing(ITVKMediaPlayer player)
    {
        // The field is read once into a local so that the null check and the call use the same
        // reference. If a setter or clearListeners runs on another thread between the two, this
        // call still reaches the listener that was checked instead of failing on null. Every
        // forwarding method below follows the same pattern.
        OnPreAdListener listener = mOnPreAdListener;
        if (null != listener) {
            // The log line is written before the listener is called, so it still appears if the
            // listener throws. It is only written when a listener exists, so an unhandled event
            // leaves no log entry.
            Logger2.log(
                    "TVKPlayer[TVKListenerManager.java]", "notify : pre ad preparing");
            listener.onPreAdPreparing(player);
        }
    }

    @Override
    public void onPreAdPrepared(ITVKMediaPlayer player, long totalDurationMs)
    {
        // totalDurationMs is passed through untouched; this class neither checks nor converts it.
        OnPreAdListener listener = mOnPreAdListener;
        if (null != listener) {
            Logger2.log(
                    "TVKPlayer[TVKListenerManager.java]", "notify : pre ad prepared");
            listener.onPreAdPrepared(player, totalDurationMs);
        }
    }

    @Override
    public void onPreAdEmpty(ITVKMediaPlayer player)
    {
        // Pre-ad preparing, prepared, empty, play-completed and close-click all share the one
        // pre-ad slot, so replacing that listener moves every one of these events at once.
        OnPreAdListener listener = mOnPreAdListener;
        if (null != listener) {
            Logger2.log(
                    "TVKPlayer[TVKListenerManager.java]", "notify : pre ad empty");
            listener.onPreAdEmpty(player);
        }
    }

    @Override
    public void onPostrollAdPreparing(ITVKMediaPlayer player)
    {
        // Post-roll preparing and prepared go to the post-roll slot; hasPostRollAdListener reports
        // whether that slot is filled.
        OnPostRollAdListener listener = mOnPostRollAdListener;
        if (null != listener) {
            Logger2.log(
                    "TVKPlayer[TVKListenerManager.java]", "notify : post ad preparing");
            listener.onPostrollAdPreparing(player);
        }
    }

    @Override
    public void onPostrollAdPrepared(ITVKMediaPlayer player,
            long totalDurationMs)
    {
        OnPostRollAdListener listener = mOnPostRollAdListener;
        if (null != listener) {
            Logger2.log(
                    "TVKPlayer[TVKListenerManager.java]", "notify : post ad prepared");
            listener.onPostrollAdPrepared(player, totalDurationMs);
        }
    }

    @Override
    public void onPauseAdAttached(ITVKMediaPlayer player, int totalDurationS, Rect adRect)
    {
        // Pause-ad events are forwarded without logging. totalDurationS and adRect are passed as
        // received, so the listener sees the same Rect object the player supplied.
        OnPauseAdListener listener = mOnPauseAdListener;
        if (null != listener) {
            listener.onPauseAdAttached(player, totalDurationS, adRect);
        }
    }

    @Override
    public void onPauseAdDetached(ITVKMediaPlayer player, int totalDurationS, boolean isRemoved)
    {
        OnPauseAdListener listener = mOnPauseAdListener;
        if (null != listener) {
            listener.onPauseAdDetached(player, totalDurationS, isRemoved);
        }
    }

    @Override
    public void onAnchorAdReceived(ITVKMediaPlayer player)
    {
        // The three anchor-ad events go to the anchor slot, which, unlike the others, keeps its
        // listener after clearListeners.
        OnAnchorAdListener listener = mOnAnchorAdListener;
        if (null != listener) {
            listener.onAnchorAdReceived(player);
        }
    }

    @Override
    public void onAnchorAdClose(ITVKMediaPlayer player)
    {
        OnAnchorAdListener listener = mOnAnchorAdListener;
        if (null != listener) {
            listener.onAnchorAdClose(player);
        }
    }

    @Override
    public void onAnchorAdComplete(ITVKMediaPlayer player)
    {
        OnAnchorAdListener listener = mOnAnchorAdListener;
        if (null != listener) {
            listener.onAnchorAdComplete(player);
        }
    }

    public void setPreAdListener(OnPreAdListener listener)
    {
        // Replaces any earlier pre-ad listener; passing null turns the pre-ad callbacks back into
        // no-ops and makes hasPreAdListener return false.
        mOnPreAdListener = listener;
    }

    @Override
    public void onPreAdPlayCompleted(ITVKMediaPlayer player)
    {
        OnPreAdListener listener = mOnPreAdListener;
        if (null != listener) {
            Logger2.log(
                    "TVKPlayer[TVKListenerManager.java]", "notify : pre ad play complete");
            listener.onPreAdPlayCompleted(player);
        }
    }

    @Override
    public void onPreAdCloseClick(ITVKMediaPlayer player)
    {
        OnPreAdListener listener = mOnPreAdListener;
        if (null != listener) {
            Logger2.log(
                    "TVKPlayer[TVKListenerManager.java]", "notify : pre ad close click");
            listener.onPreAdCloseClick(player);
        }
    }

    @Override
    public void onPostAdCloseClick(ITVKMediaPlayer player)
    {
    }

    @Override
    public void onMidAdStartCountdown(ITVKMediaPlayer player,
            long maxCountdownTimeMs, long interval)
    {
        OnMidAdListener listener = mOnMidAdListener;
        if (null != listener) {
            // Unlike the end-countdown log, this message carries the countdown figure, e.g.
            // "notify : mid ad start count down : 15000" when maxCountdownTimeMs is 15000.
            Logger2.log(
                    "TVKPlayer[TVKListenerManager.java]", "notify : mid ad start count down : " +
                            maxCountdownTimeMs);
            listener.onMidAdStartCountdown(player, maxCountdownTimeMs,
                    interval);
        }
    }

    @Override
    public void onMidAdCountdown(ITVKMediaPlayer player,
            long remainCountdownTimeMs)
    {
        OnMidAdListener listener = mOnMidAdListener;
        if (null != listener) {
            // This fires on each countdown update, so with a listener set it writes one log line
            // per update, e.g. "... count down : 12000" then "... count down : 11000".
            Logger2.log(
                    "TVKPlayer[TVKListenerManager.java]", "notify : mid ad count down : " +
                            remainCountdownTimeMs);
            listener.onMidAdCountdown(player, remainCountdownTimeMs);
        }
    }

    @Override
    public void onMidAdEndCountdown(ITVKMediaPlayer player, long nTimeOut)
    {
        OnMidAdListener listener = mOnMidAdListener;
        if (null != listener) {
            Logger2.log("TVKPlayer[TVKListenerManager.java]", "notify : mid ad end count down");
            listener.onMidAdEndCountdown(player, nTimeOut);
        }
    }

    @Override
    public boolean onMidAdRequest(ITVKMediaPlayer player)
    {
        // With no mid-ad listener the request is reported as allowed: the method returns true.
        // When a listener is set, its answer is returned as is, so only a registered listener can
        // make this return false.
        boolean enable = true;
        OnMidAdListener listener = mOnMidAdListener;
        if (null != listener) {
            Logger2.log("TVKPlayer[TVKListenerManager.java]", "notify : mid ad request");
            enable = listener.onMidAdRequest(player);
        }
        return enable;
    }

    @Override
    public void onMidAdCloseClick(ITVKMediaPlayer player)
    {
    }

    @Override
    public void onMidAdPlayCompleted(ITVKMediaPlayer player)
    {
        OnMidAdListener listener = mOnMidAdListener;
        if (null != listener) {
            Logger2.log("TVKPlayer[TVKListenerManager.java]", "notify : mid ad play completed");
            listener.onMidAdPlayCompleted(player);
        }
    }

    public void setMidAdListener(OnMidAdListener listener)
    {
        // Replaces the mid-ad listener; the countdown, end-countdown, request and play-completed
        // callbacks all read this one slot.
        mOnMidAdListener = listener;
    }

    public void setPostRollAdListener(OnPostRollAdListener listener)
    {
        mOnPostRollAdListener = listener;
    }

    public void setPauseAdListener(OnPauseAdListener listener)
    {
        mOnPauseAdListener = listener;
    }

    @Override
    public void onAdReturnClick(ITVKMediaPlayer player)
    {
        // The ad-click family (return, full-screen, exit full-screen, warner tip, skip,
        // landing-view events and volume change) all share this one slot and forward without
        // logging.
        OnAdClickedListener listener = mOnAdClickedListener;
        if (null != listener) {
            listener.onAdReturnClick(player);
        }
    }

    @Override
    public void onAdExitFullScreenClick(ITVKMediaPlayer player)
    {
        OnAdClickedListener listener = mOnAdClickedListener;
        if (null != listener) {
            listener.onAdExitFullScreenClick(player);
        }
    }

    @Override
    public void onAdFullScreenClick(ITVKMediaPlayer player)
    {
        OnAdClickedListener listener = mOnAdClickedListener;
        if (null != listener) {
            listener.onAdFullScreenClick(player);
        }
    }

    @Override
    public void onAdWarnerTipClick(ITVKMediaPlayer player)
    {
        OnAdClickedListener listener = mOnAdClickedListener;
        if (null != listener) {
            listener.onAdWarnerTipClick(player);
        }
    }

    @Override
    public void onAdSkipClick(ITVKMediaPlayer player, boolean isPauseAd)
    {
        // isPauseAd is forwarded so one listener can tell a skip on the pause ad from other skips;
        // this class does not branch on it.
        OnAdClickedListener listener = mOnAdClickedListener;
        if (null != listener) {
            listener.onAdSkipClick(player, isPauseAd);
        }
    }

    @Override
    public void onEnterVipTipClick(ITVKMediaPlayer player)
    {
    }

    @Override
    public void onPostAdPlayCompleted(ITVKMediaPlayer player)
    {
    }

    @Override
    public void onLandingViewFail(ITVKMediaPlayer player)
    {
        // Landing-view failure, will-present and closed are routed through the ad-click listener
        // rather than a separate slot.
        OnAdClickedListener listener = mOnAdClickedListener;
        if (null != listener) {
            listener.onLandingViewFail(player);
        }
    }

    @Override
    public void onLandingViewWillPresent(ITVKMediaPlayer player)
    {
        OnAdClickedListener listener = mOnAdClickedListener;
        if (null != listener) {
            listener.onLandingViewWillPresent(player);
        }
    }

    @Override
    public void onLandingViewClosed(ITVKMediaPlayer player)
    {
        OnAdClickedListener listener = mOnAdClickedListener;
        if (null != listener) {
            listener.onLandingViewClosed(player);
        }
    }

    public void setAdClickedListener(OnAdClickedListener listener)
    {
        // Replacing this listener also redirects onVolumeChange, which reads the same slot.
        mOnAdClickedListener = listener;
    }

    public void setVideoPreparingListener(OnVideoPreparingListener listener)
    {
        mOnVideoPreparingListener = listener;
    }

    public void setVideoPreparedListener(OnVideoPreparedListener listener)
    {
        mOnVideoPreparedListener = listener;
    }

    public void setNetVideoInfoListener(OnNetVideoInfoListener listener)
    {
        mOnNetVideoInfoListener = listener;
    }

    public void setCompletionListener(OnCompletionListener listener)
    {
        mOnCompletionListener = listener;
    }

    public void setLoopBackChangedListener(OnLoopBackChangedListener listener)
    {
        mOnLoopBackChangedListener = listener;
    }

    public void setPermissionTimeoutListener(
            OnPermissionTimeoutListener listener)
    {
        // Besides enabling onPermissionTimeout forwarding, a non-null value here is what
        // hasPermissionTimeoutListener reports.
        mOnPermissionTimeoutListener = listener;
    }

    public void setSeekCompleteListener(OnSeekCompleteListener listener)
    {
        mOnSeekCompleteListener = listener;
    }

    public void setCaptureImageListener(OnCaptureImageListener listener)
    {
        mOnCaptureImageListener = listener;
    }

    public void setErrorListener(OnErrorListener listener)
    {
        mOnErrorListener = listener;
    }

    public void setInfoListener(OnInfoListener listener)
    {
        mOnInfoListener = listener;
    }

    public void setGetUserInfoListener(OnGetUserInfoListener listener)
    {
        // No callback uses this slot; it only changes what resolveUserInfo returns.
        mOnGetUserInfoListener = listener;
    }

    public void setLogoPositionListener(OnLogoPositionListener listener)
    {
        mOnLogoPositionListener = listener;
    }

    public void setVideoSizeChangedListener(
            OnVideoSizeChangedListener listener)
    {
        mOnVideoSizeChangedListener = listener;
    }

    public void setScrollAdListener(OnScrollAdListener listener)
    {
        mOnScrollAdListener = listener;
    }

    public void setAdCustomCommandListener(OnAdCustomCommandListener listener)
    {
        mOnAdCustomCommandListener = listener;
    }

    public void setVideoOutputFrameListener(OnVideoOutputFrameListener listener)
    {
        mOnVideoOutputFrameListener = listener;
    }

    public void setAudioPcmDataListener(OnAudioPcmDataListener listener)
    {
        mOnAudioPcmDataListener = listener;
    }

    // The anchor ad listener is not cleared here.
    public void clearListeners()
    {
        // Every slot assigned below is emptied, so afterwards each void callback does nothing,
        // onMidAdRequest and onError return true, onInfo returns false, onAdCustomCommand and
        // onDefSelfAdaptive return null, and resolveUserInfo returns its default argument.
        mOnCaptureImageListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnAdClickedListener = null;
        mOnLogoPositionListener = null;
        mOnVideoSizeChangedListener = null;
        mOnPreAdListener = null;
        mOnMidAdListener = null;
        mOnPostRollAdListener = null;
        mOnPauseAdListener = null;
        mOnVideoPreparingListener = null;
        mOnVideoPreparedListener = null;
        mOnNetVideoInfoListener = null;
        mOnCompletionListener = null;
        mOnLoopBackChangedListener = null;
        mOnPermissionTimeoutListener = null;
        mOnSeekCompleteListener = null;
        mOnScrollAdListener = null;
        mOnAdCustomCommandListener = null;
        mOnGetUserInfoListener = null;
        mOnVideoOutputFrameListener = null;
        mOnAudioPcmDataListener = null;
        // The resolution-adaptation slot is cleared too, even though its setter is declared
        // further down with the anchor setter.
        mOnDefSelfAdaptiveListener = null;
    }

    @Override
    public void onSwitchAd(ITVKMediaPlayer player, int adType, Object objPre,
            Object objCurr)
    {
        // adType, objPre and objCurr are forwarded as opaque values; this class does not inspect
        // the ad type or the two objects.
        OnScrollAdListener listener = mOnScrollAdListener;
        if (null != listener) {
            Logger2.log(
                    "TVKPlayer[TVKListenerManager.java]", "notify : on switch ad");
            listener.onSwitchAd(player, adType, objPre, objCurr);
        }
    }

    @Override
    public void onFinishAd(ITVKMediaPlayer player, int adType)
    {
        OnScrollAdListener listener = mOnScrollAdListener;
        if (null != listener) {
            Logger2.log("TVKPlayer[TVKListenerManager.java]", "notify : on finish ad");
            listener.onFinishAd(player, adType);
        }
    }

    @Override
    public Object onAdCustomCommand(ITVKMediaPlayer player, String type,
            Object param)
    {
        // The listener's result is returned directly. With no listener the result is null, which a
        // caller cannot tell apart from a listener that itself returned null.
        OnAdCustomCommandListener listener = mOnAdCustomCommandListener;
        if (null != listener) {
            return listener
                    .onAdCustomCommand(player, type, param);
        }
        return null;
    }

    @Override
    public void onVideoPreparing(ITVKMediaPlayer player)
    {
        OnVideoPreparingListener listener = mOnVideoPreparingListener;
        if (null != listener) {
            Logger2.log("TVKPlayer[TVKListenerManager.java]", "notify : video preparing");
            listener.onVideoPreparing(player);
        }
    }

    @Override
    public void onVideoPrepared(ITVKMediaPlayer player)
    {
        OnVideoPreparedListener listener = mOnVideoPreparedListener;
        if (null != listener) {
            Logger2.log("TVKPlayer[TVKListenerManager.java]", "notify : video prepared");
            listener.onVideoPrepared(player);
        }
    }

    @Override
    public void onNetVideoInfo(ITVKMediaPlayer player, TVKNetVideoInfo netVideoInfo)
    {
        OnNetVideoInfoListener listener = mOnNetVideoInfoListener;
        if (null != listener) {
            Logger2.log("TVKPlayer[TVKListenerManager.java]", "notify : net video info");
            listener.onNetVideoInfo(player, netVideoInfo);
        }
    }

    @Override
    public String onDefSelfAdaptive(ITVKMediaPlayer player, String defn, String reserve)
    {
        // Returns the listener's answer for the given defn and reserve strings, or null when no
        // listener is set; no logging is done on this path.
        OnDefSelfAdaptiveListener listener = mOnDefSelfAdaptiveListener;
        if (null != listener) {
            return listener.onDefSelfAdaptive(player, defn, reserve);
        }
        return null;
    }

    @Override
    public void onCompletion(ITVKMediaPlayer player)
    {
        // Completion is logged and forwarded only when a listener exists; no state in this class
        // changes on completion.
        OnCompletionListener listener = mOnCompletionListener;
        if (null != listener) {
            Logger2.log("TVKPlayer[TVKListenerManager.java]", "notify : video completion");
            listener.onCompletion(player);
        }
    }

    @Override
    public void onLoopBackChanged(ITVKMediaPlayer player)
    {
        // Loop-back changes are forwarded without logging.
        OnLoopBackChangedListener listener = mOnLoopBackChangedListener;
        if (null != listener) {
            listener.onLoopBackChanged(player);
        }
    }

    @Override
    public void onPermissionTimeout(ITVKMediaPlayer player)
    {
        OnPermissionTimeoutListener listener = mOnPermissionTimeoutListener;
        if (null != listener) {
            listener.onPermissionTimeout(player);
        }
    }

    @Override
    public void onSeekComplete(ITVKMediaPlayer player)
    {
        OnSeekCompleteListener listener = mOnSeekCompleteListener;
        if (null != listener) {
            listener.onSeekComplete(player);
        }
    }

    @Override
    public void onCaptureImageSucceed(ITVKMediaPlayer player, int nWidth,
            int nHeight, int nTimestampMs, Bitmap bitmap)
    {
        // The Bitmap and its width, height and timestamp are passed straight through; this class
        // keeps no reference to the bitmap after the call.
        OnCaptureImageListener listener = mOnCaptureImageListener;
        if (null != listener) {
            listener.onCaptureImageSucceed(player, nWidth,
                    nHeight, nTimestampMs, bitmap);
        }
    }

    @Override
    public void onCaptureImageFailed(ITVKMediaPlayer player, int what, int extra)
    {
        // Capture failures share the capture-image slot with successes; what and extra are
        // forwarded unchanged.
        OnCaptureImageListener listener = mOnCaptureImageListener;
        if (null != listener) {
            listener.onCaptureImageFailed(player, what, extra);
        }
    }

    @Override
    public boolean onError(ITVKMediaPlayer player, int errorType,
            int errorCode, int nReserve1, String errorinfo, Object nReserve2)
    {
        // With no error listener the method returns true. A registered listener's boolean replaces
        // that default, whatever its value.
        boolean ret = true;
        OnErrorListener listener = mOnErrorListener;
        if (null != listener) {
            ret = listener.onError(player, errorType, errorCode, nReserve1,
                    errorinfo, nReserve2);
        }
        return ret;
    }

    @Override
    public boolean onInfo(ITVKMediaPlayer player, int what, Object extra)
    {
        // The log line includes the info code, e.g. "notify : on info  , cmd : 21" for what = 21.
        // Unlike onError, the default without a listener is false.
        OnInfoListener listener = mOnInfoListener;
        if (null != listener) {
            Logger2.log("TVKPlayer[TVKListenerManager.java]", "notify : on info  , cmd : " + what);
            return listener.onInfo(player, what, extra);
        } else {
            return false;
        }
    }

    @Override
    public void onVolumeChange(ITVKMediaPlayer player, float volume)
    {
        // Volume changes are delivered to the ad-click listener, so they stop arriving if that
        // listener is replaced with null.
        OnAdClickedListener listener = mOnAdClickedListener;
        if (null != listener) {
            listener.onVolumeChange(player, volume);
        }
    }

    @Override
    public void onOriginalLogoPosition(ITVKMediaPlayer player, int width,
            int height, int firstFrmLeft, int infosize, boolean markerHeadShown)
    {
        // All six logo-position values, including markerHeadShown, are forwarded in the same order
        // they were received.
        OnLogoPositionListener listener = mOnLogoPositionListener;
        if (null != listener) {
            listener.onOriginalLogoPosition(player, width, height,
                    firstFrmLeft, infosize, markerHeadShown);
        }
    }

    @Override
    public void onVideoSizeChanged(ITVKMediaPlayer player, int width, int height)
    {
        // Width and height are forwarded as received; no comparison with an earlier size is made
        // here.
        OnVideoSizeChangedListener listener = mOnVideoSizeChangedListener;
        if (null != listener) {
            listener.onVideoSizeChanged(player, width, height);
        }
    }

    @Override
    public void onVideoOutputFrame(byte[] bytesFrameData, int timestamp, int vFmtWidth,
            int vFmtHeight, int vFmtType, long userData)
    {
        // Frame callbacks carry no player argument and are forwarded without logging. The byte
        // array itself is handed on, so the listener and the caller share the same buffer.
        OnVideoOutputFrameListener listener = mOnVideoOutputFrameListener;
        if (null != listener) {
            listener.onVideoOutputFrame(bytesFrameData, timestamp, vFmtWidth,
                    vFmtHeight, vFmtType, userData);
        }
    }

    @Override
    public void onAudioPcmData(byte[] bytesFrameData, int timestamp, int aFmtType,
            long userData)
    {
        // PCM data follows the same path as video frames: the same array, timestamp, format type
        // and userData reach the listener unchanged.
        OnAudioPcmDataListener listener = mOnAudioPcmDataListener;
        if (null != listener) {
            listener.onAudioPcmData(bytesFrameData, timestamp, aFmtType, userData);
        }
    }

    /**
     * True exactly when a permission-timeout listener is currently stored; it turns false again
     * after clearListeners or after the setter is given null.
     */
    public boolean hasPermissionTimeoutListener()
    {
        return null != mOnPermissionTimeoutListener;
    }

    public boolean hasPostRollAdListener()
    {
        // Reports whether post-roll callbacks would currently reach anyone.
        return mOnPostRollAdListener != null;
    }

    public boolean hasPreAdListener()
    {
        // Reports whether pre-ad callbacks would currently reach anyone.
        return mOnPreAdListener != null;
    }

    public void setAnchorAdListener(OnAnchorAdListener listener)
    {
        // This is the only method that writes the anchor-ad slot.
        mOnAnchorAdListener = listener;
    }

    public void setDefSelfAdaptiveListener(OnDefSelfAdaptiveListener listener)
    {
        // Replaces the listener that onDefSelfAdaptive consults; null makes that callback return
        // null.
        mOnDefSelfAdaptiveListener = listener;
    }

    /**
     * Pulls user info instead of pushing an event. Without a listener, defUserInfo is returned
     * unchanged. With one, its result always replaces the default, even if it is null. For
     * example, a listener returning null yields null, not defUserInfo.
     */
    public TVKUserInfo resolveUserInfo(ITVKMediaPlayer player, TVKUserInfo defUserInfo)
    {
        TVKUserInfo userInfo = defUserInfo;
        OnGetUserInfoListener listener = mOnGetUserInfoListener;
        if (null != listener) {
            userInfo = listener.onGetUserInfo(player);
        }
        return userInfo;
    }
}
