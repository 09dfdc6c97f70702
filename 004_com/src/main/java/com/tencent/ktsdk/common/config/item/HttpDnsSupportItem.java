/*
 * Parses the config value as a JSON object and stores its "use_httpdns" flag in shared
 * preferences.
 */
package com.tencent.ktsdk.common.config.item;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonSharedPreferences;
import com.tencent.ktsdk.main.UniSDKShell;

import org.json.JSONObject;

/**
 * httpDns支持
 */
public class HttpDnsSupportItem extends ConfigItemHandler {

    @Override
    public void handle(String value) {
        try {
            JSONObject json = new JSONObject(value);
            // A missing key defaults to true, so HTTP DNS stays on unless the config sets it to
            // false. Invalid JSON is logged and nothing is stored.
            boolean useHttpdns = json.optBoolean("use_httpdns", true);
            CommonLog.info("ConfigBaseItem", "### Save use_httpdns :" + useHttpdns);
            CommonSharedPreferences.putMtaBoolean(UniSDKShell.getContext(), "use_httpdns", useHttpdns);
        } catch (Exception e) {
            CommonLog.error("ConfigBaseItem", "ConfigHttpDnsSupport Exception:" + e.toString());
        }
    }
}
