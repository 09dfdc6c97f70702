/*
 * Turns short-video playback commands into analytics events on the sensor SDK's target. onVodEvent
 * maps a command string to a handler. "play" fills the target with content attributes from either
 * a Program or a ShortData and fires "playShortVideo". "seekTo" fires a rewind or fast-forward
 * event depending on a stored seek type, and the other commands go through trackEvent. Every
 * handler looks the target up again from the Context, does nothing when the target or its player
 * object is absent, and refreshes "playForm" from the player view's full-screen state.
 */
package com.renrofen.host.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.ShortData;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.log.TvLogHelper;
import com.renrofen.log2.ReportParams;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import org.json.JSONObject;

import tv.newtv.cboxtv.MainActivity;

public class SensorPlayerShortVideoLogUtils {
    private static final String TAG = "SensorPlayerShortVideoL";

    /**
     * The match is a substring test on the sub-type. With getMaSubCPType() "CP", the "CP" lookup
     * returns the focus id and the "PG" lookup returns "". A sub-type containing both codes
     * returns the same id for both.
     */
    private static String getIdByContentType(Program vod, String contentType) {
        if (!TextUtils.isEmpty(vod.getMaSubCPType())) {
            if (vod.getMaSubCPType().contains(contentType)) {
                return vod.getL_focusId();
            }
        }
        return "";
    }

    /**
     * Mirrors the id lookup, returning the focus title under the same substring rule and ""
     * otherwise.
     */
    private static String getTitleByContentType(Program vod, String contentType) {
        if (!TextUtils.isEmpty(vod.getMaSubCPType())) {
            if (vod.getMaSubCPType().contains(contentType)) {
                return vod.getFocusTitle();
            }
        }
        return "";
    }


    /**
     * Uses the same rule as the Program overload, but tests the ShortData content type and returns
     * its content id.
     */
    private static String getIdByContentType(ShortData shortData, String contentType) {
        if (!TextUtils.isEmpty(shortData.getContentType())) {
            if (shortData.getContentType().contains(contentType)) {
                return shortData.getContentId();
            }
        }
        return "";
    }

    private static String getTitleByContentType(ShortData shortData, String contentType) {
        if (!TextUtils.isEmpty(shortData.getContentType())) {
            if (shortData.getContentType().contains(contentType)) {
                return shortData.getTitle();
            }
        }
        return "";
    }

    /**
     * 具体onVodPlay的程序内容属性填写
     */
    private static void onVodStartEvent(Context context, VideoDataStruct vodStructBean) {

        try {
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
            if (sensorTarget == null || sensorTarget.getPlayerObj() == null) {
                TvLogHelper.error(TAG, "onVodStartEvent: sensorTarget == null || sensorTarget.getPlayerObj() == null");
                return;
            }
            // The player object is started before any attribute is written. The attributes are set
            // on the target itself, and the event is fired through the player object at the end.
            sensorTarget.getPlayerObj().start(false);
            // Only Program and ShortData payloads get content attributes. Any other non-null
            // payload skips both branches and still produces the event, carrying only the common
            // fields set below.
            Object playObj = vodStructBean.getShortData();
            if (playObj instanceof Program) {
                Program vod = (Program) playObj;
                sensorTarget.putValue("cpID", getIdByContentType(vod, "CP"));
                sensorTarget.putValue("cpName", getTitleByContentType(vod, "CP"));
                sensorTarget.putValue("programID", getIdByContentType(vod, "PG"));
                sensorTarget.putValue("programName", getTitleByContentType(vod, "PG"));
                // Channel fields are sent empty in both branches.
                sensorTarget.putValue("channelID", "");
                sensorTarget.putValue("channelName", "");
                sensorTarget.putValue("firstLevelProgramType", vod.getFocusContentVideoType());
                sensorTarget.putValue("secondLevelProgramType", vod.getFocusContentVideoClass());
                sensorTarget.putValue("contentType", vod.getMaSubCPType());
                // Playback inside MainActivity is reported as the panel position; any other
                // Context counts as the content page.
                if (context instanceof MainActivity) {
                    sensorTarget.putValue("playPosition", "panel");
                } else {
                    sensorTarget.putValue("playPosition", "内容页");
                }
                sensorTarget.putValue("mediafirstLevelProgramType", vod.getFirstLevelProgramType());
                sensorTarget.putValue("mediasecondLevelProgramType", vod.getSecondLevelProgramType());
                sensorTarget.putValue("medianumID", vod.getL_id());
                sensorTarget.putValue("medianumNM", vod.getSubstancename());
                sensorTarget.putValue("systemSource", vod.getFocusContentMamId());
            } else if (playObj instanceof ShortData) {
                ShortData shortData = (ShortData) playObj;
                sensorTarget.putValue("cpID", getIdByContentType(shortData, "CP"));
                sensorTarget.putValue("cpName", getTitleByContentType(shortData, "CP"));
                sensorTarget.putValue("programID", getIdByContentType(shortData, "PG"));
                sensorTarget.putValue("programName", getTitleByContentType(shortData, "PG"));
                sensorTarget.putValue("channelID", "");
                sensorTarget.putValue("channelName", "");
                sensorTarget.putValue("firstLevelProgramType", shortData.getContentVideoType());
                sensorTarget.putValue("secondLevelProgramType", shortData.getContentVideoClass());
                sensorTarget.putValue("contentType", shortData.getContentType());
                if (context instanceof MainActivity) {
                    sensorTarget.putValue("playPosition", "panel");
                } else {
                    sensorTarget.putValue("playPosition", "内容页");
                }
                sensorTarget.putValue("mediafirstLevelProgramType", shortData.getMediaVideoType());
                sensorTarget.putValue("mediasecondLevelProgramType", shortData.getMediaVideoClass());
                sensorTarget.putValue("medianumID", shortData.getMediaId());
                sensorTarget.putValue("medianumNM", shortData.getMediaCode());
                sensorTarget.putValue("systemSource", shortData.getSystemSource());
            }

            // These values are the same for every start event: on-demand play, free, not a trial,
            // and not subscribed.
            sensorTarget.putValue("playType", "点播");
            sensorTarget.putValue("isFree", true);
            sensorTarget.putValue("isTrial", false);

            // A full-screen player reports an empty playForm; otherwise the small-window label is
            // sent.
            sensorTarget.putValue("playForm", NewTVLauncherPlayerViewManager.getInstance().isFullScreen(context) ? "" : "小窗播放");

            //播放唯一id
            sensorTarget.putValue("playid", vodStructBean.getPlayId());
            sensorTarget.putValue("mediaSubscribe", false);

            // Only recommendPosition goes into the event properties, read from the target's
            // "recommendPosition_panel" entry and sent as "" when null. The four key names are
            // handed to the player object separately.
            String[] tmpKeys = {"topicID", "topicName", "topicPosition", "recommendPosition"};
            JSONObject topicObj = new JSONObject();
            // The stored value is read as a String. Anything else throws, and the catch
            // below drops the whole event.
            String tempValue = sensorTarget.findValue("recommendPosition_panel", "");
            topicObj.put("recommendPosition", tempValue == null ? "" : tempValue);
            // Keys are registered and the column keys saved on the player object before trackEvent
            // sends the event with topicObj.
            sensorTarget.getPlayerObj().putValue(tmpKeys);
            sensorTarget.getPlayerObj().save(ReportParams.RETURN_COLUMN_KEYS);
            sensorTarget.getPlayerObj().trackEvent("playShortVideo", topicObj);
        } catch (Exception e) {
            // Any exception from the SDK calls or the JSON object abandons the event, and only the
            // stack trace is printed.
            e.printStackTrace();
        }
    }

    public static void onVodEvent(Context context, String command, VideoDataStruct vodStructBean) {
        // Commands are matched exactly and case-sensitively, and any other string is ignored. A
        // null command throws from the switch.
        switch (command) {
            case "play":
                //开始播放
                onVodStartEvent(context, vodStructBean);
                break;
            case "seekTo":
                // seekTo ignores vodStructBean; only the stored seek type decides which event, if
                // any, is sent.
                seek(context);
                break;
            case "playContinue":
                trackEvent(context, "playContinueShortVideo");
                break;
            case "stop":
                trackEvent(context, "stopShortVideo");
                break;
            case "pause":
                trackEvent(context, "pauseShortVideo");
                break;
            case "playTure":
                trackEvent(context, "playTureShortVideo");
                break;
        }
    }

    private static void seek(Context context) {
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
        if (sensorTarget != null && sensorTarget.getPlayerObj() != null) {
            sensorTarget.getPlayerObj().putValue("playForm", NewTVLauncherPlayerViewManager.getInstance().isFullScreen(context) ? "" : "小窗播放");
            // The player object's seek() runs on every seek, but an event is tracked only when
            // SEEKTYPE is "rewind" or "fastForward"; any other value sends nothing.
            sensorTarget.getPlayerObj().seek();
            String seekType = sensorTarget.findValue("SEEKTYPE", "").toString();
            if (TextUtils.equals(seekType, "rewind")) {
                trackEvent(context, "rewindShortVideo");
            } else if (TextUtils.equals(seekType, "fastForward")) {
                trackEvent(context, "fastForwardShortVideo");
            }
        }
    }


    private static void trackEvent(Context context, String action) {
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
        if (sensorTarget != null && sensorTarget.getPlayerObj() != null) {
            // Every tracked action sets mediaSubscribe to false on the target before the player
            // state changes.
            sensorTarget.putValue("mediaSubscribe", false);

            sensorTarget.getPlayerObj().putValue("playForm", NewTVLauncherPlayerViewManager.getInstance().isFullScreen(context) ? "" : "小窗播放");

            // The action name selects the player-state call. An action not listed here skips the
            // state change but is still sent by trackEvent below.
            if (TextUtils.equals("playTureShortVideo", action)) {
                sensorTarget.getPlayerObj().playTure();
            } else if (TextUtils.equals("playContinueShortVideo", action)) {
                sensorTarget.getPlayerObj().playContinue();
            } else if (TextUtils.equals("pauseShortVideo", action)) {
                sensorTarget.getPlayerObj().pause();
            } else if (TextUtils.equals("stopShortVideo", action)) {
                sensorTarget.getPlayerObj().stop();
                // The play length is read after stop() and stored on the player object, so it goes
                // out with the stop event that follows.
                sensorTarget.getPlayerObj().putValue("playLengths", sensorTarget.getPlayerObj().getPlayLengthWithoutAd());
            }
            sensorTarget.getPlayerObj().trackEvent(action);
        }
    }

}
