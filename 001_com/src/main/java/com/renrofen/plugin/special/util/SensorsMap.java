/*
 * Keeps one process-wide map of string keys to values that callers fill one key at a time or
 * through setTypeAndId, then read back with getMap. Every caller goes through the single instance
 * from getInstance, so all share the same entries, and a later write to a key replaces the earlier
 * one.
 */
package com.renrofen.plugin.special.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SensorsMap {

    private Map<String, Object> map = new HashMap<>();

    public static SensorsMap instance;

    /**
     * The second null test inside the lock stops two threads that both passed the first test from
     * each creating an instance.
     */
    public static SensorsMap getInstance() {
        if (instance == null) {
            synchronized (SensorsMap.class) {
                if (instance == null) {
                    instance = new SensorsMap();
                }
            }
        }
        return instance;
    }

    private SensorsMap() {

    }

    public void setMapKey(String key, String value) {
        // Logs the contents as they were before this entry is added.
        Log.e("SensorsMap ", map.toString());
        map.put(key, value);
    }

    /**
     * Returns the shared map itself, so changes made through it are seen by every caller.
     */
    public Map getMap() {
        if (null == map) {
            map = new HashMap<>();
        }
        return map;
    }

    public void setTypeAndId(String contentId, String contentType, String title) {

        // Blanks each ID and name field first, so values from an earlier call for another type do
        // not carry over.
        map.put("channelID", "");
        map.put("channelName", "");
        map.put("contentType", contentType);
        map.put("programID", "");
        map.put("programName", "");
        map.put("programSetID", "");
        map.put("programSetName", "");
        map.put("programThemeID", "");
        map.put("programThemeName", "");
        map.put("programGroupID", "");
        map.put("programGroupName", "");
        map.put("TVshowID", "");
        map.put("TVshowName", "");
        map.put("topicID", "");
        map.put("topicName", "");
        map.put("specialSubjectID", "");
        map.put("specialSubjectName", "");


        map.put("firstLeveldetailsName", contentType);
        map.put("firstLevelPanelName", contentType);


        // The type code picks which ID and name pair gets contentId and title; for example, "PS"
        // fills programSetID and programSetName, while an unknown code leaves every pair blank. A
        // null contentType throws NullPointerException here.
        switch (contentType) {

            case "PG":
                map.put("programID", contentId);
                map.put("programName", title);
                break;
            case "PC":
                map.put("programID", contentId);
                map.put("programName", title);
                break;
            case "PS":

                map.put("programSetID", contentId);
                map.put("programSetName", title);
                break;
            case "CS":
                map.put("programThemeID", contentId);
                map.put("programThemeName", title);
                break;
            case "CG":
                map.put("programGroupID", contentId);
                map.put("programGroupName", title);
                break;
            case "TV":
                map.put("TVshowID", contentId);
                map.put("TVshowName", title);
                break;
            case "LV":

                map.put("channelID", contentId);
                map.put("channelName", title);
                break;
            case "LB":
                map.put("channelID", contentId);
                map.put("channelName", title);
                break;
            case "Special":
                map.put("specialSubjectID", contentId);
                map.put("specialSubjectName", title);
                break;
            default:
                break;
        }


    }
}
