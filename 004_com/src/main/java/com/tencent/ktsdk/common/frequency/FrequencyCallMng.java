/*
 * Singleton that limits call rates of named APIs, one FrequencyItem per name in a concurrent map.
 * Construction loads rules from the stored "api_frequency_cfg" config, and refreshConfig merges
 * new JSON rules into the same map.
 */
package com.tencent.ktsdk.common.frequency;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FrequencyCallMng {
    private final Map<String, FrequencyItem> frequencyItems;

    public static FrequencyCallMng getInstance() {
        return FrequencyCallMng.InstanceHolder.INSTANCE;
    }

    private FrequencyCallMng() {
        frequencyItems = new ConcurrentHashMap<>();
        FrequencyUtils.loadConfig(frequencyItems);
    }

    public void refreshConfig(@NonNull String jsonStr) {
        CommonLog.info("FrequencyCallMng", "### refreshConfig:" + jsonStr);
        FrequencyUtils.parseConfig(jsonStr, frequencyItems);
    }

    /**
     * Returns true when the call is blocked, after sending the failure to the callback; names that
     * are empty or have no rule are never blocked.
     */
    public boolean checkAndNotify(String param, Object callback) {
        if (FrequencyUtils.runFrequencyCheck(param, frequencyItems) == -1) {
            FrequencyUtils.notifyBlocked(callback);
            return true;
        }

        return false;
    }

    /**
     * Passes no callback, so a blocked call is only reported through the return value.
     */
    public boolean checkFrequency(String param) {
        return checkAndNotify(param, null);
    }

    private static class InstanceHolder {
        private static final FrequencyCallMng INSTANCE = new FrequencyCallMng();
    }
}
