/* Stand-in for the Tencent ktsdk shell (not served by any registry): the outer interface the SDK implementation offers the app through SdkFacade. */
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

public interface UniSdkProxyExternal {
    ReportInterface getReportObj();

    String getGuidToken();

    String getPluginUpgradeQua();

    String getPlatformId();

    String getReportCommonField();

    VipChargeInterface getVipChargeObj();

    String getEncodeQua(String qua);

    String getValueFromSdk(String key);

    String getDeviceFunctionItem(String key);

    String getServerConfigItem(String key);

    RotateInterface getRotateObj();

    void log(String tag, String msg);

    void setDefaultDeviceFunctionItem(String key, String value);

    QueryInfoInterface getQueryInterface();

    void notifyAppToFront();

    void notifyAppToBack();

    KttvSDKMgr getPlayerObj();

    HwtvPlayerMgr getHWPlayerObj();

    PreloadInterface getPreloadObj();

    boolean initPlayerSdk();

    String getGuid();

    String getQua(String appName);

    void setValue2Sdk(String key, String value);

    void setSubModel(String subModel);

    void initTxVideoArea();

    void triggerUploadLog(TvTencentSdk.OnLogUploadListener listener);

    Map<String, String> getSDKInfo();

    void flushDailyLog(boolean insertLog);

    String callProxyFunction(String functionName, String paramJson);
}
