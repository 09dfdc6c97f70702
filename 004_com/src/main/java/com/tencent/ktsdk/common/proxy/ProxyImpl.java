/*
 * Implements both the external and the inner SDK proxy interfaces, mostly as one-line forwards.
 * Most methods delegate to static CommonShellApi calls, service objects come from ServiceFactory,
 * named function calls go through the ProxyFuncManager singleton, and initUniSdk runs
 * InitChainHandler. Beyond that, the object holds only a logger adapter that maps each log level
 * onto CommonLog. One method builds something itself: getProxyActivityImpl picks an activity
 * implementation from an intent flag.
 */
package com.tencent.ktsdk.common.proxy;

import android.content.Intent;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.init.InitChainHandler;
import com.tencent.ktsdk.common.service.ServiceFactory;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.proxy.core.IDLActivity;
import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;
import com.tencent.ktsdk.main.sdkinterface.ReportInterface;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.sdkinterface.player.HwtvPlayerMgr;
import com.tencent.ktsdk.main.sdkinterface.player.KttvSDKMgr;
import com.tencent.ktsdk.main.shellmodule.UniSdkCommonLog;
import com.tencent.ktsdk.main.shellmodule.UniSdkProxyExternal;
import com.tencent.ktsdk.main.shellmodule.UniSdkProxyInner;
import com.tencent.ktsdk.vipcharge.h5service.MultiVipChargeActivity;

import java.util.Map;

/**
 * SDK对外及对内代理接口实现
 */
public class ProxyImpl implements UniSdkProxyExternal, UniSdkProxyInner {
    /**
     * Created once per ProxyImpl and handed out by getSdkCommonLog, so its callers share one
     * adapter; each level v, d, i, w and e passes tag and content unchanged to the matching
     * CommonLog method.
     */
    private final UniSdkCommonLog mLogImpl = new UniSdkCommonLog() {
        @Override
        public void v(String tag, String content) {
            CommonLog.verbose(tag, content);
        }

        @Override
        public void d(String tag, String content) {
            CommonLog.debug(tag, content);
        }

        @Override
        public void i(String tag, String content) {
            CommonLog.info(tag, content);
        }

        @Override
        public void w(String tag, String content) {
            CommonLog.warn(tag, content);
        }

        @Override
        public void e(String tag, String content) {
            CommonLog.error(tag, content);
        }
    };

    /**
     * Private, so other classes cannot create this with an ordinary constructor call.
     */
    private ProxyImpl() {
    }

    @Override
    public void initUniSdk() {
        // The init chain runs only here; none of the other methods in this class call it
        // themselves.
        InitChainHandler.init();
    }

    @Override
    public String callProxyFunction(String type, String param) {
        // Returns the JSON reply string built by ProxyFuncManager, or an empty string when type
        // has no handler.
        return ProxyFuncManager.getInstance().dispatchCall(type, param);
    }

    @Override
    public int getSdkHostApi() {
        return CommonShellApi.getPlatformType();
    }

    @Override
    public void log(String tag, String content) {
        // Goes through CommonShellApi.logInfo, not through the mLogImpl adapter.
        CommonShellApi.logInfo(tag, content);
    }

    @Override
    public void initTxVideoArea() {
        CommonShellApi.reportVideoAreaLoaded();
    }

    @Override
    public void flushDailyLog(boolean compress) {
        CommonShellApi.flushDailyLog(compress);
    }

    @Override
    public ReportInterface getReportObj() {
        return ServiceFactory.getReport();
    }

    @Override
    public QueryInfoInterface getQueryInterface() {
        return ServiceFactory.getQueryInfo();
    }

    @Override
    public String getPlatformId() {
        return CommonShellApi.getPlatform();
    }

    @Override
    public String getDeviceFunctionItem(String key) {
        return CommonShellApi.getDeviceFunctionItem(key);
    }

    @Override
    public void setDefaultDeviceFunctionItem(String key, String value) {
        CommonShellApi.setDefaultDeviceFunctionItem(key, value);
    }

    @Override
    public String getSdkVersionName() {
        return CommonShellApi.getSdkVersionName();
    }

    @Override
    public String getPluginUpgradeQua() {
        return CommonShellApi.getPluginQuaInfo();
    }

    @Override
    public String getGuid() {
        return CommonShellApi.getGuid();
    }

    @Override
    public String getQua(String platform) {
        return CommonShellApi.getMtaQuaSimplified(platform);
    }

    @Override
    public long getSdkVersionCode() {
        return CommonShellApi.getSdkBuildCode();
    }

    @Override
    public String getUniSdkVersion() {
        // Reads the same getter as getSdkVersionName, so both methods return the same value;
        // getPlaySdkVersion reads a different one.
        return CommonShellApi.getSdkVersionName();
    }

    @Override
    public String getPlaySdkVersion() {
        return CommonShellApi.getSdkVersion();
    }

    @Override
    public String getReportCommonField() {
        return CommonShellApi.getMtaData();
    }

    @Override
    public String getEncodeQua(String platform) {
        return CommonShellApi.getMtaQua(platform);
    }

    @Override
    public boolean initPlayerSdk() {
        // The result is simply the value of isMediaPlayerReady; this method performs no other
        // step.
        return CommonShellApi.isMediaPlayerReady();
    }

    @Override
    public String getServerConfigItem(String key) {
        return CommonShellApi.getConfigString(key);
    }

    @Override
    public String getUniSdkPlayerVersion() {
        return CommonShellApi.getPlayerVersion();
    }

    @Override
    public HwtvPlayerMgr getHWPlayerObj() {
        return ServiceFactory.getHwPlayer();
    }

    @Override
    public PreloadInterface getPreloadObj() {
        return ServiceFactory.getPreload();
    }

    @Override
    public KttvSDKMgr getPlayerObj() {
        return ServiceFactory.getPlayer();
    }

    @Override
    public RotateInterface getRotateObj() {
        return ServiceFactory.getRotate();
    }

    @Override
    public VipChargeInterface getVipChargeObj() {
        return ServiceFactory.getVipCharge();
    }

    @Override
    public String getGuidToken() {
        return CommonShellApi.getGuidSecret();
    }

    @Override
    public Map<String, String> getSDKInfo() {
        return CommonShellApi.getSdkInfo();
    }

    @Override
    public String getHttpOrHttpsPrefix() {
        return CommonShellApi.getDeviceIdentity();
    }

    @Override
    public String getLicenseDomain() {
        return CommonShellApi.getLicenseDomain();
    }

    @Override
    public void setValue2Sdk(String key, String value) {
        CommonShellApi.setValue2Sdk(key, value);
    }

    @Override
    public String getValueFromSdk(String key) {
        return CommonShellApi.getSdkValue(key);
    }

    @Override
    public void notifyAppToFront() {
        CommonShellApi.notifyAppToFront();
    }

    @Override
    public void notifyAppToBack() {
        CommonShellApi.notifyAppToBack();
    }

    @Override
    public void setSubModel(String reportEventName) {
        // The given name is passed on unchanged as an event name to reportEvent.
        CommonShellApi.reportEvent(reportEventName);
    }

    @Override
    public void triggerUploadLog(TvTencentSdk.OnLogUploadListener listener) {
        // Only hands the listener to setLogUploadListener; this method triggers nothing else
        // itself.
        CommonShellApi.setLogUploadListener(listener);
    }

    @Override
    public UniSdkCommonLog getSdkCommonLog() {
        return mLogImpl;
    }

    @Override
    public IDLActivity getProxyActivityImpl(Intent intent) {
        // A null intent, or one without the enterFlag extra (read as -1), yields null.
        if (intent != null) {
            int type =
                    intent.getIntExtra("enterFlag", -1);
            // Flags 1, 3 and 100 each get a fresh MultiVipChargeActivity on every call; enterFlag
            // 2, for example, falls to default and ends at return null.
            switch (type) {
                case 1:
                case 3:
                case 100:
                    return new MultiVipChargeActivity();
                default:
            }
        }
        return null;
    }
}
