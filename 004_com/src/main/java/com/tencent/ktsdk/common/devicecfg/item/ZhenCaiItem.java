/*
 * Copies "is_support_zhen_cai" into shared storage under the same key, with -1 rather than 0
 * standing for a missing or non-numeric value, then logs it.
 */
package com.tencent.ktsdk.common.devicecfg.item;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonShellApi;

import org.json.JSONObject;

public class ZhenCaiItem extends ConfigItem {

    @Override
    public void apply(@NonNull JSONObject jsonObject) {
        int isSupportVideoCallService = jsonObject.optInt("is_support_zhen_cai", -1);
        CommonShellApi.putSharedInt("is_support_zhen_cai", isSupportVideoCallService);
        CommonLog.info("DeviceBaseItem", "### support ZhenCai:" + isSupportVideoCallService);
    }
}
