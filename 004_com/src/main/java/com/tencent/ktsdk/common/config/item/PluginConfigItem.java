/*
 * Parses a JSON config value and passes the plugin availability and the forced extract type it
 * holds to ProxyManager.
 */
package com.tencent.ktsdk.common.config.item;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.proxy.ProxyManager;

import org.json.JSONObject;

/**
 * 插件配置
 */
public class PluginConfigItem extends ConfigItemHandler {

    @Override
    public void handle(String value) {
        try {
            JSONObject json = new JSONObject(value);
            // Missing keys give available=true and forceType 0; invalid JSON skips the
            // ProxyManager update entirely.
            boolean available = json.optBoolean("available", true);
            int forceType = json.optInt("force_extract_type", 0);
            CommonLog.info("ConfigBaseItem", "### Plugin Config available: " + available + " forceType: " + forceType);
            ProxyManager.getInstance().setProxyConfigInfo(available, forceType);
        } catch (Exception e) {
            CommonLog.error("ConfigBaseItem", "ConfigPluginConfig ex: " + e.toString());
        }
    }
}
