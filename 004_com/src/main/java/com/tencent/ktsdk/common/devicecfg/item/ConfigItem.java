/*
 * Base for one device setting that reads its own value from the config JSON.
 */
package com.tencent.ktsdk.common.devicecfg.item;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public abstract class ConfigItem {
    public abstract void apply(@NonNull JSONObject jsonObject);
}
