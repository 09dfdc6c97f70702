/*
 * Parses the config value as an integer and stores it in shared preferences under
 * "guid_app_start_check_interval".
 */
package com.tencent.ktsdk.common.config.item;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonSharedPreferences;

/**
 * 拉取guid值的动态启动间隔
 */
public class GuidAppStartCheckIntervalItem extends ConfigItemHandler {

    @Override
    public void handle(String value) {
        try {
            // A null, empty or non-numeric value throws and is only logged, so the interval stored
            // earlier stays unchanged.
            int interval = Integer.parseInt(value);
            CommonSharedPreferences.putMtaInt(null, "guid_app_start_check_interval", interval);
            CommonLog.info("ConfigBaseItem", "### Save guid_app_start_check_interval :" + interval);
        } catch (Exception e) {
            CommonLog.error("ConfigBaseItem", "ConfigGuidAppStartCheckInterval Exception:" + e.toString());
        }
    }
}
