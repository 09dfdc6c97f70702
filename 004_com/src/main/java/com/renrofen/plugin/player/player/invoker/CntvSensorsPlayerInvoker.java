/*
 * Builds a JSON property set for a playback analytics event and hands it to SensorData.track under
 * the event's name. playInvoker starts from createEmptyJson, so every payload carries the same
 * base keys. It then overwrites them with either live-channel or on-demand details, and finally
 * adds keys specific to seek, stop and heartbeat events. The seek positions come from two static
 * fields that must be set through their setters before a fast-forward or rewind event is reported.
 * All callers share these fields, and they keep their last values between calls.
 */
package com.renrofen.plugin.player.player.invoker;

import com.renrofen.host.libary.SensorData;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.utils.PlayHistory;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.player.screening.notice.CntvPlayInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CntvSensorsPlayerInvoker {

    public static final String EVENT_THROWSCREEN_PLAYTURE = "throwscreenplaytrue";
    public static final String EVENT_THROWSCREEN_PLAY = "throwscreenplay";
    public static final String EVENT_THROWSCREEN_VIDEO_LOADING = "throwscreenvideoLoading";
    public static final String EVENT_THROWSCREEN_PAUSE = "throwscreenpause";
    public static final String EVENT_THROWSCREEN_PLAY_CONTINUE = "throwscreenplayContinue";
    public static final String EVENT_THROWSCREEN_PLAY_CATONS_START = "throwscreenplayCatonsStart";
    public static final String EVENT_THROWSCREEN_PLAY_CATONS_END = "throwscreenplayCatonEnd";
    public static final String EVENT_THROWSCREEN_FAST_FORWARD = "throwscreenfastForward";
    public static final String EVENT_THROWSCREEN_REWIND = "throwscreenrewind";
    public static final String EVENT_THROWSCREEN_STOP = "throwscreenstop";
    public static final String EVENT_THROWSCREEN_PLAY_HEARTBEAT = "throwscreenplayHeartbeat";

    /**
     * Seek start and end positions, read only by the fast-forward and rewind branches. They are
     * divided by 1000 before sending and are never cleared, so an event sent without fresh setter
     * calls reports the previous seek.
     */
    private static long fromProgressBarTime;
    private static long toProgressBarTime;

    public static void setFromProgressBarTime(long fromProgressBarTime) {
        CntvSensorsPlayerInvoker.fromProgressBarTime = fromProgressBarTime;
    }

    public static void setToProgressBarTime(long toProgressBarTime) {
        CntvSensorsPlayerInvoker.toProgressBarTime = toProgressBarTime;
    }

    /**
     * event selects the branch and must be one of the constants above; any other string is
     * silently dropped by the default branch, and a null event throws NullPointerException from
     * the string switch. playLength is used only by stop and heartbeat events.
     */
    public static void playInvoker(String event, VideoDataStruct videoDataStruct, boolean isLive, long playLength) {
        // Starting from the full default key set means keys the chosen branch does not write, such
        // as programSetID, still appear in the payload with an empty value.
        JSONObject properties = createEmptyJson();

        // The overlay relies on JSONObject.put replacing an existing key, so playType and the
        // other shared keys take the branch's values instead of the defaults.
        if (isLive) {
            liveProperties(videoDataStruct, properties);
        } else {
            vodProperties(videoDataStruct, properties);
        }

        // Every case tracks under the same constant it matched, so the event name sent equals the
        // event argument.
        switch (event) {
            case EVENT_THROWSCREEN_PLAYTURE:
                SensorData.track(EVENT_THROWSCREEN_PLAYTURE, properties);
                break;

            case EVENT_THROWSCREEN_PLAY:
                SensorData.track(EVENT_THROWSCREEN_PLAY, properties);
                break;

            case EVENT_THROWSCREEN_VIDEO_LOADING:
                SensorData.track(EVENT_THROWSCREEN_VIDEO_LOADING, properties);
                break;

            case EVENT_THROWSCREEN_PAUSE:
                SensorData.track(EVENT_THROWSCREEN_PAUSE, properties);
                break;

            case EVENT_THROWSCREEN_PLAY_CONTINUE:
                SensorData.track(EVENT_THROWSCREEN_PLAY_CONTINUE, properties);
                break;

            case EVENT_THROWSCREEN_PLAY_CATONS_START:
                SensorData.track(EVENT_THROWSCREEN_PLAY_CATONS_START, properties);
                break;

            case EVENT_THROWSCREEN_PLAY_CATONS_END:
                SensorData.track(EVENT_THROWSCREEN_PLAY_CATONS_END, properties);
                break;

            case EVENT_THROWSCREEN_FAST_FORWARD:
                try {
                    // Integer division truncates, so a stored value of 95500 is sent as 95.
                    properties.put("fromProgressBarTime", fromProgressBarTime / 1000);
                    properties.put("toProgressBarTime", toProgressBarTime / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SensorData.track(EVENT_THROWSCREEN_FAST_FORWARD, properties);
                break;

            // Rewind adds the same two positions as fast-forward, so the two are told apart only
            // by the event name.
            case EVENT_THROWSCREEN_REWIND:
                try {
                    properties.put("fromProgressBarTime", fromProgressBarTime / 1000);
                    properties.put("toProgressBarTime", toProgressBarTime / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SensorData.track(EVENT_THROWSCREEN_REWIND, properties);
                break;

            case EVENT_THROWSCREEN_STOP:
                try {
                    // playLength is truncated the same way, for example 61999 becomes 61; the
                    // playLengths key exists only in stop and heartbeat payloads.
                    properties.put("playLengths", playLength / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SensorData.track(EVENT_THROWSCREEN_STOP, properties);
                break;
            case EVENT_THROWSCREEN_PLAY_HEARTBEAT:
                try {
                    properties.put("playLengths", playLength / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SensorData.track(EVENT_THROWSCREEN_PLAY_HEARTBEAT, properties);
                break;
            default:
                break;
        }
    }

    /**
     * 点播事件公共属性
     *
     * @param videoDataStruct 数据结构
     */
    private static void vodProperties(VideoDataStruct videoDataStruct, JSONObject jsonObject) {

        // A JSONException stops the remaining puts, but keys already written keep their new values
        // and the rest keep their defaults, so a partial payload is still tracked.
        try {
            jsonObject.put("playType", "点播");
            // A null videoDataStruct falls back to empty strings here and to false for resume, so
            // a payload is still built without program data.
            jsonObject.put("programID", videoDataStruct != null ? videoDataStruct.getProgramId() : "");
            jsonObject.put("programName", videoDataStruct != null ? videoDataStruct.getTitle() : "");
            // Duration and position are read from the shared player view manager at the moment of
            // the call and sent in whole seconds; videoLength is sent as a number and v_sec as a
            // string, while the default for videoLength is an empty string.
            jsonObject.put("videoLength", NewTVLauncherPlayerViewManager.getInstance().getDuration() / 1000);
            jsonObject.put("resume", videoDataStruct != null && videoDataStruct.isResume);
            jsonObject.put("playid", PlayHistory.lastPlayId);
            // contentType is set only for on-demand events; live events keep the empty default.
            jsonObject.put("contentType", "pg");
            jsonObject.put("cast_utdid", CntvPlayInfo.getUserId());
            jsonObject.put("cast_hbss", CntvPlayInfo.getHbss());
            jsonObject.put("bit", "");
            jsonObject.put("v_url", CntvPlayInfo.getUrl());
            jsonObject.put("v_sec", String.valueOf(NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition() / 1000));
            jsonObject.put("cdn", CntvPlayInfo.getCdnCode());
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
    }

    /**
     * 直播事件公共属性
     *
     * @param videoDataStruct 数据结构
     */
    private static void liveProperties(VideoDataStruct videoDataStruct, JSONObject jsonObject) {


        // Unlike the on-demand branch, this leaves videoLength, contentType, resume and the
        // program keys at their defaults and blanks v_sec.
        try {
            jsonObject.put("playType", "直播");
            jsonObject.put("livechannelid", videoDataStruct != null ? videoDataStruct.getChannelId() : "");
            jsonObject.put("livechannelnm", videoDataStruct != null ? videoDataStruct.getChannelName() : "");
            jsonObject.put("playid", PlayHistory.lastPlayId);
            jsonObject.put("cast_utdid", CntvPlayInfo.getUserId());
            jsonObject.put("cast_hbss", CntvPlayInfo.getHbss());
            jsonObject.put("bit", "");
            jsonObject.put("v_url", CntvPlayInfo.getUrl());
            jsonObject.put("v_sec", "");
            jsonObject.put("cdn", CntvPlayInfo.getCdnCode());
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


    }

    /**
     * Gives every shared key a default: empty strings everywhere except resume, which defaults to
     * false. Both property builders only overwrite keys that already exist here. Each call returns
     * a new object, so payloads are not shared between events.
     */
    public static JSONObject createEmptyJson() {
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
}
