/*
 * Reads "is_support_real_4k_corp" and stores it under a different shared key, "is_support_uhd"; a
 * missing or non-numeric value becomes 0.
 */
package com.tencent.ktsdk.common.devicecfg.item;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonShellApi;

import org.json.JSONObject;

public class UhdItem extends ConfigItem {

    @Override
    public void apply(@NonNull JSONObject jsonObject) {
        int isSupport4k = jsonObject.optInt("is_support_real_4k_corp");
        CommonShellApi.putSharedInt("is_support_uhd", isSupport4k);
        CommonLog.info("DeviceBaseItem", "### support 4k:" + isSupport4k);
    }
}
