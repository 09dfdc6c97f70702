/*
 * Keeps the "short_video_portrait_max_def" string in shared storage under the same key and logs
 * it; a missing or empty value is skipped, leaving whatever was stored before untouched.
 */
package com.tencent.ktsdk.common.devicecfg.item;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonShellApi;

import org.json.JSONObject;

public class PortraitMaxDefItem extends ConfigItem {

    @Override
    public void apply(@NonNull JSONObject jsonObject) {
        String portraitMaxDef = jsonObject.optString("short_video_portrait_max_def");
        if (!TextUtils.isEmpty(portraitMaxDef)) {
            CommonShellApi.setSharedValue("short_video_portrait_max_def", portraitMaxDef);
            CommonLog.info("DeviceBaseItem", "### short_video_portrait_max_def:" + portraitMaxDef);
        }
    }
}
