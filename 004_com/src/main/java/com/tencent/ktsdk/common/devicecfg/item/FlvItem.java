/*
 * Stores the "is_support_flv" integer under the same shared key and logs it; a missing or
 * non-numeric value becomes 0, optInt's default.
 */
package com.tencent.ktsdk.common.devicecfg.item;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonShellApi;

import org.json.JSONObject;

public class FlvItem extends ConfigItem {

    @Override
    public void apply(@NonNull JSONObject jsonObject) {
        int isSupportFlv = jsonObject.optInt("is_support_flv");
        CommonShellApi.putSharedInt("is_support_flv", isSupportFlv);
        CommonLog.info("DeviceBaseItem", "### supportFlv:" + isSupportFlv);
    }
}
