/*
 * Copies the "is_support_play_speed" integer into shared storage under the same key and logs it;
 * optInt stores 0 when the key is missing or not numeric.
 */
package com.tencent.ktsdk.common.devicecfg.item;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonShellApi;

import org.json.JSONObject;

public class PlaySpeedItem extends ConfigItem {

    @Override
    public void apply(@NonNull JSONObject jsonObject) {
        int isSupportPlaySpeed = jsonObject.optInt("is_support_play_speed");
        CommonShellApi.putSharedInt("is_support_play_speed", isSupportPlaySpeed);
        CommonLog.info("DeviceBaseItem", "### is_support_play_speed:" + isSupportPlaySpeed);
    }
}
