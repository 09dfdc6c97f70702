/*
 * Keeps one shared map of string keys to values for the whole process. Callers get the single
 * instance through getInstance, add entries one at a time with setMapKey or fill a whole ID and
 * name group with setTypeAndId, and read the same live map back with getMap. Entries stay between
 * calls, so a key that is not overwritten keeps its earlier value.
 */
package com.renrofen.plugin.usercenter.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SensorsMap {
    public static SensorsMap instance;
    /**
     * Every caller of the singleton shares this map, and getMap returns it directly, so changes
     * made through that reference show up in later reads.
     */
    private Map<String, Object> map=new HashMap<>();
    public static SensorsMap getInstance() {
        // The check is repeated inside the lock so that a thread that waited on the lock does not
        // replace an instance another thread already made.
        if(instance==null){
            synchronized (SensorsMap.class){
                if(instance==null){
                    instance=new SensorsMap();
                }
            }
        }
        return instance;
    }
    private SensorsMap(){

    }

   public void setMapKey(String key,String value){
       // The map is logged before the put, so the log line does not yet show the new key.
       Log.e("SensorsMap ",map.toString());
       map.put(key,value);
   }

   public Map getMap(){
        if (map==null){
            map=new HashMap();
        }
        return map;
   }


    /**
     * 设置IDtype
     * @param id
     * @param type
     */
    public void setTypeAndId(String id, String type,String name) {
        // Every ID and name key is cleared to empty first, so a pair set by an earlier call with
        // another type does not linger.
        map.put("channelID","");
        map.put("channelName","");
        map.put("contentType", type);
        map.put("programID","");
        map.put("programName","");
        map.put("programSetID","");
        map.put("programSetName","");
        map.put("programThemeID","");
        map.put("programThemeName","");
        map.put("programGroupID","");
        map.put("programGroupName","");
        map.put("TVshowID","");
        map.put("TVshowName","");
        map.put("topicID","");
        map.put("topicName","");
        map.put("specialSubjectID","");
        map.put("specialSubjectName","");
        map.put("firstLeveldetailsName",type);
        map.put("firstLevelPanelName",type);
        // For example, type "PS", id "7" and name "Movies" leave programSetID "7" and
        // programSetName "Movies", set contentType and both firstLevel keys to "PS", and leave
        // every other pair empty. A type that matches no case leaves all pairs empty. A null type
        // throws NullPointerException here, after the puts above have run.
        switch (type) {
            case "PG":
                map.put("programID", id);
                map.put("programName", name);
                break;
            case "PC":
                map.put("programID", id);
                map.put("programName", name);
                break;
            case "PS":
                map.put("programSetID", id);
                map.put("programSetName", name);
                break;
            case "CS":
                map.put("programThemeID", id);
                map.put("programThemeName", name);
                break;
            case "CG":
                map.put("programGroupID", id);
                map.put("programGroupName", name);
                break;
            case "TV":
                map.put("TVshowID", id);
                map.put("TVshowName", name);
                break;
            case "LV":
                map.put("channelID", id);
                map.put("channelName", name);
                break;
            case "LB":
                map.put("channelID", id);
                map.put("channelName", name);
                break;
            case "Special":
                map.put("specialSubjectID", id);
                map.put("specialSubjectName", name);
                break;
        }

    }
}
