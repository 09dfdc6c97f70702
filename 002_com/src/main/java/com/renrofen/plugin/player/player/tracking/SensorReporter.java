/*
 * Sends screen-cast play events to SensorData.track as JSON objects. Each event starts from a
 * template in which every key is blank, then has its live or on-demand fields overwritten. The
 * event name decides what is sent: "stop" adds playLengths and is tracked as "throwscreenstop",
 * and "playTure" is tracked as "throwscreenplaytrue". Any other name builds the object but sends
 * nothing.
 */
package com.renrofen.plugin.player.player.tracking;

import com.renrofen.host.libary.SensorData;
import com.renrofen.plugin.player.player.corner.SessionIds;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class SensorReporter {

    public static void reportPlay(String eventName,
                                  VideoDataStruct videoData,
                                  boolean isLive,
                                  long startTime) {
        // Starting from the template gives every event the full key set; keys that a branch does
        // not set keep "" or false, so live events still carry programID "" and resume false.
        JSONObject baseParams = buildBaseParams();
        if (isLive) {
            try {
                // playType is the Chinese label for live broadcast; the else branch uses the label
                // for on-demand. videoData must be non-null, because only JSONException is caught
                // here.
                baseParams.put("playType", "直播");
                baseParams.put("livechannelid", videoData.getChannelId());
                baseParams.put("livechannelnm", videoData.getChannelName());
                baseParams.put("playid", SessionIds.sessionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                baseParams.put("playType", "点播");
                baseParams.put("programID", videoData.getProgramId());
                baseParams.put("programName", videoData.getTitle());
                // videoLength is the view manager's duration divided by 1000.
                baseParams.put("videoLength", NewTVLauncherPlayerViewManager.getInstance().getDuration() / 1000);
                baseParams.put("resume", videoData.isResume);
                baseParams.put("playid", SessionIds.sessionId);
                baseParams.put("contentType", "pg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        switch (eventName) {
            case "stop":
                try {
                    // startTime is treated as an elapsed length and divided with long integer
                    // division, so 90500 becomes 90.
                    baseParams.put("playLengths", startTime / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SensorData.track("throwscreenstop", baseParams);
                break;
            // Matches only the exact spelling "playTure".
            case "playTure":
                SensorData.track("throwscreenplaytrue", baseParams);
                break;
            default:
                break;
        }
    }

    /**
     * A new object is built on each call, so events never share parameter state.
     */
    private static JSONObject buildBaseParams() {
        JSONObject videoInfo = new JSONObject();
        try {
            videoInfo.put("programID", "");
            videoInfo.put("programName", "");
            videoInfo.put("playType", "");
            videoInfo.put("programSetID", "");
            videoInfo.put("programSetName", "");
            videoInfo.put("firstLevelProgramType", "");
            videoInfo.put("livechannelid", "");
            videoInfo.put("livechannelnm", "");
            videoInfo.put("resume", false);
            videoInfo.put("videoLength", "");
            videoInfo.put("playid", "");
            videoInfo.put("contentType", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videoInfo;
    }
}
