/*
 * Passes a non-empty config value to FrequencyCallMng.refreshConfig and drops a value that is null
 * or empty.
 */
package com.tencent.ktsdk.common.config.item;

import android.text.TextUtils;

import com.tencent.ktsdk.common.frequency.FrequencyCallMng;

public class ReportConfigItem extends ConfigItemHandler {

    @Override
    public void handle(String value) {
        if (!TextUtils.isEmpty(value)) {
            FrequencyCallMng.getInstance().refreshConfig(value);
        }
    }
}
