/*
 * Supplies the three basic report fields: device model from DeviceUtils, the guid from
 * CommonShellApi and a fixed start-type string. ReportParams.Builder writes them under model,
 * dt_guid and dt_starttype.
 */
package com.tencent.ktsdk.report.beacon;

import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.net.DeviceUtils;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.report.beacon.model.BasicParams;

public class BasicParamsProvider implements BasicParams {

    @Override
    public String getModel() {
        return DeviceUtils.getVRomModel(UniSDKShell.getContext());
    }

    @Override
    public String getDtGuid() {
        return CommonShellApi.getGuid();
    }

    @Override
    public String getDtStartType() {
        return "6";
    }
}
