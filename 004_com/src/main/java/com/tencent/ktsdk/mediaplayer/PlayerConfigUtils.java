/*
 * Holds process-wide player-type choices parsed from a JSON config and decides whether the
 * self-developed player is used. init fills one static PlayerTypeConfig from the "player_config"
 * object, combining each plain entry with its HEVC entry through PlayerType.merge. useSelfPlayer
 * reads the stored VOD choice when the player choice from PlayerUtils is "auto".
 */
package com.tencent.ktsdk.mediaplayer;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放器配置
 */
public class PlayerConfigUtils {

    private static final PlayerTypeConfig config = new PlayerTypeConfig();

    /**
     * Returns false only for null or empty input; malformed JSON is logged and still returns true,
     * leaving the earlier values in config. A missing or non-object "player_config" also keeps the
     * previous values.
     */
    public static boolean init(String configJsonStr) {
        if (TextUtils.isEmpty(configJsonStr)) {
            CommonLog.error("PlayerConfigUtils", "init failed, empty config json");
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(configJsonStr);
            JSONObject playerConfigObj = jsonObject.optJSONObject("player_config");
            if (playerConfigObj != null) {
                config.vodPlayer = PlayerType.merge(
                        PlayerType.parse(playerConfigObj.optString("vod_player")),
                        PlayerType.parse(playerConfigObj.optString("hevc_player")));
                config.livePlayer = PlayerType.merge(
                        PlayerType.parse(playerConfigObj.optString("live_player")),
                        PlayerType.parse(playerConfigObj.optString("live_hevc_player")));
                config.loopPlayer = PlayerType.parse(playerConfigObj.optString("loop_player"));
            }
        } catch (JSONException e) {
            CommonLog.error("PlayerConfigUtils", "init failed, parse config err:" + e.getMessage());
        }
        return true;
    }

    /**
     * 是否使用自研播放器
     */
    public static boolean useSelfPlayer() {
        // The choice is matched case-insensitively: "self" forces true, "auto" defers to the
        // parsed VOD type, and anything else, including null, gives false.
        String playerChoice = PlayerUtils.getPlayerChoice();
        if ("self".equalsIgnoreCase(playerChoice)) {
            return true;
        } else if ("auto".equalsIgnoreCase(playerChoice)) {
            return config.vodPlayer == PlayerType.SELF;
        } else {
            return false;
        }
    }

    /**
     * 播放器类型
     */
    public enum PlayerType {
        UNKNOWN,
        SYSTEM,
        SELF;

        /**
         * Matching is case-sensitive, so "Self" or " self" yields UNKNOWN, as do null and empty
         * strings.
         */
        public static PlayerType parse(String input) {
            if (TextUtils.isEmpty(input)) {
                return UNKNOWN;
            }
            switch (input) {
                case "system":
                    return SYSTEM;
                case "self":
                    return SELF;
                default:
                    return UNKNOWN;
            }
        }

        /**
         * Both inputs must agree: SELF with SELF gives SELF, but SELF with UNKNOWN (for example a
         * missing "hevc_player") gives UNKNOWN. In that case useSelfPlayer returns false under
         * "auto".
         */
        public static PlayerType merge(PlayerType a, PlayerType b) {
            if (a == PlayerType.SYSTEM && b == PlayerType.SYSTEM) {
                return PlayerType.SYSTEM;
            } else if (a == PlayerType.SELF && b == PlayerType.SELF) {
                return PlayerType.SELF;
            } else {
                return PlayerType.UNKNOWN;
            }
        }
    }

    private static class PlayerTypeConfig {
        /**
         * Each field starts as UNKNOWN, so before an init that finds "player_config", "auto" makes
         * useSelfPlayer return false.
         */
        PlayerType vodPlayer = PlayerType.UNKNOWN;
        PlayerType livePlayer = PlayerType.UNKNOWN;
        PlayerType loopPlayer = PlayerType.UNKNOWN;
    }
}
