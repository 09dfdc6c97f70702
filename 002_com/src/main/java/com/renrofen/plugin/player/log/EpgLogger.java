/*
 * Builds small JSON records for the EPG page and hands them to the shared LoggerManager, one for
 * opening the page and one for clicking an item. If a JSONException occurs while building, it is
 * printed and the record is still sent with the fields set so far.
 */
package com.renrofen.plugin.player.log;

import com.renrofen.logger.LoggerManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class EpgLogger {
    /**
     * 打开epg列表日志
     */
    public static void logEpgPageOpen() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("operation", "打开epg页面");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoggerManager.get().epgList(jsonObject);
    }

    /**
     * epg 点击日志
     *
     * @param substanceId           内容 id
     * @param substancename         内容名称
     * @param firstLevelProgramType 一类节目类型
     * @param secondLevelProgramType 二类节目类型
     * @param contentType            元素的类型
     */
    public static void logEpgClick(String substanceId, String substancename,
                                   String firstLevelProgramType, String secondLevelProgramType, String contentType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("substanceid", substanceId);
            jsonObject.put("substancename", substancename);
            // Null program types are sent as empty strings, so these two keys are always present.
            // A null id, name or content type leaves that key out, because JSONObject.put drops
            // null values.
            jsonObject.put("firstLevelProgramType",
                firstLevelProgramType == null ? "" : firstLevelProgramType);
            jsonObject.put("secondLevelProgramType",
                secondLevelProgramType == null ? "" : secondLevelProgramType);
            jsonObject.put("contentType", contentType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoggerManager.get().epgListClick(jsonObject);
    }
}
