/*
 * Picks a P2P memory limit from a JSON table of per-tier values, using the device's total memory,
 * and stores it under "p2p_max_memory". The total is compared against multiples of 1024, and any
 * failure leaves the earlier stored limit in place.
 */
package com.tencent.ktsdk.common.config.item;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonSharedPreferences;
import com.tencent.ktsdk.common.net.DeviceUtils;
import com.tencent.ktsdk.main.UniSDKShell;

import org.json.JSONObject;

/**
 * 按设备总内存选取p2p最大内存
 */
public class P2PMaxMemoryItem extends ConfigItemHandler {

    @Override
    public void handle(String value) {
        try {
            int totalMemory = DeviceUtils.getTotalMemory();
            CommonLog.error("ConfigBaseItem", "ConfigP2PMaxMemory totalMemory:" + totalMemory);
            // This stays 0 when the chosen key is missing, because optInt returns 0.
            int maxP2pMemory = 0;
            JSONObject maxP2pMemorys = new JSONObject(value);
            // Below 1024 * 1024 each tier reads a single key; the middle bound is 700 * 1024, so a
            // total of 720 * 1024 falls in the "device_1G" tier.
            if (totalMemory < 512 * 1024) {
                maxP2pMemory = maxP2pMemorys.optInt("device_512M");
            } else if (totalMemory < 700 * 1024) {
                maxP2pMemory = maxP2pMemorys.optInt("device_768M");
            } else if (totalMemory < 1024 * 1024) {
                maxP2pMemory = maxP2pMemorys.optInt("device_1G");
            } else {
                // From 1024 * 1024 upward, "device_above_1G" is the baseline, and a finer tier
                // replaces it only when that tier's value is positive and larger. For a total of
                // 3500 * 1024 with device_above_1G=100, a device_above_3G of 80 keeps 100, while a
                // device_above_3G of 200 gives 200.
                maxP2pMemory = maxP2pMemorys.optInt("device_above_1G");
                int maxP2pMemoryTmp = 0;
                if (totalMemory < 2048 * 1024) {
                    maxP2pMemoryTmp = maxP2pMemorys.optInt("device_above_1G");
                } else if (totalMemory < 3072 * 1024) {
                    maxP2pMemoryTmp = maxP2pMemorys.optInt("device_above_2G");
                } else if (totalMemory < 4096 * 1024) {
                    maxP2pMemoryTmp = maxP2pMemorys.optInt("device_above_3G");
                } else if (totalMemory < 6144 * 1024) {
                    maxP2pMemoryTmp = maxP2pMemorys.optInt("device_above_4G");
                } else if (totalMemory < 8192 * 1024) {
                    maxP2pMemoryTmp = maxP2pMemorys.optInt("device_above_6G");
                } else {
                    maxP2pMemoryTmp = maxP2pMemorys.optInt("device_above_8G");
                }
                if (maxP2pMemoryTmp > 0 && maxP2pMemoryTmp > maxP2pMemory) {
                    maxP2pMemory = maxP2pMemoryTmp;
                }
            }

            // Any exception, such as invalid JSON, skips this write.
            CommonSharedPreferences.putMtaInt(UniSDKShell.getContext(), "p2p_max_memory", maxP2pMemory);
            CommonLog.info("ConfigBaseItem", "### ConfigP2PMaxMemory maxP2pMemory:" + maxP2pMemory);
        } catch (Exception e) {
            CommonLog.error("ConfigBaseItem", "ConfigP2PMaxMemory Exception:" + e.toString());
        }
    }
}
