/*
 * Copies the integer under "is_suppport_calibrate_comm" into shared storage under the same key,
 * storing -1 when the key is missing or not numeric, then logs it.
 */
package com.tencent.ktsdk.common.devicecfg.item;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonShellApi;

import org.json.JSONObject;

public class CalibrateCommItem extends ConfigItem {

    @Override
    public void apply(@NonNull JSONObject jsonObject) {
        int iCalibrateComm = jsonObject.optInt("is_suppport_calibrate_comm", -1);
        CommonShellApi.putSharedInt("is_suppport_calibrate_comm", iCalibrateComm);
        CommonLog.info("DeviceBaseItem", "### calibrate config:" + iCalibrateComm);
    }
}
