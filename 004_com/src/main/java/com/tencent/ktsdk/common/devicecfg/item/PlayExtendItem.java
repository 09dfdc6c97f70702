/*
 * Saves the "play_extend_param" string under the same shared key and logs it, but only when
 * non-empty, so a response without it leaves the earlier stored value in place.
 */
package com.tencent.ktsdk.common.devicecfg.item;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonShellApi;

import org.json.JSONObject;

public class PlayExtendItem extends ConfigItem {

    @Override
    public void apply(@NonNull JSONObject jsonObject) {
        String playExtendParam = jsonObject.optString("play_extend_param");
        if (!TextUtils.isEmpty(playExtendParam)) {
            CommonShellApi.setSharedValue("play_extend_param", playExtendParam);
            CommonLog.info("DeviceBaseItem", "### playExtendParam:" + playExtendParam);
        }
    }
}
