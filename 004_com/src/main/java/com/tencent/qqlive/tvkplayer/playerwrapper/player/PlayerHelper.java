/*
 * Static helpers that sit between the player wrapper and the media core. They log API calls,
 * callbacks, errors and server responses; fill in the extra request parameters sent with a
 * video-info request; turn the server's video info into media assets and data sources; and look up
 * tracks and map codes. Most helpers read or change the TVKPlayerVideoInfo config and
 * extra-request maps, the TVKNetVideoInfo response and the PlaybackContext, so call order matters.
 * applyAllParams copies config keys into the extra map before later steps read or remove them, and
 * resolveDrmType reads the "drm" entry that copy can produce. buildSource reads the download type
 * and DRM type stored by setDownloadType and setDrmInfo, so those must be recorded first.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCGIVideoInfo;
import com.tencent.thumbplayer.api.asset.ITPDrmMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPMultiMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPUrlMediaAsset;
import com.tencent.thumbplayer.api.asset.TPMediaAssetFactory;
import com.tencent.thumbplayer.api.common.TPTrackInfo;
import com.tencent.thumbplayer.api.manager.TPMgr;
import com.tencent.thumbplayer.asset.TPMediaAsset;
import com.tencent.thumbplayer.core.datatransport.api.TPDataTransportMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import drm.CkcLicenseRequestListener;
import app.util.CpuUtils;
import app.util.GzipUtils;
import logging.Logger2;
import logging.RequestParamsHelper;
import version.PlayerVersion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerHelper {

    /**
     * Shared by every nested helper through PlayerHelper.TAG. It is not final because updateTag
     * overwrites it, which changes the tag of every later log line from every helper, not just
     * those of one player.
     */
    private static String TAG = "TVKPlayer[TVKPlayerWrapper]";

    /**
     * 正片时长加上前贴广告时长
     */
    public static long getDurationWithAds(TVKNetVideoInfo netVideoInfo) {
        // Only VOD info (TVKVideoInfo) gets a duration here; live or other info returns 0.
        // Pre-roll durations are summed, skipping null entries, and added to the main duration in
        // the unit getDuration uses. For example, a main duration of 100 with ads of 15 and 5
        // gives 120. With no ad info or an empty pre-roll list, the plain duration is returned.
        if (!(netVideoInfo instanceof TVKVideoInfo)) {
            return 0L;
        }
        if (netVideoInfo.getAdInfo() != null && !netVideoInfo.getAdInfo().getPAdInfoList().isEmpty()) {
            long adDuration = 0L;
            for (TVKNetVideoInfo.PAdInfo pAdInfo : netVideoInfo.getAdInfo().getPAdInfoList()) {
                if (pAdInfo != null) {
                    adDuration = (long) (adDuration + pAdInfo.getDuration());
                }
            }
            return netVideoInfo.getDuration() + adDuration;
        }
        return netVideoInfo.getDuration();
    }

    /**
     * Builds the format list that createBaseAsset sends as dl_param_format_nodes. It holds one
     * object per definition and leaves out the ones definitionJson rejects (empty or "auto"), so
     * an info whose only definition is "auto" yields an empty array.
     */
    private static JSONArray definitionsJson(TVKNetVideoInfo netVideoInfo) {
        JSONArray jsonArray = new JSONArray();
        for (TVKNetVideoInfo.DefnInfo defnInfo : netVideoInfo.getDefinitionList()) {
            JSONObject jsonObject = definitionJson(defnInfo);
            if (jsonObject != null) {
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * Replaces the shared tag with the one LogContext derives, so the call affects every later log
     * line written by any helper in this class.
     */
    public static void updateTag(LogContext context) {
        TAG = LogContext.getTag(context);
    }

    /**
     * Takes the first entry of the ordered player-type list from PlayerStrategy as the preferred
     * player. A null or empty list gives 0, which applyFirstTsPreload treats as no match.
     */
    private static int firstPlayerType(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
        List<Integer> playerTypes = PlayerStrategy.choosePlayerTypes(videoInfo, netVideoInfo);
        return playerTypes != null && !playerTypes.isEmpty() ? playerTypes.get(0).intValue() : 0;
    }

    /**
     * Returns null for an empty or "auto" definition so that definitionsJson drops it. The bitrate
     * is the sum of video and audio bandwidth written as a string; for example, 1000 and 128 give
     * "1128". A JSONException is only logged, and the partly filled object is still returned.
     */
    private static JSONObject definitionJson(TVKNetVideoInfo.DefnInfo defnInfo) {
        String defn = defnInfo.getDefn();
        if (TextUtils.isEmpty(defn) || "auto".equalsIgnoreCase(defn)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dl_param_name", defn);
            jsonObject.put("dl_param_bitrate", String.valueOf(defnInfo.getVideoBandwidth() + defnInfo.getAudioBandwidth()));
        } catch (JSONException e) {
            Logger2.error(TAG, "convertDefinitionInfoToJsonObject json error: " + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Adds the first-clip preload flag to a download asset only when all three inputs are present,
     * enable_system_player_preload_first_ts is on, and the first player type from PlayerStrategy
     * is 1. In every other case the asset is left unchanged. It runs at the end of the HLS branch
     * of buildDownloadAsset.
     */
    private static void applyFirstTsPreload(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo, ITPMediaAsset mediaAsset) {
        if (videoInfo == null || netVideoInfo == null || mediaAsset == null) {
            return;
        }
        if (!TVKMediaPlayerConfig.PlayerConfig.enable_system_player_preload_first_ts.getValue()) {
            return;
        }
        int firstType = firstPlayerType(videoInfo, netVideoInfo);
        if (firstType == 1) {
            mediaAsset.setParam("dl_param_first_clip", String.valueOf(true));
            Logger2.info(TAG, "preloadFirst Ts");
        }
    }

    // -------------------------------------------------
    // LogHelper - 日志输出
    // -------------------------------------------------
    static class LogHelper {

        // 按异常原因记录上次输出 warning 日志的时间
        private static Map<String, Long> lastWarningTimes = new HashMap<>(10);
        /**
         * Maps an API code to the line logged for it. It is filled once in the static block below
         * and only read by logApiCall, so a code with no entry, such as 10 or 20, is logged as an
         * unknown api with its number.
         */
        private static Map<Integer, ApiLogger> apiLoggers = new HashMap<>();

        static {
            // Each anonymous ApiLogger writes one fixed info line. PlayerHelper.TAG is read at
            // call time, so a tag changed later by updateTag is picked up.
            apiLoggers.put(2, new ApiLogger() {
                @Override
                public void log() {
                    Logger2.info(PlayerHelper.TAG, "api call : open media");
                }
            });
            apiLoggers.put(3, new ApiLogger() {
                @Override
                public void log() {
                    Logger2.info(PlayerHelper.TAG, "api call : update view");
                }
            });
            apiLoggers.put(4, new ApiLogger() {
                @Override
                public void log() {
                    Logger2.info(PlayerHelper.TAG, "api call : update user info");
                }
            });
            apiLoggers.put(5, new ApiLogger() {
                @Override
                public void log() {
                    Logger2.info(PlayerHelper.TAG, "api call : set view param");
                }
            });
            apiLoggers.put(6, new ApiLogger() {
                @Override
                public void log() {
                    Logger2.info(PlayerHelper.TAG, "api call : set play speed");
                }
            });
            apiLoggers.put(7, new ApiLogger() {
                @Override
                public void log() {
                    Logger2.info(PlayerHelper.TAG, "api call : start");
                }
            });
            apiLoggers.put(8, new ApiLogger() {
                @Override
                public void log() {
                    Logger2.info(PlayerHelper.TAG, "api call : pause");
                }
            });
            apiLoggers.put(9, new ApiLogger() {
                @Override
                public void log() {
                    Logger2.info(PlayerHelper.TAG, "api call : stop");
                }
            });
            apiLoggers.put(11, new ApiLogger() {
                @Override
                public void log() {
                    Logger2.info(PlayerHelper.TAG, "api call : switch definition");
                }
            });
            apiLoggers.put(12, new ApiLogger() {
                @Override
                public void log() {
                    Logger2.info(PlayerHelper.TAG, "api call : switch audio track");
                }
            });
            apiLoggers.put(13, new ApiLogger() {
                @Override
                public void log() {
                    Logger2.info(PlayerHelper.TAG, "api call : release");
                }
            });
            apiLoggers.put(14, new ApiLogger() {
                @Override
                public void log() {
                    Logger2.info(PlayerHelper.TAG, "api call : seek to");
                }
            });
            apiLoggers.put(16, new ApiLogger() {
                @Override
                public void log() {
                    Logger2.info(PlayerHelper.TAG, "api call : set loop back");
                }
            });
            apiLoggers.put(17, new ApiLogger() {
                @Override
                public void log() {
                    Logger2.info(PlayerHelper.TAG, "api call : set audio gain");
                }
            });
            apiLoggers.put(18, new ApiLogger() {
                @Override
                public void log() {
                    Logger2.info(PlayerHelper.TAG, "api call : pause download");
                }
            });
            apiLoggers.put(19, new ApiLogger() {
                @Override
                public void log() {
                    Logger2.info(PlayerHelper.TAG, "api call : resume download");
                }
            });
            apiLoggers.put(31, new ApiLogger() {
                @Override
                public void log() {
                    Logger2.info(PlayerHelper.TAG, "api call : capture img");
                }
            });
            apiLoggers.put(33, new ApiLogger() {
                @Override
                public void log() {
                    Logger2.info(PlayerHelper.TAG, "api call : prepare");
                }
            });
            apiLoggers.put(15, new ApiLogger() {
                @Override
                public void log() {
                    Logger2.info(PlayerHelper.TAG, "api call : set outPutMute");
                }
            });
            apiLoggers.put(37, new ApiLogger() {
                @Override
                public void log() {
                    Logger2.info(PlayerHelper.TAG, "api call : select track");
                }
            });
            apiLoggers.put(41, new ApiLogger() {
                @Override
                public void log() {
                    Logger2.info(PlayerHelper.TAG, "api call : preload");
                }
            });
        }

        /**
         * Delegates to the parameter object's own dumpParams with the caller's tag.
         */
        static void dumpParams(String tag, TVKPlayerWrapperParam param) {
            param.dumpParams(tag);
        }

        /**
         * Writes one line with the current, previous, suspend and extra states plus the action
         * name. surfaceDestroyActionName reads 1 as stop, 2 as pause and anything else as do
         * nothing.
         */
        static void logSurfaceDestroyed(String tag, TVKPlayerState state, int action) {
            Logger2.info(tag,
                    "surface destroy situation : state:" + state.curStateToString() + ", pre state:"
                            + state.preStateToString() + ", suspend state:" + state.suspendToString() + ", extra state:"
                            + state.extraToString() + ", action:" + surfaceDestroyActionName(action));
        }

        /**
         * Looks up the logger for the code and runs it. Codes without an entry are still logged
         * with the raw number, so no call goes missing from the log.
         */
        static void logApiCall(int api) {
            ApiLogger apiLogger = apiLoggers.get(api);
            if (apiLogger != null) {
                apiLogger.log();
            } else {
                Logger2.info(PlayerHelper.TAG, "api call : unknown api : " + api);
            }
        }

        /**
         * Maps a player callback code to a fixed line. Code 108 and anything outside 101 to 112
         * fall to "unknown callback", and the number itself is not printed.
         */
        static void logPlayerCallback(int what) {
            switch (what) {
                case 101:
                    Logger2.info(PlayerHelper.TAG, "player call, what : on player prepared ");
                    break;
                case 102:
                    Logger2.info(PlayerHelper.TAG, "player call, what : on player complete ");
                    break;
                case 103:
                    Logger2.info(PlayerHelper.TAG, "player call, what : on player info ");
                    break;
                case 104:
                    Logger2.info(PlayerHelper.TAG, "player call, what : on player error ");
                    break;
                case 105:
                    Logger2.info(PlayerHelper.TAG, "player call, what : on player seek complete ");
                    break;
                case 106:
                    Logger2.info(PlayerHelper.TAG, "player call, what : on player video size change ");
                    break;
                case 107:
                    Logger2.info(PlayerHelper.TAG, "player call, what : on player data output");
                    break;
                case 109:
                    Logger2.info(PlayerHelper.TAG, "player call, what : on player video cgied");
                    break;
                case 110:
                    Logger2.info(PlayerHelper.TAG, "player call, what : on player view create");
                    break;
                case 111:
                    Logger2.info(PlayerHelper.TAG, "player call, what : on player view changed");
                    break;
                case 112:
                    Logger2.info(PlayerHelper.TAG, "player call, what : on player view destroy");
                    break;
                default:
                    Logger2.info(PlayerHelper.TAG, "player call, what : unknown callback");
                    break;
            }
        }

        /**
         * Logs the candidate player list in its List.toString form, prefixed [HEVC] or [AVC]
         * according to the flag, e.g. "[HEVC] [2, 1]".
         */
        static void logPlayerChoice(List<Integer> playerTypes, boolean isHevc) {
            String message = "player config : player  choose " + (isHevc ? "[HEVC] " : "[AVC] ") + playerTypes.toString();
            Logger2.info(PlayerHelper.TAG, message);
        }

        /**
         * Builds the text for a player error. 13000010 gets its own label, 13000000 to 13000004
         * get theirs, and any other code is labelled unknown. Both codes always appear; for
         * example, (13000003, 7) gives "player [invalid arg] [13000003-7]error".
         */
        static String playerErrorMessage(int errorCode, int subCode) {
            if (errorCode != 13000010) {
                switch (errorCode) {
                    case 13000000:
                        return "player [general] [" + errorCode + "-" + subCode + "]error";
                    case 13000001:
                        return "player [not init] [" + errorCode + "-" + subCode + "]error";
                    case 13000002:
                        return "player [not imple] [" + errorCode + "-" + subCode + "]error";
                    case 13000003:
                        return "player [invalid arg] [" + errorCode + "-" + subCode + "]error";
                    case 13000004:
                        return "player [unmatched state] [" + errorCode + "-" + subCode + "]error";
                    default:
                        return "player [unknown] [" + errorCode + "-" + subCode + "]error";
                }
            }
            return "player [create player core failed] [" + errorCode + "-" + subCode + "]error";
        }

        /**
         * The result is built from errorMessage alone; for example, "timeout" gives "CGI : [
         * timeout] error".
         */
        static String cgiErrorMessage(int model, int errorType, int errorCode, String errorMessage, String detailInfo) {
            return "CGI : [ " + errorMessage + "] error";
        }

        /**
         * Uses the same layout as logSurfaceDestroyed. surfaceCreateActionName reads 0 as do
         * nothing, 1 as reopen, 2 as wakeup and any other value as unknown.
         */
        static void logSurfaceCreated(String tag, TVKPlayerState state, int action) {
            Logger2.info(tag,
                    "surface created situation : state:" + state.curStateToString() + ", pre state:"
                            + state.preStateToString() + ", suspend state:" + state.suspendToString() + ", extra state:"
                            + state.extraToString() + ", action:" + surfaceCreateActionName(action));
        }

        /**
         * Logs the decoder summary once per DecoderInfo, using its logged flag as the guard. When
         * a decoder or the player type is still 0 and the player is not type 1, the flag is set
         * back to false and nothing is written, so a later call retries once all three are known.
         * Type 1 writes only the player line, because the decoder lines come after its return.
         */
        static void logPlayerUse(PlaybackContext.DecoderInfo decoderInfo) {
            if (decoderInfo == null || decoderInfo.isLogged()) {
                return;
            }
            boolean allKnown = decoderInfo.getVideoDecoder() != 0 && decoderInfo.getAudioDecoder() != 0
                    && decoderInfo.getPlayerType() != 0;
            if (!allKnown && decoderInfo.getPlayerType() != 1) {
                decoderInfo.setLogged(false);
                return;
            }
            Logger2.debug(PlayerHelper.TAG, "player use  : " + "******************************************");
            decoderInfo.setLogged(true);
            if (decoderInfo.getPlayerType() == 1) {
                Logger2.debug(PlayerHelper.TAG, "player use  : " + "PlayerType : Android Player");
                Logger2.debug(PlayerHelper.TAG, "player use  : " + "******************************************");
                return;
            }
            if (decoderInfo.getPlayerType() == 2) {
                Logger2.debug(PlayerHelper.TAG, "player use  : " + "PlayerType : Thumb Player");
            }
            // Each decoder value is tested against every constant separately, with no else, so
            // only matching lines print. A nonzero value that matches no constant prints no
            // decoder line at all.
            if (decoderInfo.getVideoDecoder() == 0) {
                Logger2.debug(PlayerHelper.TAG, "player use  : " + "VideoDecoder : Unknown Decoder");
            }
            if (decoderInfo.getVideoDecoder() == DecoderType.VIDEO_FFMPEG) {
                Logger2.debug(PlayerHelper.TAG, "player use  : " + "VideoDecoder : FFMPEG Decoder");
            }
            if (decoderInfo.getVideoDecoder() == DecoderType.VIDEO_MEDIACODEC) {
                Logger2.debug(PlayerHelper.TAG, "player use  : " + "VideoDecoder : MediaCodec Decoder");
            }
            if (decoderInfo.getAudioDecoder() == 0) {
                Logger2.debug(PlayerHelper.TAG, "player use  : " + "#AudioDecoder : Unknown Decoder");
            }
            if (decoderInfo.getAudioDecoder() == DecoderType.AUDIO_FFMPEG) {
                Logger2.debug(PlayerHelper.TAG, "player use  : " + "AudioDecoder : FFMPEG Decoder");
            }
            if (decoderInfo.getAudioDecoder() == DecoderType.AUDIO_MEDIACODEC) {
                Logger2.debug(PlayerHelper.TAG, "player use  : " + "AudioDecoder : MediaCodec Decoder");
            }
            Logger2.debug(PlayerHelper.TAG, "player use  : " + "******************************************");
        }

        /**
         * An empty raw media info string selects the short form (width, height, duration). A
         * non-empty one selects the full container, video and audio listing.
         */
        static void logMediaInfo(PlaybackContext.MediaInfo mediaInfo) {
            Logger2.debug(PlayerHelper.TAG, "media info : ******************************************");
            Logger2.debug(PlayerHelper.TAG, "media info : ******************************************");
            Logger2.debug(PlayerHelper.TAG, "media info : *************** MediaInfo ***************");
            Logger2.debug(PlayerHelper.TAG, "media info : ******************************************");
            if (TextUtils.isEmpty(mediaInfo.getRawMediaInfo())) {
                Logger2.debug(PlayerHelper.TAG, "media info : obtain from system player");
                Logger2.debug(PlayerHelper.TAG, "media info : video_width  : " + mediaInfo.getVideoWidth());
                Logger2.debug(PlayerHelper.TAG, "media info : video_height : " + mediaInfo.getVideoHeight());
                Logger2.debug(PlayerHelper.TAG, "media info : duration     : " + mediaInfo.getDuration());
            } else {
                Logger2.debug(PlayerHelper.TAG, "media info : obtain from thumb player");
                Logger2.debug(PlayerHelper.TAG, "media info : ##container");
                Logger2.debug(PlayerHelper.TAG, "media info : container format : " + mediaInfo.getContainerFormat());
                Logger2.debug(PlayerHelper.TAG, "media info : duration         : " + mediaInfo.getDuration());
                Logger2.debug(PlayerHelper.TAG, "media info : ##video info");
                Logger2.debug(PlayerHelper.TAG, "media info : video_codec      : " + mediaInfo.getVideoCodec());
                Logger2.debug(PlayerHelper.TAG, "media info : video_profile    : " + mediaInfo.getVideoProfile());
                Logger2.debug(PlayerHelper.TAG, "media info : video_width      : " + mediaInfo.getVideoWidth());
                Logger2.debug(PlayerHelper.TAG, "media info : video_height     : " + mediaInfo.getVideoHeight());
                Logger2.debug(PlayerHelper.TAG, "media info : video_bitrate    : " + mediaInfo.getVideoBitrate());
                Logger2.debug(PlayerHelper.TAG, "media info : ##audio info");
                Logger2.debug(PlayerHelper.TAG, "media info : audio_codec      : " + mediaInfo.getAudioCodec());
                Logger2.debug(PlayerHelper.TAG, "media info : audio_profile    : " + mediaInfo.getAudioProfile());
                Logger2.debug(PlayerHelper.TAG, "media info : audio_bitrate    : " + mediaInfo.getAudioBitrate());
                Logger2.debug(PlayerHelper.TAG, "media info : audio_channels   : " + mediaInfo.getAudioChannels());
                Logger2.debug(PlayerHelper.TAG, "media info : audio_sampleRate : " + mediaInfo.getAudioSampleRate());
            }
            Logger2.debug(PlayerHelper.TAG, "media info : ******************************************");
        }

        /**
         * Writes a block whose detail and log level depend on commonInfo.level, from 1 to 5; other
         * levels write nothing. Only level 1 is throttled. Levels 2 and 4 also print the error
         * model, type and code.
         */
        static void logException(TVKPlayerWrapperException exception) {
            int level = exception.commonInfo.level;
            if (level == 1) {
                // This is the gap since the last logged warning for the same cause. A cause never
                // seen counts from 0, so its first warning always passes the check below.
                long interval = System.currentTimeMillis()
                        - (lastWarningTimes.get(exception.commonInfo.cause) == null ? 0L
                        : lastWarningTimes.get(exception.commonInfo.cause).longValue());
                TVKPlayerWrapperException.CommonInfo commonInfo = exception.commonInfo;
                int frequency = commonInfo.logFrequency;
                // Frequencies 0 and 3 always log. Frequency 1 logs at most once per second per
                // cause and frequency 2 at most once per ten seconds; any other value suppresses
                // the warning. For example, with frequency 2 a repeat 4000 ms after the last
                // logged one is dropped.
                boolean shouldLog = frequency == 0
                        || (frequency == 1 && interval >= 1000L)
                        || (frequency == 2 && interval >= 10000L)
                        || frequency == 3;
                if (!shouldLog) {
                    return;
                }
                // The time is updated only when a warning is actually written, so a steady stream
                // of repeats still logs once per interval.
                lastWarningTimes.put(commonInfo.cause, System.currentTimeMillis());
                Logger2.warn(PlayerHelper.TAG, "**************************************************************");
                Logger2.warn(PlayerHelper.TAG, "player exception");
                Logger2.warn(PlayerHelper.TAG, "player exception" + " : level : warning (ps : just log or notify)");
                Logger2.warn(PlayerHelper.TAG, "player exception : cause : " + exception.commonInfo.cause);
                Logger2.warn(PlayerHelper.TAG, "player exception : state : " + exception.commonInfo.state);
                Logger2.error(PlayerHelper.TAG, "**************************************************************");
            } else if (level == 2) {
                Logger2.error(PlayerHelper.TAG, "**************************************************************");
                Logger2.error(PlayerHelper.TAG, "player exception");
                Logger2.error(PlayerHelper.TAG, "player exception" + " : level : error (ps : need notify error to app)");
                Logger2.error(PlayerHelper.TAG, "player exception : cause : " + exception.commonInfo.cause);
                Logger2.error(PlayerHelper.TAG, "player exception : state : " + exception.commonInfo.state);
                Logger2.error(PlayerHelper.TAG, "player exception : error.model : " + exception.errorInfo.model);
                Logger2.error(PlayerHelper.TAG, "player exception : error.type  : " + exception.errorInfo.type);
                Logger2.error(PlayerHelper.TAG, "player exception : error.code  : " + exception.errorInfo.code);
                Logger2.error(PlayerHelper.TAG, "**************************************************************");
            } else if (level == 3) {
                Logger2.error(PlayerHelper.TAG, "**************************************************************");
                Logger2.error(PlayerHelper.TAG, "player exception");
                Logger2.error(PlayerHelper.TAG, "player exception" + " : level : fatal (ps : active crash app)");
                Logger2.error(PlayerHelper.TAG, "player exception : cause : " + exception.commonInfo.cause);
                Logger2.error(PlayerHelper.TAG, "player exception : state : " + exception.commonInfo.state);
                Logger2.error(PlayerHelper.TAG, "**************************************************************");
            } else if (level == 4) {
                Logger2.info(PlayerHelper.TAG, "**************************************************************");
                Logger2.info(PlayerHelper.TAG, "player exception");
                Logger2.info(PlayerHelper.TAG,
                        "player exception" + " : level : retry (ps : need retry CGI or retry other player)");
                Logger2.info(PlayerHelper.TAG, "player exception : cause : " + exception.commonInfo.cause);
                Logger2.info(PlayerHelper.TAG, "player exception : state : " + exception.commonInfo.state);
                Logger2.info(PlayerHelper.TAG, "player exception : error.model : " + exception.errorInfo.model);
                Logger2.info(PlayerHelper.TAG, "player exception : error.type  : " + exception.errorInfo.type);
                Logger2.info(PlayerHelper.TAG, "player exception : error.code  : " + exception.errorInfo.code);
                // Retry mode 1 adds the retry parameters. Mode 2 throws a RuntimeException after
                // the lines above are written, so the closing line is not logged in that case.
                if (exception.retryInfo.mode == 1) {
                    Logger2.info(PlayerHelper.TAG,
                            "player exception : retryInfo.audioTrack :" + exception.retryInfo.retryParams.getAudioTrack());
                    Logger2.info(PlayerHelper.TAG,
                            "player exception : retryInfo.definition :" + exception.retryInfo.retryParams.getDefinition());
                    Logger2.info(PlayerHelper.TAG,
                            "player exception : retryInfo.h265Enable :" + exception.retryInfo.retryParams.isH265Enable());
                    Logger2.info(PlayerHelper.TAG,
                            "player exception : retryInfo.dolbyEnable :" + exception.retryInfo.retryParams.isDolbyEnable());
                    Logger2.info(PlayerHelper.TAG,
                            "player exception : retryInfo.drmCap :" + exception.retryInfo.retryParams.getDrmCap());
                    Logger2.info(PlayerHelper.TAG,
                            "player exception : retryInfo.hdrEnable : " + exception.retryInfo.retryParams.isHdrEnable());
                }
                if (exception.retryInfo.mode == 2) {
                    throw new RuntimeException("mode : player retry can not supported currently");
                }
                Logger2.info(PlayerHelper.TAG, "**************************************************************");
            } else if (level == 5) {
                Logger2.info(PlayerHelper.TAG, "**************************************************************");
                Logger2.warn(PlayerHelper.TAG, "player exception");
                Logger2.warn(PlayerHelper.TAG, "player exception" + " : level : warning (ps : normal reopen)");
                Logger2.warn(PlayerHelper.TAG, "player exception : cause : " + exception.commonInfo.cause);
                Logger2.warn(PlayerHelper.TAG, "player exception : state : " + exception.commonInfo.state);
                Logger2.info(PlayerHelper.TAG, "**************************************************************");
            }
        }

        /**
         * Logs a one-line summary of the context's video info, or a null marker when there is
         * none. Live info takes its format from the stream format (2 hls, 1 flv). VOD info takes
         * it from the download type (3 and 8 hls, 1 http, 4 5min_mp4, 5 20min_mp4); anything else
         * keeps "unknown". The DRM lines appear only when the context's DRM type is not -1.
         */
        static void logVideoInfoResponse(int requestType, PlaybackContext playbackContext) {
            Logger2.debug(PlayerHelper.TAG, "****************************************************************");
            Logger2.debug(PlayerHelper.TAG, "CGI : ** videoInfo Response **");
            StringBuilder definitions = new StringBuilder();
            if (playbackContext.getNetVideoInfo() == null) {
                Logger2.info(PlayerHelper.TAG, "CGI : response : null");
                Logger2.debug(PlayerHelper.TAG, "****************************************************************");
                return;
            }
            TVKNetVideoInfo netVideoInfo = playbackContext.getNetVideoInfo();
            String format = "unknown";
            String vid = "unknown";
            String codec = "unknown";
            String curDefinition = "unknown";
            if (netVideoInfo instanceof TVKLiveVideoInfo) {
                TVKLiveVideoInfo liveInfo = (TVKLiveVideoInfo) netVideoInfo;
                vid = liveInfo.getVid();
                if (liveInfo.getStreamFormat() == 2) {
                    format = "hls";
                } else if (liveInfo.getStreamFormat() == 1) {
                    format = "flv";
                }
                for (TVKNetVideoInfo.DefnInfo defnInfo : liveInfo.getDefinitionList()) {
                    definitions.append("(");
                    definitions.append(defnInfo.getDefn());
                    definitions.append(":");
                    definitions.append(defnInfo.getDefnName());
                    definitions.append(") ");
                }
                codec = liveInfo.isHevc() ? "h265" : "h264";
                curDefinition = liveInfo.getCurDefinition().getDefn() + ":" + liveInfo.getCurDefinition().getDefnName();
            }
            if (netVideoInfo instanceof TVKVideoInfo) {
                TVKVideoInfo vodInfo = (TVKVideoInfo) netVideoInfo;
                vid = vodInfo.getVid();
                String vodFormat = "hls";
                // For download types other than 3, 8, 1, 4 and 5, the value falls back to format,
                // which is still "unknown" at this point for VOD info.
                if (3 != vodInfo.getDownloadType() && 8 != vodInfo.getDownloadType()) {
                    vodFormat = 1 == vodInfo.getDownloadType() ? "http"
                            : 4 == vodInfo.getDownloadType() ? "5min_mp4"
                            : 5 == vodInfo.getDownloadType() ? "20min_mp4" : format;
                }
                for (TVKNetVideoInfo.DefnInfo defnInfo : vodInfo.getDefinitionList()) {
                    definitions.append("(");
                    definitions.append(defnInfo.getDefn());
                    definitions.append(":");
                    definitions.append(defnInfo.getDefnName());
                    definitions.append(") ");
                }
                codec = vodInfo.isHevc() ? "h265" : "h264";
                // For VOD, a missing current definition is logged as an empty string.
                if (vodInfo.getCurDefinition() == null) {
                    curDefinition = "";
                } else {
                    curDefinition = vodInfo.getCurDefinition().getDefn() + ":" + vodInfo.getCurDefinition().getDefnName();
                }
                format = vodFormat;
            }
            Logger2.info(PlayerHelper.TAG,
                    "CGI : response type :" + requestTypeName(requestType) + ", vid :" + vid + ", format :" + format
                            + ", codec :" + codec + ", cur definition :" + curDefinition + ", definitions :"
                            + definitions.toString() + ", duration:" + netVideoInfo.getDuration());
            if (playbackContext.getDrmType() != -1) {
                Logger2.info(PlayerHelper.TAG,
                        "CGI : response values : special params : drm " + serverDrmName(playbackContext.getServerDrm()));
                Logger2.info(PlayerHelper.TAG,
                        "CGI : response values : special params : drm " + tpDrmName(playbackContext.getDrmType()));
            }
            if (playbackContext.isHdr10()) {
                Logger2.info(PlayerHelper.TAG, "CGI : response values : special params : HDR10");
            }
            Logger2.debug(PlayerHelper.TAG, "****************************************************************");
        }

        /**
         * Returns without logging for states 1, 10 and 12. The stop reason comes from the suspend
         * state (105, 102, 106, 107), and any other suspend state is reported as a user action.
         */
        static void logStopInfo(String tag, PlaybackContext playbackContext, TVKPlayerState state) {
            if (state.is(1, 10, 12)) {
                return;
            }
            Logger2.debug(tag, "stop info : **************************************************");
            Logger2.info(tag, "stop info : state when stop : " + state);
            if (state.suspendIs(105)) {
                Logger2.info(tag, "stop info : stop reason : live play back");
            } else if (state.suspendIs(102)) {
                Logger2.info(tag, "stop info : stop reason : switch definition re open");
            } else if (state.suspendIs(106)) {
                Logger2.info(tag, "stop info : stop reason : app call refresh player");
            } else if (state.suspendIs(107)) {
                Logger2.info(tag, "stop info : stop reason : app pushed to background");
            } else {
                Logger2.info(tag, "stop info : stop reason : user action");
            }
            Logger2.info(tag, "stop info : position when stop : " + GzipUtils.formatTime(playbackContext.getPositionMs()));
            Logger2.debug(tag, "stop info : **************************************************");
        }

        /**
         * A position of -1 is treated as a return to the live edge. Of the four combinations, -1
         * while not in live playback writes nothing. The other three each log the position and
         * whether a new video-info request follows.
         */
        static void logLiveSeek(String tag, long position, PlaybackContext playbackContext) {
            if (position != -1L && playbackContext.isLivePlayBack()) {
                Logger2.info(tag, "seek for live : position :" + position);
                Logger2.info(tag,
                        "seek for live : current is live back play , and seek to other position , no need request video info");
                return;
            }
            if (position == -1L && playbackContext.isLivePlayBack()) {
                Logger2.info(tag, "seek for live : position :" + position);
                Logger2.info(tag,
                        "seek for live : current is live back play and back to original live play, need request video info");
                return;
            }
            if (position != -1L && !playbackContext.isLivePlayBack()) {
                Logger2.info(tag, "seek for live : position :" + position);
                Logger2.info(tag,
                        "seek for live : current is original live play , first seek for live , need request video info");
            }
        }

        static String surfaceDestroyActionName(int action) {
            if (action == 1) {
                return "stop player";
            }
            if (action == 2) {
                return "pause player";
            }
            return "do nothing";
        }

        /**
         * Labels the server DRM value stored by setDrmInfo. 4 and values above 7 read
         * "drm_unknown".
         */
        static String serverDrmName(int drm) {
            switch (drm) {
                case 0:
                    return "server_drm_none";
                case 1:
                    return "server_drm_common";
                case 2:
                    return "server_drm_taihe";
                case 3:
                    return "server_drm_hls_enc";
                case 5:
                    return "server_drm_widevine";
                case 6:
                    return "server_china_drm";
                case 7:
                    return "server_china_drm2.0";
                default:
                    return "drm_unknown";
            }
        }

        /**
         * Labels the player DRM type chosen in setDrmInfo (0, 2 or 3). 1, -1 and any other value
         * read "tp_drm_unknown".
         */
        static String tpDrmName(int drmType) {
            switch (drmType) {
                case 0:
                    return "tp_widevine_hw";
                case 2:
                    return "tp_china_drm_hw";
                case 3:
                    return "tp_self_china_drm2.0";
                default:
                    return "tp_drm_unknown";
            }
        }

        /**
         * Uses the same labels as the VOD format in logVideoInfoResponse, except that 8 has no
         * label here and, like any other code, reads "auto". calcSourceType returns values in this
         * same numbering.
         */
        static String downloadTypeName(int downloadType) {
            switch (downloadType) {
                case 1:
                    return "http";
                case 3:
                    return "hls";
                case 4:
                    return "5min_mp4";
                case 5:
                    return "20min_mp4";
                default:
                    return "auto";
            }
        }

        /**
         * Labels a retry action for logs. 1, 7 and any value outside the listed cases read
         * "action_call_error".
         */
        static String retryActionName(int action) {
            switch (action) {
                case 2:
                    return "action_disable_h265";
                case 3:
                    return "action_disable_dolby";
                case 4:
                    return "action_decrease_drm";
                case 5:
                    return "action_disable_hdr";
                case 6:
                    return "action_decrease_definition";
                case 8:
                    return "action_remove_track";
                default:
                    return "action_call_error";
            }
        }

        /**
         * Unlike the destroy mapping, 0 is named explicitly here and any value other than 0, 1 or
         * 2 reads "unknown".
         */
        static String surfaceCreateActionName(int action) {
            if (action == 1) {
                return "reopen player";
            }
            if (action == 0) {
                return "do nothing";
            }
            if (action == 2) {
                return "wakeup player";
            }
            return "unknown";
        }

        /**
         * Unlisted request types, such as 2, return an empty string, which appears as nothing
         * after "response type :".
         */
        static String requestTypeName(int requestType) {
            if (requestType == 0) {
                return "normal request";
            }
            if (requestType == 1) {
                return "switch definition request";
            }
            if (requestType == 3) {
                return "switch audio track request";
            }
            if (requestType == 4) {
                return "loop play request";
            }
            if (requestType == 7) {
                return "live back play";
            }
            return "";
        }

        /**
         * A single-method callback used as the value type of apiLoggers.
         */
        interface ApiLogger {
            void log();
        }
    }

    // -------------------------------------------------
    // PreloadHelper - 请求参数
    // -------------------------------------------------
    public static class PreloadHelper {

        /**
         * Holds config-key to extra-request-key pairs for copyConfigToExtra; for example, a config
         * value under "vinfo_key_fps" is sent as "ufps". The map is wrapped as unmodifiable, so
         * the table cannot be changed after class load.
         */
        private static Map<String, String> configKeyMap = Collections.unmodifiableMap(new HashMap<String, String>() {
            {
                put("vinfo_key_previd", "previd");
                put("vinfo_key_toushe", "toushe");
                put("vinfo_key_from_platform", "from_platform");
                put("vinfo_key_sptest", "sptest");
                put("vinfo_key_drm", "drm");
                put("vinfo_key_spvideo", "spvideo");
                put("vinfo_key_spaudio", "spaudio");
                put("vinfo_key_fps", "ufps");
                put("vinfo_key_caplv", "caplv");
                put("vinfo_key_zhen_cai", "appctrl_zhen_cai");
            }
        });

        /**
         * Prepares a video info for a preload request: a new flow id, audio track params from the
         * "track" config at position 0, the full parameter pass, then DRM resolution with no
         * runtime DRM type (-1). resolveDrmType runs last because it reads the "drm" entry that
         * applyAllParams may have copied from config. The url is passed on as applyAllParams'
         * apiName argument.
         */
        public static void applyPreloadParams(@NonNull TVKPlayerVideoInfo videoInfo, String url) {
            videoInfo.addExtraRequestParamsMap("flowid", GzipUtils.createFlowId());
            addAudioTrackParams(videoInfo, videoInfo.getConfigMapValue("track", ""), 0);
            applyAllParams(videoInfo, url, true, true);
            resolveDrmType(PlayerHelper.TAG, videoInfo, -1);
        }

        /**
         * Runs the same sequence as applyPreloadParams but adds no new flow id, so any "flowid"
         * already in the extra map is kept.
         */
        public static void applyPreloadParamsOnline(@NonNull TVKPlayerVideoInfo videoInfo, String url) {
            addAudioTrackParams(videoInfo, videoInfo.getConfigMapValue("track", ""), 0);
            applyAllParams(videoInfo, url, true, true);
            resolveDrmType(PlayerHelper.TAG, videoInfo, -1);
        }

        /**
         * Picks a source type in the downloadTypeName numbering (1 http, 3 hls, 4 5min_mp4, 5
         * 20min_mp4, 0 auto). Live play (type 1) is left to LiveSourceHelper. For VOD, the system
         * player is used when the self-developed player is unavailable or vod_player is "system";
         * then hls or auto gives 3, and anything else gives 1. With the self-developed player,
         * cache play modes give 1 unless is_cache_video_fenpian is on, vod_fmt picks the rest, and
         * "auto" or an unknown value gives 0.
         */
        public static int calcSourceType(TVKPlayerVideoInfo videoInfo) {
            int sourceType = 0;
            if (videoInfo.getPlayType() == 1) {
                return LiveSourceHelper.getSourceType(videoInfo);
            }
            String vodFmt = TVKMediaPlayerConfig.PlayerConfig.vod_fmt.getValue();
            if (vodFmt == null) {
                vodFmt = "";
            }
            // This equals: the self-developed player is missing, or vod_player is configured as
            // "system".
            boolean useSystemPlayer = !(TPMgr.isSelfDevPlayerAvailable() &&
                    !TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue().equals("system"));
            boolean isPlayerSupported = TPMgr.isSelfDevPlayerAvailable()
                    || (useSystemPlayer && Build.VERSION.SDK_INT >= 14);
            boolean isVodFmtHls = "hls".equalsIgnoreCase(vodFmt) || "auto".equalsIgnoreCase(vodFmt);
            // Reached only when the self-developed player is missing and the SDK is below 14. A
            // system-player choice made while the self-developed player is present always counts
            // as supported.
            if (useSystemPlayer && !isPlayerSupported) {
                return 1;
            }
            if (useSystemPlayer && isVodFmtHls) {
                return 3;
            }
            if (useSystemPlayer) {
                return 1;
            }
            boolean isVideoFenPian = TVKMediaPlayerConfig.PlayerConfig.is_cache_video_fenpian.getValue();
            boolean isCacheMode = videoInfo.getConfigMapValue("playmode", "").equals("cache_extend_video") ||
                    videoInfo.getConfigMapValue("playmode", "").equals("cache_video");
            if (isCacheMode && !isVideoFenPian) {
                return 1;
            }
            if ("hls".equalsIgnoreCase(vodFmt)) {
                return 3;
            }
            if ("mp4".equalsIgnoreCase(vodFmt)) {
                return 1;
            }
            if ("5min_mp4".equalsIgnoreCase(vodFmt)) {
                return 4;
            }
            if ("20min_mp4".equalsIgnoreCase(vodFmt)) {
                return 5;
            }
            return sourceType;
        }

        /**
         * Sends spwm 3 when dynamic_logo_v2 is on and 2 otherwise, so every parameter pass sets
         * the key.
         */
        public static void addSpwm(TVKPlayerVideoInfo videoInfo) {
            if (TVKMediaPlayerConfig.PlayerConfig.dynamic_logo_v2.getValue()) {
                videoInfo.addExtraRequestParamsMap("spwm", String.valueOf(3));
            } else {
                videoInfo.addExtraRequestParamsMap("spwm", String.valueOf(2));
            }
        }

        /**
         * Copies each config entry named in configKeyMap into the extra request map under its
         * mapped name; for live play it also copies "spvfps" unchanged. Keys absent from config
         * are left as they are in the extra map, so values from an earlier request are not cleared
         * here. An empty config map returns early.
         */
        public static void copyConfigToExtra(TVKPlayerVideoInfo videoInfo) {
            if (videoInfo == null) {
                return;
            }
            Map<String, String> configMap = videoInfo.getConfigMap();
            Map<String, String> extraMap = videoInfo.getExtraRequestParamsMap();
            if (configMap.isEmpty()) {
                return;
            }
            try {
                for (String key : configKeyMap.keySet()) {
                    if (configMap.containsKey(key)) {
                        extraMap.put(configKeyMap.get(key), configMap.get(key));
                    }
                }
                if (videoInfo.getPlayType() == 1) {
                    if (configMap.containsKey("spvfps")) {
                        extraMap.put("spvfps", configMap.get("spvfps"));
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                Logger2.info(PlayerHelper.TAG, "configVideoInfoMapToExtraMap: " + e.getMessage());
            }
        }

        /**
         * For live play, moves "live_playbacktime" from config to the "playbacktime" extra
         * parameter and then deletes the config entry, so a second call does nothing. A value
         * longer than 10 characters is divided by 1000, e.g. "12345678901" becomes "12345678";
         * shorter values pass through unchanged.
         */
        static void moveLivePlaybackTime(TVKPlayerVideoInfo videoInfo) {
            if (videoInfo == null) {
                return;
            }
            if (videoInfo.getPlayType() != 1) {
                return;
            }
            if (!videoInfo.configMapContainsKey("live_playbacktime")) {
                return;
            }
            String playbackTime = videoInfo.getConfigMapValue("live_playbacktime", "");
            if (playbackTime.length() > 10) {
                playbackTime = String.valueOf(GzipUtils.parseLong(playbackTime, 0L) / 1000);
            }
            videoInfo.getExtraRequestParamsMap().remove("playbacktime");
            videoInfo.addExtraRequestParamsMap("playbacktime", playbackTime);
            videoInfo.removeConfigMap("live_playbacktime");
        }

        /**
         * Applies the same mapping as the previd entry in configKeyMap, on its own.
         */
        public static void addPrevid(TVKPlayerVideoInfo info) {
            if (info.configMapContainsKey("vinfo_key_previd")) {
                info.addExtraRequestParamsMap("previd", info.getConfigMapValue("vinfo_key_previd", ""));
            }
        }

        /**
         * Adds the two smart speed parameters only when ai_speed_enable is on. When it is off,
         * nothing is removed.
         */
        public static void addTorsaRel(@NonNull TVKPlayerVideoInfo videoInfo) {
            if (TVKMediaPlayerConfig.PlayerConfig.ai_speed_enable.getValue()) {
                videoInfo.addExtraRequestParamsMap("sprichtype", "smart_speed");
                videoInfo.addExtraRequestParamsMap("sprichver", "2.0.0");
            }
        }

        /**
         * Sets bit 0x10 in the existing spm3u8tag value and keeps its other bits. An absent value
         * gives 16, "3" gives 19 and "16" stays 16.
         */
        public static void addSpm3u8Tag(@NonNull TVKPlayerVideoInfo videoInfo) {
            int param = GzipUtils.parseInt(videoInfo.getExtraRequestParamValue("spm3u8tag", ""), 0);
            videoInfo.addExtraRequestParamsMap("spm3u8tag", String.valueOf(param | 0x10));
        }

        /**
         * Sends only the last dot-separated part of the player version as incver. For example,
         * "1.2.3" gives "3", and a version with no dots is sent whole. An empty version adds
         * nothing.
         */
        public static void addIncver(TVKPlayerVideoInfo videoInfo) {
            String playerVersion = PlayerVersion.getPlayerVersion();
            if (!TextUtils.isEmpty(playerVersion)) {
                String[] versions = playerVersion.split("[.]");
                if (versions.length > 0) {
                    videoInfo.addExtraRequestParamsMap("incver", versions[versions.length - 1]);
                }
            }
        }

        /**
         * True only when compatible_mode is exactly "cache_record_video". A null info gives false.
         */
        static boolean isCacheRecordVideo(TVKPlayerVideoInfo videoInfo) {
            if (videoInfo == null) {
                return false;
            }
            return "cache_record_video".equals(videoInfo.getConfigMapValue("compatible_mode", ""));
        }

        /**
         * Removes previd from both maps, so a later copyConfigToExtra or addPrevid cannot bring it
         * back.
         */
        static void removePrevid(TVKPlayerVideoInfo videoInfo) {
            if (videoInfo == null) {
                return;
            }
            videoInfo.getExtraRequestParamsMap().remove("previd");
            videoInfo.removeConfigMap("vinfo_key_previd");
        }

        /**
         * True only when self_player_preload is the string "true" (case-sensitive). A missing key
         * compares null with "true" and gives false.
         */
        static boolean isSelfPlayerPreload(@NonNull TVKPlayerVideoInfo videoInfo) {
            return TextUtils.equals(videoInfo.getConfigMapValue("self_player_preload", null),
                    Boolean.TRUE.toString());
        }

        /**
         * A preview id counts only when it is non-empty. dealStartSkipTime branches on this
         * result.
         */
        static boolean hasPreviewId(@NonNull TVKPlayerVideoInfo videoInfo) {
            return !TextUtils.isEmpty(videoInfo.getConfigMapValue("vinfo_key_previd", ""));
        }

        /**
         * Checks the extra request map, where moveLivePlaybackTime puts playbacktime, not the
         * config map.
         */
        static boolean hasPlaybackTime(TVKPlayerVideoInfo videoInfo) {
            if (videoInfo == null) {
                return false;
            }
            if (videoInfo.getExtraRequestParamsMap() == null) {
                return false;
            }
            return videoInfo.getExtraRequestParamsMap().containsKey("playbacktime");
        }

        /**
         * Adds spsrt=1 when subtitles are enabled in config. Nothing is removed otherwise.
         */
        public static void addSubtitleFlag(TVKPlayerVideoInfo videoInfo) {
            if (TVKMediaPlayerConfig.PlayerConfig.is_use_subtitle.getValue()) {
                videoInfo.addExtraRequestParamsMap("spsrt", "1");
            }
        }

        /**
         * An absent "track" config gives an empty string, which addAudioTrackParams treats as no
         * track.
         */
        static String getTrackConfig(TVKPlayerVideoInfo videoInfo) {
            return videoInfo.getConfigMapValue("track", "");
        }

        /**
         * Runs the parameter steps in a fixed order. copyConfigToExtra and moveLivePlaybackTime
         * come first so later steps see the copied keys. applySpaudio runs after the copy, so a
         * "spaudio" copied from config is dropped unless trackChange is true. The rest add previd,
         * spwm, incver, smart speed, spm3u8tag and the AB user id. DRM is not resolved here; the
         * preload entry points call resolveDrmType afterwards.
         */
        public static void applyAllParams(@NonNull TVKPlayerVideoInfo videoInfo, String apiName, boolean needStepATime, boolean trackChange) {
            copyConfigToExtra(videoInfo);
            moveLivePlaybackTime(videoInfo);
            applyPlayParams(videoInfo, apiName, needStepATime);
            addSubtitleFlag(videoInfo);
            applySpaudio(videoInfo, trackChange);
            addPrevid(videoInfo);
            addSpwm(videoInfo);
            addIncver(videoInfo);
            addTorsaRel(videoInfo);
            addSpm3u8Tag(videoInfo);
            addAbUserId(videoInfo);
        }

        /**
         * Computes the drm capability sent with the request, starting from the extra "drm" entry
         * (0 if absent). Live play uses 8 alone when native transport is up and both
         * live_chacha20_enable and live_use_proxy are on. VOD adds bit 8 when transport is up and
         * use_proxy is on. A runtime type other than -1 replaces the result. For example, VOD with
         * app drm 1 and proxy on gives 9 and adds ssv, while runtime type 3 gives 3 with no ssv,
         * because 3 & 8 is 0.
         */
        private static int resolveDrmValue(@NonNull String logcat, @NonNull TVKPlayerVideoInfo videoInfo, int tpDrmType) {
            int appDrm = GzipUtils.parseInt(videoInfo.getExtraRequestParamValue("drm", "0"), 0);
            int drm;
            if (videoInfo.getPlayType() == 1) {
                if (TPDataTransportMgr.isNativeInit() &&
                        TVKMediaPlayerConfig.PlayerConfig.live_chacha20_enable.getValue() &&
                        TVKMediaPlayerConfig.PlayerConfig.live_use_proxy.getValue()) {
                    drm = 8;
                } else {
                    drm = appDrm;
                }
            } else if (TPDataTransportMgr.isNativeInit() &&
                    TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue()) {
                drm = appDrm | 8;
            } else {
                drm = appDrm;
            }
            if (tpDrmType != -1) {
                drm = tpDrmType;
            }
            // A result of 0 or less removes both drm and ssv, so values from an earlier request
            // are not sent again.
            if (drm > 0) {
                if ((drm & 8) != 0) {
                    videoInfo.addExtraRequestParamsMap("ssv", TPDataTransportMgr.getGlobalAccessibleNativeInfo(9));
                }
                videoInfo.addExtraRequestParamsMap("drm", String.valueOf(drm));
            } else {
                videoInfo.getExtraRequestParamsMap().remove("drm");
                videoInfo.getExtraRequestParamsMap().remove("ssv");
            }
            // The proxy value in this line only shows whether native transport is up, not whether
            // the proxy switches were on.
            Logger2.info(logcat, "CGI :drm capability : app drmCap :" + appDrm +
                    ", proxy drmCap :" + (TPDataTransportMgr.isNativeInit() ? 8 : 0) +
                    ", drm capability : runTime drmCap :" + tpDrmType +
                    ", final drmCap :" + drm
            );
            return drm;
        }

        /**
         * Forwards the pre-roll ad json and session id from the previous response. Without
         * pre-roll ads both keys are removed, so older values are not sent.
         */
        public static void addAdParams(TVKPlayerVideoInfo videoInfo, @Nullable TVKNetVideoInfo netVideoInfo) {
            if (videoInfo == null) {
                return;
            }
            if (hasPreAds(netVideoInfo)) {
                videoInfo.addExtraRequestParamsMap("adpinfo", netVideoInfo.getAdInfo().getPAdInfoJson());
                videoInfo.addExtraRequestParamsMap("adsid", netVideoInfo.getAdInfo().getSessionId());
            } else {
                videoInfo.getExtraRequestParamsMap().remove("adpinfo");
                videoInfo.getExtraRequestParamsMap().remove("adsid");
            }
        }

        /**
         * When a preview id is configured, the vid is taken from the server's answer. For VOD, the
         * session id is taken from getAdsid.
         */
        static void applyVideoIdentity(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            if (videoInfo == null || netVideoInfo == null) {
                return;
            }
            if (!TextUtils.isEmpty(videoInfo.getConfigMapValue("vinfo_key_previd", ""))) {
                videoInfo.setVid(netVideoInfo.getVid());
            }
            if (netVideoInfo instanceof TVKVideoInfo) {
                videoInfo.setSessionId(((TVKVideoInfo) netVideoInfo).getAdsid());
            }
        }

        /**
         * True only when the ad info and its pre-roll list exist and the list has at least one
         * entry. The entries themselves are not checked.
         */
        static boolean hasPreAds(TVKNetVideoInfo netVideoInfo) {
            return netVideoInfo != null &&
                    netVideoInfo.getAdInfo() != null &&
                    netVideoInfo.getAdInfo().getPAdInfoList() != null &&
                    netVideoInfo.getAdInfo().getPAdInfoList().size() > 0;
        }

        /**
         * When force_definition is set and compareDefinition(current, forced) is positive, both
         * the stream info and the parameter switch to the forced definition. Otherwise, an empty
         * current definition is copied to the parameter as it is. For VOD play types 2 and 3, an
         * "hd" definition with stream format 1 is renamed "mp4" in both places. In all other cases
         * the parameter's definition is left untouched.
         */
        static void applyForcedDefinition(TVKPlayerWrapperParam param, PlaybackContext playbackContext) {
            String oriDefn;
            if (param == null) {
                return;
            }
            if (playbackContext == null) {
                return;
            }
            if (param.videoInfo() == null) {
                return;
            }
            String forceDefinition = TVKMediaPlayerConfig.PlayerConfig.force_definition.getValue();
            if (forceDefinition == null) {
                forceDefinition = "";
            }
            oriDefn = playbackContext.getStreamInfo().getDefinition();
            if (!TextUtils.isEmpty(forceDefinition) && (GzipUtils.compareDefinition(oriDefn, forceDefinition) > 0)) {
                playbackContext.getStreamInfo().setDefinition(forceDefinition);
                param.definition(forceDefinition);
            } else {
                if (TextUtils.isEmpty(oriDefn)) {
                    param.definition(oriDefn);
                    return;
                }
                boolean isVodMode = false;
                if ((param.videoInfo().getPlayType() == 2) ||
                        param.videoInfo().getPlayType() == 3) {
                    isVodMode = true;
                }
                if (isVodMode && oriDefn.equalsIgnoreCase("hd")
                        && playbackContext.getStreamInfo().getFormat() == 1) {
                    playbackContext.getStreamInfo().setDefinition("mp4");
                    param.definition("mp4");
                }
            }
        }

        /**
         * Drops spaudio from the extra map unless the request was triggered by an audio track
         * change. For live play it is also dropped whenever live_dolbyaudio_enable is off, even on
         * a track change.
         */
        public static void applySpaudio(TVKPlayerVideoInfo videoInfo, boolean isTriggerByAudioTrack) {
            if (!isTriggerByAudioTrack) {
                videoInfo.getExtraRequestParamsMap().remove("spaudio");
            }
            if (videoInfo.getPlayType() == 1) {
                if (!TVKMediaPlayerConfig.PlayerConfig.live_dolbyaudio_enable.getValue()) {
                    videoInfo.getExtraRequestParamsMap().remove("spaudio");
                }
            }
        }

        /**
         * Does nothing unless multi-audio-track support is on; then spau is always 1. With a track
         * name, atime gets the position in whole seconds (65432 ms gives "65") and track is set.
         * Without a name, track is removed while any older atime stays.
         */
        public static void addAudioTrackParams(TVKPlayerVideoInfo videoInfo, String track, long position) {
            if (!TVKMediaPlayerConfig.PlayerConfig.is_support_mutli_audiotrack.getValue()) {
                return;
            }
            videoInfo.addExtraRequestParamsMap("spau", String.valueOf(1));
            if (!TextUtils.isEmpty(track)) {
                videoInfo.addExtraRequestParamsMap("atime", String.valueOf(position / 1000));
                videoInfo.addExtraRequestParamsMap("track", track);
            } else {
                videoInfo.getExtraRequestParamsMap().remove("track");
            }
        }

        /**
         * A thin public entry to resolveDrmValue. The returned value is the final drm capability,
         * which is also written into the extra map.
         */
        public static int resolveDrmType(@NonNull String logcat, @NonNull TVKPlayerVideoInfo videoInfo, int tpDrmType) {
            return resolveDrmValue(logcat, videoInfo, tpDrmType);
        }

        /**
         * Passes the inverse of needStepATime to RequestParamsHelper. The preload paths pass true,
         * so the helper receives false.
         */
        public static void applyPlayParams(TVKPlayerVideoInfo videoInfo, String apiName, boolean needStepATime) {
            RequestParamsHelper.updateExtraParams(videoInfo, apiName, !needStepATime);
        }

        /**
         * Adds the AB user id from TVKCommParams on every parameter pass.
         */
        private static void addAbUserId(TVKPlayerVideoInfo videoInfo) {
            if (videoInfo == null) {
                return;
            }
            videoInfo.addExtraRequestParamsMap("abuserid", TVKCommParams.getAbUserId());
        }

        /**
         * 处理起播位置与片尾跳过位置
         */
        static void dealStartSkipTime(int requestType, @NonNull TVKPlayerWrapperParam param,
                                      @NonNull TVKNetVideoInfo netVideoInfo, @NonNull PlaybackContext playbackContext) {
            // Only play types 2 and 8 keep positions; other types reset both to 0. Server
            // positions are seconds, turned into ms. Preview id, same vid as historyVid,
            // skip_start_end "true": a zero app start takes the server start, and the app end is
            // kept unless it is 0 while the server gives one. Preview id, other vid, skipping on:
            // server start and server end. Preview id, other vid, skipping off: both 0. Otherwise:
            // the app end, with the start kept. For example, start 0 with server start 90 gives
            // 90000.
            if (param.videoInfo() == null) {
                return;
            }
            if (param.videoInfo().getPlayType() != 2 && param.videoInfo().getPlayType() != 8) {
                param.startPosition(0L);
                param.skipEndPosition(0L);
                return;
            }
            long startPosition = param.startPosition();
            long skipEndPosition = param.skipEndPosition();
            long serverStartPosition = netVideoInfo.getStartPos() * 1000L;
            long endPosition = netVideoInfo.getEndPos() * 1000L;
            boolean hasPreviewId = hasPreviewId(param.videoInfo());
            boolean isPayRequired = AssetHelper.isPayRequired(netVideoInfo);
            String historyVid = param.videoInfo().getConfigMapValue("historyVid", "");
            boolean skipStartEnd = param.videoInfo().getConfigMapValue("skip_start_end", "").equals("true");
            boolean isSameVid = historyVid.equals(netVideoInfo.getVid());
            if (hasPreviewId && isSameVid && skipStartEnd) {
                if (startPosition == 0L && serverStartPosition != 0L) {
                    startPosition = serverStartPosition;
                }
                // Keeps the app's end when it set one, or when the server gives none; otherwise
                // the server end, in ms, stays.
                if (skipEndPosition != 0L || endPosition == 0L) {
                    endPosition = skipEndPosition;
                }
            } else if (!hasPreviewId || isSameVid || !skipStartEnd) {
                if (hasPreviewId && !isSameVid) {
                    startPosition = 0L;
                    endPosition = 0L;
                } else {
                    endPosition = skipEndPosition;
                }
            } else {
                startPosition = serverStartPosition;
            }
            Logger2.info(PlayerHelper.TAG, "dealVideoInfoStartSkipTime: " + startPosition + ", " + endPosition);
            param.startPosition(startPosition);
            param.skipEndPosition(endPosition);
            // The preview-window check runs after the positions are stored, so it can still move
            // the start into the free preview range or clear the end skip for paid content.
            dealPrePlayStartPos(param, netVideoInfo, isPayRequired);
            // Only request type 0 copies the start into the playback position. Other request types
            // keep the current position.
            if (requestType == 0) {
                playbackContext.setPositionMs(param.startPosition());
            }
        }

        /**
         * The free preview window runs from prePlayStartPos to prePlayStartPos plus prePlayTime,
         * in seconds turned into ms. When getSt() is not 2 and the start falls outside the window,
         * the start moves to the window's start. For example, a window starting at 30 s and
         * lasting 60 s allows 30000 to 89999 ms, so a start of 120000 becomes 30000. Content that
         * needs payment also loses its end skip.
         */
        private static void dealPrePlayStartPos(@NonNull TVKPlayerWrapperParam param, @NonNull TVKNetVideoInfo netVideoInfo,
                                                boolean isPayRequired) {
            long prePlayStartPos = netVideoInfo.getPrePlayStartPos() * 1000L;
            long prePlayEndPos = (netVideoInfo.getPrePlayStartPos() + netVideoInfo.getPrePlayTime()) * 1000L;
            boolean outOfPrePlay = !(param.startPosition() >= prePlayStartPos && param.startPosition() < prePlayEndPos);
            if (netVideoInfo.getSt() != 2 && outOfPrePlay) {
                Logger2.error(PlayerHelper.TAG, "dealVideoInfoStartSkipTime prePlay startPos=" + prePlayStartPos);
                param.startPosition(prePlayStartPos);
            }
            if (isPayRequired) {
                Logger2.info(PlayerHelper.TAG, "dealVideoInfoStartSkipTime prePlay skipEndPos=0");
                param.skipEndPosition(0L);
            }
        }

        /**
         * For live play, a server playback start of 0 removes playbacktime. The live-playback flag
         * then follows whether playbacktime is still in the extra map.
         */
        static void applyLivePlayBack(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo, PlaybackContext playbackContext) {
            if (videoInfo == null || netVideoInfo == null) {
                return;
            }
            if (videoInfo.getPlayType() != 1) {
                return;
            }
            if (netVideoInfo.getPlayBackStart() == 0L) {
                videoInfo.getExtraRequestParamsMap().remove("playbacktime");
                playbackContext.setLivePlayBack(false);
            }
            if (videoInfo.getExtraRequestParamsMap().containsKey("playbacktime")) {
                playbackContext.setLivePlayBack(true);
                return;
            }
            playbackContext.setLivePlayBack(false);
        }
    }

    // -------------------------------------------------
    // ParamValidator - 参数验证
    // -------------------------------------------------
    static class ParamValidator {

        /**
         * Valid when context and info are present, at least one of the vid or the config previd is
         * non-empty, and both positions are 0 or more. For example, an empty vid with a previd
         * passes.
         */
        static boolean isValidVideoParams(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo,
                                          String definition, long positionMs, long wmSkipPosition) {
            if (context == null) {
                return false;
            }
            if (videoInfo == null) {
                return false;
            }
            boolean isEmptyVid = TextUtils.isEmpty(videoInfo.getVid());
            boolean isEmptyPreVid = TextUtils.isEmpty(videoInfo.getConfigMapValue("vinfo_key_previd", ""));
            if (isEmptyVid && isEmptyPreVid) {
                return false;
            }
            return positionMs >= 0 && wmSkipPosition >= 0;
        }

        /**
         * Makes the same checks as for video params, with a non-empty url in place of the ids.
         */
        static boolean isValidUrlParams(Context context, String url, long positionMs, long wmSkipPosition) {
            if (context == null) {
                return false;
            }
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            return positionMs >= 0 && wmSkipPosition >= 0;
        }

        /**
         * Makes the same checks, requiring a file descriptor in place of a url.
         */
        static boolean isValidFdParams(Context context, ParcelFileDescriptor descriptor, long positionMs, long wmSkipPosition) {
            if (context == null) {
                return false;
            }
            if (descriptor == null) {
                return false;
            }
            return positionMs >= 0 && wmSkipPosition >= 0;
        }
    }

    // -------------------------------------------------
    // AssetHelper - 资产构建
    // -------------------------------------------------
    public static class AssetHelper {

        /**
         * Removes one trailing '|' from the license string: "a|" gives "a" and "a||" gives "a|".
         * Null or empty input gives an empty string.
         */
        @NonNull
        private static String trimTrailingPipe(@Nullable String value) {
            return !TextUtils.isEmpty(value) ? value.replaceAll("\\|$", "") : "";
        }

        /**
         * 构建请求地址的数据源
         */
        static void buildSource(PlaybackContext playback, TVKPlayerWrapperParam param) {
            // Chooses the playback's data source in a fixed order. First comes an app-supplied
            // url, asset or file descriptor. Then, only for source type 0 with a server response,
            // come live, VOD DRM and plain VOD. Each builder stores its result in the playback, so
            // the first non-null return ends the chain. Download types 4 and 5 build a multi-asset
            // of sections instead of a single url. An unavailable media source builds nothing.
            if (playback == null || param == null || param.mediaSource() == null) {
                return;
            }
            if (!param.mediaSource().isAvailable()) {
                return;
            }
            if (buildSourceByType(playback, param) != null) {
                return;
            }
            if (param.mediaSource().getSourceType() != 0) {
                return;
            }
            if (playback.getNetVideoInfo() == null) {
                return;
            }
            if (buildLiveSource(playback, param) != null) {
                return;
            }
            if (!(playback.getNetVideoInfo() instanceof TVKVideoInfo)) {
                return;
            }
            TVKVideoInfo info = (TVKVideoInfo) playback.getNetVideoInfo();
            if (buildDrmSource(playback, param) != null) {
                return;
            }
            // Types 4 and 5 carry the 5min_mp4 and 20min_mp4 labels in downloadTypeName. Every
            // other type plays the single play url with its backup urls.
            boolean clipsUrl = playback.getDownloadType() == 4 || playback.getDownloadType() == 5;
            if (!clipsUrl) {
                PlayerDataSource dataSource = new PlayerDataSource(info.getPlayUrl(), param.mediaSource().getHttpHeaders());
                dataSource.setPlayUrl(info.getPlayUrl());
                dataSource.setBackPlayUrls(info.getBackPlayUrl());
                // Play type 8 also passes the playback's clip number; buildDownloadAsset sends a
                // clip number for the same play type.
                if (param.videoInfo().getPlayType() == 8) {
                    dataSource.setVideoParams(param.videoInfo(), param.userInfo(), info, param.startPosition(),
                            param.skipEndPosition(), playback.getClipNo());
                } else {
                    dataSource.setVideoParams(param.videoInfo(), param.userInfo(), info, param.startPosition(),
                            param.skipEndPosition());
                }
                playback.setDataSource(dataSource);
                return;
            }
            // The clip url array only gates this branch; the assets come from the section list. A
            // section with an empty url ends the build with no data source set. Section durations
            // are seconds turned into ms, e.g. 300.5 gives 300500.
            if (info.getClipUrl() != null && info.getClipUrl().length != 0) {
                ITPMultiMediaAsset asset = TPMediaAssetFactory.createMultiMediaAsset();
                for (TVKVideoInfo.Section section : info.getSectionList()) {
                    if (TextUtils.isEmpty(section.getUrl())) {
                        return;
                    }
                    ITPUrlMediaAsset innerAsset = TPMediaAssetFactory.createUrlMediaAsset(section.getUrl());
                    innerAsset.setHttpHeader(param.mediaSource().getHttpHeaders());
                    if (info.getBackPlayUrl() != null) {
                        for (String url : info.getBackPlayUrl()) {
                            innerAsset.addBackUrl(url, param.mediaSource().getHttpHeaders());
                        }
                    }
                    asset.addAsset(innerAsset, (long) (section.getDuration() * 1000.0));
                }
                PlayerDataSource dataSource = new PlayerDataSource(asset, param.mediaSource().getHttpHeaders());
                dataSource.setVideoParams(param.videoInfo(), param.userInfo(), info, param.startPosition(),
                        param.skipEndPosition());
                playback.setDataSource(dataSource);
            }
        }

        /**
         * 播放 drm 加密视频
         */
        static PlayerDataSource buildDrmSource(PlaybackContext playback, TVKPlayerWrapperParam param) {
            // Returns null for the clipped formats, or when setDrmInfo stored -1, so that
            // buildSource continues to the plain path; otherwise it stores and returns a DRM
            // source. Types 0 and 3 take the license url from the ckc string. Type 0 also sets the
            // provision certificate url and the license standardization flag, and it adds a
            // CkcLicenseRequestListener when bit 2 of vod_cgi_ea_set is set (3 yes, 1 no). The
            // cast to TVKVideoInfo relies on the type check in buildSource.
            boolean clipsUrl = playback.getDownloadType() == 4 || playback.getDownloadType() == 5;
            int drmType = playback.getDrmType();
            Logger2.info(PlayerHelper.TAG, "drmSourceConstruct, clipsUrl:" + clipsUrl + ", drmType:" + drmType);
            if (clipsUrl || drmType == -1) {
                return null;
            }
            TVKVideoInfo info = (TVKVideoInfo) playback.getNetVideoInfo();
            ITPDrmMediaAsset asset = TPMediaAssetFactory.createDrmMediaAsset(info.getPlayUrl(), drmType);
            if (drmType == 0 || drmType == 3) {
                String licenseUrl = trimTrailingPipe(info.getCkc());
                asset.setLicenseUrl(licenseUrl);
                if (drmType == 0) {
                    asset.setCertificateUrl(TVKMediaPlayerConfig.PlayerConfig.provision_url.getValue());
                    asset.setParam("tp_asset_param_key_bool_license_standardization", String.valueOf(true));
                    if ((TVKMediaPlayerConfig.PlayerConfig.vod_cgi_ea_set.getValue().intValue() & 2) != 0) {
                        asset.setLicenseRequestListener(new CkcLicenseRequestListener(licenseUrl));
                    }
                }
            }
            PlayerDataSource dataSource = new PlayerDataSource(asset, param.mediaSource().getHttpHeaders());
            dataSource.setBackPlayUrls(info.getBackPlayUrl());
            dataSource.setVideoParams(param.videoInfo(), param.userInfo(), info, param.startPosition(), param.skipEndPosition());
            // Copies every entry of the data source asset's parameter map onto the DRM asset. This
            // happens only when that asset is a TPMediaAsset with a non-null map.
            ITPMediaAsset innerAsset = dataSource.getMediaAsset();
            if (innerAsset != null && innerAsset instanceof TPMediaAsset) {
                Map<String, String> paramMap = ((TPMediaAsset) innerAsset).getParamMap();
                if (paramMap != null) {
                    for (String key : paramMap.keySet()) {
                        asset.setParam(key, paramMap.get(key));
                    }
                }
            }
            playback.setDataSource(dataSource);
            return dataSource;
        }

        /**
         * 播放直播视频
         */
        private static PlayerDataSource buildLiveSource(PlaybackContext playback, TVKPlayerWrapperParam param) {
            // Live playback builds its url with wsStreamTimeABS set to param.livePlayBackTimeSec()
            // and passes an empty format. Ordinary live uses the server play url with backup urls
            // and video params. Non-live info returns null.
            if (playback.getNetVideoInfo() instanceof TVKLiveVideoInfo && playback.isLivePlayBack()) {
                TVKLiveVideoInfo info = (TVKLiveVideoInfo) playback.getNetVideoInfo();
                long streamInSeconds = param.livePlayBackTimeSec();
                String playLiveUrl = appendStreamTime(info.getPlayUrl(), streamInSeconds);
                String backLiveUrl = appendStreamTime(info.getPlayUrl(), streamInSeconds);
                PlayerDataSource dataSource = new PlayerDataSource(playLiveUrl, param.mediaSource().getHttpHeaders());
                dataSource.setUrlParams(playLiveUrl, "", param.mediaSource().getExtraInfo());
                dataSource.setPlayUrl(backLiveUrl);
                playback.setDataSource(dataSource);
                return dataSource;
            }
            if (playback.getNetVideoInfo() instanceof TVKLiveVideoInfo) {
                TVKLiveVideoInfo info = (TVKLiveVideoInfo) playback.getNetVideoInfo();
                PlayerDataSource dataSource = new PlayerDataSource(info.getPlayUrl(), param.mediaSource().getHttpHeaders());
                dataSource.setPlayUrl(info.getPlayUrl());
                dataSource.setBackPlayUrls(info.getBackPlayUrl());
                dataSource.setVideoParams(param.videoInfo(), param.userInfo(), info, param.startPosition(), param.skipEndPosition());
                playback.setDataSource(dataSource);
                return dataSource;
            }
            return null;
        }

        /**
         * 获取播放资源构建 MediaSource
         */
        static PlayerDataSource buildSourceByType(PlaybackContext playback, TVKPlayerWrapperParam param) {
            // Handles app-provided sources: type 1 is a url, 2 a prebuilt asset and 3 a file
            // descriptor. The format sent with a url is the response's current definition when
            // known, else the requested one. Type 0 and other values return null, so buildSource
            // goes on to the server-based paths.
            String format = (playback.getNetVideoInfo() != null && playback.getNetVideoInfo().getCurDefinition() != null)
                    ? playback.getNetVideoInfo().getCurDefinition().getDefn()
                    : param.definition();
            if (param.mediaSource().getSourceType() == 1) {
                PlayerDataSource dataSource = new PlayerDataSource(param.mediaSource().getUrl(), param.mediaSource().getHttpHeaders());
                dataSource.setUrlParams(param.mediaSource().getUrl(), format, param.mediaSource().getExtraInfo());
                playback.setDataSource(dataSource);
                return dataSource;
            }
            if (param.mediaSource().getSourceType() == 2) {
                PlayerDataSource dataSource = new PlayerDataSource(param.mediaSource().getAsset());
                playback.setDataSource(dataSource);
                return dataSource;
            }
            if (param.mediaSource().getSourceType() == 3) {
                PlayerDataSource dataSource = new PlayerDataSource(param.mediaSource().getFileDescriptor(),
                        param.mediaSource().getHttpHeaders());
                playback.setDataSource(dataSource);
                return dataSource;
            }
            return null;
        }

        /**
         * 字幕
         */
        static void applySubtitle(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            // Applies only to VOD play types 2 and 3. The first subtitle is made current at once.
            // A subtitle matching subtitle_language replaces it only when isSubtitleValid accepts
            // the chosen one; if the chosen one is invalid, the first subtitle stays current.
            if (videoInfo == null || netVideoInfo == null) {
                return;
            }
            if (videoInfo.getPlayType() == 2 || videoInfo.getPlayType() == 3) {
                if (netVideoInfo.getSubTitleList() == null || netVideoInfo.getSubTitleList().size() == 0) {
                    return;
                }
                TVKNetVideoInfo.SubTitle targetSubTitle = (TVKNetVideoInfo.SubTitle) netVideoInfo.getSubTitleList().get(0);
                netVideoInfo.setCurSubtitle(targetSubTitle);
                String appSubTitle = videoInfo.getConfigMapValue("subtitle_language", "");
                if (!TextUtils.isEmpty(appSubTitle)) {
                    TVKNetVideoInfo.SubTitle shotSubTitle = netVideoInfo.getSubIndex(appSubTitle);
                    if (shotSubTitle != null) {
                        targetSubTitle = shotSubTitle;
                    }
                }
                if (!isSubtitleValid(targetSubTitle)) {
                    return;
                }
                netVideoInfo.setCurSubtitle(targetSubTitle);
            }
        }

        /**
         * 判断是否需要付费
         */
        static boolean isPayRequired(@NonNull TVKNetVideoInfo info) {
            // VOD needs payment when getExem() is positive or getSt() is 8. Live needs it when
            // getIsPay() is not 1 and getNeedPay() is 1. Other info never does.
            if (info instanceof TVKVideoInfo) {
                return info.getExem() > 0 || info.getSt() == 8;
            }
            if (info instanceof TVKLiveVideoInfo) {
                return info.getIsPay() != 1 && info.getNeedPay() == 1;
            }
            return false;
        }

        /**
         * 设置当前播放时长
         */
        static void setDurationInfo(TVKNetVideoInfo netVideoInfo, PlaybackContext playback) {
            // The server duration is stored as ms, e.g. 120 gives 120000. A preview-only video
            // uses the preview length instead, e.g. 360 gives 360000.
            if (netVideoInfo == null) {
                return;
            }
            playback.getPlaybackInfo().setDurationMs((long) (netVideoInfo.getDuration() * 1000));
            if (isPreOnlyVideo(netVideoInfo)) {
                playback.getPlaybackInfo().setDurationMs(netVideoInfo.getPrePlayTime() * 1000L);
            }
        }

        /**
         * 判断字幕信息是否有效
         */
        static boolean isSubtitleValid(TVKNetVideoInfo.SubTitle targetSubTitle) {
            // A subtitle needs a name or a language, plus a url list whose first entry is
            // non-empty.
            if (targetSubTitle == null) {
                return false;
            }
            if (TextUtils.isEmpty(targetSubTitle.getmName()) && TextUtils.isEmpty(targetSubTitle.getmLang())) {
                return false;
            }
            if (targetSubTitle.getUrlList() == null || targetSubTitle.getUrlList().size() == 0) {
                return false;
            }
            if (TextUtils.isEmpty((CharSequence) targetSubTitle.getUrlList().get(0))) {
                return false;
            }
            return true;
        }

        /**
         * 记录 drm 信息
         */
        static void setDrmInfo(PlaybackContext playback, TVKNetVideoInfo netVideoInfo) {
            // Maps the current definition's server DRM value to a player DRM type: 2 stays 2, 5
            // gives 0 when widevine_drm_enable is on, 7 gives 3, and anything else gives -1. Types
            // 0 and 3 need a ckc license string; without one the type is -1 and the server value
            // is not stored. Type 2 needs no ckc. Missing info, non-VOD info, no current
            // definition or a server value of 0 also give -1.
            if (playback == null) {
                return;
            }
            if (netVideoInfo == null) {
                playback.setDrmType(-1);
                return;
            }
            if (!(netVideoInfo instanceof TVKVideoInfo)) {
                playback.setDrmType(-1);
                return;
            }
            if (netVideoInfo.getCurDefinition() == null) {
                playback.setDrmType(-1);
                return;
            }
            int serverDrm = netVideoInfo.getCurDefinition().getDrm();
            if (serverDrm == 0) {
                playback.setDrmType(-1);
                return;
            }
            int drmType = 2;
            if (serverDrm != 2) {
                if (TVKMediaPlayerConfig.PlayerConfig.widevine_drm_enable.getValue().booleanValue() && serverDrm == 5) {
                    drmType = 0;
                } else if (serverDrm == 7) {
                    drmType = 3;
                } else {
                    drmType = -1;
                }
            }
            if (TextUtils.isEmpty(((TVKVideoInfo) netVideoInfo).getCkc())) {
                if (drmType == 0 || drmType == 3) {
                    playback.setDrmType(-1);
                    return;
                }
            }
            playback.setDrmType(drmType);
            playback.setServerDrm(serverDrm);
        }

        /**
         * 记录 hdr 信息
         */
        static void setHdrInfo(PlaybackContext playback, TVKNetVideoInfo netVideoInfo) {
            // The HDR type is set to the enhance value only for an "hdr10" definition whose codec
            // is not 3 and whose enhance flag is 1. Every other case stores 0. The info itself
            // must not be null.
            if (netVideoInfo.getCurDefinition() != null) {
                if (netVideoInfo.getCurDefinition().getDefn().equals("hdr10")) {
                    if (netVideoInfo.getCurDefinition().getVideoCodec() != 3 &&
                            netVideoInfo.getCurDefinition().getHdr10EnHance() == 1) {
                        playback.setHdrType(netVideoInfo.getCurDefinition().getHdr10EnHance());
                        return;
                    }
                }
            }
            playback.setHdrType(0);
        }

        /**
         * 记录下载类型
         */
        static void setDownloadType(TVKNetVideoInfo netVideoInfo, PlaybackContext playback) {
            // VOD stores its download type and live stores its stream format in the same field, so
            // the value's meaning depends on the info type. buildSource and buildDrmSource test it
            // for 4 and 5.
            if (netVideoInfo == null || playback == null) {
                return;
            }
            if (netVideoInfo instanceof TVKVideoInfo) {
                playback.setDownloadType(((TVKVideoInfo) netVideoInfo).getDownloadType());
            }
            if (netVideoInfo instanceof TVKLiveVideoInfo) {
                playback.setDownloadType(((TVKLiveVideoInfo) netVideoInfo).getStreamFormat());
            }
        }

        /**
         * 判断是否需要发起预览请求
         */
        public static boolean shouldRequestPreview(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            // True only for paid content without free preview time. For VOD this means play type 2
            // or 3 with prePlayTime 0 or less. For live it means play type 1 with no preview time,
            // or a daily preview count of 0 or less on any play type.
            if (netVideoInfo == null) {
                return false;
            }
            if (videoInfo == null) {
                return false;
            }
            if (!isPayRequired(netVideoInfo)) {
                return false;
            }
            if (netVideoInfo instanceof TVKVideoInfo) {
                return (videoInfo.getPlayType() == 2 || videoInfo.getPlayType() == 3)
                        && netVideoInfo.getPrePlayTime() <= 0;
            }
            if (netVideoInfo instanceof TVKLiveVideoInfo) {
                return (videoInfo.getPlayType() == 1 && netVideoInfo.getPrePlayTime() <= 0)
                        || netVideoInfo.getPrePlayCountPerDay() <= 0;
            }
            return false;
        }

        /**
         * 音频预览
         */
        static void setAudioPreviewStart(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo, PlaybackContext playback) {
            // Reads atime, the track start in seconds set by addAudioTrackParams, and stores it as
            // the current audio track's preview start in ms ("65" gives 65000). It is skipped when
            // there is no current track or its preview time is negative.
            if (videoInfo == null || netVideoInfo == null) {
                return;
            }
            String atime = videoInfo.getExtraRequestParamValue("atime", "0");
            long positionInSeconds = GzipUtils.parseInt(atime, 0);
            if (netVideoInfo.getCurAudioTrack() == null) {
                return;
            }
            if (netVideoInfo.getCurAudioTrack().getAudioPrePlayTime() < 0) {
                return;
            }
            netVideoInfo.getCurAudioTrack().setAudioPreviewStartPosMs(positionInSeconds * 1000);
        }

        /**
         * 仅预览视频
         */
        static boolean isPreOnlyVideo(@NonNull TVKNetVideoInfo netVideoInfo) {
            // Matches a VOD preview whose start position is negative, with a positive preview time
            // and getSt() of 8. setDurationInfo then reports only the preview length.
            return netVideoInfo instanceof TVKVideoInfo
                    && netVideoInfo.getPrePlayTime() > 0
                    && netVideoInfo.getSt() == 8
                    && netVideoInfo.getPrePlayStartPos() < 0;
        }

        /**
         * 清晰度降级
         */
        static boolean forceDefinitionFilter(TVKNetVideoInfo netVideoInfo) {
            // Removes every entry for which compareDefinition(entry, force_definition) is
            // positive, the same test applyForcedDefinition uses, and reports whether anything was
            // removed. A blank force_definition leaves the list alone.
            if (netVideoInfo == null) {
                return false;
            }
            if (TextUtils.isEmpty(TVKMediaPlayerConfig.PlayerConfig.force_definition.getValue())) {
                return false;
            }
            boolean modify = false;
            if (netVideoInfo.getDefinitionList() != null && !netVideoInfo.getDefinitionList().isEmpty()) {
                for (Iterator<TVKNetVideoInfo.DefnInfo> it = netVideoInfo.getDefinitionList().iterator(); it.hasNext(); ) {
                    TVKNetVideoInfo.DefnInfo next = it.next();
                    if (GzipUtils.compareDefinition(next.getDefn(), TVKMediaPlayerConfig.PlayerConfig.force_definition.getValue()) > 0) {
                        modify = true;
                        it.remove();
                    }
                }
            }
            return modify;
        }

        /**
         * 设置付费状态
         */
        static void setPayState(TVKNetVideoInfo netVideoInfo, PlaybackContext playback) {
            // Applies to VOD only. With a JCE response, status 8 maps limit 1 to 1, limit 0 to 2
            // and other limits to 9, and any other status gives 0. Without one, getSt() 8 gives 1.
            // st 2 gives 2 when getPayCh() is positive and 0 when it is 0. Everything else,
            // including st 2 with a negative payCh, gives 9.
            if (netVideoInfo == null || playback == null) {
                return;
            }
            if (!(netVideoInfo instanceof TVKVideoInfo)) {
                return;
            }
            TVKVideoInfo info = (TVKVideoInfo) netVideoInfo;
            playback.setPayState(1);
            if (info.getJceResponse() != null) {
                if (info.getStatus() == 8) {
                    if (info.getLimit() == 1) {
                        playback.setPayState(1);
                    } else if (info.getLimit() == 0) {
                        playback.setPayState(2);
                    } else {
                        playback.setPayState(9);
                    }
                } else {
                    playback.setPayState(0);
                }
            } else {
                int payCh = info.getPayCh();
                int st = info.getSt();
                if (8 == st) {
                    playback.setPayState(1);
                } else if (payCh > 0 && 2 == st) {
                    playback.setPayState(2);
                } else if (payCh == 0 && 2 == st) {
                    playback.setPayState(0);
                } else {
                    playback.setPayState(9);
                }
            }
        }

        /**
         * 生成播放 key
         */
        public static String buildPlayKey(TVKNetVideoInfo netVideoInfo, String selectedAudioTrackName) {
            // Builds the key id sent with download assets. Live returns its server play key, and
            // non-VOD info returns an empty string. Download types 3 and 8 use the HLS key id plus
            // ".hls", or vid.formatId.hls when that id is empty. Types other than 1 and 4 use
            // vid.formatId, e.g. "v1.10". Types 1 and 4 use vid.formatName when getKeyIdFlag() is
            // positive. Otherwise they use vid plus the given name, or the format name when it is
            // empty, with the current time appended for paid content.
            if (netVideoInfo == null) {
                return "";
            }
            StringBuilder key = new StringBuilder();
            if (netVideoInfo instanceof TVKLiveVideoInfo) {
                return key.append(((TVKLiveVideoInfo) netVideoInfo).getPlayKey()).toString();
            }
            if (!(netVideoInfo instanceof TVKVideoInfo)) {
                return key.toString();
            }
            if (netVideoInfo.getCGIVideoInfo().getDownloadType() != 3 && netVideoInfo.getCGIVideoInfo().getDownloadType() != 8) {
                if (netVideoInfo.getCGIVideoInfo().getDownloadType() != 1 && netVideoInfo.getCGIVideoInfo().getDownloadType() != 4) {
                    key.append(netVideoInfo.getCGIVideoInfo().getVid());
                    key.append(".");
                    key.append(netVideoInfo.getCGIVideoInfo().getFormatId());
                } else if (netVideoInfo.getCGIVideoInfo().getKeyIdFlag() > 0) {
                    key.append(netVideoInfo.getCGIVideoInfo().getVid());
                    key.append(".");
                    key.append(netVideoInfo.getCGIVideoInfo().getFormatName());
                } else {
                    key.append(netVideoInfo.getCGIVideoInfo().getVid());
                    key.append(".");
                    if (TextUtils.isEmpty(selectedAudioTrackName)) {
                        key.append(netVideoInfo.getCGIVideoInfo().getFormatName());
                    } else {
                        key.append(selectedAudioTrackName);
                    }
                    if (netVideoInfo.getExem() > 0 || netVideoInfo.getSt() == 8) {
                        key.append(".");
                        key.append(System.currentTimeMillis());
                    }
                }
                return key.toString();
            }
            if (TextUtils.isEmpty(netVideoInfo.getCGIVideoInfo().getHlsKeyId())) {
                key.append(netVideoInfo.getCGIVideoInfo().getVid());
                key.append(".");
                key.append(netVideoInfo.getCGIVideoInfo().getFormatId());
                key.append(".hls");
            } else {
                key.append(netVideoInfo.getCGIVideoInfo().getHlsKeyId());
                key.append(".hls");
            }
            return key.toString();
        }

        /**
         * 生成预览配置
         */
        static void applyPrePlay(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo, PlaybackContext playback) {
            // For paid content, marks the playback as payment-required even without a preview. For
            // VOD with a positive preview time, it then stores the preview window in seconds. When
            // getExem() is 3, the window starts at atime instead of the server start; for example,
            // atime 60 with preview time 300 gives 60 to 360. The current audio track's preview
            // start is set from atime in ms.
            if (videoInfo == null || netVideoInfo == null) {
                return;
            }
            if (!isPayRequired(netVideoInfo)) {
                return;
            }
            playback.setPayRequired(true);
            if (netVideoInfo.getPrePlayTime() <= 0) {
                return;
            }
            if (netVideoInfo instanceof TVKVideoInfo) {
                String atime = videoInfo.getExtraRequestParamValue("atime", "0");
                long positionInSeconds = GzipUtils.parseInt(atime, 0);
                long prePlayStartPos = netVideoInfo.getPrePlayStartPos();
                if (netVideoInfo.getExem() == 3) {
                    prePlayStartPos = positionInSeconds;
                }
                long prePlayEndPos = netVideoInfo.getPrePlayTime() + prePlayStartPos;
                netVideoInfo.setPrePlayStartPos(prePlayStartPos);
                netVideoInfo.setPrePlayEndPos(prePlayEndPos);
                if (netVideoInfo.getCurAudioTrack() != null) {
                    netVideoInfo.getCurAudioTrack().setAudioPreviewStartPosMs(positionInSeconds * 1000);
                }
            }
        }

        /**
         * 生成下载参数
         */
        public static ITPMediaAsset buildDownloadAsset(TVKPlayerVideoInfo info, TVKUserInfo userInfo, TVKNetVideoInfo netVideoInfo,
                                                       String definition, long startPosition, long skipEndPosition, int index) {
            // Builds the asset handed to the download layer. Live gives a url asset with its
            // non-empty backup urls, stream keys and the expected delay turned into ms (3 gives
            // 3000), with task_file_type 16 for stream format 1 and 5 otherwise. VOD download
            // types 3 and 8 give one url asset, of type 4 for play type 8 and type 3 otherwise.
            // Types 4 and 5 give a multi-asset with one type 2 entry per mp4 clip. Any other type
            // gives a single type 1 asset. Other info returns null.
            if (netVideoInfo instanceof TVKLiveVideoInfo) {
                TVKLiveVideoInfo liveInfo = (TVKLiveVideoInfo) netVideoInfo;
                ITPUrlMediaAsset urlMediaAsset = TPMediaAssetFactory.createUrlMediaAsset(liveInfo.getPlayUrl());
                if (liveInfo.getBackPlayUrl() != null) {
                    for (String backUrl : liveInfo.getBackPlayUrl()) {
                        if (!TextUtils.isEmpty(backUrl)) {
                            urlMediaAsset.addBackUrl(backUrl);
                        }
                    }
                }
                if (liveInfo.getStreamFormat() == 1) {
                    urlMediaAsset.setParam("task_file_type", String.valueOf(16));
                } else {
                    urlMediaAsset.setParam("task_file_type", String.valueOf(5));
                }
                urlMediaAsset.setParam("dl_param_play_keyid", liveInfo.getPlayKey());
                urlMediaAsset.setParam("dl_param_play_definition", definition);
                if (info != null) {
                    String flowid = info.getExtraRequestParamValue("flowid", "");
                    if (!TextUtils.isEmpty(flowid)) {
                        urlMediaAsset.setParam("dl_param_play_flowid", flowid);
                    }
                }
                urlMediaAsset.setParam("dl_param_encrypt_stream_key", liveInfo.getEncryptStreamKey());
                urlMediaAsset.setParam("dl_param_encrypt_stream_randoms", liveInfo.getEncryptStreamRandoms());
                urlMediaAsset.setParam("dl_param_nonce", liveInfo.getNonce());
                urlMediaAsset.setParam("dl_param_expect_delay_time",
                        String.valueOf(TimeUnit.SECONDS.toMillis(liveInfo.getExpectDelaySec())));
                urlMediaAsset.setParam("dl_param_vinfo_request_platform", PlayerVersion.getPlatform());
                urlMediaAsset.setParam("dl_param_vinfo_request_app_ver",
                        CpuUtils.getAppVersionName(TVKCommParams.getApplicationContext()));
                return urlMediaAsset;
            }

            if (!(netVideoInfo instanceof TVKVideoInfo)) {
                Logger2.error(PlayerHelper.TAG, "info instanceof TVKVideoInfo failed.");
                return null;
            }
            TVKVideoInfo videoInfo = (TVKVideoInfo) netVideoInfo;
            if (videoInfo.getDownloadType() == 3 || videoInfo.getDownloadType() == 8) {
                ITPUrlMediaAsset urlMediaAsset = createBaseAsset(info, netVideoInfo, definition);
                if (null != info && info.getPlayType() == 8) {
                    urlMediaAsset.setParam("task_file_type", String.valueOf(4));
                    // A clip index of 0 or less is not sent.
                    if (index > 0) {
                        urlMediaAsset.setParam("dl_param_play_clip_no", String.valueOf(index));
                    }
                } else {
                    urlMediaAsset.setParam("task_file_type", String.valueOf(3));
                }
                addBackUrls(urlMediaAsset, videoInfo.getCGIVideoInfo().getUrlList());
                urlMediaAsset.setParam("dl_param_play_definition", definition);
                urlMediaAsset.setParam("dl_param_play_start_time", String.valueOf(startPosition));
                urlMediaAsset.setParam("dl_param_play_end_time", String.valueOf(skipEndPosition));
                // Vids with an offline record also get a preview flag, using the same paid test as
                // isPayRequired for VOD.
                if (TvOfflinePlayHelper.hasOfflineRecord(videoInfo.getVid())) {
                    boolean isPreview = videoInfo.getExem() > 0 || videoInfo.getSt() == 8;
                    urlMediaAsset.setParam("dl_param_is_preview", String.valueOf(isPreview));
                    Logger2.info(PlayerHelper.TAG, "[KtOffline]dealNetVideoInfoBuildDownloadParams , vid : ["
                            + videoInfo.getVid() + "] has offline record , isPreview = " + isPreview);
                }
                applyFirstTsPreload(info, netVideoInfo, urlMediaAsset);
                return urlMediaAsset;
            } else if (videoInfo.getDownloadType() == 4 || videoInfo.getDownloadType() == 5) {
                ITPMultiMediaAsset multiAsset = TPMediaAssetFactory.createMultiMediaAsset();
                // Every clip entry carries the total clip count and its own size, duration in ms,
                // md5 and key id. The clip duration in ms also sets the entry's length in the
                // multi-asset.
                int maxTrunkCount = netVideoInfo.getCGIVideoInfo().getMp4ClipList().size();
                for (TVKCGIVideoInfo.TVKCGIVideoMp4ClipInfo clipInfo : netVideoInfo.getCGIVideoInfo().getMp4ClipList()) {
                    ITPUrlMediaAsset urlMediaAsset = createBaseAsset(info, netVideoInfo, definition);
                    urlMediaAsset.setParam("task_file_type", String.valueOf(2));
                    urlMediaAsset.setParam("dl_param_play_definition", definition);
                    urlMediaAsset.setParam("dl_param_file_size", String.valueOf(clipInfo.getFileSize()));
                    urlMediaAsset.setParam("dl_param_file_duration", String.valueOf(clipInfo.getDuration() * 1000.0));
                    urlMediaAsset.setParam("dl_param_play_clip_no", String.valueOf(clipInfo.getClipNo()));
                    urlMediaAsset.setParam("dl_param_play_clip_count", String.valueOf(maxTrunkCount));
                    urlMediaAsset.setParam("dl_param_file_md5", clipInfo.getMd5());
                    addBackUrls(urlMediaAsset, videoInfo.getCGIVideoInfo().getUrlList());
                    urlMediaAsset.setParam("dl_param_play_clip_keyid", clipInfo.getKeyId());
                    urlMediaAsset.setParam("dl_param_play_start_time", String.valueOf(startPosition));
                    urlMediaAsset.setParam("dl_param_play_end_time", String.valueOf(skipEndPosition));
                    multiAsset.addAsset(urlMediaAsset, (long) (clipInfo.getDuration() * 1000.0));
                }
                return multiAsset;
            } else {
                ITPUrlMediaAsset urlMediaAsset = createBaseAsset(info, netVideoInfo, definition);
                urlMediaAsset.setParam("dl_param_play_definition", definition);
                urlMediaAsset.setParam("task_file_type", String.valueOf(1));
                addBackUrls(urlMediaAsset, videoInfo.getCGIVideoInfo().getUrlList());
                urlMediaAsset.setParam("dl_param_play_start_time", String.valueOf(startPosition));
                urlMediaAsset.setParam("dl_param_play_end_time", String.valueOf(skipEndPosition));
                return urlMediaAsset;
            }
        }

        // 第一个地址为主地址，其余作为备用地址
        static void addBackUrls(@NonNull ITPUrlMediaAsset urlMediaAsset, ArrayList<String> backUrls) {
            // A list with 0 or 1 entries adds nothing. From the remaining entries, empty strings
            // are skipped; for example, [a, b, "", c] adds b and c.
            if (backUrls == null || backUrls.size() <= 1) {
                return;
            }
            for (int i = 1; i < backUrls.size(); i++) {
                String backUrl = backUrls.get(i);
                if (!TextUtils.isEmpty(backUrl)) {
                    urlMediaAsset.addBackUrl(backUrl);
                }
            }
        }

        /**
         * Sets the download parameters shared by all VOD branches: current format, the key id from
         * buildPlayKey, vid, file size, duration in ms, url expiry, vinfo fields and the
         * definition-list json. It also adds the request's flow id when present, plus the platform
         * and app version. The m3u8 and sse text are set only when non-empty. The definition
         * string goes into buildPlayKey as its name argument.
         */
        static ITPUrlMediaAsset createBaseAsset(TVKPlayerVideoInfo info, TVKNetVideoInfo netVideoInfo, String definition) {
            ITPUrlMediaAsset urlMediaAsset = TPMediaAssetFactory.createUrlMediaAsset(netVideoInfo.getCGIVideoInfo().getPlayUrl());
            urlMediaAsset.setParam("dl_param_current_format",
                    netVideoInfo.getCGIVideoInfo().getFormatName());
            urlMediaAsset.setParam("dl_param_current_formatid",
                    String.valueOf(netVideoInfo.getCGIVideoInfo().getFormatId()));
            urlMediaAsset.setParam("dl_param_play_keyid",
                    buildPlayKey(netVideoInfo, definition));
            urlMediaAsset.setParam("dl_param_vid",
                    netVideoInfo.getCGIVideoInfo().getVid());
            urlMediaAsset.setParam("dl_param_play_extra_info",
                    String.valueOf(netVideoInfo.getCGIVideoInfo().getExtraInfo()));
            urlMediaAsset.setParam("dl_param_file_size",
                    String.valueOf(netVideoInfo.getCGIVideoInfo().getFileSize()));
            urlMediaAsset.setParam("dl_param_file_duration",
                    String.valueOf(netVideoInfo.getCGIVideoInfo().getDuration() * 1000.0F));
            urlMediaAsset.setParam("dl_param_url_expire_time",
                    String.valueOf(netVideoInfo.getCGIVideoInfo().getUrlExpireTime()));
            urlMediaAsset.setParam("dl_param_vinfo_base",
                    netVideoInfo.getCGIVideoInfo().getVinfoBase());
            if (!TextUtils.isEmpty(netVideoInfo.getCGIVideoInfo().getM3u8())) {
                urlMediaAsset.setParam("dl_param_vinfo_m3u8",
                        netVideoInfo.getCGIVideoInfo().getM3u8());
            }
            urlMediaAsset.setParam("dl_param_vinfo_link_vid",
                    netVideoInfo.getCGIVideoInfo().getLinkVid());
            urlMediaAsset.setParam("dl_param_vinfo_fp2p",
                    String.valueOf(netVideoInfo.getCGIVideoInfo().getFp2p()));
            urlMediaAsset.setParam("dl_param_app_testid",
                    String.valueOf(netVideoInfo.getCGIVideoInfo().getTestId()));
            urlMediaAsset.setParam("dl_param_vinfo_tm",
                    String.valueOf(netVideoInfo.getCGIVideoInfo().getTm()));
            urlMediaAsset.setParam("dl_param_format_nodes",
                    definitionsJson(netVideoInfo).toString());
            if (info != null) {
                String flowid = info.getExtraRequestParamValue("flowid", "");
                if (!TextUtils.isEmpty(flowid)) {
                    urlMediaAsset.setParam("dl_param_play_flowid",
                            flowid);
                }
            }
            urlMediaAsset.setParam("dl_param_vinfo_request_platform",
                    PlayerVersion.getPlatform());
            urlMediaAsset.setParam("dl_param_vinfo_request_app_ver",
                    CpuUtils.getAppVersionName(TVKCommParams.getApplicationContext()));
            if (netVideoInfo instanceof TVKVideoInfo) {
                TVKVideoInfo videoInfo = (TVKVideoInfo) netVideoInfo;
                if (!TextUtils.isEmpty(videoInfo.getSse())) {
                    urlMediaAsset.setParam("dl_param_vinfo_data_processor_text",
                            videoInfo.getSse());
                }
            }
            return urlMediaAsset;
        }

        /**
         * Drops any existing wsStreamTimeABS segment after the first '&' and appends a new one.
         * For example, "p?a=1&wsStreamTimeABS=5&b=2" with 100 becomes
         * "p?a=1&b=2&wsStreamTimeABS=100". The part before the first '&' is always kept as it is.
         */
        static String appendStreamTime(String playUrl, long streamInSeconds) {
            if (!TextUtils.isEmpty(playUrl)) {
                String[] split = playUrl.split("&");
                String url = split[0];
                for (int i = 1; i < split.length; i++) {
                    if (!split[i].contains("wsStreamTimeABS")) {
                        url = url + "&" + split[i];
                    }
                }
                playUrl = url;
            }
            return playUrl + "&wsStreamTimeABS=" + String.valueOf(streamInSeconds);
        }

        /**
         * 对有广告的视频处理正片的起播时间
         */
        public static void dealStartPosition(PlaybackContext playback) {
            // Maps a position on the main content onto a timeline that includes the ads. It
            // applies to VOD with an ad session id and at least one ad, and each ad that starts
            // before the position shifts it by that ad's length. For example, with ads at 0 s for
            // 15 s and at 600 s for 30 s, 300000 becomes 315000 and 1000000 becomes 1045000. A
            // position of 0 is left unchanged.
            if (playback == null) {
                return;
            }
            if (!(playback.getNetVideoInfo() instanceof TVKVideoInfo)) {
                return;
            }
            if (playback.getNetVideoInfo().getAdInfo() == null || playback.getNetVideoInfo().getAdInfo().getSessionId() == null
                    || playback.getNetVideoInfo().getAdInfo().getPAdInfoList().isEmpty()) {
                return;
            }
            long curPosition = playback.getPositionMs();
            long adDuration = 0L;
            if (curPosition == 0L) {
                Logger2.info(PlayerHelper.TAG, "deal with start position : last position = 0 , start position = 0");
                return;
            }
            long startPosition = playback.getPositionMs();
            for (TVKNetVideoInfo.PAdInfo pAdInfo : playback.getNetVideoInfo().getAdInfo().getPAdInfoList()) {
                // The ad start, in seconds turned into ms, is compared with the position already
                // shifted by earlier ads. Adding adDuration puts both values on the same timeline.
                if (startPosition <= pAdInfo.getStartTime() * 1000.0 + adDuration) {
                    playback.setPositionMs(startPosition);
                    break;
                }
                adDuration = (long) (adDuration + pAdInfo.getDuration() * 1000.0);
                startPosition = (long) (startPosition + pAdInfo.getDuration() * 1000.0);
            }
            Logger2.info(PlayerHelper.TAG, "deal with start position : last position = " + playback.getPositionMs()
                    + " , start position = " + startPosition);
            playback.setPositionMs(startPosition);
        }
    }

    // -------------------------------------------------
    // TrackHelper - 轨道处理
    // -------------------------------------------------
    static class TrackHelper {

        /**
         * Maps a code from the media core to the wrapper's code. It is filled in the static block
         * and read only by mapErrorCode, where unknown codes give 0. For example, 80001 gives 207,
         * which isRetryCode treats as retryable.
         */
        private static Map<Integer, Integer> errorCodeMap = new HashMap<>();

        static {
            errorCodeMap.put(-1, 0);
            errorCodeMap.put(3, 111);
            errorCodeMap.put(10, 130);
            errorCodeMap.put(11, 131);
            errorCodeMap.put(104, 103);
            errorCodeMap.put(105, 104);
            errorCodeMap.put(106, 105);
            errorCodeMap.put(150, 107);
            errorCodeMap.put(151, 108);
            errorCodeMap.put(200, 112);
            errorCodeMap.put(201, 113);
            errorCodeMap.put(203, 114);
            errorCodeMap.put(204, 115);
            errorCodeMap.put(255, 134);
            errorCodeMap.put(210, 132);
            errorCodeMap.put(211, 133);
            errorCodeMap.put(501, 123);
            errorCodeMap.put(500, 122);
            errorCodeMap.put(50002, 124);
            errorCodeMap.put(80000, 201);
            errorCodeMap.put(80100, 537);
            errorCodeMap.put(80001, 207);
            errorCodeMap.put(50003, 210);
            errorCodeMap.put(50000, 200);
            errorCodeMap.put(50001, 508);
            errorCodeMap.put(80002, 211);
            errorCodeMap.put(259, 213);
        }

        /**
         * Decoder type 1 maps to the FFmpeg audio constant, 2 to MediaCodec, and anything else to
         * UNKNOWN; logPlayerUse prints these constants.
         */
        static int audioDecoderType(int type) {
            if (type == 1) {
                return DecoderType.AUDIO_FFMPEG;
            }
            if (type == 2) {
                return DecoderType.AUDIO_MEDIACODEC;
            }
            return DecoderType.UNKNOWN;
        }

        /**
         * Returns the name of the selected audio track (media type 1), skipping null entries and
         * null names. A selected internal track, no selection at all, or a null or empty array
         * returns the original-track marker, which toAudioTrackName turns into an empty string.
         */
        static String selectedAudioTrackName(TPTrackInfo[] tpTrackInfoArray) {
            if (null == tpTrackInfoArray || tpTrackInfoArray.length == 0) {
                return "tvk_original_audio_track_name";
            }
            for (int i = 0; i < tpTrackInfoArray.length; i++) {
                if (tpTrackInfoArray[i] == null || tpTrackInfoArray[i].getName() == null) {
                    continue;
                }
                if (tpTrackInfoArray[i].getMediaType() == 1) {
                    if (tpTrackInfoArray[i].isSelected() && tpTrackInfoArray[i].isInternal()) {
                        return "tvk_original_audio_track_name";
                    }
                    if (tpTrackInfoArray[i].isSelected()) {
                        return tpTrackInfoArray[i].getName();
                    }
                }
            }
            return "tvk_original_audio_track_name";
        }

        /**
         * Returns the index of the first selected subtitle (media type 3) that has a name, or -1
         * if there is none.
         */
        static int selectedSubtitleIndex(TPTrackInfo[] tpTrackInfoArray) {
            int selectedIndex = -1;
            if (null == tpTrackInfoArray || tpTrackInfoArray.length == 0) {
                return selectedIndex;
            }
            for (int i = 0; i < tpTrackInfoArray.length; i++) {
                if (tpTrackInfoArray[i] == null || tpTrackInfoArray[i].getName() == null) {
                    continue;
                }
                if (tpTrackInfoArray[i].getMediaType() == 3) {
                    if (tpTrackInfoArray[i].isSelected()) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            return selectedIndex;
        }

        /**
         * Player codes 101 and 102 map to the FFmpeg and MediaCodec video constants, and any other
         * code maps to UNKNOWN.
         */
        static int videoDecoderType(int type) {
            if (type == 101) {
                return DecoderType.VIDEO_FFMPEG;
            }
            if (type == 102) {
                return DecoderType.VIDEO_MEDIACODEC;
            }
            return DecoderType.UNKNOWN;
        }

        /**
         * Returns the index of the first audio track whose name matches. When the name is the
         * original-track marker, the first internal audio track also matches. Entries with null
         * names are skipped, and -1 means nothing matched.
         */
        static int findAudioTrackIndex(@NonNull String trackName, TPTrackInfo[] tpTrackInfoArray) {
            int index = -1;
            if (null == tpTrackInfoArray || tpTrackInfoArray.length == 0) {
                return index;
            }
            for (int i = 0; i < tpTrackInfoArray.length; i++) {
                if (tpTrackInfoArray[i] == null || tpTrackInfoArray[i].getName() == null) {
                    continue;
                }
                if (tpTrackInfoArray[i].getMediaType() == 1) {
                    if (tpTrackInfoArray[i].getName().equals(trackName)) {
                        index = i;
                        break;
                    } else if (isOriginalTrackName(trackName) && tpTrackInfoArray[i].isInternal()) {
                        index = i;
                        break;
                    }
                }
            }
            return index;
        }

        /**
         * Returns the name of the first selected subtitle, or an empty string when none is
         * selected or the array is empty.
         */
        static String selectedSubtitleName(TPTrackInfo[] tpTrackInfoArray) {
            if (null == tpTrackInfoArray || tpTrackInfoArray.length == 0) {
                return "";
            }
            for (int i = 0; i < tpTrackInfoArray.length; i++) {
                if (tpTrackInfoArray[i] == null || tpTrackInfoArray[i].getName() == null) {
                    continue;
                }
                if (tpTrackInfoArray[i].getMediaType() == 3) {
                    if (tpTrackInfoArray[i].isSelected()) {
                        return tpTrackInfoArray[i].getName();
                    }
                }
            }
            return "";
        }

        /**
         * Returns the index of the first subtitle with exactly this name. A null name matches
         * nothing, and -1 means no match.
         */
        static int findSubtitleIndex(String trackName, TPTrackInfo[] tpTrackInfoArray) {
            int index = -1;
            if (null == tpTrackInfoArray || tpTrackInfoArray.length == 0) {
                return index;
            }
            for (int i = 0; i < tpTrackInfoArray.length; i++) {
                if (tpTrackInfoArray[i] == null || tpTrackInfoArray[i].getName() == null) {
                    continue;
                }
                if (tpTrackInfoArray[i].getMediaType() == 3) {
                    if (tpTrackInfoArray[i].getName().equals(trackName)) {
                        index = i;
                        break;
                    }
                }
            }
            return index;
        }

        /**
         * Returns the name of the first internal audio track. Unlike the other lookups, this one
         * does not skip entries with a null name, so a null name can be returned.
         */
        static String internalAudioTrackName(TPTrackInfo[] tpTrackInfoArray) {
            if (null == tpTrackInfoArray || tpTrackInfoArray.length == 0) {
                return "";
            }
            for (TPTrackInfo track : tpTrackInfoArray) {
                if (track == null) {
                    continue;
                }
                if (track.getMediaType() == 1) {
                    if (track.isInternal()) {
                        return track.getName();
                    }
                }
            }
            return "";
        }

        /**
         * Turns the marker into an empty string. Any other value, including null, is returned
         * unchanged.
         */
        static String toAudioTrackName(String audioTrack) {
            if ("tvk_original_audio_track_name".equals(audioTrack)) {
                return "";
            }
            return audioTrack;
        }

        static boolean isOriginalTrackName(String audioTrackName) {
            return "tvk_original_audio_track_name".equals(audioTrackName);
        }

        /**
         * Unknown codes give 0, and so does -1.
         */
        static int mapErrorCode(int tssError) {
            Integer wrapperCode = errorCodeMap.get(tssError);
            return wrapperCode != null ? wrapperCode.intValue() : 0;
        }

        /**
         * Decides whether free playback has run out. For live, it applies only after a preview
         * start time is recorded and the preview still applies (positive time and daily count, not
         * paid, needs pay); it returns true once the elapsed realtime reaches the preview length,
         * e.g. 180 s gives 180000 ms. For VOD it checks the video preview and then, if that did
         * not return true, the Dolby audio preview.
         */
        static boolean permissionTimeout(PlaybackContext params, long positionMs, long wmSkipPosition, boolean fromProgressCallback) {
            if (params.getNetVideoInfo() instanceof TVKLiveVideoInfo) {
                if (params.getLivePreviewStartTime() <= 0) {
                    return false;
                }
                TVKNetVideoInfo videoInfo = params.getNetVideoInfo();
                if (videoInfo.getPrePlayTime() > 0 &&
                        videoInfo.getPrePlayCountPerDay() > 0 &&
                        videoInfo.getIsPay() != 1 &&
                        videoInfo.getNeedPay() == 1) {
                    if (SystemClock.elapsedRealtime() - params.getLivePreviewStartTime() >= videoInfo.getPrePlayTime() * 1000) {
                        return true;
                    }
                }
                return false;
            }

            // Outside progress callbacks, a position of 0, a position equal to the skip position,
            // or a skip position of -1 never counts as a timeout.
            if (!fromProgressCallback && (positionMs == 0 || positionMs == wmSkipPosition || wmSkipPosition == -1)) {
                return false;
            }
            TVKNetVideoInfo videoInfo = params.getNetVideoInfo();
            // The video preview check applies when getExem() is 3 or getSt() is not 2.
            if (videoInfo != null && (videoInfo.getExem() == 3 || 2 != videoInfo.getSt())) {
                boolean result = false;
                if (TVKMediaPlayerConfig.PlayerConfig.enable_dolby_preview.getValue()) {
                    long previewStartPosMs = videoInfo.getPrePlayStartPos() * 1000;
                    long previewEndPosMs = videoInfo.getPrePlayEndPos() * 1000;
                    long APART_START_PREVIEW_PLAY_TIME = 15 * 1000;
                    // With Dolby preview on, the allowed range starts 15 s before the preview
                    // start (but not below 0) and ends at the preview end. For example, start 60 s
                    // and end 240 s allow 45000 to 239999 ms, and any position outside returns
                    // true. With it off, reaching the preview length counted from 0 returns true.
                    long previewStartTime = previewStartPosMs - APART_START_PREVIEW_PLAY_TIME < 0 ? 0 : previewStartPosMs - APART_START_PREVIEW_PLAY_TIME;
                    if (positionMs < previewEndPosMs && positionMs >= previewStartTime) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else {
                    if (positionMs >= videoInfo.getPrePlayTime() * 1000) {
                        result = true;
                    }
                }
                if (result) {
                    Logger2.info(PlayerHelper.TAG,
                            "permissionTimeoutByPos, dolby preview, positionMs:" + positionMs
                                    + ", PrePlayStartPos:" + videoInfo.getPrePlayStartPos() * 1000
                                    + ", PrePlayEndPos:" + videoInfo.getPrePlayEndPos() * 1000
                    );
                    return true;
                }
            }
            // The audio check applies only to a current "db" track with a positive preview time.
            // Its range uses the same 15 s lead-in before the track's preview start and ends at
            // that start plus the preview length; for example, start 65000 with 120 s allows 50000
            // to 184999.
            if (videoInfo == null || videoInfo.getCurAudioTrack() == null ||
                    !TextUtils.equals(videoInfo.getCurAudioTrack().getAudioTrack(), "db") ||
                    videoInfo.getCurAudioTrack().getAudioPrePlayTime() * 1000 <= 0) {
                return false;
            }
            else {
                long audioPreviewStartPos = videoInfo.getCurAudioTrack().getAudioPreviewStartPosMs();
                long audioPreviewEndPos = audioPreviewStartPos +
                        videoInfo.getCurAudioTrack().getAudioPrePlayTime() * 1000;
                long APART_START_AUDIO_PREVIEW_PLAY_TIME = 15 * 1000;
                long audioPreviewStartTime = audioPreviewStartPos - APART_START_AUDIO_PREVIEW_PLAY_TIME >= 0 ?
                        audioPreviewStartPos - APART_START_AUDIO_PREVIEW_PLAY_TIME : 0;
                if (positionMs >= audioPreviewEndPos || positionMs < audioPreviewStartTime) {
                    Logger2.info(PlayerHelper.TAG,
                            "permissionTimeoutByPos, audio preview, positionMs:" + positionMs
                                    + ", audioPreviewStartPos:" + audioPreviewStartTime
                                    + ", audioPreviewEndPos:" + audioPreviewEndPos
                    );
                    return true;
                }
                return false;
            }
        }

        /**
         * Only 1 and 2 pass through; any other player type becomes 0.
         */
        static int mapPlayerType(int thumbPlayerType) {
            switch (thumbPlayerType) {
                case 1:
                    return 1;
                case 2:
                    return 2;
                default:
                    return 0;
            }
        }

        /**
         * Codes 206 and 207 count as retryable; mapErrorCode produces 207 for 80001.
         */
        static boolean isRetryCode(int innerCode) {
            return innerCode == 206 || innerCode == 207;
        }
    }
}
