/*
 * Mutable rule for one interface: its name, its window length in seconds and the maximum number of
 * calls per window. copyFrom overwrites all three fields, so an existing FrequencyItem can take
 * new limits in place.
 */
package com.tencent.ktsdk.common.frequency;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class FrequencyCfgInfo {
    // 接口名
    private String interfaceName;
    // 相应频率控制的时间间隔，单位s
    private int interval;
    // 相应频率控制时间间隔内调用次数
    private int frequency;

    public FrequencyCfgInfo(String interfaceName, int interval, int frequency) {
        this.interfaceName = interfaceName;
        this.interval = interval;
        this.frequency = frequency;
    }

    public void copyFrom(@NonNull final FrequencyCfgInfo rhs) {
        interfaceName = rhs.interfaceName;
        interval = rhs.interval;
        frequency = rhs.frequency;
    }

    public int getFrequency() {
        return frequency;
    }

    /**
     * Compares all three fields, treating two null names as equal; FrequencyItem uses it to decide
     * whether a refresh changes the rule and must reset the counters.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FrequencyCfgInfo that = (FrequencyCfgInfo) o;
        return interval == that.interval &&
                frequency == that.frequency && TextUtils.equals(interfaceName, that.interfaceName);
    }

    @Override
    public String toString() {
        return "FrequencyCfgInfo{" +
                "mInterface='" + interfaceName + '\'' +
                ", mInterval=" + interval +
                ", mFrequency=" + frequency +
                '}';
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * A non-positive interval or frequency, or an empty name, disables limiting. For example, a
     * JSON entry without "frequency" parses to 0, and every check then passes.
     */
    public boolean isInvalid() {
        return interval <= 0 || frequency <= 0 || TextUtils.isEmpty(interfaceName);
    }
}
