/*
 * Decides whether playback should be capped to a lower definition during a configured daily
 * traffic-spike window, and records when that cap was applied. The config is read lazily from
 * local config on the first window check after start or reset, and parsed into a
 * TrafficSpikeConfigItem. Switch timestamps live in a static list that is mirrored to shared
 * preferences as a comma-separated string. getTrafficSpikeDef applies the cap only when the time
 * window, a higher requested definition, the can-decrease flag and the interval since the last
 * switch all allow it. processSwitchDef adds the current time and may clear that flag; all this
 * state is static and shared by every player.
 */
package com.tencent.ktsdk.mediaplayer.trafficspike.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.config.LocalConfigUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonSharedPreferences;
import com.tencent.ktsdk.common.net.CommonUtils;
import com.tencent.ktsdk.mediaplayer.PlayDefinitionUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficSpikeUtils {
    private static final String TAG = "TrafficSpikeUtils";
    private static final String CONFIG_TRAFFIC_SPIKE_CONFIG = "traffic_spike_config"; // 流量打满配置
    private static final String CONFIG_TRAFFIC_SPIKE_SWITCH_DEF = "traffic_spike_switch_def_time"; // 记录上一次清晰度切换时间
    private static final String CONFIG_TRAFFIC_SPIKE_DEF_CAN_DECREASE = "traffic_spike_def_can_decrease"; // 改切换清晰度之后，这次还能不能再切换
    /**
     * Switch times in epoch millis, in the order they were added; the last entry drives the
     * interval check.
     */
    private static final ArrayList<Long> switchDefTimes = new ArrayList<>();
    /**
     * Tri-state: null means not yet loaded, so the next isInTrafficSpikeTime call runs init.
     */
    private static volatile Boolean enabled = null;
    /**
     * Assigned only when the config is enabled; the getters fall back to 3 switches, "auto" and 1
     * day while it is null.
     */
    private static TrafficSpikeConfigItem configItem = null;

    public static void reset() {
        // Only clears the flag; the next isInTrafficSpikeTime call reloads the config and the
        // switch times.
        enabled = null;
    }

    public static void processSwitchDef() {
        // Nothing is recorded outside the window or once the can-decrease flag, which defaults to
        // true, has been cleared.
        if (!isInTrafficSpikeTime() || !CommonSharedPreferences.getMtaBoolean(null, CONFIG_TRAFFIC_SPIKE_DEF_CAN_DECREASE, true)) {
            CommonLog.info(TAG, "processSwitchDef return");
            return;
        }

        int intervalDay = getIntervalDays();
        long currentTime = System.currentTimeMillis();
        // With a one-day interval the times form a run of consecutive days: a second switch today
        // replaces today's entry, and a last entry older than yesterday restarts the run. Example
        // with a maximum of 3: switches on days 1, 2 and 3 leave three entries and clear the flag,
        // while day 1 then day 3 leaves only day 3.
        if (intervalDay == 1) {
            if (switchDefTimes.size() > 0) {
                long lastTime = switchDefTimes.get(switchDefTimes.size() - 1);
                if (isSameDayAsNow(lastTime)) { // 同一天，替换当前时间
                    switchDefTimes.remove(switchDefTimes.size() - 1);
                } else if (!isSameDayAsYesterday(lastTime)) { // 上上天清楚所有
                    switchDefTimes.clear();
                }
            }
            switchDefTimes.add(currentTime);
            if (switchDefTimes.size() >= getMaxSwitchDays()) {
                CommonLog.info(TAG, "set TRAFFIC_SPIKE_DEF_CAN_DECREASE false");
                CommonSharedPreferences.putMtaBoolean(null, CONFIG_TRAFFIC_SPIKE_DEF_CAN_DECREASE, false);
            }
        } else {
            // For any other interval only the latest time is kept, and the can-decrease flag is
            // never cleared here.
            switchDefTimes.clear();
            switchDefTimes.add(currentTime);
        }

        // Joined with commas in list order, the format init splits back into the list.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < switchDefTimes.size(); i++) {
            sb.append(switchDefTimes.get(i));
            if (i < switchDefTimes.size() - 1) {
                sb.append(",");
            }
        }

        CommonLog.info(TAG, "TRAFFIC_SPIKE_SWITCH_DEF_TIME: " + sb.toString());
        CommonSharedPreferences.putMtaString(null, CONFIG_TRAFFIC_SPIKE_SWITCH_DEF, sb.toString());
    }

    private static void init() {
        // init trafficSpikeConfig
        String trafficSpikeConfig = LocalConfigUtils.getConfigString(CONFIG_TRAFFIC_SPIKE_CONFIG, "");
        CommonLog.info(TAG, "trafficSpikeConfig: " + trafficSpikeConfig);
        // An empty config disables the feature; otherwise parseConfig sets enabled from the
        // "enable" key.
        if (TextUtils.isEmpty(trafficSpikeConfig)) {
            enabled = false;
        } else {
            parseConfig(trafficSpikeConfig);
        }

        // init trafficSpikeSwitchDefTime
        String trafficSpikeSwitchDefTime = CommonSharedPreferences.getMtaString(null, CONFIG_TRAFFIC_SPIKE_SWITCH_DEF, "");
        CommonLog.info(TAG, "init trafficSpikeSwitchDefTime: " + trafficSpikeSwitchDefTime);
        // Cleared before reloading, so init after a reset does not duplicate entries already in
        // memory.
        switchDefTimes.clear();
        if (!TextUtils.isEmpty(trafficSpikeSwitchDefTime)) {
            String[] split = trafficSpikeSwitchDefTime.split(",");
            if (split != null && split.length > 0) {
                for (String s : split) {
                    switchDefTimes.add(CommonUtils.parseLongOrZero(s));
                }
            }
        }
    }

    public static String getTrafficSpikeDef(@NonNull String def) {
        if (shouldSwitchDef(def)) {
            String trafficSpikeDef = getSwitchDef();
            CommonLog.info(TAG, "getTrafficSpikeDef def: " + def + "; trafficSpikeDef: " + trafficSpikeDef);
            return trafficSpikeDef;
        }
        return def;
    }

    private static boolean isInTrafficSpikeTime() {
        if (enabled == null) {
            init();
        }

        // A disabled or unparseable config means there is no window at all.
        if (enabled == null || !enabled || configItem == null) {
            return false;
        }

        long now = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        // Compares minutes since local midnight: with the defaults, 18:30 is 1110 and 22:00 is
        // 1320, so 18:30 is inside and 22:00 is not. A window whose end is earlier than its start,
        // such as 23:00 to 01:00, never matches.
        long currentMinuteTime = TimeUnit.HOURS.toMinutes(hour) + minute;
        long trafficStartMinute = TimeUnit.HOURS.toMinutes(configItem.startHour) + configItem.startMinute;
        long trafficEndMinute = TimeUnit.HOURS.toMinutes(configItem.endHour) + configItem.endMinute;

        CommonLog.info(TAG, "currentMinuteTime: " + currentMinuteTime + "; trafficStartMinute: " + trafficStartMinute + "; trafficEndMinute: " + trafficEndMinute);
        return currentMinuteTime >= trafficStartMinute && currentMinuteTime < trafficEndMinute;
    }

    /**
     * 是否在清晰度下降间隔时间内，最近一次切换清晰度时间在间隔天数内
     *
     * @param lastDecreaseDefTime 上次切换清晰度时间
     * @return true: 在间隔时间内
     */
    private static boolean isWithinDecreaseWindow(long lastDecreaseDefTime) {
        // 计算上次降低清晰度与当前时间是否在间隔时间内（隔 n 天之内不能再次降低清晰度）
        int intervalDays = getIntervalDays();
        long nowTime = System.currentTimeMillis();
        // Whole days between now and the last switch, rounded down: with intervalDays 1, a switch
        // 23 hours ago gives 0 and blocks, while 25 hours ago gives 1 and allows. abs makes a
        // future timestamp count the same as a past one.
        long timeDiff = Math.abs(nowTime - lastDecreaseDefTime);
        return (timeDiff / (TimeUnit.DAYS.toMillis(1))) < intervalDays;
    }

    private static boolean shouldSwitchDef(@NonNull String def) {
        // 1、必须要在流量打满
        // 2、目标清晰度要满足流量打满清晰度
        //     2.1 顺带降低清晰度功能开关
        // 3、在没有降低清晰度时间，或者大于降低清晰度间隔时间
        return isInTrafficSpikeTime() &&
                PlayDefinitionUtils.compareDefinition(def, getSwitchDef()) > 0 &&
                CommonSharedPreferences.getMtaBoolean(null, CONFIG_TRAFFIC_SPIKE_DEF_CAN_DECREASE, true) &&
                !hasRecentSwitch();
    }

    private static void parseConfig(String config) {
        try {
            JSONObject object = new JSONObject(config);
            // A missing "enable" key counts as false and leaves configItem as it was.
            enabled = object.optBoolean("enable", false);

            if (enabled) {
                configItem = new TrafficSpikeConfigItem();
                configItem.parse(object);
                CommonLog.info(TAG, "sConfigItem: " + configItem.toString());
            } else {
                return;
            }
        } catch (JSONException e) {
            CommonLog.error(TAG, "isTrafficSpike JSONException : " + config);
            enabled = false;
        }
    }

    private static boolean isSameDayAsNow(long timestamp1) {
        long timestamp2 = System.currentTimeMillis();
        return isSameDay(timestamp1, timestamp2);
    }

    private static boolean hasRecentSwitch() {
        // False when nothing is recorded, so the first cap is never blocked by this check.
        return switchDefTimes.size() > 0 && isWithinDecreaseWindow(switchDefTimes.get(switchDefTimes.size() - 1));
    }

    private static int getMaxSwitchDays() {
        if (configItem == null) {
            return 3;
        }
        return configItem.switchDefMaxDays;
    }

    private static boolean isSameDay(Long timestamp1, long timestamp2) {
        // 检查时间戳差值是否超过一天 也就是24小时，假设不对，返回false
        long diff = Math.abs(timestamp1 - timestamp2);
        // Timestamps more than 24 hours apart are never the same day; otherwise the local calendar
        // year, month and day must all match.
        if (diff > 24 * 60 * 60 * 1000) {//规定24小时
            return false;
        }
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(timestamp1);
        int year1 = calendar1.get(Calendar.YEAR);
        int month1 = calendar1.get(Calendar.MONTH);
        int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(timestamp2);
        int year2 = calendar2.get(Calendar.YEAR);
        int month2 = calendar2.get(Calendar.MONTH);
        int day2 = calendar2.get(Calendar.DAY_OF_MONTH);
        return day1 == day2 && month1 == month2 && year1 == year2;
    }

    private static boolean isSameDayAsYesterday(long timestamp) {
        long oneDayMillis = 86400000; // 24 * 60 * 60 * 1000
        // Yesterday is taken as exactly 24 hours before now, then compared by calendar day.
        long yesterdayMillis = System.currentTimeMillis() - oneDayMillis;
        return isSameDay(timestamp, yesterdayMillis);
    }

    private static String getSwitchDef() {
        if (configItem == null) {
            // Without a config the target is "auto".
            return "auto";
        }
        return configItem.def;
    }

    private static int getIntervalDays() {
        if (configItem == null) {
            return 1;
        }
        return configItem.intervalDays;
    }
}
