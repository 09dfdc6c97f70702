/*
 * Routes calls named by a string to local handlers and wraps each answer in a JSON reply string.
 * The private constructor fills a fixed map from call name to method reference once, inside the
 * lazily created singleton, and dispatchCall looks the name up and passes the raw param straight
 * through. The handlers read a device address, the default cookie or a built qua string, set
 * static flags on CommonConfigUtils, or clear the player cache. Every handler answers through
 * buildReturnData with ret 0.
 */
package com.tencent.ktsdk.common.proxy;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonConfigUtils;
import com.tencent.ktsdk.common.net.CommonCookie;
import com.tencent.ktsdk.common.net.CommonSdkData;
import com.tencent.ktsdk.common.net.CommonUtils;
import com.tencent.ktsdk.common.net.DeviceUtils;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.mediaplayer.PlayerUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理功能调用管理
 */
public class ProxyFuncManager {
    private final static String TAG = "ProxyFuncManager";
    /**
     * Filled only in the constructor and never changed afterwards, so concurrent dispatchCall
     * lookups only read it and need no lock.
     */
    private final Map<String, FuncHandler> mHandlers = new HashMap<>();

    private ProxyFuncManager() {
        mHandlers.put("API_getEthMac", ProxyFuncManager.this::getEthMac);
        mHandlers.put("API_getWifiMacAddr", ProxyFuncManager.this::getWifiMacAddr);
        mHandlers.put("API_getCommonCookie", ProxyFuncManager.this::getCookie);
        mHandlers.put("cfgPlayOpenDefSwitch", ProxyFuncManager.this::configPlayOpenDefSwitch);
        mHandlers.put("enableSysWebView", ProxyFuncManager.this::enableSysWebView);
        mHandlers.put("clearPlayerCache", ProxyFuncManager.this::clearPlayerCache);
        mHandlers.put("getSdkQua", ProxyFuncManager.this::getSdkQua);
    }

    /**
     * 获取依赖类的单例
     *
     * @return ProxyFuncManager
     */
    public static ProxyFuncManager getInstance() {
        // Holder-class idiom: INSTANCE is built when SingletonHolder is first loaded, which the
        // JVM does once and thread-safely, so the handler map is complete before any caller can
        // reach it.
        return ProxyFuncManager.SingletonHolder.INSTANCE;
    }

    /**
     * 调用功能接口
     *
     * @param type
     * @param param
     * @return String
     */
    public String dispatchCall(String type, String param) {
        FuncHandler handler = mHandlers.get(type);
        if (handler != null) {
            return handler.callFunction(param);
        }
        // Unknown or null type: the param is logged and an empty string, not a JSON reply, goes
        // back to the caller.
        CommonLog.error(TAG, "wrong type:" + type + ", param:" + param);
        return "";
    }

    /**
     * 功能接口
     */
    private interface FuncHandler {
        String callFunction(String param);
    }

    /**
     * 单例
     */
    private static class SingletonHolder {
        private final static ProxyFuncManager INSTANCE = new ProxyFuncManager();
    }

    /**
     * Builds for example {"ret":0,"msg":"","data":{"eth_mac":value}}; with an empty or null
     * dataKey the data object is left out entirely. putOpt skips a null value, so a null dataValue
     * gives an empty data object. If building fails, the method returns an empty string.
     */
    private String buildReturnData(int ret, String msg, String dataKey, String dataValue) {
        String result = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("ret", ret);
            jsonObject.putOpt("msg", msg != null ? msg : "");
            if (!TextUtils.isEmpty(dataKey)) {
                JSONObject jsonObjectTemp = new JSONObject();
                jsonObjectTemp.putOpt(dataKey, dataValue);
                jsonObject.putOpt("data", jsonObjectTemp);
            }
            result = jsonObject.toString();
        } catch (JSONException e) {
            CommonLog.error(TAG, "generateCallProxyFuncReturnData error:" + e.getMessage());
        }
        CommonLog.info(TAG, "generateCallProxyFuncReturnData, value:" + result);
        return result;
    }

    private String getEthMac(String param) {
        return buildReturnData(0, "", "eth_mac", DeviceUtils.getEthernetMacAddress(UniSDKShell.getContext()));
    }

    private String getWifiMacAddr(String param) {
        return buildReturnData(0, "", "wireless_mac", DeviceUtils.getWifiMacAddress(UniSDKShell.getContext()));
    }

    private String getCookie(String param) {
        return buildReturnData(0, "", "cookie", CommonCookie.getDefaultCookie());
    }

    private String configPlayOpenDefSwitch(String param) {
        // The match ignores case; any other param, null included, leaves tvMoreCode as it was but
        // still answers ret 0.
        if ("open".equalsIgnoreCase(param)) {
            CommonConfigUtils.tvMoreCode = 1;
        } else if ("close".equalsIgnoreCase(param)) {
            CommonConfigUtils.tvMoreCode = 0;
        }
        CommonLog.info(TAG, "setPlayOpenDefSwitch:" + param);
        return buildReturnData(0, "", null, null);
    }

    private String enableSysWebView(String param) {
        CommonLog.info(TAG, "enableSysWebView:" + param);
        // The param is only logged; the flag is set to 1 whatever it holds.
        CommonConfigUtils.snmoptCode = 1;
        return buildReturnData(0, "", null, null);
    }

    private String clearPlayerCache(String param) {
        CommonLog.info(TAG, "clearPlayerCache:" + param);
        PlayerUtils.clearPlayerCache();
        return buildReturnData(0, "", null, null);
    }

    private String getSdkQua(String param) {
        CommonLog.info(TAG, "getSdkQua param:" + param);
        // The keys is_encode and is_simplify are read from param with defaults true and false, and
        // both flags go straight to buildPluginQua.
        boolean host = CommonUtils.parseBoolean(param, "is_encode", true);
        boolean img = CommonUtils.parseBoolean(param, "is_simplify", false);
        return buildReturnData(0, "",
                "qua", CommonSdkData.buildPluginQua(UniSDKShell.getContext(), host, img));
    }
}
