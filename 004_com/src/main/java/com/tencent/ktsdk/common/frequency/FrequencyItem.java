/*
 * Pairs one rule with its counter and applies a fixed-window limit to calls. All mutating methods
 * are synchronized, so a check and a rule refresh on the same item never interleave.
 */
package com.tencent.ktsdk.common.frequency;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;

public class FrequencyItem {
    @NonNull
    private final FrequencyCfgInfo config;
    @NonNull
    private final FrequencyCallStat callStat;

    /**
     * Starts with an invalid empty rule, so checks pass until initConfig sets real limits.
     */
    public FrequencyItem() {
        config = new FrequencyCfgInfo(null, 0, 0);
        callStat = new FrequencyCallStat();
    }

    public synchronized void initConfig(String name, int interval, int frequency) {
        config.setInterfaceName(name);
        config.setInterval(interval);
        config.setFrequency(frequency);
        CommonLog.info("FrequencyItem", "### add new config, " + config);
    }

    @Override
    public String toString() {
        return "frequency info:" + config + ", " + callStat;
    }

    /**
     * An identical rule keeps the running counters; a changed rule resets them, so the new limit
     * starts from a fresh window.
     */
    public synchronized void updateConfig(@NonNull final FrequencyCfgInfo config) {
        if (!(this.config.equals(config))) {
            CommonLog.info("FrequencyItem", "### refresh config, old:" + this.config
                    + ", new:" + config);
            this.config.copyFrom(config);
            callStat.reset();
        }
    }

    /**
     * Returns 0 to allow a call and -1 to block it. For example, with interval 60 and frequency 5,
     * a call after a window has expired starts a new window with count 1, and four more calls
     * within 60 s raise it to 5. The sixth call sees 5 >= 5, bumps the count to 6 and returns -1.
     * The first call 60 s after callTime resets the count. The window is fixed, not sliding.
     */
    public synchronized int checkFrequency() {
        // 检查配置是否可用
        if (config.isInvalid()) {
            return 0;
        }

        long itemTime = SystemClock.elapsedRealtime();
        long diffTime = itemTime - callStat.getCallTime();
        CommonLog.info("FrequencyItem", "### frequencyControlCheck, " + this);
        if (diffTime <= config.getInterval() * 1000) {
            if (callStat.getCallCount() >= config.getFrequency()) {
                callStat.setCallCount(callStat.getCallCount() + 1);
                CommonLog.warn("FrequencyItem", "### frequency control, " + this);
                return -1;
            }
        } else {
            callStat.reset();
            callStat.setCallTime(itemTime);
        }

        callStat.setCallCount(callStat.getCallCount() + 1);
        return 0;
    }
}
