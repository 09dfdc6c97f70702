/*
 * Stores the non-empty "play_control_param" string under the same shared key, logs it and passes
 * it to PlayerConfigUtils.init.
 */
package com.tencent.ktsdk.common.devicecfg.item;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.mediaplayer.PlayerConfigUtils;

import org.json.JSONObject;

public class PlayControlItem extends ConfigItem {

    @Override
    public void apply(@NonNull JSONObject jsonObject) {
        String playControlParam = jsonObject.optString("play_control_param");
        if (!TextUtils.isEmpty(playControlParam)) {
            CommonShellApi.setSharedValue("play_control_param", playControlParam);
            CommonLog.info("DeviceBaseItem", "### playControlParam:" + playControlParam);
            // init runs only after the value is stored, and an empty or missing value skips
            // storing, logging and init alike.
            PlayerConfigUtils.init(playControlParam);
        }
    }
}
