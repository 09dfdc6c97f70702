/*
 * Holds one traffic-spike policy: a daily window from the start hour and minute up to the end hour
 * and minute, the definition to drop to, and limits on how often that drop may be recorded. parse
 * overlays values from a JSON object and keeps each field's current value when its key is missing.
 * A partial config therefore keeps the defaults of 18:30 to 22:00 and "shd" for any key it lacks.
 */
package com.tencent.ktsdk.mediaplayer.trafficspike.config;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class TrafficSpikeConfigItem {
    public int startHour = 18;
    public int startMinute = 30;
    public int endHour = 22;
    public int endMinute = 0;
    public String def = "shd";
    /**
     * Compared with the number of recorded switch days in processSwitchDef; reaching it clears the
     * can-decrease flag.
     */
    public int switchDefMaxDays = 3; // 切换清晰度最多3次
    /**
     * Whole days that must pass after the last switch before another cap; a value of 1 also
     * selects the per-day counting path in processSwitchDef.
     */
    public int intervalDays = 1; // 间隔多少天切换清晰度

    public void parse(@NonNull JSONObject object) {
        startHour = object.optInt("start_hour", startHour);
        startMinute = object.optInt("start_minute", startMinute);
        endHour = object.optInt("end_hour", endHour);
        endMinute = object.optInt("end_minute", endMinute);
        def = object.optString("def", def);
        switchDefMaxDays = object.optInt("switch_def_max_days", switchDefMaxDays);
        intervalDays = object.optInt("interval_days", intervalDays);
    }

    @Override
    public String toString() {
        return "TrafficSpikeConfigItem{" +
                "startHour=" + startHour +
                ", startMinute=" + startMinute +
                ", endHour=" + endHour +
                ", endMinute=" + endMinute +
                ", def='" + def + '\'' +
                ", switchMaxDays=" + switchDefMaxDays +
                ", intervalDays=" + intervalDays + "}";
    }
}
