/*
 * Saves the "hook_all_sopath" string under the same shared key, skipping empty or missing values
 * so a previous value is kept.
 */
package com.tencent.ktsdk.common.devicecfg.item;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.net.CommonShellApi;

import org.json.JSONObject;

public class HookSoPathItem extends ConfigItem {

    @Override
    public void apply(@NonNull JSONObject jsonObject) {
        String hookParams = jsonObject.optString("hook_all_sopath");
        if (!TextUtils.isEmpty(hookParams)) {
            CommonShellApi.setSharedValue("hook_all_sopath", hookParams);
        }
    }
}
