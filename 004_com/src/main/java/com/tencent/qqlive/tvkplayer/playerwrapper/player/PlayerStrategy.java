/*
 * Chooses which player types may play a video and builds a player controller for them.
 * PlayerSelector combines the play type, the current definition's codecs, DRM flag and defn, the
 * per-video config map and global TVKMediaPlayerConfig values into an ordered list of internal
 * types 1, 2 or 3. It tries rules in a fixed priority and takes the first that applies, then
 * prunes the list by the forbidden type and the retry switches. createPlayer turns such a list
 * into core-type and video-decoder-type queues for PlayerFactory. The remaining static methods are
 * thin wrappers over selector checks.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.manager.TPMgr;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import com.tencent.thumbplayer.api.player.TPPlayerConstructParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.util.CpuUtils;
import app.util.GzipUtils;
import common.Logger2;

class PlayerStrategy {
    @SuppressLint("WrongConstant")
    public static int resolveState(TVKPlayerState tvkPlayerState) {
        return PlayerSelector.getPlayerState(tvkPlayerState);
    }

    /**
     * Maps a config string to an internal type, ignoring case. "self" gives 2, "self_soft" gives
     * 3, and anything else, including "system", "" or an unknown name, gives 1.
     */
    private static int toPlayerType(String configName) {
        int type = 1;
        if ("self".equalsIgnoreCase(configName)) {
            type = 2;
        } else if ("self_soft".equalsIgnoreCase(configName)) {
            type = 3;
        }
        return type;
    }

    /**
     * Full selection path: the priority rules in chooseDefaultPlayers, followed by forbidden-type
     * removal and retry pruning.
     */
    static List<Integer> selectPlayers(TVKPlayerVideoInfo playerVideoInfo, TVKNetVideoInfo netVideoInfo) {
        return PlayerSelector.getAllowedPlayerTypes(playerVideoInfo, netVideoInfo);
    }

    /**
     * Only playerType 1 gets its own list; any other value falls back to the full selection.
     */
    static List<Integer> selectPlayersWithType(TVKPlayerVideoInfo playerVideoInfo, TVKNetVideoInfo netVideoInfo,
            int playerType) {
        return PlayerSelector.selectPlayersForType(playerVideoInfo, netVideoInfo, playerType);
    }

    static int checkState(TVKPlayerState state) {
        return PlayerSelector.isStateOk(state);
    }

    /**
     * Converts types to queues in list order. Type 1 adds core 1 only, type 2 adds core 2 with
     * decoder 102, type 3 adds core 2 with decoder 101, and other values are skipped. For [2, 3,
     * 1] the cores are [2, 2, 1] and the decoders are [102, 101], so the two queues can differ in
     * length.
     */
    public static PlayerController createPlayer(@NonNull Context context,
            @NonNull Looper callbackLooper, @NonNull List<Integer> playerTypes) {
        ArrayList<Integer> coreTypes = new ArrayList<>();
        ArrayList<Integer> videoDecType = new ArrayList<>();
        for (int type : playerTypes) {
            switch (type) {
                case 1: {
                    coreTypes.add(1);
                    break;
                }
                case 2: {
                    coreTypes.add(2);
                    videoDecType.add(102);
                    break;
                }
                case 3: {
                    coreTypes.add(2);
                    videoDecType.add(101);
                    break;
                }
                default:
                    break;
            }
        }
        TPPlayerConstructParams constructParams = new TPPlayerConstructParams();
        // The core-type param is added only when at least one entry matched a known type.
        if (coreTypes.size() > 0) {
            constructParams.addOptionalParam(
                    TPOptionalParam.buildQueueInt(
                            "construct_id_queue_int_core_type",
                            PlayerStrategy.toIntArray(coreTypes)
                    )
            );
        }
        PlayerController playerController =
                PlayerFactory.create(context, callbackLooper, constructParams);
        // The decoder queue is set on the built controller after construction, and only when the
        // list held a type 2 or 3.
        if (videoDecType.size() > 0) {
            playerController.setPlayerOptionalParam(TPOptionalParam.buildQueueInt("optional_id_before_queue_int_video_decoder_type",
                    PlayerStrategy.toIntArray(videoDecType)));
        }
        return playerController;
    }

    @NonNull
    private static int[] toIntArray(@NonNull ArrayList<Integer> coreTypes) {
        int[] result = new int[coreTypes.size()];
        for (int i = 0; i < coreTypes.size(); i++) {
            result[i] = coreTypes.get(i);
        }
        return result;
    }

    /**
     * Values 1 to 3 pass through unchanged. Any other force value gives -1, which
     * getForcedPlayerTypes treats as no forced type.
     */
    private static int forceTypeToPlayerType(int forceType) {
        switch (forceType) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return -1;
        }
    }

    static class PlayerSelector {

        // Drops the given player type; falls back to another one when nothing usable is left.
        static void removePlayerType(List<Integer> playerTypes, int playerType) {
            // A null or empty list is left as it is.
            if (playerTypes != null && playerTypes.size() != 0) {
                Iterator<Integer> iterator = playerTypes.iterator();
                while (iterator.hasNext()) {
                    // next() is unboxed and compared with the int, so every occurrence of the
                    // value is removed, not just the first.
                    if (iterator.next() == playerType) {
                        iterator.remove();
                    }
                }
                // Removing 2 from [2, 3] leaves only [3], so 1 is appended to give [3, 1].
                // Removing 1 from [1] leaves [], so 2 is appended.
                if (playerTypes.isEmpty() || playerTypes.size() == 1 && playerTypes.get(0) == 3) {
                    if (playerType == 1) {
                        playerTypes.add(2);
                    } else {
                        playerTypes.add(1);
                    }
                }
            }
        }

        /**
         * Returns 2 when the state has extra 1002, 1 when suspendIs(107) holds, and 0 otherwise.
         */
        static int getPlayerState(TVKPlayerState tvkPlayerState) {
            if (tvkPlayerState.hasExtra(1002)) {
                return 2;
            } else if (tvkPlayerState.suspendIs(107)) {
                return 1;
            }
            tvkPlayerState.less(4);
            return 0;
        }

        /**
         * Requires defn exactly "hdr10" (case matters) and video codec 3. getCurDefinition must be
         * non-null, which getHdr10PlayerTypes checks first.
         */
        static boolean isHdr10(TVKNetVideoInfo netVideoInfo) {
            boolean isHDR10Enable = netVideoInfo.getCurDefinition().getDefn().equals("hdr10");
            return (netVideoInfo.getCurDefinition().getVideoCodec() == 3) && isHDR10Enable;
        }

        /**
         * Case-insensitive match on "uhd", with the same non-null definition precondition as
         * isHdr10.
         */
        static boolean isUhd(TVKNetVideoInfo netVideoInfo) {
            return netVideoInfo.getCurDefinition().getDefn().equalsIgnoreCase("uhd");
        }

        /**
         * Play types 2 and 3 read dolby_player and play type 1 reads live_dolby_player. Any other
         * play type returns "", which toPlayerType maps to 1.
         */
        static String getDolbyPlayer(TVKPlayerVideoInfo playerVideoInfo, TVKNetVideoInfo netVideoInfo) {
            boolean isVodVR = playerVideoInfo.getPlayType() == 2;
            boolean isDolby = playerVideoInfo.getPlayType() == 3 || isVodVR;
            boolean isLive = playerVideoInfo.getPlayType() == 1;

            String result = "";
            if (isDolby) {
                result = TVKMediaPlayerConfig.PlayerConfig.dolby_player.getValue();
            } else if (isLive) {
                result = TVKMediaPlayerConfig.PlayerConfig.live_dolby_player.getValue();
            }
            return result;
        }

        /**
         * Returns null when either input is null or when neither Dolby audio nor Dolby video
         * applies. Otherwise the configured type is listed twice, and type 2 gets 1 as a third
         * entry: "self" gives [2, 2, 1], "self_soft" gives [3, 3] and "system" gives [1, 1].
         */
        static List<Integer> getDolbyPlayerTypes(TVKPlayerVideoInfo playerVideoInfo, TVKNetVideoInfo netVideoInfo) {
            if (Objects.isNull(playerVideoInfo) || Objects.isNull(netVideoInfo)) {
                return null;
            }

            boolean isDolbyV = isDolbyVideo(playerVideoInfo, netVideoInfo);
            boolean isDolbyA = isDolbyAudio(playerVideoInfo, netVideoInfo);
            if (!(isDolbyA || isDolbyV)) {
                return null;
            }

            String dolbyPlayerconfig = getDolbyPlayer(playerVideoInfo, netVideoInfo);
            int dolbyPlayerType = PlayerStrategy.toPlayerType(dolbyPlayerconfig);

            ArrayList<Integer> results = new ArrayList<>();
            results.add(dolbyPlayerType);
            results.add(dolbyPlayerType);

            if (dolbyPlayerType == 2) {
                results.add(1);
            }

            return results;
        }

        /**
         * A protected definition yields just [2], with no second entry.
         */
        static List<Integer> getDrmPlayerTypes(TVKPlayerVideoInfo playerVideoInfo, TVKNetVideoInfo netVideoInfo) {
            if (Objects.isNull(playerVideoInfo) || Objects.isNull(netVideoInfo)) {
                return null;
            }
            if (!isDrmProtected(netVideoInfo)) {
                return null;
            }

            ArrayList<Integer> results = new ArrayList<>();
            results.add(2);
            return results;
        }

        /**
         * Reuses the Dolby player config, so play type 1 with live_dolby_player set to "self"
         * gives [2, 2] for an HDR10 stream. Unlike the Dolby rule, no type 1 entry is appended.
         */
        static List<Integer> getHdr10PlayerTypes(TVKPlayerVideoInfo playerVideoInfo, TVKNetVideoInfo netVideoInfo) {
            if (Objects.isNull(playerVideoInfo) || Objects.isNull(netVideoInfo)) {
                return null;
            }

            if (Objects.isNull(netVideoInfo.getCurDefinition())) {
                Logger2.error("TVKPlayer[TVPlayerStrategy]", "getHDR10Player, unknwon err.");
                return null;
            }

            if (!isHdr10(netVideoInfo)) {
                return null;
            }
            String dolbyPlayerconfig = PlayerStrategy.PlayerSelector.getDolbyPlayerConfig(playerVideoInfo);
            int dolbyPlayerType = PlayerStrategy.toPlayerType(dolbyPlayerconfig);

            ArrayList<Integer> results = new ArrayList<>();
            results.add(dolbyPlayerType);
            results.add(dolbyPlayerType);

            return results;
        }

        /**
         * Play type 1 picks live_hevc_player or live_player, play type 8 picks loop_player, and
         * every other type picks hevc_player or vod_player. A null netVideoInfo counts as
         * non-HEVC, but playerVideoInfo must be non-null.
         */
        static String getPlayerConfigName(TVKPlayerVideoInfo playerVideoInfo, TVKNetVideoInfo netVideoInfo) {
            boolean isHevc = netVideoInfo == null ? false : netVideoInfo.isHevc();
            boolean isLivePlayer = playerVideoInfo.getPlayType() == 1;
            boolean isLoopPlayerType = playerVideoInfo.getPlayType() == 8;

            String playerConfig;
            if (isLivePlayer) {
                playerConfig = isHevc ? TVKMediaPlayerConfig.PlayerConfig.live_hevc_player.getValue() :
                        TVKMediaPlayerConfig.PlayerConfig.live_player.getValue();
            } else if (isLoopPlayerType) {
                playerConfig = TVKMediaPlayerConfig.PlayerConfig.loop_player.getValue();
            } else {
                playerConfig = isHevc ? TVKMediaPlayerConfig.PlayerConfig.hevc_player.getValue() :
                        TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue();
            }
            return playerConfig;
        }

        /**
         * Unlike the Dolby and HDR10 rules, only "system" or "self" qualifies here. "self_soft" or
         * any other value returns null so that selection moves on to the 8K rule; a match gives
         * [1, 1] or [2, 2].
         */
        static List<Integer> getUhdPlayerTypes(TVKPlayerVideoInfo playerVideoInfo, TVKNetVideoInfo netVideoInfo) {
            if (Objects.isNull(playerVideoInfo) || Objects.isNull(netVideoInfo)) {
                return null;
            }

            if (Objects.isNull(netVideoInfo.getCurDefinition())) {
                Logger2.error("TVKPlayer[TVPlayerStrategy]", "getUhdPlayer failed, getCurDefinition is null.");
                return null;
            }

            if (!isUhd(netVideoInfo)) {
                return null;
            }

            String uhdPlayerConfig = getUhdPlayerConfig(playerVideoInfo);
            if (!("system".equalsIgnoreCase(uhdPlayerConfig) || "self".equalsIgnoreCase(uhdPlayerConfig))) {
                return null;
            }

            int uhdPlayerType = PlayerStrategy.toPlayerType(uhdPlayerConfig);

            ArrayList<Integer> results = new ArrayList<>();
            results.add(uhdPlayerType);
            results.add(uhdPlayerType);

            return results;
        }

        /**
         * Play types 2 and 3 accept audio codec 2 or 3, play type 1 accepts only audio codec 2,
         * and other play types always return false. netVideoInfo must be non-null;
         * getDolbyPlayerTypes checks this before calling.
         */
        static boolean isDolbyAudio(TVKPlayerVideoInfo playerVideoInfo, TVKNetVideoInfo netVideoInfo) {
            if (Objects.isNull(netVideoInfo.getCurDefinition())) {
                Logger2.error("TVKPlayer[TVPlayerStrategy]", "isDolbyAudio, unknwon err.");
                return false;
            }

            boolean isVodVR = playerVideoInfo.getPlayType() == 2;
            boolean dolby3D = playerVideoInfo.getPlayType() == 3;
            boolean isDolby = dolby3D || isVodVR;
            boolean isLive = playerVideoInfo.getPlayType() == 1;

            if (isDolby) {
                boolean isAudioCodec3 = (netVideoInfo.getCurDefinition().getAudioCodec() == 3);
                return (netVideoInfo.getCurDefinition().getAudioCodec() == 2)
                        || isAudioCodec3;
            }

            if (!isLive) {
                return false;
            }

            return netVideoInfo.getCurDefinition().getAudioCodec() == 2;
        }

        /**
         * Play types 2 and 3 accept video codec 4, 6 or 7, play type 1 accepts 4, 22 or 23, and
         * other play types return false.
         */
        static boolean isDolbyVideo(TVKPlayerVideoInfo playerVideoInfo, TVKNetVideoInfo netVideoInfo) {
            if (Objects.isNull(netVideoInfo.getCurDefinition())) {
                Logger2.error("TVKPlayer[TVPlayerStrategy]", "isDolbyVideo, unknwon err.");
                return false;
            }

            boolean isVodVR = playerVideoInfo.getPlayType() == 2;
            boolean dolby3D = playerVideoInfo.getPlayType() == 3;
            boolean isDolby = dolby3D || isVodVR;
            boolean isLive = playerVideoInfo.getPlayType() == 1;

            if (isDolby) {
                boolean isVideoCodec4 = (netVideoInfo.getCurDefinition().getVideoCodec() == 4);
                boolean isVideoCodec4Or6 = (netVideoInfo.getCurDefinition().getVideoCodec() == 6) || isVideoCodec4;
                return (netVideoInfo.getCurDefinition().getVideoCodec() == 7)
                        || isVideoCodec4Or6;
            }

            if (!isLive) {
                return false;
            }

            boolean isLiveVideoCodec22 = (netVideoInfo.getCurDefinition().getVideoCodec() == 22);
            boolean isLiveVideoCodec22Or23 = (netVideoInfo.getCurDefinition().getVideoCodec() == 23)
                    || isLiveVideoCodec22;
            return (netVideoInfo.getCurDefinition().getVideoCodec() == 4)
                    || isLiveVideoCodec22Or23;

        }

        /**
         * Builds [configured type, default type 1, secondary type] and leaves out zero entries.
         * Take vod_player "self" on a non-HEVC stream without soft switching: configPlayer is 2,
         * the default is 1 and getSecondaryType(2) returns 1, giving [2, 1, 1]. With soft
         * switching allowed the result is [2, 1, 3].
         */
        @NonNull
        private static List<Integer> getConfigPlayerTypes(TVKPlayerVideoInfo playerVideoInfo,
                                                          TVKNetVideoInfo netVideoInfo) {
            String configName = PlayerStrategy.PlayerSelector.getPlayerConfigName(playerVideoInfo, netVideoInfo);
            int configPlayer = toPlayerType(configName);

            ArrayList<Integer> results = new ArrayList<>();
            results.add(configPlayer);

            int defaultType = PlayerSelector.getDefaultType();
            if (defaultType != 0) {

                results.add(defaultType);
            }

            int secondaryType = PlayerSelector.getSecondaryType(configPlayer, netVideoInfo);
            if (secondaryType != 0) {
                results.add(secondaryType);
            }

            return results;
        }

        static String getUhdPlayerConfig(TVKPlayerVideoInfo playerVideoInfo) {
            String playerConfig = TVKMediaPlayerConfig.PlayerConfig.uhd_player.getValue();
            Logger2.info("TVKPlayer[TVPlayerStrategy]", "getUhdPlayerConfig:[" + playerConfig.toString() + "]");
            return playerConfig;
        }

        /**
         * Rules run in a fixed order and the first non-null list wins. If the self-developed
         * player is unavailable the result is [1, 1]; otherwise the order is tool force, DRM, app
         * force, Dolby, HDR10, UHD, 8K, then config. Because of this order, a DRM stream ignores
         * player_forcetype unless encode_forcetype also satisfies the tool rule.
         */
        private static List<Integer> chooseDefaultPlayers(TVKPlayerVideoInfo playerVideoInfo,
                                                          TVKNetVideoInfo netVideoInfo) {
            List<Integer> results = new ArrayList<>();
            if (!TPMgr.isSelfDevPlayerAvailable()) {
                Logger2.info("TVKPlayer[TVPlayerStrategy]",
                        "isThumbPlayerEnable false");
                results.add(1);
                results.add(1);
                return results;
            }
            List<Integer> toolPlayers = getToolPlayerTypes(playerVideoInfo);
            if (Objects.nonNull(toolPlayers)) {
                Logger2.info("TVKPlayer[TVPlayerStrategy]", "Detect tool player:"
                        + toolPlayers.toString());
                return toolPlayers;
            }
            List<Integer> drmPlayers = getDrmPlayerTypes(playerVideoInfo, netVideoInfo);
            if (Objects.nonNull(drmPlayers)) {
                Logger2.info("TVKPlayer[TVPlayerStrategy]", "Drm player:"
                        + drmPlayers);
                return drmPlayers;
            }
            List<Integer> forcedPlayers = getForcedPlayerTypes(playerVideoInfo, netVideoInfo);
            if (Objects.nonNull(forcedPlayers)) {
                Logger2.info("TVKPlayer[TVPlayerStrategy]", "App force player:"
                        + forcedPlayers);
                return forcedPlayers;
            }
            List<Integer> dolbyPlayers = getDolbyPlayerTypes(playerVideoInfo, netVideoInfo);
            if (Objects.nonNull(dolbyPlayers)) {
                Logger2.info("TVKPlayer[TVPlayerStrategy]", "Dolby player:"
                        + dolbyPlayers.toString());
                return dolbyPlayers;
            }
            List<Integer> hdr10Players = getHdr10PlayerTypes(playerVideoInfo, netVideoInfo);
            if (Objects.nonNull(hdr10Players)) {
                Logger2.info("TVKPlayer[TVPlayerStrategy]", "HDR10 player:"
                        + hdr10Players);
                return hdr10Players;
            }
            List<Integer> uhdPlayers = getUhdPlayerTypes(playerVideoInfo, netVideoInfo);
            if (Objects.nonNull(uhdPlayers)) {
                Logger2.info("TVKPlayer[TVPlayerStrategy]", "Uhd player:"
                        + uhdPlayers);
                return uhdPlayers;
            }
            List<Integer> eightKPlayers = get8kPlayerTypes(netVideoInfo);
            if (Objects.nonNull(eightKPlayers)) {
                Logger2.info("TVKPlayer[TVPlayerStrategy]", "8K player:"
                        + eightKPlayers);
                return eightKPlayers;
            }
            List<Integer> configPlayers = getConfigPlayerTypes(playerVideoInfo, netVideoInfo);
            if (Objects.nonNull(configPlayers)) {
                Logger2.info("TVKPlayer[TVPlayerStrategy]", "Config player:"
                        + configPlayers);
                return configPlayers;
            }
            List<Integer> defaultPlayers = new ArrayList<>();
            defaultPlayers.add(1);
            defaultPlayers.add(2);
            Logger2.warn("TVKPlayer[TVPlayerStrategy]", "Default player:"
                    + defaultPlayers);
            return defaultPlayers;
        }

        private static List<Integer> getForcedPlayerTypes(TVKPlayerVideoInfo playerVideoInfo,
                                                          TVKNetVideoInfo netVideoInfo) {
            // player_forcetype is read as text with default "0" and parsed with 0 as the fallback.
            // Zero and any value outside 1 to 3 mean no forced type.
            int forcedPlayerType = GzipUtils.toInt(playerVideoInfo.getConfigMapValue("player_forcetype", String.valueOf(0)), 0);
            int internalPlayerType = PlayerStrategy.forceTypeToPlayerType(forcedPlayerType);
            if (internalPlayerType < 0) {
                return null;
            }

            // Forced type 2 on a non-HEVC stream without soft switching gives [2, 2, 1]. Forced
            // type 3 has no secondary entry, so it gives [3, 3].
            ArrayList<Integer> results = new ArrayList<>();
            results.add(internalPlayerType);
            results.add(internalPlayerType);

            int secondaryType = PlayerSelector.getSecondaryType(internalPlayerType, netVideoInfo);
            if (secondaryType != 0) {
                results.add(secondaryType);
            }
            return results;
        }

        /**
         * Every condition must hold: the global allow flag, a non-null definition,
         * compareDefinition("hd", defn) not negative, a non-HEVC stream and at least four CPU
         * cores. The && chain stops at the first false, so getCurDefinition and isHevc are called
         * only after the null checks pass.
         */
        private static boolean isSoftSwitchAllowed(TVKNetVideoInfo netVideoInfo) {
            boolean allowSwitch = TVKMediaPlayerConfig.PlayerConfig.is_allow_switch_2_soft_in_mgr.getValue();
            boolean enableAutoSwitch = allowSwitch
                    && Objects.nonNull(netVideoInfo) && Objects.nonNull(netVideoInfo.getCurDefinition());

            enableAutoSwitch = enableAutoSwitch
                    && GzipUtils.compareDefinition("hd", netVideoInfo.getCurDefinition().getDefn()) >= 0;

            enableAutoSwitch = enableAutoSwitch
                    && !netVideoInfo.isHevc();
            return enableAutoSwitch && CpuUtils.getCpuCoreCount() >= 4;
        }

        static List<Integer> selectPlayersForType(TVKPlayerVideoInfo playerVideoInfo,
                                                  TVKNetVideoInfo netVideoInfo,
                                                  int playerType) {
            if (playerType != 1) {
                return getAllowedPlayerTypes(playerVideoInfo, netVideoInfo);
            }

            // For type 1 the list is [1, 1, secondary of 1], for example [1, 1, 2] on a non-HEVC
            // stream without soft switching. No forbidden-type removal is done on this path.
            ArrayList<Integer> results = new ArrayList<>();
            results.add(1);

            int defaultType = PlayerSelector.getDefaultType();
            if (defaultType != 0) {
                results.add(defaultType);
            }

            int secondaryType = PlayerSelector.getSecondaryType(1, netVideoInfo);
            if (secondaryType != 0) {
                results.add(secondaryType);
            }

            // If the global retry flag is off or the per-video "player_allow_error_retry" is
            // "false", the list is cut to [1].
            if (!TVKMediaPlayerConfig.PlayerConfig.is_allow_error_retry.getValue()
                    || Boolean.FALSE.toString().equals(playerVideoInfo.getConfigMapValue("player_allow_error_retry", Boolean.TRUE.toString()))) {
                PlayerSelector.keepFirstPlayer(results);
            }
            return results;
        }

        /**
         * An HEVC stream gets HevcConstants.HEVC_PLAYER_TYPE whatever the current type. Otherwise
         * 2 falls back to 1 and 1 falls back to 2, both become 3 when soft switching is allowed,
         * and any other type returns 0, which callers skip.
         */
        private static int getSecondaryType(final int currentPlayerType, final TVKNetVideoInfo netVideoInfo) {
            if (Objects.nonNull(netVideoInfo) && netVideoInfo.isHevc()) {
                return HevcConstants.HEVC_PLAYER_TYPE;
            }

            switch (currentPlayerType) {
                case 2:
                    if (!isSoftSwitchAllowed(netVideoInfo)) {
                        return 1;
                    }
                    return 3;
                case 1:
                    if (!isSoftSwitchAllowed(netVideoInfo)) {
                        return 2;
                    }
                    return 3;
                default:
                    return 0;
            }
        }

        private static int getDefaultType() {
            return 1;
        }

        /**
         * The forbidden type is removed before truncation, so keepFirstPlayer keeps a permitted
         * type; for example, [2, 2, 1] with forbidden type 2 becomes [1]. Forbidden values outside
         * 1 to 3 are ignored. Both helpers change the selector's ArrayList in place.
         */
        static List<Integer> getAllowedPlayerTypes(TVKPlayerVideoInfo playerVideoInfo, TVKNetVideoInfo netVideoInfo) {
            List<Integer> playerTypes = PlayerSelector.chooseDefaultPlayers(playerVideoInfo, netVideoInfo);
            int playerTypeForbiddenType = TVKMediaPlayerConfig.PlayerConfig.player_forbidden_type.getValue();
            if (playerTypeForbiddenType == 1
                    || playerTypeForbiddenType == 2
                    || playerTypeForbiddenType == 3) {
                PlayerSelector.removePlayerType(playerTypes, playerTypeForbiddenType);
            }
            if (!TVKMediaPlayerConfig.PlayerConfig.is_allow_error_retry.getValue()) {
                PlayerSelector.keepFirstPlayer(playerTypes);
            }
            if (Boolean.FALSE.toString().equals(playerVideoInfo.getConfigMapValue("player_allow_error_retry", Boolean.TRUE.toString()))) {
                PlayerSelector.keepFirstPlayer(playerTypes);
            }

            return playerTypes;
        }

        /**
         * DRM flags 2, 5, 6 and 7 count as protected, and a null current definition counts as
         * unprotected. netVideoInfo itself must be non-null.
         */
        static boolean isDrmProtected(TVKNetVideoInfo netVideoInfo) {
            if (Objects.isNull(netVideoInfo.getCurDefinition())) {
                return false;
            }
            int drmFlag = netVideoInfo.getCurDefinition().getDrm();
            return 2 == drmFlag
                    || 5 == drmFlag
                    || 6 == drmFlag
                    || 7 == drmFlag;
        }

        /**
         * Null lists and lists with zero or one entry are left alone. Otherwise the list is
         * cleared and refilled with its old head, so [2, 2, 1] becomes [2].
         */
        private static void keepFirstPlayer(List<Integer> playerTypes) {
            if (Objects.nonNull(playerTypes) && playerTypes.size() > 1) {
                int firstPlayer = playerTypes.get(0);
                playerTypes.clear();
                playerTypes.add(firstPlayer);
            }
        }

        /**
         * Same mapping as getDolbyPlayer, keyed on the play type alone.
         */
        static String getDolbyPlayerConfig(TVKPlayerVideoInfo playerVideoInfo) {
            boolean isVodVR = playerVideoInfo.getPlayType() == 2;
            boolean is3D = playerVideoInfo.getPlayType() == 3;
            boolean isNormalDolby = is3D || isVodVR;
            boolean isLiveDolby = playerVideoInfo.getPlayType() == 1;

            String result = "";
            if (isNormalDolby) {
                result = TVKMediaPlayerConfig.PlayerConfig.dolby_player.getValue();
            } else if (isLiveDolby) {
                result = TVKMediaPlayerConfig.PlayerConfig.live_dolby_player.getValue();
            }
            return result;
        }

        /**
         * Returns 0 while the state is less than 4, and 1 otherwise.
         */
        static int isStateOk(TVKPlayerState tvkPlayerState) {
            boolean isPrepare = tvkPlayerState.less(4);
            return isPrepare ? 0 : 1;
        }

        /**
         * Applies only when encode_forcetype is exactly "0" or "1" (the default "100" does not
         * qualify) and player_forcetype parses to a non-zero value. The result has one entry and
         * no fallback; for example, encode "1" with player "2" gives [2] and logs HEVC.
         */
        private static ArrayList<Integer> getToolPlayerTypes(TVKPlayerVideoInfo playerVideoInfo) {
            if (Objects.isNull(playerVideoInfo)) {
                return null;
            }
            int encodeType;

            String configEncodeType =
                    playerVideoInfo.getConfigMapValue("encode_forcetype", "100");
            boolean flag = TextUtils.isEmpty(configEncodeType);
            if (flag) {
                encodeType = -1;
            } else if (configEncodeType.equalsIgnoreCase("1")) {
                encodeType = 1;
            } else if (configEncodeType.equalsIgnoreCase("0")) {
                encodeType = 0;
            } else {
                encodeType = -1;
            }

            String configPlayerType =
                    playerVideoInfo.getConfigMapValue("player_forcetype", String.valueOf(0));
            int playerType = 0;
            if (!TextUtils.isEmpty(configPlayerType)) {
                playerType = GzipUtils.toInt(configPlayerType, 0);
            }
            boolean isToolForceTypeMatch = (encodeType != -1) && (playerType != 0);
            if (!isToolForceTypeMatch) {
                return null;
            }

            ArrayList<Integer> results = new ArrayList<>();
            int internalPlayerType = forceTypeToPlayerType(playerType);
            results.add(internalPlayerType);

            Logger2.info("TVKPlayer[TVPlayerStrategy]", "player list:"
                    + results.toString() + ", force encode type:"
                    + (encodeType == 1 ? "HEVC" : "H264"));
            return results;
        }

        /**
         * Matches defn "8k" exactly, with case mattering, unlike the UHD check. Only a
         * vod_8k_player of "system" or "self" qualifies, giving [1, 1] or [2, 2]; any other value
         * returns null and selection falls through to the config rule.
         */
        static List<Integer> get8kPlayerTypes(TVKNetVideoInfo netVideoInfo) {
            if (Objects.isNull(netVideoInfo) || Objects.isNull(netVideoInfo.getCurDefinition())) {
                return null;
            }

            if (!TextUtils.equals(netVideoInfo.getCurDefinition().getDefn(), "8k")) {
                return null;
            }

            String playerConfig = TVKMediaPlayerConfig.PlayerConfig.vod_8k_player.getValue();
            if (!("system".equalsIgnoreCase(playerConfig) || "self".equalsIgnoreCase(playerConfig))) {
                return null;
            }
            int uhdPlayerType = PlayerStrategy.toPlayerType(playerConfig);

            ArrayList<Integer> results = new ArrayList<>();
            results.add(uhdPlayerType);
            results.add(uhdPlayerType);

            return results;
        }
    }
}
