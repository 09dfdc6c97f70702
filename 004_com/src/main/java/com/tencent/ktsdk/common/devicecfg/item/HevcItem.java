/*
 * Sets the shared "is_support_hevc" flag from the server, and when the server sends -1 it falls
 * back to a local hardware check. That check runs only on Android M or later and only while
 * "is_use_hw_hevc" is true. It reuses a cached "is_support_4k_hw" of 1, and when that cache is -1
 * it queries the decoder and caches 1 or 0.
 */
package com.tencent.ktsdk.common.devicecfg.item;

import android.os.Build;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.net.HWDecUtils;

import org.json.JSONObject;

public class HevcItem extends ConfigItem {

    @Override
    public void apply(@NonNull JSONObject jsonObject) {
        // The value comes from "is_support_4k_corp", not from the map key this item is registered
        // under; a missing key gives 0, so the fallback is skipped.
        int isSupportHevc = jsonObject.optInt("is_support_4k_corp");
        CommonShellApi.putSharedInt("is_support_hevc", isSupportHevc);
        CommonLog.info("DeviceBaseItem", "### support hevc:" + isSupportHevc);

        if (-1 == isSupportHevc) {
            checkHwHevc();
        }
    }

    private static void checkHwHevc() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // 当前是否需要检测本机是否支持4k硬解
        boolean isUseHwHevc = CommonShellApi.getSharedBoolean("is_use_hw_hevc", true);
        if (!isUseHwHevc) {
            CommonLog.info("DeviceBaseItem", "### isUseHwHevc: false");
            return;
        }

        int hwHevcFlag = CommonShellApi.getSharedInt("is_support_4k_hw", -1);
        CommonLog.info("DeviceBaseItem", "### local isSupportHevcHW:" + hwHevcFlag);
        // A cached 0 matches neither branch, so a failed check is not rerun and the flag keeps the
        // server's -1.
        if (1 == hwHevcFlag) {
            // 已经成功返回，则类似服务器下发了支持4k列表配置的逻辑进行处理
            CommonShellApi.putSharedInt("is_support_hevc", hwHevcFlag);

        } else if (-1 == hwHevcFlag) {
            // 检测硬件解码是否支持4k分辨率
            HWDecUtils.queryHevc4KSupport(isSupport -> applyHwHevcResult(isSupport));
        }
    }

    /**
     * Called from the decoder query callback; caching 0 on failure stops later applies from
     * querying again.
     */
    private static void applyHwHevcResult(boolean isSupportHevcHW) {
        CommonLog.info("DeviceBaseItem", "### check isSupportHevcHW:" + isSupportHevcHW);
        if (isSupportHevcHW) {
            CommonShellApi.putSharedInt("is_support_4k_hw", 1);
            CommonShellApi.putSharedInt("is_support_hevc", 1);

        } else {
            CommonShellApi.putSharedInt("is_support_4k_hw", 0);
        }
    }
}
