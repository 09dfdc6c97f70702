/*
 * Static helpers between the SDK shell, the TVK player and its download proxy. Video-info checks
 * and config-map writers prepare a KttvPlayerVideoInfo before playback. The memory methods pick a
 * download-proxy memory cap from shared settings or device memory, and swap in a separate cap
 * while the app is in the background; they share static state through synchronized methods. The
 * secure methods block screen capture on the player surface or on the host window, as chosen by
 * the is_allow_sshot local config. Other helpers derive cached numeric versions from dotted
 * version names and persist the user's player choice.
 */
package com.tencent.ktsdk.mediaplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.config.LocalConfigUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.net.CommonSdkData;
import com.tencent.ktsdk.common.net.CommonUtils;
import com.tencent.ktsdk.common.net.DeviceUtils;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.plugupdate.PluginUtils;
import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo;
import com.tencent.ktsdk.main.shellmodule.UniSdkEnvironment;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;
import com.tencent.qqlive.tvkplayer.view.TVKSurfaceView;
import com.tencent.thumbplayer.core.downloadproxy.api.TPDownloadProxyFactory;

public class PlayerUtils {

    /**
     * Set only after handleAppBackFront(true) applied the background cap, so a foreground call
     * restores memory only if a background switch really happened.
     */
    private static boolean isAppBack = false;
    /**
     * -2 means not yet read from shared settings; after the first handleAppBackFront it holds the
     * stored value, or -1 if none, and any value of 0 or less disables background switching.
     */
    private static int backMemory = -2;
    // 最近一次配置的下载内存，应用回到前台时恢复
    private static int configMemory = -2;
    /**
     * Cached result of getIncVersion; only a positive value is treated as cached, so a result of 0
     * or less is recomputed on every call.
     */
    private static int incVersion = 0;
    /**
     * Cached result of getVinfoIncVer, with the same positive-only caching rule as incVersion but
     * fed from the shell version.
     */
    private static int cachedIncVer = 0;

    /**
     * Returns at most length characters, e.g. ("abcdef", 3) gives "abc"; null and strings no
     * longer than length come back unchanged.
     */
    public static String truncate(String source, int length) {
        if (source != null && source.length() > length) {
            return source.substring(0, length);
        }
        return source;
    }

    /**
     * True only for play type 1 with an empty or null vid; a null info or any other play type
     * gives false.
     */
    public static boolean isVodVidEmpty(KttvPlayerVideoInfo videoInfo) {
        boolean ret = false;
        if (videoInfo != null && (videoInfo.getPlayType() == 1)) {
            if(TextUtils.isEmpty(videoInfo.getVid())) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Same check as isVodVidEmpty but for play type 2.
     */
    public static boolean isLiveVidEmpty(KttvPlayerVideoInfo videoInfo) {
        boolean ret = false;
        if (videoInfo != null && (videoInfo.getPlayType() == 2)) {
            if(TextUtils.isEmpty(videoInfo.getVid())) {
                ret = true;
            }
        }
        return ret;
    }

    @SuppressLint("DefaultLocale")
    public static int getIncVersion() {
        // Returns the cached value without touching the version name again.
        if (incVersion > 0) {
            CommonLog.info("PlayerUtils", "### getGetVinfoIncVer static sIncVersion:" + incVersion);
            return incVersion;
        }
        String runningAllVersionName = UniSdkEnvironment.getRunningAllVersionName();
        try {
            String netVersion = "";
            // 取尾数
            if (runningAllVersionName != null) {
                String[] versionSegments= runningAllVersionName.split("\\.");
                if(versionSegments!=null && versionSegments.length >= 4) {
                    // Each of the first three segments keeps only its last digit, e.g. 12 becomes
                    // 2, and the fourth keeps its last two digits padded to two places, so the
                    // packed number always has five digits.
                    int major = Integer.parseInt(versionSegments[0]) % 10;
                    int mainf = Integer.parseInt(versionSegments[1]) % 10;
                    int feature = Integer.parseInt(versionSegments[2]) % 10;
                    int func = Integer.parseInt(versionSegments[3]) % 100;
                    netVersion = String.format("%d%d%d%02d", major, mainf, feature, func).trim();
                }
            }
            if (!TextUtils.isEmpty(netVersion)) {
                incVersion = Integer.parseInt(netVersion);
            } else {
                // Fewer than four segments or a null name leaves netVersion empty, so the running
                // version code is used instead.
                incVersion = (int) UniSdkEnvironment.getRunningVersionCode();
            }
        } catch (Exception e) {
            CommonLog.info("PlayerUtils", "### getGetVinfoIncVer parseInt err:" + e.toString());
            // A non-numeric segment throws NumberFormatException here, with the same fallback to
            // the version code.
            incVersion = (int) UniSdkEnvironment.getRunningVersionCode();
        }
        CommonLog.info("PlayerUtils", "### getGetVinfoIncVer incver:" + incVersion);
        return incVersion;
    }

    public static int getVinfoIncVer() {
        if (PlayerUtils.cachedIncVer > 0) {
            TVCommonLog.i("PlayerUtils", "### getGetVinfoIncVer static incver:" + PlayerUtils.cachedIncVer);
            return PlayerUtils.cachedIncVer;
        }
        // Same packing as getIncVersion, but from the shell version name, falling back to the
        // shell version code.
        String versionName = PluginUtils.getShellVersName();

        String incver = "";
        try {
            String[] version = null;
            if (versionName != null) {
                version = versionName.split("\\.");
                if (version != null && version.length >= 4) {
                    // 计算增量版本号
                    int major = Integer.parseInt(version[0]) % 10;
                    int minor = Integer.parseInt(version[1]) % 10;
                    int build = Integer.parseInt(version[2]) % 10;
                    int patch = Integer.parseInt(version[3]) % 100;
                    incver = String.format("%d%d%d%02d", major, minor, build, patch).trim();
                }
            }
            if (!TextUtils.isEmpty(incver)) {
                PlayerUtils.cachedIncVer = Integer.parseInt(incver);
            } else {
                PlayerUtils.cachedIncVer = PluginUtils.getShellVersCode();
            }
        } catch (Exception e) {
            TVCommonLog.i("PlayerUtils", "### getGetVinfoIncVer parseInt err:" + e.toString());
            PlayerUtils.cachedIncVer = PluginUtils.getShellVersCode();
        }
        TVCommonLog.i("PlayerUtils", "### getGetVinfoIncVer incver:" + PlayerUtils.cachedIncVer);
        return PlayerUtils.cachedIncVer;
    }

    /**
     * Chooses the download-proxy memory cap in priority order: stored p2p_sdk_memory, then stored
     * p2p_max_memory, then 30 in external CDN mode 1, else a tier from total device memory; the
     * result is remembered in configMemory for handleAppBackFront.
     */
    public static synchronized void configPlayerMemory() {
        int availableMemory = DeviceUtils.getTotalMemory();
        CommonLog.info("PlayerUtils", "### configPlayerMemorySize total memory:" + availableMemory);

        int memory = -1;
        int intSdkMemory = CommonShellApi.getSharedInt("p2p_sdk_memory", -1);
        int intMaxMemory = CommonShellApi.getSharedInt("p2p_max_memory", -1);
        if (intSdkMemory > 0) {
            CommonLog.info("PlayerUtils", "### use sdk config Memory");
            memory = intSdkMemory;
        } else if (intMaxMemory > 0) {
            CommonLog.info("PlayerUtils", "### use config Memory");
            memory = intMaxMemory;
        } else {
            if (UniSDKShell.getInitConfig().getExternalCdnMode() == 1) {
                // IPTV模式
                memory = 30;
                CommonLog.info("PlayerUtils", "### setMemory EXTERNAL_CDN_MODE_IPTV default: " + memory);
            } else {
                // Tiers, in the units getTotalMemory returns: 1024*1024 or more gives 100,
                // 500*1024 up to that gives 80, below 500*1024 gives 30; e.g. 800*1024 gives 80.
                if (availableMemory >= 500 * 1024) {
                    if (availableMemory >= 700 * 1024 && availableMemory >= 1024 * 1024) {
                        memory = 100;
                    } else {
                        memory = 80;
                    }
                } else {
                    memory = 30;
                }
            }
        }
        CommonLog.info("PlayerUtils", "### setMemory: " + memory);
        setTpDownloadMemory(memory);
        // Stored even if setTpDownloadMemory logged a failure, so a later foreground restore
        // reuses this value.
        configMemory = memory;
    }

    public static void setOttSdkVersion() {
        try {
            String runningAllVersionName = UniSdkEnvironment.getRunningAllVersionName();
            // The full running version name goes to the player config unchanged; any Throwable is
            // logged and swallowed.
            TVKSDKMgr.setPlayConfig("ott_sdk_version", runningAllVersionName);
            CommonLog.info("PlayerUtils", "setOttSdkVersion :" + runningAllVersionName);
        } catch (Throwable e) {
            CommonLog.error("PlayerUtils", "setOttSdkVersion ex:" + e.toString());
        }
    }

    public static void configPlayerLiveDelay() {
        // The stored live_delay_config string is passed unchanged to the proxy as proxy_config; an
        // empty or missing value leaves the proxy untouched.
        String data = LocalConfigUtils.getConfigString("live_delay_config", "");
        if (!TextUtils.isEmpty(data)) {
            CommonLog.info("PlayerUtils", "### configPlayerLiveDelayData: " + data);
            setTpDownloadLiveDelayConfig(data);
        }
    }

    /**
     * True only for play type 1 with an empty or null pid.
     */
    public static boolean isPidEmpty(KttvPlayerVideoInfo videoInfo) {
        boolean ret = false;
        if (videoInfo != null && (videoInfo.getPlayType() == 1)) {
            if(TextUtils.isEmpty(videoInfo.getPid())) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Call with true when the app goes to the background and false when it returns; a foreground
     * call without a prior background switch does nothing.
     */
    public static synchronized void handleAppBackFront(boolean isBack) {

        // Reads the stored background cap lazily, once; savePlayerAppBackMemory updates it
        // afterwards.
        if (backMemory == -2) {
            backMemory = CommonShellApi.getSharedInt("app_back_memory", -1);
        }
        CommonLog.info("PlayerUtils", "AppBackFront isAppBack:" + isBack + ", backMemory:" + backMemory);
        if (backMemory <= 0) {
            return;
        }

        if (isBack) {
            CommonLog.info("PlayerUtils", "### app back config memory: " + backMemory);
            setTpDownloadMemory(backMemory);
            isAppBack = true;
        } else {
            if (isAppBack) {
                // reconfigure
                if (configMemory > 0 ) {
                    CommonLog.info("PlayerUtils", "### app front config memory: " + configMemory);
                    setTpDownloadMemory(configMemory);
                } else {
                    configPlayerMemory();
                }
                isAppBack = false;
            } else {
                // do nothing
                CommonLog.info("PlayerUtils", "### app front config memory return");
            }
        }
    }

    /**
     * Persists the background cap and updates the cached copy so the next handleAppBackFront uses
     * it at once; a value of 0 or less turns background switching off.
     */
    public static synchronized void savePlayerAppBackMemory(int memSize) {
        CommonShellApi.putSharedInt("app_back_memory", memSize);
        backMemory = memSize;
        CommonLog.info("PlayerUtils", "### savePlayerAppBackMemory: " + memSize);
    }

    public static boolean isProjection(KttvPlayerVideoInfo videoInfo) {
        boolean isProjection = false;
        if (videoInfo != null && videoInfo.getConfigMap() != null) {
            // A missing key or null value gives false; only the string "1", in any case, marks
            // projection.
            Object value = videoInfo.getConfigMap().get("vinfo_key_toushe");
            if("1".equalsIgnoreCase((String)value)) {
                isProjection = true;
            }
        }
        CommonLog.info("PlayerUtils", "### isProjection: " + isProjection);
        return isProjection;
    }

    public static String getPlayerChoice() {
        // Reads the same per-package preferences file that setPlayerChoice writes; "auto" is
        // returned when nothing is stored.
        SharedPreferences sp = UniSDKShell.getContext().getSharedPreferences(CommonSdkData.getPackageName2() + "_PlayerChoice", Context.MODE_PRIVATE);
        if (sp == null) {
            return "auto";
        } else {
            return sp.getString("player_choice", "auto");
        }
    }

    public static void setPlayerChoice(String playerType) {
        try {
            SharedPreferences sp = UniSDKShell.getContext().getSharedPreferences(CommonSdkData.getPackageName2() + "_PlayerChoice", Context.MODE_PRIVATE);
            // apply() writes asynchronously; a failure anywhere in this path is only logged.
            sp.edit().putString("player_choice", playerType).apply();
            CommonLog.info("PlayerUtils", "### setUserForcePlayerType playerType:" + playerType);
        } catch (Throwable e) {
            CommonLog.error("PlayerUtils", "### setUserForcePlayerType Throwable:" + e.toString());
        }
    }

    /**
     * Internal choice codes; the values written to player_forcetype are different and are chosen
     * in the second switch of setPlayerForceType.
     */
    private static final int FORCETYPE_SYS_AND_SOFT = 0;
    private static final int FORCETYPE_SYS_ONLY = 1;
    private static final int FORCETYPE_SYS_FIRST = 2;
    private static final int FORCETYPE_SOFT_FIRST = 3;

    public static void setPlayerForceType(KttvPlayerVideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }

        String playerType = getPlayerChoice();
        int forceType;
        // Starts as "0" (the value of FORCETYPE_SYS_AND_SOFT), which is what gets written for
        // "auto" or any unknown choice.
        String forceTypeString = String.valueOf(FORCETYPE_SYS_AND_SOFT);
        // Mapping traced through both switches: "system" gives "1", "self" gives "2",
        // "system_only" gives "1" and turns off error retry, "self_soft" gives "3", and anything
        // else keeps "0".
        switch (playerType) {
            case "system":
                forceType = FORCETYPE_SYS_FIRST;
                break;

            case "self":
                forceType = FORCETYPE_SOFT_FIRST;
                break;

            case "system_only":
                forceType = FORCETYPE_SYS_ONLY;
                break;

            case "self_soft":
                forceType = FORCETYPE_SYS_AND_SOFT;
                break;

            default:
                forceType = -1;
                break;
        }
        switch (forceType) {
            case FORCETYPE_SYS_FIRST:
                forceTypeString = String.valueOf(1);
                break;

            case FORCETYPE_SOFT_FIRST:
                forceTypeString = String.valueOf(2);
                break;

            case FORCETYPE_SYS_ONLY:
                forceTypeString = String.valueOf(1);
                // Changes a global player config value, so it affects later playback as well as
                // this video.
                TVKMediaPlayerConfig.PlayerConfig.is_allow_error_retry.setValue(false);
                break;

            case FORCETYPE_SYS_AND_SOFT:
                forceTypeString = String.valueOf(3);
                break;

            default:
                break;
        }

        CommonLog.info("PlayerUtils", "### setPlayerForceType:" + forceTypeString);
        videoInfo.addConfigMap("player_forcetype", forceTypeString);
    }

    /**
     * Only AdAwareMediaPlayer proxies are affected; other proxy types are left as they are.
     */
    public static void setPlayerCompatMode(KttvMediaPlayerProxy proxy) {
        if (proxy instanceof AdAwareMediaPlayer) {
            ((AdAwareMediaPlayer) proxy).setPendingAdOnUrlOpen(true);
        }
    }

    /**
     * Only AdAwareMediaPlayer proxies are affected; this sets the pending-ad-on-open flag rather
     * than the URL-open flag.
     */
    public static void clearPlayerCompatMode(KttvMediaPlayerProxy proxy) {
        if (proxy instanceof AdAwareMediaPlayer) {
            ((AdAwareMediaPlayer) proxy).setPendingAdOnOpen(true);
        }
    }

    private static void setTpDownloadMemory(int max) {
        try {
            // The proxy is looked up by the TVK platform number; a non-numeric platform or a proxy
            // failure is logged and the cap is left unchanged.
            TPDownloadProxyFactory.getTPDownloadProxy(Integer.parseInt(TVKSDKMgr.getPlatform()))
                    .setUserData("max_use_memory", max);
        } catch (Exception e) {
            CommonLog.error("PlayerUtils", "### setTpDownloadMemory ex: " + e.toString());
        }
    }

    private static void setTpDownloadLiveDelayConfig(String config) {
        try {
            // Same proxy lookup and error handling as setTpDownloadMemory, writing the live delay
            // string under proxy_config.
            TPDownloadProxyFactory.getTPDownloadProxy(Integer.parseInt(TVKSDKMgr.getPlatform()))
                    .setUserData("proxy_config", config);
        } catch (Exception e) {
            CommonLog.error("PlayerUtils", "### setTpDownloadLiveDelayConfig ex: " + e.toString());
        }
    }

    /**
     * Acts only when the player view is a TVKPlayerVideoView whose current display view is a
     * TVKSurfaceView; other view setups are silently ignored.
     */
    private static void setPlayerSurfaceSecure(@NonNull KttvMediaPlayerProxy proxy, boolean secure) {
        ITVKVideoViewBase videoView = proxy.getVideoView();
        if (videoView instanceof TVKPlayerVideoView) {
            View currentDisplayView = ((TVKPlayerVideoView) videoView).getCurrentDisplayView();
            if (currentDisplayView instanceof TVKSurfaceView) {
                TVKSurfaceView surfaceView = (TVKSurfaceView) currentDisplayView;
                // Skipping the matching state avoids detaching and re-attaching the surface, which
                // would disturb playback for no change.
                if (surfaceView.getLastSecureState() == secure) {
                    CommonLog.info("PlayerUtils",
                            "setPlayerSurfaceSecure secure setting already exists: " + secure);
                } else {
                    // re-add the surface at its old position so the secure flag takes effect
                    int index = ((TVKPlayerVideoView) videoView)
                            .indexOfChild(currentDisplayView);
                    ((TVKPlayerVideoView) videoView).removeView(surfaceView);
                    surfaceView.setSecure(secure);
                    ((TVKPlayerVideoView) videoView).addView(surfaceView, index);
                    CommonLog.info("PlayerUtils", "### setPlayerSurfaceSecure:" + secure);
                }
            }
        }
    }

    private static void setActivitySecure(@NonNull KttvMediaPlayerProxy proxy, boolean secure) {
        ITVKVideoViewBase videoView = proxy.getVideoView();
        Activity activity = proxy.getPlayActivity();
        // Falls back to the activity found from the video view when the proxy has none; with
        // neither, nothing happens.
        if (activity == null && videoView instanceof View) {
            activity = CommonUtils.getActivity((View) videoView);
        }
        if (activity == null) {
            return;
        }

        int activityFlag = activity.getWindow().getAttributes().flags;
        CommonLog.info("PlayerUtils", "setPlayerActivitySecure activityFlag:" + String.format("0x%08x", activityFlag) + ", activity:" + activity);
        // Flags change only when the current window state differs from the request, so repeated
        // calls with the same value are no-ops.
        boolean isSecure = (activityFlag & WindowManager.LayoutParams.FLAG_SECURE) != 0;

        if (isSecure && !secure) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            CommonLog.info("PlayerUtils", "setPlayerActivitySecure clearFlags");
        } else if (!isSecure && secure) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            CommonLog.info("PlayerUtils", "setPlayerActivitySecure addFlags");
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private static void applySecure(@NonNull KttvMediaPlayerProxy proxy, boolean secure, int handleType) {
        // On API 17 and above, handleType 1 selects the surface and 2 selects the window, and any
        // other value does nothing; below 17, the window flag is always used.
        boolean isAboveVersion17 = Build.VERSION.SDK_INT >= 17;
        if (isAboveVersion17) {
            if (handleType == 1) {
                setPlayerSurfaceSecure(proxy, secure);
            } else if (handleType == 2) {
                setActivitySecure(proxy, secure);
            }
        } else {
            setActivitySecure(proxy, secure);
        }
    }

    /**
     * 录屏开启或关闭
     * screenRecordFlag 1 或 2：开启安全模式；0 或 3：关闭安全模式；其他值忽略
     */
    public static void handlePlaySurfaceSecure(KttvMediaPlayerProxy proxy, int screenRecordFlag) {
        CommonLog.info("PlayerUtils","handlePlaySurfaceSecure screenRecordFlag:" + screenRecordFlag);
        // Defaults to 1, so without a stored setting the surface-level path is taken.
        int ssotConfig = LocalConfigUtils.getIntConfig("is_allow_sshot", 1);
        if(ssotConfig !=1 && ssotConfig !=2) { // 未生效配置
            return;
        }
        if (screenRecordFlag == 1 || screenRecordFlag == 2) {
            applySecure(proxy, true, ssotConfig);
        } else if (screenRecordFlag == 0 || screenRecordFlag == 3) {
            applySecure(proxy, false, ssotConfig);
        }
    }

    /**
     * Trims before parsing, e.g. " 42 " gives 42; null, empty or non-numeric input gives -1, so a
     * stored "-1" cannot be told apart from a failure.
     */
    public static int parseChannelId(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return -1;
        }
        int id = -1;
        try {
            id = Integer.parseInt(channelId.trim());
        } catch (NumberFormatException e) {
            CommonLog.error("PlayerUtils", "parse channel id failed: " + channelId);
        }
        return id;
    }

    public static void addSshotConfig(KttvPlayerVideoInfo videoInfo, TVKPlayerVideoInfo playerVideoInfo) {
        // Uses the same is_allow_sshot gate as handlePlaySurfaceSecure; when it is 1 or 2,
        // vinfo_key_caplv = "1" is added to whichever of the two infos is non-null.
        int ssotConfig = LocalConfigUtils.getIntConfig("is_allow_sshot", 1);
        if (ssotConfig == 1 || ssotConfig == 2){
            if (videoInfo != null) {
                videoInfo.addConfigMap("vinfo_key_caplv", String.valueOf(1));
            }
            if (playerVideoInfo != null) {
                playerVideoInfo.addConfigMap("vinfo_key_caplv", String.valueOf(1));
            }
        }
    }

    public static void setVodCgiCacheEnable(boolean enable) {
        try {
            // Any Throwable from the player SDK is logged and swallowed, so callers never see a
            // failure.
            TVKSDKMgr.setPlayConfig("is_use_cgi_cache_for_vod", enable);
            CommonLog.info("PlayerUtils", "setVodCgiCacheEnable:"+enable);
        } catch (Throwable e) {
            CommonLog.error("PlayerUtils", "setVodCgiCacheEnable ex:" + e.toString());
        }
    }

    public static void clearPlayerCache() {
        try {
            // Failures are logged only; callers get no signal that the cache was not cleared.
            TVKSDKMgr.clearCache();
            CommonLog.info("PlayerUtils", "clearPlayerCache call");
        } catch (Throwable e) {
            CommonLog.error("PlayerUtils", "clearPlayerCache ex:" + e.toString());
        }
    }
}
