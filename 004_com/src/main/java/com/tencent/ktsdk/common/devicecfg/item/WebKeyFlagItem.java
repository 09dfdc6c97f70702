/*
 * Reads "webkeyFlag" as an integer, 0 when absent, and stores it as text through setSharedValue,
 * so 1 is saved as "1"; it is also logged.
 */
package com.tencent.ktsdk.common.devicecfg.item;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonShellApi;

import org.json.JSONObject;

public class WebKeyFlagItem extends ConfigItem {

    @Override
    public void apply(@NonNull JSONObject jsonObject) {
        int webKeyFlag = jsonObject.optInt("webkeyFlag");
        CommonShellApi.setSharedValue("webkeyFlag", webKeyFlag + "");
        CommonLog.info("DeviceBaseItem", "### webKeyFlag:" + webKeyFlag);
    }
}
