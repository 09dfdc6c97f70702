/*
 * Parses the config value as an integer and stores it in shared preferences under
 * "guid_check_interval".
 */
package com.tencent.ktsdk.common.config.item;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonSharedPreferences;

/**
 * 拉取guid值的动态间隔
 */
public class GuidCheckIntervalItem extends ConfigItemHandler {

    @Override
    public void handle(String value) {
        try {
            // A null, empty or non-numeric value throws and is only logged, so nothing is written
            // and the interval stored earlier is kept.
            int interval = Integer.parseInt(value);
            CommonSharedPreferences.putMtaInt(null, "guid_check_interval", interval);
            CommonLog.info("ConfigBaseItem", "### Save guid_check_interval :" + interval);
        } catch (Exception e) {
            CommonLog.error("ConfigBaseItem", "ConfigGuidCheckInterval Exception:" + e.toString());
        }
    }
}
