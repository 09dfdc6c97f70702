/*
 * Chooses a p2p memory cap from the "p2p_sdk_memory" config, which holds a value per memory tier
 * plus a default background memory. The device's total memory picks the tier. The cap and the
 * background value are both stored, each as -1 when the config string is empty. An exception, such
 * as one from parsing a malformed string, is logged and skips both stores.
 */
package com.tencent.ktsdk.common.devicecfg.item;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.net.DeviceUtils;
import com.tencent.ktsdk.mediaplayer.PlayerUtils;

import org.json.JSONObject;

public class P2pMemoryItem extends ConfigItem {

    @Override
    public void apply(@NonNull JSONObject jsonObject) {
        try {
            // -1 is kept for both when the config string is empty; a key missing inside the string
            // gives 0 instead.
            int defAppBackMemory = -1;
            int maxP2pMemory = -1;  //p2p使用最大内存

            String strP2pMemory = jsonObject.optString("p2p_sdk_memory");
            if (!TextUtils.isEmpty(strP2pMemory)) {
                // A nested JSON object comes back from optString as text, so it is parsed again
                // here; non-JSON text throws into the catch.
                JSONObject jsonP2pMemory = new JSONObject(strP2pMemory);

                //默认后台内存
                defAppBackMemory = jsonP2pMemory.optInt("app_back_memory");

                int totalMemory = DeviceUtils.getTotalMemory();
                // Each tier below 1024 * 1024 reads one key and has no floor.
                if (totalMemory < 1024 * 500) {
                    // 500M以下
                    maxP2pMemory = jsonP2pMemory.optInt("device_512M");
                } else if (totalMemory < 1024 * 700) {
                    // 500M - 700M
                    maxP2pMemory = jsonP2pMemory.optInt("device_768M");
                } else if (totalMemory < 1024 * 1024) {
                    // 700M - 1G
                    maxP2pMemory = jsonP2pMemory.optInt("device_1G");
                } else {
                    // Tiers from 1024 * 1024 up start from this value, which also acts as their
                    // floor; e.g. 3,000,000 lies between 2,097,152 and 3,145,728, so
                    // device_above_2G is read.
                    int above1GMemory = jsonP2pMemory.optInt("device_above_1G");
                    if (totalMemory < 1024 * 1024 * 2) {
                        maxP2pMemory = above1GMemory;
                    } else if (totalMemory < 1024 * 1024 * 3) {
                        maxP2pMemory = jsonP2pMemory.optInt("device_above_2G");
                    } else if (totalMemory < 1024 * 1024 * 4) {
                        maxP2pMemory = jsonP2pMemory.optInt("device_above_3G");
                    } else if (totalMemory < 1024 * 1024 * 6) {
                        maxP2pMemory = jsonP2pMemory.optInt("device_above_4G");
                    } else if (totalMemory < 1024 * 1024 * 8) {
                        maxP2pMemory = jsonP2pMemory.optInt("device_above_6G");
                    } else {
                        maxP2pMemory = jsonP2pMemory.optInt("device_above_8G");
                    }

                    // A tier value that is missing (0), negative or not above device_above_1G is
                    // replaced by it; e.g. device_above_4G 200 with device_above_1G 300 yields
                    // 300.
                    if (maxP2pMemory <= 0 || maxP2pMemory <= above1GMemory) {
                        maxP2pMemory = above1GMemory;
                    }
                }
            }

            CommonShellApi.putSharedInt("p2p_sdk_memory", maxP2pMemory);
            CommonLog.info("DeviceBaseItem", "### DeviceP2PMemoryConfig maxP2pMemory:" + maxP2pMemory);

            // The background value is saved after the cap, whether or not the config held it.
            PlayerUtils.savePlayerAppBackMemory(defAppBackMemory);
        } catch (Exception ex) {
            CommonLog.error("DeviceBaseItem", "DeviceP2pMemoryConfig Exception:" + ex.toString());
        }
    }
}
