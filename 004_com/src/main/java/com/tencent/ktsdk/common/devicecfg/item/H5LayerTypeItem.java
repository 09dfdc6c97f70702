/*
 * Saves the "h5_layer_type" string to shared storage only when it is non-empty, so a missing key
 * leaves any earlier saved value unchanged.
 */
package com.tencent.ktsdk.common.devicecfg.item;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.net.CommonShellApi;

import org.json.JSONObject;

public class H5LayerTypeItem extends ConfigItem {

    @Override
    public void apply(@NonNull JSONObject jsonObject) {
        String h5LayerType = jsonObject.optString("h5_layer_type");
        if (!TextUtils.isEmpty(h5LayerType)) {
            CommonShellApi.setSharedValue("h5_layer_type", h5LayerType);
        }
    }
}
