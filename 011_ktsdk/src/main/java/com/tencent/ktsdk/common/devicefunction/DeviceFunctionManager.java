/*
 * Fetches the device capability table from the server on a background thread and writes its
 * entries into CommonShellAPI key storage. loadingCommonCfg builds the request URL from account
 * and device identifiers, then parses the JSON reply. When result.ret is 0, it hands the data
 * object to applyCommonConfig. That method copies each field to its storage key, picks a P2P
 * memory limit from the device memory, and starts a local hardware HEVC probe when the server
 * leaves hevc support undecided. The probe reports back in a later pool task, so its writes land
 * after applyCommonConfig has returned.
 */
package com.tencent.ktsdk.common.devicefunction;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.ktsdk.common.net.CommonCookie;
import com.tencent.ktsdk.common.common.CommonDeviceUtils;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.CommonURLConnReq;
import com.tencent.ktsdk.common.common.CommonURLMng;
import com.tencent.ktsdk.common.common.HWDecUtils;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import org.json.JSONObject;

public class DeviceFunctionManager {

    private static final String TAG = "DeviceFunctionManager";
	
    /**
     * 开始加载设备能力表配置项
     */
    public static void loadingCommonCfg()
    {
        // All network and parsing work runs on the shared common executor. The caller returns at
        // once and gets no result.
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // "Q-UA=" is appended straight after the base URL as returned, and the
                    // parameters are sent in the order appended here.
                    StringBuilder builder = new StringBuilder(CommonURLMng.getDeviceFunctionUrl());
                    String Q_UA = CommonShellAPI.getInstance().getPluginUpgradeQua();
                    String guid = CommonShellAPI.getInstance().getGuid();
                    String Licence = UniSDKShell.getLicense();
                    builder.append("Q-UA=").append(Q_UA);
                    builder.append("&guid=").append(guid);
                    builder.append("&licence=").append(Licence);
                    builder.append("&logintype=").append(1);
                    builder.append("&appid=").append(UniSDKShell.getInitConfig().getQQAppId());
                    builder.append("&openid=").append(CommonShellAPI.getInstance().getOpenId());
                    builder.append("&access_token=").append(CommonShellAPI.getInstance().getAccessToken());

                    String requestURL = builder.toString();
                    // The access token is left out of the log
                    int tokenIndex = requestURL.indexOf("&access_token=");
                    TVCommonLog.i(TAG, "### makeRequestUrl: " + (tokenIndex >= 0 ? requestURL.substring(0, tokenIndex) : requestURL));
                    String cookieInfo = CommonCookie.getDefaultCookie();
                    TVCommonLog.i(TAG, "### cookie: " + (TextUtils.isEmpty(cookieInfo) ? "empty" : "set"));
                    String jsonResult = CommonURLConnReq.connectUrl(requestURL, cookieInfo);
                    TVCommonLog.i(TAG, "### jsonResult:" + jsonResult);
                    // The reply is expected to be an object with result holding ret and msg, and
                    // data holding the capability fields. A missing result or data object throws
                    // and is caught below.
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    JSONObject resultObj = jsonObject.getJSONObject("result");
                    int ret = resultObj.getInt("ret");
                    if (ret == 0) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        DeviceFunctionManager.applyCommonConfig(dataObj);
                    } else {
                        // A non-zero ret leaves every stored setting unchanged.
                        TVCommonLog.e(TAG, "## loadingCommonCfg err ret:" + ret + " msg:" + resultObj.getString("msg"));
                    }

                } catch (Exception e) {
                    // A failure before applyCommonConfig runs leaves every setting unchanged.
                    TVCommonLog.e(TAG, "## loadingCommonCfg err Exception:" + e.getMessage());
                }
            }
        });
    }

    /**
     * optString returns an object value as its JSON text, so the field may come as a nested object
     * or as a string holding one. When the field is absent, -1 is stored.
     */
    private static void applyP2pMemoryLimit(JSONObject dataObj) {
        try {
            String strP2pMemoryVal = dataObj.optString(DeviceFunctionItem.P2P_SDK_MEMORY);
            int maxP2pMemoryVal = -1;
            if (!TextUtils.isEmpty(strP2pMemoryVal)) {
                JSONObject p2pMemoryValObj = new JSONObject(strP2pMemoryVal);

                // The bands are checked in ascending order: below 512000 uses device_512M, below
                // 716800 uses device_768M, below 1048576 uses device_1G, and anything else uses
                // device_above_1G. Example: 600000 falls in the second band. A tier key missing
                // from the object gives 0.
                int totalMemory = CommonDeviceUtils.getTotalMemory();
                if (totalMemory < 512 * 1000) {
                    maxP2pMemoryVal = p2pMemoryValObj.optInt("device_512M");
                } else if (totalMemory < 700 * 1024) {
                    maxP2pMemoryVal = p2pMemoryValObj.optInt("device_768M");
                } else if (totalMemory < 1024 * 1024) {
                    maxP2pMemoryVal = p2pMemoryValObj.optInt("device_1G");
                } else {
                    maxP2pMemoryVal = p2pMemoryValObj.optInt("device_above_1G");
                }
            }

            CommonShellAPI.setIntForKey(DeviceFunctionItem.P2P_SDK_MEMORY, maxP2pMemoryVal);
            TVCommonLog.i(TAG, "### maxP2pMemory:" + maxP2pMemoryVal);
        } catch (Exception e) {
            // Malformed JSON in the field skips the write, so the earlier stored limit stays in
            // place.
            TVCommonLog.e(TAG, "### maxP2pMemory Exception:" + e.toString());
        }
    }

    /**
     * Runs only on API 23 (Android 6.0) and later, and only while is_use_hw_hevc is true or unset.
     */
    private static void checkHwHevcSupport() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isUseHWHevc = CommonShellAPI.getBoolForKey("is_use_hw_hevc", true);
            if (!isUseHWHevc) {
                TVCommonLog.i(TAG, "### isUseHWHevc: false");
                return;
            }

            // The cached probe result chooses the path. A value of 1 promotes hevc support at
            // once, and -1 (never probed) starts a probe. A value of 0 leaves hevc support as the
            // server set it.
            int isSupportHevcHW = CommonShellAPI.getIntForKey(DeviceFunctionItem.IS_SUPPORT_4K_HW, DeviceFunctionItem.SUPPORT_FUNCTION_DEFAULT);
            TVCommonLog.i(TAG, "### local isSupportHevcHW:" + isSupportHevcHW);
            if (DeviceFunctionItem.SUPPORT_FUNCTION_SUPPORTED == isSupportHevcHW) {
                CommonShellAPI.setIntForKey(DeviceFunctionItem.IS_SUPPORT_HEVC, DeviceFunctionItem.SUPPORT_FUNCTION_SUPPORTED);
            } else if (DeviceFunctionItem.SUPPORT_FUNCTION_DEFAULT == isSupportHevcHW) {
                HWDecUtils.checkIsSupport4KHw(new HWDecUtils.HWSupport4KListener() {
                    @Override
                    public void onResult(boolean isSupport) {
                        TVCommonLog.i(TAG, "### check isSupportHevcHW:" + isSupport);
                        if (isSupport) {
                            // Caching the probe result under IS_SUPPORT_4K_HW lets later loads
                            // skip the probe. A negative result does not touch IS_SUPPORT_HEVC.
                            CommonShellAPI.setIntForKey(DeviceFunctionItem.IS_SUPPORT_4K_HW, DeviceFunctionItem.SUPPORT_FUNCTION_SUPPORTED);
                            CommonShellAPI.setIntForKey(DeviceFunctionItem.IS_SUPPORT_HEVC, DeviceFunctionItem.SUPPORT_FUNCTION_SUPPORTED);
                        } else {
                            CommonShellAPI.setIntForKey(DeviceFunctionItem.IS_SUPPORT_4K_HW, DeviceFunctionItem.SUPPORT_FUNCTION_NOT_SUPPORT);
                        }
                    }
                });
            }
        }
    }
	 /**
     * 应用能力配置表配置项
     */
    private static void applyCommonConfig(JSONObject dataObj) {
        // A null object writes nothing.
        if (dataObj != null) {
            String hookAllSoPath = dataObj.optString(DeviceFunctionItem.HOOK_ALL_SOPATH);
            // String fields are written only when non-empty, so an absent field keeps its earlier
            // stored value. The integer fields below are always written, with 0 when absent.
            if (!TextUtils.isEmpty(hookAllSoPath)) {
                CommonShellAPI.setStringForKey(DeviceFunctionItem.HOOK_ALL_SOPATH, hookAllSoPath);
            }

            String h5LayerType = dataObj.optString(DeviceFunctionItem.H5_LAYER_TYPE);
            if (!TextUtils.isEmpty(h5LayerType)) {
                CommonShellAPI.setStringForKey(DeviceFunctionItem.H5_LAYER_TYPE, h5LayerType);
            }

            // optInt gives 0 for a missing field, so only an explicit -1 from the server leads to
            // the probe.
            int result = dataObj.optInt(DeviceFunctionItem.IS_SUPPORT_4K_CORP);
            // Stored before the probe starts, so a positive probe result written later overwrites
            // it with 1.
            CommonShellAPI.setIntForKey(DeviceFunctionItem.IS_SUPPORT_HEVC, result);
            TVCommonLog.i(TAG, "### support hevc:" + result);
            if (DeviceFunctionItem.SUPPORT_FUNCTION_DEFAULT == result) {
                //未确定时检测设备的硬解能力
                DeviceFunctionManager.checkHwHevcSupport();
            }

            // The server's real 4K flag is stored under the UHD key.
            result = dataObj.optInt(DeviceFunctionItem.IS_SUPPORT_REAL_4K_CORP);
            CommonShellAPI.setIntForKey(DeviceFunctionItem.IS_SUPPORT_UHD, result);
            TVCommonLog.i(TAG, "### support 4k:" + result);

            result = dataObj.optInt(DeviceFunctionItem.IS_SUPPORT_HEVC_LIVE);
            CommonShellAPI.setIntForKey(DeviceFunctionItem.IS_SUPPORT_HEVC_LIVE, result);
            TVCommonLog.i(TAG, "### support live hevc:" + result);

            result = dataObj.optInt(DeviceFunctionItem.WEBKEY_FLAG);
            CommonShellAPI.setStringForKey(DeviceFunctionItem.WEBKEY_FLAG, String.valueOf(result));
            TVCommonLog.i(TAG, "### webkeyFlag:" + result);

            String playExtendParam = dataObj.optString(DeviceFunctionItem.PLAY_EXTEND_PARAM);
            if (!TextUtils.isEmpty(playExtendParam)) {
                CommonShellAPI.setStringForKey(DeviceFunctionItem.PLAY_EXTEND_PARAM, playExtendParam);
                TVCommonLog.i(TAG, "### playExtendParam:" + playExtendParam);
            }

            String playControlParam = dataObj.optString(DeviceFunctionItem.PLAY_CONTROL_PARAM);
            if (!TextUtils.isEmpty(playControlParam)) {
                CommonShellAPI.setStringForKey(DeviceFunctionItem.PLAY_CONTROL_PARAM, playControlParam);
                TVCommonLog.i(TAG, "### playControlParam:" + playControlParam);
            }

            result = dataObj.optInt(DeviceFunctionItem.IS_SUPPORT_HDCP);
            CommonShellAPI.setStringForKey(DeviceFunctionItem.IS_SUPPORT_HDCP, String.valueOf(result));
            TVCommonLog.i(TAG, "### is_support_hdcp:" + result);

            // Runs last. Its own exceptions are caught inside it, so the writes above stand.
            applyP2pMemoryLimit(dataObj);
        }
    }
}
