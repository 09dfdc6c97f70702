/*
 * Parses the config value as an integer and stores it in shared preferences under
 * "devid_app_start_check_interval".
 */
package com.tencent.ktsdk.common.config.item;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonSharedPreferences;

/**
 * 设备id启动检查间隔
 */
public class DevIdAppStartCheckIntervalItem extends ConfigItemHandler {

    @Override
    public void handle(String value) {
        try {
            // A null, empty or non-numeric value throws and is only logged, so the interval stored
            // earlier stays unchanged.
            int interval = Integer.parseInt(value);
            CommonSharedPreferences.putMtaInt(null, "devid_app_start_check_interval", interval);
            CommonLog.info("ConfigBaseItem", "### Save devId app start check interval :" + interval);
        } catch (Exception e) {
            CommonLog.error("ConfigBaseItem", "devId app start check interval config Exception:" + e.toString());
        }
    }
}
