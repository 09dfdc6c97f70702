/*
 * Copies the "cap_video_8k" integer into shared storage under the same key and logs it, storing 0
 * when the key is absent.
 */
package com.tencent.ktsdk.common.devicecfg.item;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonShellApi;

import org.json.JSONObject;

public class Video8kItem extends ConfigItem {

    @Override
    public void apply(@NonNull JSONObject jsonObject) {
        int isSupport8k = jsonObject.optInt("cap_video_8k");
        CommonShellApi.putSharedInt("cap_video_8k", isSupport8k);
        CommonLog.info("DeviceBaseItem", "### support 8k:" + isSupport8k);
    }
}
