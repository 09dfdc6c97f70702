/*
 * When the config value is exactly "1", records the GUID that GuidManager currently holds under
 * "force_request_guid". Any other value, including null, does nothing.
 */
package com.tencent.ktsdk.common.config.item;

import android.text.TextUtils;

import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonSharedPreferences;
import com.tencent.ktsdk.main.UniSDKShell;

/**
 * 是否强制请求guid
 */
public class ForceRequestGuidItem extends ConfigItemHandler {

    @Override
    public void handle(String value) {
        try {
            // TextUtils.equals treats null as not equal rather than throwing, and the GUID is
            // saved as it stands at the moment of this call.
            if (TextUtils.equals("1", value)) {
                CommonLog.info("ConfigBaseItem", "### ConfigForceRequestGuid Save the guid that needs to be forced to update :" + GuidManager.getInstance().getGuid());
                CommonSharedPreferences.putMtaString(UniSDKShell.getContext(), "force_request_guid", GuidManager.getInstance().getGuid());
            }
        } catch (Exception e) {
            CommonLog.error("ConfigBaseItem", "ConfigForceRequestGuid Exception:" + e.toString());
        }
    }
}
