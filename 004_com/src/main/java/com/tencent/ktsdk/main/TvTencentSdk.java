/*
 * Public SDK object whose methods nearly all forward to a matching static method on SdkFacade and
 * return its result unchanged. Its only logic of its own is in the three account getters. They
 * walk from the VipChargeInterface to its AccountInfo to one field, and any null link along that
 * chain becomes an empty string. The instance holds no state.
 */
package com.tencent.ktsdk.main;

import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;
import com.tencent.ktsdk.main.sdkinterface.ReportInterface;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.sdkinterface.player.HwtvPlayerMgr;
import com.tencent.ktsdk.main.sdkinterface.player.KttvSDKMgr;
import com.tencent.ktsdk.main.shellmodule.SdkFacade;

import java.util.Map;

public class TvTencentSdk {
    /**
     * volatile makes the double-checked locking in getInstance correct. Without it, another thread
     * could see a non-null reference before the constructor's writes become visible.
     */
    private static  volatile TvTencentSdk mInstance = null;



    /**
     * The unsynchronized check skips locking once the instance exists. The second check inside the
     * lock stops two racing threads from each creating an instance.
     */
    public static TvTencentSdk getInstance() {
        if (mInstance == null) {
            synchronized (TvTencentSdk.class) {
                if (mInstance == null) {
                    mInstance = new TvTencentSdk();
                }
            }
        }
        return mInstance;
    }

    /**
     * Callback handed through triggerUploadLog to SdkFacade. Its boolean is whatever SdkFacade
     * reports for the upload.
     */
    public static interface OnLogUploadListener {
        public void onLogUpload(boolean success);
    }

    /**
     * Static, unlike the other forwarders, so it can be called without getInstance.
     */
    public static void log(String tag, String info) {
        SdkFacade.log2(tag, info);
    }

    public String callProxyFunction(String key, String value) {
        return SdkFacade.callProxyFunction2(key, value);
    }

    public void flushDailyLog(boolean closeLog) {
        SdkFacade.flushDailyLog2(closeLog);
    }

    public String getDeviceFunctionItem(String key) {
        return SdkFacade.getDeviceFunctionItem2(key);
    }

    public String getEncodeQua(String cmd) {
        return SdkFacade.getEncodeQua2(cmd);
    }

    public String getGuid() {
        return SdkFacade.getGuid2();
    }

    public String getGuidToken() {
        return SdkFacade.getGuidToken2();
    }

    public HwtvPlayerMgr getHWPlayerObj() {
        return SdkFacade.getHWPlayerObj2();
    }

    //获取平台ID
    public String getPlatformId() {
        return SdkFacade.getPlatformId2();
    }

    //获得PlayerMgr对象
    public KttvSDKMgr getPlayerObj() {
        return SdkFacade.getPlayerObj2();
    }

    public String getPluginUpgradeQua() {
        return SdkFacade.getPluginUpgradeQua2();
    }

    //获取预加载接口
    public PreloadInterface getPreloadObj() {
        return SdkFacade.getPreloadObj2();
    }



    //获取Qua
    public String getQua(String appName) {
        return SdkFacade.getQua2(appName);
    }

    public QueryInfoInterface getQueryInterface() {
        return SdkFacade.getQueryInterface2();
    }

    public String getReportCommonField() {
        return SdkFacade.getReportCommonField2();
    }

    /**
     * 数据上报类
     */
    public ReportInterface getReportObj() {
        return SdkFacade.getReportObj2();
    }

    //获得RotateMgr对象
    public RotateInterface getRotateObj() {
        return SdkFacade.getRotateObj2();
    }

    public Map<String, String> getSDKInfo() {
        return SdkFacade.getSDKInfo2();
    }

    public String getServerConfigItem(String key) {
        return SdkFacade.getServerConfigItem2(key);
    }

    public String getValueFromSdk(String key) {
        return SdkFacade.getValueFromSdk2(key);
    }

    //获得VipChargeMgr对象
    public VipChargeInterface getVipChargeObj() {
        return SdkFacade.getVipChargeObj2();
    }

    /**
     * Session of the Tencent account signed in to the SDK, from the charge object's account info;
     * empty when there is no account (not signed in).
     */
    public String getVuSession() {
        // getVipChargeObj may return null, and so may getAccountInfo, so each link is checked
        // before vusession is read.
        VipChargeInterface vipChargeObj = getVipChargeObj();
        VipChargeInterface.AccountInfo accountInfo = vipChargeObj != null ? vipChargeObj.getAccountInfo() : null;
        // A null accountInfo (signed out) and an accountInfo whose vusession is null both return
        // "" rather than null, so callers can use the value without a null check.
        return accountInfo != null && accountInfo.vusession != null ? accountInfo.vusession : "";
    }

    /**
     * Open id of the Tencent account signed in to the SDK, from the charge object's account info;
     * empty when there is no account (not signed in).
     */
    public String getOpenId() {
        // Same null-safe chain as getVuSession, reading openId instead. A missing object, account
        // or field gives "".
        VipChargeInterface vipChargeObj = getVipChargeObj();
        VipChargeInterface.AccountInfo accountInfo = vipChargeObj != null ? vipChargeObj.getAccountInfo() : null;
        return accountInfo != null && accountInfo.openId != null ? accountInfo.openId : "";
    }

    /**
     * Access token of the Tencent account signed in to the SDK, from the charge object's account
     * info; empty when there is no account (not signed in).
     */
    public String getAccessToken() {
        // Same null-safe chain as getVuSession, reading accessToken instead. A missing object,
        // account or field gives "".
        VipChargeInterface vipChargeObj = getVipChargeObj();
        VipChargeInterface.AccountInfo accountInfo = vipChargeObj != null ? vipChargeObj.getAccountInfo() : null;
        return accountInfo != null && accountInfo.accessToken != null ? accountInfo.accessToken : "";
    }


    public boolean initPlayerSdk() {
        return SdkFacade.initPlayerSdk2();
    }

    public void initTxVideoArea() {
        SdkFacade.initTxVideoArea2();
    }

    /**
     * Lifecycle signals are forwarded as-is. The caller decides when the app has moved to the
     * background or the foreground.
     */
    public void notifyAppToBack() {
        SdkFacade.notifyAppToBack2();
    }

    public void notifyAppToFront() {
        SdkFacade.notifyAppToFront2();
    }

    public void setDefaultDeviceFunctionItem(String key, String value) {
        SdkFacade.setDefaultDeviceFunctionItem2(key, value);
    }

    public void setSubModel(String subModel) {
        SdkFacade.setSubModel2(subModel);
    }

    public void setValue2Sdk(String keyName, String value) {
        SdkFacade.setValue2Sdk2(keyName, value);
    }

    /**
     * The listener is passed through untouched. SdkFacade, not this class, invokes it.
     */
    public void triggerUploadLog(final OnLogUploadListener l) {
        SdkFacade.triggerUploadLog2(l);
    }

}
