/*
 * Holds one process-wide map of reporting values, reached through the lazily created singleton
 * from getInstance. setMapKey stores a single entry. setTypeAndId clears every content key and
 * then fills the id and name pair that matches the content type code. getMap returns the live map
 * itself, so callers see later updates.
 */
package com.renrofen.host.libary;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 神策上报值 集合
 */

public class SensorsMap {
    /**
     * This map is shared by every caller of the singleton. Entries stay until they are
     * overwritten.
     */
    private Map<String, Object> map = new HashMap<>();

    private SensorsMap() {
    }

    /**
     * Uses double-checked locking. The first check skips the lock once the instance exists, and
     * the check inside the lock stops two threads from both constructing it.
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

    public static SensorsMap instance;

    public void setMapKey(String key, String value) {
        // The map is logged before the put, so the log shows the state before this entry was
        // added.
        Log.e("SensorsMap ", map.toString());
        map.put(key, value);
    }

    public Map getMap() {
        return map;
    }

    /**
     * Every content key is reset to "" first, so no id or name from a previous item survives. For
     * example, type "ps" with id "12" sets programSetID to "12" and programSetName to the title,
     * and leaves programID as "".
     */
    public void setTypeAndId(String id, String type, String title) {
        Log.e("SensorsMap ", map.toString());
        map.put("channelID", "");
        map.put("channelName", "");
        map.put("contentType", type);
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
        map.put("specialSubjectID", "");
        map.put("specialSubjectName", "");
        map.put("firstLeveldetailsName", type);
        // An unlisted code matches no case, so all id and name keys stay "", while contentType and
        // firstLeveldetailsName still hold the code. Matching is case-sensitive, so "tv" and "TV"
        // are both listed. A null type throws NullPointerException.
        switch (type) {
            case "pg":
                map.put("programID", id);
                map.put("programName", title);
                break;
            case "pc":
                map.put("programID", id);
                map.put("programName", title);
                break;
            case "ps":
                map.put("programSetID", id);
                map.put("programSetName", title);
                break;
            case "cs":
                map.put("programThemeID", id);
                map.put("programThemeName", title);
                break;
            case "cg":
                map.put("programGroupID", id);
                map.put("programGroupName", title);
                break;
            case "tv":
                map.put("TVshowID", id);
                map.put("TVshowName", title);
                break;
            case "TV":
                map.put("TVshowID", id);
                map.put("TVshowName", title);
                break;
            case "lv":  //直播频道
                map.put("channelID", id);
                map.put("channelName", title);
                break;
            case "lb": //广播频道
                map.put("channelID", id);
                map.put("channelName", title);
                break;
        }
    }
}
