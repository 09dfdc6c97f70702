/*
 * Exposes the external SDK proxy through static pass-through calls. Each method asks
 * UniSdkEnvironment for the external proxy on every call and delegates when it is present. When it
 * is absent, the method reads InitHandler's state and returns a fallback instead: null for
 * interface objects and the info map, an empty string for text, false for initPlayerSdk2, and
 * nothing for void calls. Callers may use any method before init finishes but must handle those
 * fallbacks. Reading the state takes InitHandler's lock, so the not-ready path can wait briefly
 * behind init() or a result update.
 */
package com.tencent.ktsdk.main.shellmodule;

import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;
import com.tencent.ktsdk.main.sdkinterface.ReportInterface;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.sdkinterface.player.HwtvPlayerMgr;
import com.tencent.ktsdk.main.sdkinterface.player.KttvSDKMgr;

import java.util.Map;

public class SdkFacade {

    /**
     * Returns null until the proxy exists, so callers must check the result before using it for
     * reports.
     */
    public static ReportInterface getReportObj2() {
        ReportInterface reportInterface = null;
        // The proxy is fetched on every call and nothing is cached here, so the same method can
        // give the fallback early and the real object later.
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            reportInterface = UniSdkEnvironment.getSdkExternalProxyInterface().getReportObj();
        } else {
            String msg = "### getReportObj sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
        return reportInterface;
    }

    /**
     * Empty string, not null, when the proxy is missing, so callers cannot tell a missing proxy
     * from an empty token by the value alone.
     */
    public static String getGuidToken2() {
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            return UniSdkEnvironment.getSdkExternalProxyInterface().getGuidToken();
        } else {
            String msg = "### getGuidToken sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
        return "";
    }

    /**
     * The value comes entirely from the proxy; without it the result is "".
     */
    public static String getPluginUpgradeQua2() {
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            return UniSdkEnvironment.getSdkExternalProxyInterface().getPluginUpgradeQua();
        } else {
            String msg = "### getPluginUpgradeQua sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
        return "";
    }

    /**
     * Same pattern as the other string getters: delegate when the proxy exists, otherwise "".
     */
    public static String getPlatformId2() {
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            return UniSdkEnvironment.getSdkExternalProxyInterface().getPlatformId();
        } else {
            String msg = "### getPlatformId sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
        return "";
    }

    /**
     * The proxy supplies the whole string; the fallback is "" rather than any partial field set.
     */
    public static String getReportCommonField2() {
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            return UniSdkEnvironment.getSdkExternalProxyInterface().getReportCommonField();
        } else {
            String msg = "### getReportCommonField sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
        return "";
    }

    /**
     * Null fallback like the other interface getters, so no charge object can be obtained before
     * the proxy is present.
     */
    public static VipChargeInterface getVipChargeObj2() {
        VipChargeInterface vipChargeInterface = null;
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            vipChargeInterface = UniSdkEnvironment.getSdkExternalProxyInterface().getVipChargeObj();
        } else {
            String msg = "### getVipChargeObj sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
        return vipChargeInterface;
    }

    /**
     * qua is passed to the proxy unchanged; without the proxy the input is ignored and "" is
     * returned, not the original qua.
     */
    public static String getEncodeQua2(String qua) {
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            return UniSdkEnvironment.getSdkExternalProxyInterface().getEncodeQua(qua);
        } else {
            String msg = "### getEncodeQua sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
        return "";
    }

    /**
     * key is forwarded as given; the missing-proxy fallback is "" for every key.
     */
    public static String getValueFromSdk2(String key) {
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            return UniSdkEnvironment.getSdkExternalProxyInterface().getValueFromSdk(key);
        } else {
            String msg = "### getValueFromSdk sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
        return "";
    }

    /**
     * Lookups by key go through the proxy, as do defaults set via setDefaultDeviceFunctionItem2,
     * so neither works before the proxy exists.
     */
    public static String getDeviceFunctionItem2(String key) {
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            return UniSdkEnvironment.getSdkExternalProxyInterface().getDeviceFunctionItem(key);
        } else {
            String msg = "### getDeviceFunctionItem sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
        return "";
    }

    /**
     * Server config lookups return "" for every key while the proxy is missing.
     */
    public static String getServerConfigItem2(String key) {
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            return UniSdkEnvironment.getSdkExternalProxyInterface().getServerConfigItem(key);
        } else {
            String msg = "### getServerConfigItem sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
        return "";
    }

    /**
     * Returns null without the proxy, matching the other object getters.
     */
    public static RotateInterface getRotateObj2() {
        RotateInterface ret = null;
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            ret = UniSdkEnvironment.getSdkExternalProxyInterface().getRotateObj();
        } else {
            String msg = "### getRotateObj sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
        return ret;
    }

    /**
     * Lines sent here before the proxy exists are neither forwarded nor kept for later.
     */
    public static void log2(String tag, String msg) {
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            UniSdkEnvironment.getSdkExternalProxyInterface().log(tag, msg);
        } else {
            String errMsg = "### log sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
    }

    /**
     * A default set before the proxy exists is lost; nothing is stored for later replay.
     */
    public static void setDefaultDeviceFunctionItem2(String key, String val) {
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            UniSdkEnvironment.getSdkExternalProxyInterface().setDefaultDeviceFunctionItem(key, val);
        } else {
            String msg = "### setDefaultDeviceFunctionItem sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
    }

    /**
     * Returns null without the proxy.
     */
    public static QueryInfoInterface getQueryInterface2() {
        QueryInfoInterface queryInfoInterface = null;
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            queryInfoInterface = UniSdkEnvironment.getSdkExternalProxyInterface().getQueryInterface();
        } else {
            String msg = "### getQueryInterface sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
        return queryInfoInterface;
    }

    /**
     * The foreground notice is forwarded only when the proxy exists; one sent earlier is not
     * replayed.
     */
    public static void notifyAppToFront2() {
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            UniSdkEnvironment.getSdkExternalProxyInterface().notifyAppToFront();
        } else {
            String msg = "### notifyAppToFront sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
    }

    /**
     * The background notice follows the same rule: forwarded only when the proxy exists, never
     * replayed.
     */
    public static void notifyAppToBack2() {
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            UniSdkEnvironment.getSdkExternalProxyInterface().notifyAppToBack();
        } else {
            String msg = "### notifyAppToBack sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
    }

    /**
     * Each of the two player managers comes from its own proxy getter and is null without the
     * proxy.
     */
    public static KttvSDKMgr getPlayerObj2() {
        KttvSDKMgr instance = null;
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            instance = UniSdkEnvironment.getSdkExternalProxyInterface().getPlayerObj();
        } else {
            String msg = "### getPlayerObj sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
        return instance;
    }

    /**
     * Same null fallback as getPlayerObj2, for the second player manager.
     */
    public static HwtvPlayerMgr getHWPlayerObj2() {
        HwtvPlayerMgr instance = null;
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            instance = UniSdkEnvironment.getSdkExternalProxyInterface().getHWPlayerObj();
        } else {
            String msg = "### getHWPlayerObj sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
        return instance;
    }

    /**
     * Returns null without the proxy.
     */
    public static PreloadInterface getPreloadObj2() {
        PreloadInterface ret = null;
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            ret = UniSdkEnvironment.getSdkExternalProxyInterface().getPreloadObj();
        } else {
            String msg = "### getPreloadObj sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
        return ret;
    }

    /**
     * false both when the proxy is missing and when the proxy's own initPlayerSdk fails, so the
     * value alone does not say which.
     */
    public static boolean initPlayerSdk2() {
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            return UniSdkEnvironment.getSdkExternalProxyInterface().initPlayerSdk();
        } else {
            String msg = "### initPlayerSdk sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
        return false;
    }

    /**
     * "" fallback when the proxy is missing.
     */
    public static String getGuid2() {
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            return UniSdkEnvironment.getSdkExternalProxyInterface().getGuid();
        } else {
            String msg = "### getGuid sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
        return "";
    }

    /**
     * omgId goes straight to the proxy; the fallback ignores it and returns "".
     */
    public static String getQua2(String omgId) {
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            return UniSdkEnvironment.getSdkExternalProxyInterface().getQua(omgId);
        } else {
            String msg = "### getQua sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
        return "";
    }

    /**
     * Writes are dropped without the proxy.
     */
    public static void setValue2Sdk2(String key, String value) {
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            UniSdkEnvironment.getSdkExternalProxyInterface().setValue2Sdk(key, value);
        } else {
            String msg = "### setValue2Sdk sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
    }

    /**
     * The sub-model name is dropped when the proxy is missing.
     */
    public static void setSubModel2(String modelName) {
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            UniSdkEnvironment.getSdkExternalProxyInterface().setSubModel(modelName);
        } else {
            String msg = "### setSubModel sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
    }

    /**
     * Nothing is set up when the proxy is missing, and no later retry is made here.
     */
    public static void initTxVideoArea2() {
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            UniSdkEnvironment.getSdkExternalProxyInterface().initTxVideoArea();
        } else {
            String msg = "### initTxVideoArea sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
    }

    /**
     * The listener is never called when the proxy is missing, so a caller waiting on it gets no
     * result at all.
     */
    public static void triggerUploadLog2(TvTencentSdk.OnLogUploadListener listener) {
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            UniSdkEnvironment.getSdkExternalProxyInterface().triggerUploadLog(listener);
        } else {
            String msg = "### triggerUploadLog sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
    }

    /**
     * Unlike the string getters, this returns null rather than an empty map when the proxy is
     * missing.
     */
    public static Map<String, String> getSDKInfo2() {
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            return UniSdkEnvironment.getSdkExternalProxyInterface().getSDKInfo();
        } else {
            String msg = "### getSDKInfo sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
        return null;
    }

    /**
     * insertLog is forwarded unchanged; nothing happens without the proxy.
     */
    public static void flushDailyLog2(boolean insertLog) {
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            UniSdkEnvironment.getSdkExternalProxyInterface().flushDailyLog(insertLog);
        } else {
            String msg = "### flushDailyLog sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
    }

    /**
     * Generic call by function name with paramJson text; the result string comes from the proxy,
     * or "" when it is missing.
     */
    public static String callProxyFunction2(String functionName, String paramJson) {
        if (UniSdkEnvironment.getSdkExternalProxyInterface() != null) {
            return UniSdkEnvironment.getSdkExternalProxyInterface().callProxyFunction(functionName
                    , paramJson);
        } else {
            String msg = "### callProxyFunction sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult();
        }
        return "";
    }
}
