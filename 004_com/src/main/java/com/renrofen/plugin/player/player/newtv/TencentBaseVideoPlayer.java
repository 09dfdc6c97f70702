/*
 * Base class for players built on the Tencent SDK that make sure the SDK is loaded before handing
 * off to the subclass's startPlayVideo. When the SDK is already initialised, playVideo delegates
 * at once and returns the subclass's result. Otherwise it stores the arguments, starts
 * initialisation only once through execInit, and returns false. Playback then starts later, when
 * loading completes, with whatever arguments are stored at that moment. A call made during loading
 * replaces the stored arguments, and releaseVideo clears them so the completion callback does
 * nothing. A load failure re-allows initialisation and reports error 61005.
 */
package com.renrofen.plugin.player.player.newtv;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.renrofen.TencentManager;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.logger.ULogger;
import com.renrofen.plugin.player.player.iPlayCallBackEvent;
import com.renrofen.plugin.player.player.model.VideoDataStruct;

/**
 * 调用腾讯播放
 */
public abstract class TencentBaseVideoPlayer {

    public static final String DEFINITION_SD = "sd"; //普清
    public static final String DEFINITION_HD = "hd"; //高清
    public static final String DEFINITION_SHD = "shd"; //超清
    public static final String DEFINITION_FHD = "fhd"; //全高清
    public static final String DEFINITION_UHD = "uhd"; //超高清
    /**
     * Of all the definitions, isPayDefinition treats only hdr10 and dolby as paid.
     */
    public static final String DEFINITION_HDR10 = "hdr10";
    public static final String DEFINITION_DOLBY = "dolby";

    private static final String TAG = "TencentBaseVideoPlayer";
    /**
     * Set before initTencent and reset only by onLoadFailed, so repeated playVideo calls during
     * loading start no second initialisation.
     */
    private boolean execInit = false;
    private Context context;
    private FrameLayout frameLayout;
    private VideoDataStruct videoDataStruct;
    private iPlayCallBackEvent callBackEvent;

    public boolean playVideo(Context context, FrameLayout frameLayout,
                             iPlayCallBackEvent callBackEvent,
                             VideoDataStruct videoDataStruct) {
        if (context == null || frameLayout == null || videoDataStruct == null) {
            ULogger.error(TAG, "context:" + (context != null) + ","
                    + "frameLayout:" + (frameLayout != null) + ","
                    + "videoDataStruct:" + (videoDataStruct != null));
            errorCallBack(callBackEvent, "61005");
            return false;
        }
        if (TencentManager.getInstance().isInitializedTencent()) {
            Log.e(TAG, "playVideo: 已经初始化");
            return startPlayVideo(context, frameLayout, callBackEvent, videoDataStruct);
        }
        this.context = context;
        this.frameLayout = frameLayout;
        this.callBackEvent = callBackEvent;
        this.videoDataStruct = videoDataStruct;
        if (!execInit) {
            Log.e(TAG, "playVideo: 去初始化");
            execInit = true;
            TencentManager.getInstance().initTencent(context, new TencentManager.TencentCallback() {
                @Override
                public void onLoadComplete() {
                    Log.e(TAG, "onLoadComplete: ");
                    // fields may have been cleared by releaseVideo() meanwhile
                    if (TencentBaseVideoPlayer.this.videoDataStruct == null){
                        return;
                    }
                    startPlayVideo(TencentBaseVideoPlayer.this.context, TencentBaseVideoPlayer.this.frameLayout,
                            TencentBaseVideoPlayer.this.callBackEvent, TencentBaseVideoPlayer.this.videoDataStruct);
                }

                @Override
                public void onLoadFailed() {
                    // Resetting the flag lets the next playVideo call retry initialisation.
                    execInit = false;
                    errorCallBack(TencentBaseVideoPlayer.this.callBackEvent, "61005");
                }
            });
        }
        return false;
    }

    public abstract boolean startPlayVideo(Context context,
                                           FrameLayout frameLayout,
                                           iPlayCallBackEvent callBackEvent,
                                           VideoDataStruct videoDataStruct);

    /**
     * The code is parsed to an int before it is passed on. A non-numeric string is caught and
     * logged, and then no callback is made.
     */
    public void errorCallBack(iPlayCallBackEvent callBackEvent, String errorNumber) {
        if (callBackEvent != null) {
            try {
                callBackEvent.onError(Integer.parseInt(errorNumber), 0, "");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public void releaseVideo() {
        context = null;
        frameLayout = null;
        videoDataStruct = null;
        callBackEvent = null;
    }

    protected String safeDefinition(String definition) {
        // A stored "tempDefinition" is consumed once, because it is cleared whether or not it is
        // applied.
        String tempDefinition = (String) SPrefUtils.getValue("tempDefinition", "");
        if (!TextUtils.isEmpty(tempDefinition)) {
            SPrefUtils.setValue("tempDefinition", "");
            // Only a VIP adopts the pending definition and saves it as "definition". For example,
            // a pending "dolby" for a VIP replaces a requested "hd".
            if (SharePreferenceUtils.getTCVip()) {
                definition = tempDefinition;
                SPrefUtils.setValue("definition", definition);
            }
        }
        if (isPayDefinition(definition)){
            // A non-VIP asking for hdr10 or dolby falls back to "auto", and the saved "definition"
            // is cleared.
            if (!SharePreferenceUtils.getTCVip()) {
                definition = "auto";
                SPrefUtils.setValue("definition", "");
            }
        }
        return definition;
    }

    protected boolean isPayDefinition(String str) {
        return TextUtils.equals(str, DEFINITION_DOLBY)
                || TextUtils.equals(str, DEFINITION_HDR10);
    }

}
