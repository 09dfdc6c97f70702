/*
 * Parses the config value as JSON and stores its "is_use_hw_hevc" flag in shared preferences,
 * defaulting to true when the key is missing.
 */
package com.tencent.ktsdk.common.config.item;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonSharedPreferences;
import com.tencent.ktsdk.main.UniSDKShell;

import org.json.JSONObject;

/**
 * 播放相关的一些配置
 */
public class PlayCommonConfigItem extends ConfigItemHandler {

    @Override
    public void handle(String value) {
        try {
            // Null or invalid JSON throws and is logged, so nothing is written and the stored flag
            // keeps its earlier value.
            JSONObject json = new JSONObject(value);
            boolean isUseHwHevc = json.optBoolean("is_use_hw_hevc", true);
            CommonLog.info("ConfigBaseItem", "### ConfigPlayCommonConfig Save isUseHwHevc :" + isUseHwHevc);
            CommonSharedPreferences.putMtaBoolean(UniSDKShell.getContext(), "is_use_hw_hevc", isUseHwHevc);

        } catch (Exception e) {
            CommonLog.error("ConfigBaseItem", "ConfigPlayCommonConfig Exception:" + e.toString());
        }
    }
}
