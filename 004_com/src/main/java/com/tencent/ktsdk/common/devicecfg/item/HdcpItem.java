/*
 * Reads "is_support_hdcp" as an integer, defaulting to 0, and stores it as text through
 * setSharedValue, so 1 is saved as "1"; it is also logged.
 */
package com.tencent.ktsdk.common.devicecfg.item;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonShellApi;

import org.json.JSONObject;

public class HdcpItem extends ConfigItem {

    @Override
    public void apply(@NonNull JSONObject jsonObject) {
        int isSupportHdcp = jsonObject.optInt("is_support_hdcp");
        CommonShellApi.setSharedValue("is_support_hdcp", isSupportHdcp + "");
        CommonLog.info("DeviceBaseItem", "### is_support_hdcp:" + isSupportHdcp);
    }
}
