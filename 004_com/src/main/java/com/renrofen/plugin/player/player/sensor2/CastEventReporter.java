/*
 * Builds analytics payloads for screen-cast playback and sends them with SensorData.track.
 * reportEvent starts from createEmptyPayload so every key exists, then overwrites the live or
 * on-demand fields from the VideoDataStruct, the player view manager singleton and CntvPlayInfo,
 * and finally adds fields that only some events carry. Seek events read two static progress times
 * that callers must set through the setters before reporting. Those times are shared by every call
 * and keep their last values until they are set again.
 */
package com.renrofen.plugin.player.player.sensor2;

import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.host.libary.SensorData;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.player.screening.notice.CntvPlayInfo;
import com.renrofen.utils.PlayHistory;

import org.json.JSONException;
import org.json.JSONObject;

public class CastEventReporter {
    /**
     * Each constant is both the value callers pass as reportEvent's event argument and the event
     * name sent to SensorData.track.
     */
    public static final String EVENT_PLAY_TRUE = "throwscreenplaytrue";
    public static final String EVENT_STOP = "throwscreenstop";
    public static final String EVENT_PLAY = "throwscreenplay";
    public static final String EVENT_LOADING = "throwscreenvideoLoading";
    public static final String EVENT_FAST_FORWARD = "throwscreenfastForward";
    public static final String EVENT_REWIND = "throwscreenrewind";
    public static final String EVENT_PAUSE = "throwscreenpause";
    public static final String EVENT_PLAY_CONTINUE = "throwscreenplayContinue";
    public static final String EVENT_HEARTBEAT = "throwscreenplayHeartbeat";
    public static final String EVENT_CATON_START = "throwscreenplayCatonsStart";
    public static final String EVENT_CATON_END = "throwscreenplayCatonEnd";


    /**
     * Seek target and origin in milliseconds, kept between calls. Only fast-forward and rewind
     * read them, converted to whole seconds.
     */
    private static long toProgressTime;
    private static long fromProgressTime;

    /**
     * 创建投屏上报数据，所有字段均为空值
     */
    public static JSONObject createEmptyPayload() {
        // Every key starts as an empty string or false, so fields a fill method never sets still
        // appear. For example, a live payload keeps programID, programName, videoLength and
        // contentType as "".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("programID", "");
            jsonObject.put("programName", "");
            jsonObject.put("playType", "");
            jsonObject.put("programSetID", "");
            jsonObject.put("programSetName", "");
            jsonObject.put("firstLevelProgramType", "");
            jsonObject.put("livechannelid", "");
            jsonObject.put("livechannelnm", "");
            jsonObject.put("resume", false);
            jsonObject.put("videoLength", "");
            jsonObject.put("playid", "");
            jsonObject.put("contentType", "");

            jsonObject.put("cast_utdid", "");
            jsonObject.put("cast_hbss", "");
            jsonObject.put("bit", "");
            jsonObject.put("v_url", "");
            jsonObject.put("v_sec", "");
            jsonObject.put("cdn", "");
            jsonObject.put("cdn_n", "");
            jsonObject.put("lc_isp", "");
            jsonObject.put("lc_city", "");
            jsonObject.put("lc_prov", "");
            jsonObject.put("lc_coun", "");
            jsonObject.put("lc_ip", "");
            jsonObject.put("client_sid", "");
            jsonObject.put("cdncip", "");
            jsonObject.put("cdnsip", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Marks the payload as on-demand. A null data gives empty id and name strings and resume
     * false, while the player, play-history and CDN fields are still read.
     */
    private static void fillVodPayload(VideoDataStruct data, JSONObject payload) {
        try {
            payload.put("playType", "点播");
            payload.put("programID", data != null ? data.getProgramId() : "");
            payload.put("programName", data != null ? data.getTitle() : "");
            // Player times are in milliseconds and integer division truncates them to seconds, so
            // 125900 becomes 125. videoLength becomes a number here, while v_sec below is stored
            // as a string.
            payload.put("videoLength", NewTVLauncherPlayerViewManager.getInstance().getDuration() / 1000);
            payload.put("resume", data != null && data.isResume);
            payload.put("playid", PlayHistory.lastPlayId);
            payload.put("contentType", "pg");
            payload.put("cast_utdid", CntvPlayInfo.getUserId());
            payload.put("cast_hbss", CntvPlayInfo.getHbss());
            payload.put("bit", "");
            payload.put("v_url", CntvPlayInfo.getUrl());
            payload.put("v_sec", String.valueOf(NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition() / 1000));
            payload.put("cdn", CntvPlayInfo.getCdnCode());
            payload.put("cdn_n", "");
            payload.put("lc_isp", "");
            payload.put("lc_city", "");
            payload.put("lc_prov", "");
            payload.put("lc_coun", "");
            payload.put("lc_ip", "");
            payload.put("client_sid", "");
            payload.put("cdncip", "");
            payload.put("cdnsip", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Live payloads carry channel id and name instead of program fields, and leave videoLength,
     * contentType and programID as the empty defaults.
     */
    private static void fillLivePayload(VideoDataStruct data, JSONObject payload) {
        try {
            payload.put("playType", "直播");
            payload.put("livechannelid", data != null ? data.getChannelId() : "");
            payload.put("livechannelnm", data != null ? data.getChannelName() : "");
            payload.put("playid", PlayHistory.lastPlayId);
            payload.put("cast_utdid", CntvPlayInfo.getUserId());
            payload.put("cast_hbss", CntvPlayInfo.getHbss());
            payload.put("bit", "");
            payload.put("v_url", CntvPlayInfo.getUrl());
            // Live sends no playback position, so v_sec is reset to empty.
            payload.put("v_sec", "");
            payload.put("cdn", CntvPlayInfo.getCdnCode());
            payload.put("cdn_n", "");
            payload.put("lc_isp", "");
            payload.put("lc_city", "");
            payload.put("lc_prov", "");
            payload.put("lc_coun", "");
            payload.put("lc_ip", "");
            payload.put("client_sid", "");
            payload.put("cdncip", "");
            payload.put("cdnsip", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * playDuration is in milliseconds and is read only for heartbeat and stop. Switching on a
     * String throws NullPointerException when event is null.
     */
    public static void reportEvent(String event, VideoDataStruct data, boolean isLive, long playDuration) {
        JSONObject payload = createEmptyPayload();

        if (isLive) {
            fillLivePayload(data, payload);
        } else {
            fillVodPayload(data, payload);
        }

        // An event string matching no case builds the payload but tracks nothing.
        switch (event) {
            case EVENT_PAUSE:
                SensorData.track(EVENT_PAUSE, payload);
                break;
            case EVENT_CATON_END:
                SensorData.track(EVENT_CATON_END, payload);
                break;
            case EVENT_CATON_START:
                SensorData.track(EVENT_CATON_START, payload);
                break;
            case EVENT_FAST_FORWARD:
                try {
                    // Example: a seek from 30500 ms to 90200 ms reports 30 and 90.
                    payload.put("fromProgressBarTime", fromProgressTime / 1000);
                    payload.put("toProgressBarTime", toProgressTime / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SensorData.track(EVENT_FAST_FORWARD, payload);
                break;
            case EVENT_HEARTBEAT:
                try {
                    // Example: playDuration 95000 reports playLengths 95.
                    payload.put("playLengths", playDuration / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SensorData.track(EVENT_HEARTBEAT, payload);
                break;
            case EVENT_LOADING:
                SensorData.track(EVENT_LOADING, payload);
                break;
            case EVENT_PLAY:
                SensorData.track(EVENT_PLAY, payload);
                break;
            case EVENT_PLAY_CONTINUE:
                SensorData.track(EVENT_PLAY_CONTINUE, payload);
                break;
            case EVENT_PLAY_TRUE:
                SensorData.track(EVENT_PLAY_TRUE, payload);
                break;
            case EVENT_REWIND:
                try {
                    payload.put("fromProgressBarTime", fromProgressTime / 1000);
                    payload.put("toProgressBarTime", toProgressTime / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SensorData.track(EVENT_REWIND, payload);
                break;
            case EVENT_STOP:
                try {
                    payload.put("playLengths", playDuration / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SensorData.track(EVENT_STOP, payload);
                break;
        }
    }

    /**
     * Call before reporting a fast-forward or rewind. The value is in milliseconds and stays until
     * replaced.
     */
    public static void setFromProgressTime(long time) {
        fromProgressTime = time;
    }

    public static void setToProgressTime(long time) {
        toProgressTime = time;
    }
}
