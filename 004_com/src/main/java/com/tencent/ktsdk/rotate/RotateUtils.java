/*
 * Static helpers for rotate playback. Two pairs of methods read and write the last chosen
 * definition and the last channel id in the app's default SharedPreferences. Reads fall back to a
 * default, and writes are skipped, when the shell context is null; a thrown exception is only
 * logged. The other helpers fill a KttvPlayerVideoInfo before playback with a report string, a
 * play strategy in its ad params and a player force type taken from the channel and the platform
 * name.
 */
package com.tencent.ktsdk.rotate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonConfigUtils;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateChannelInfo;
import com.tencent.ktsdk.mediaplayer.PlayerUtils;
import com.tencent.ktsdk.report.MtaSdkUtils;

import java.util.HashMap;
import java.util.Map;

public class RotateUtils {
    private static final String TAG = "RotateUtils";

    //轮播上次选择的清晰度
    private static final String KEY_ROTATE_DEFINITION = "video_definition";

    //上次播放的频道id
    private static final String KEY_ROTATE_LAST_CHANNEL_ID = "RotateDataLogic_" + "last_channel_id";

    /**
     * Yields "auto" when the context is null, when nothing has been stored yet, or when the read
     * throws.
     */
    public static String getDefinitionSetting() {
        String def = "auto";
        Context context = UniSDKShell.getContext();
        if (context != null) {
            try {
                def = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_ROTATE_DEFINITION, "auto");
            } catch (Exception e) {
                CommonLog.info(TAG, "getRotateDefinitionSetting Exception:" + e.toString());
            }
        }
        return def;
    }

    /**
     * Same fallback rules as the definition read, with "" as the default, so callers must treat an
     * empty id as "no remembered channel".
     */
    public static String getLastChannelIdSetting() {
        String channelId = "";
        Context context = UniSDKShell.getContext();
        if (context != null) {
            try {
                channelId = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_ROTATE_LAST_CHANNEL_ID, "");
            } catch (Exception e) {
                CommonLog.info(TAG, "getRotateLastChannelIdSetting Exception:" + e.toString());
            }
        }
        return channelId;
    }

    public static void setDefinitionSetting(String definition) {
        try {
            Context context = UniSDKShell.getContext();
            if (context != null) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(KEY_ROTATE_DEFINITION, definition);
                // apply() updates the in-memory preferences at once and writes to disk
                // asynchronously, so an immediate read sees the new value.
                editor.apply();
                CommonLog.info(TAG, "setRotateDefinitionSetting:" + definition);
            }
        } catch (Exception e) {
            CommonLog.info(TAG, "setRotateDefinitionSetting Exception:" + e.toString());
        }
    }

    public static void setLastChannelIdSetting(String channelId) {
        try {
            Context context = UniSDKShell.getContext();
            if (context != null) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sp.edit();
                // The id is stored as given, empty string included;
                // RotateDataManager.selectChannel writes whatever its correction step left.
                editor.putString(KEY_ROTATE_LAST_CHANNEL_ID, channelId);
                editor.apply();
                CommonLog.info(TAG, "setRotateLastChannelIdSetting:" + channelId);
            }
        } catch (Exception e) {
            CommonLog.info(TAG, "setRotateLastChannelIdSetting Exception:" + e.toString());
        }
    }

    /**
     * 轮播拼接汇报参数生成及设置到playVideoInfo里
     */
    public static void attachReportInfo(KttvPlayerVideoInfo kttvVideoInfo, String channelId, String videoId, String currPlayId) {
        // The report map carries a single entry, extraInfo, built with an empty extension string
        // and passed through PlayerUtils.truncate with a limit of 2048. It is built even when the
        // video info is null, but is attached only when the video info is non-null.
        HashMap<String, String> rotateReportMap = new HashMap<>(16);
        String rotateExtInfo = "";
        String rotateInfo = MtaSdkUtils.buildPlayerReportString(channelId, videoId, currPlayId, rotateExtInfo);
        rotateReportMap.put("extraInfo",
                PlayerUtils.truncate(rotateInfo, 2048));
        if (kttvVideoInfo != null) {
            kttvVideoInfo.setReportInfoMap(rotateReportMap);
        }
    }

    /**
     * 轮播接口中将play_strategy关联设置到adParamsMap里
     */
    public static void setPlayStrategy(KttvPlayerVideoInfo kttvVideoInfo, boolean isLivePlay) {
        if (kttvVideoInfo != null) {
            // The existing ad params map is updated in place; a new one is created only when the
            // video info has none. Live play maps to "LOOP", anything else to "LOOP_PRE".
            Map<String, Object> adParamsMap = kttvVideoInfo.getAdParamsMap();
            if (adParamsMap == null) {
                adParamsMap = new HashMap<>(16);
            }
            if (isLivePlay) {
                adParamsMap.put("PLAY_STRATEGY", "LOOP");
            } else {
                adParamsMap.put("PLAY_STRATEGY", "LOOP_PRE");
            }
            kttvVideoInfo.setAdParamsMap(adParamsMap);
        }
    }

    public static void applyPlayerForceType(KttvPlayerVideoInfo videoInfo, RotateChannelInfo channelInfo) {
        if (videoInfo == null || channelInfo == null) {
            return;
        }
        // A platform whose pt name matches either configured force name, ignoring case, gets force
        // type 1 whatever the channel asks for.
        boolean isForcePlayerPlatform = false;
        if (CommonConfigUtils.forcePlayerPtName.equalsIgnoreCase(UniSDKShell.getPt())
                || CommonConfigUtils.forcePlayerPtAltName.equalsIgnoreCase(UniSDKShell.getPt())) {
            isForcePlayerPlatform = true;
        }
        // Mapping: player 1 or a forced platform gives "1", player 2 gives "2", and any other
        // value gives "0". For example, a channel with player 2 on a forced platform still gets
        // "1", and a channel with player 0 or 3 on an unforced one gets "0".
        int player = channelInfo.getPlayer();
        if (1 == player || isForcePlayerPlatform) {
            videoInfo.addConfigMap("player_forcetype", String.valueOf(1));
        } else {
            if (2 == player) {
                videoInfo.addConfigMap("player_forcetype", String.valueOf(2));
            } else {
                videoInfo.addConfigMap("player_forcetype", String.valueOf(0));
            }
        }
    }
}
