package com.tencent.ktsdk.main.shellmodule;

public class ShellInnerApi {

    /**
     * Without the proxy this only logs; the SDK is not started and no retry is scheduled.
     */
    public static void initUniSdk2() {
        ShellLog.i("ShellInnerApi", "### initUniSdk call!");
        if (UniSdkEnvironment.getSdkInnerProxyInterface() != null) {
            UniSdkEnvironment.getSdkInnerProxyInterface().initUniSdk();
        } else {
            ShellLog.w("ShellInnerApi", "### initUniSdk sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult());
        }
    }

    public static String getUniSdkVersion2() {
        if (UniSdkEnvironment.getSdkInnerProxyInterface() != null) {
            return UniSdkEnvironment.getSdkInnerProxyInterface().getUniSdkVersion();
        } else {
            ShellLog.w("ShellInnerApi", "### getUniSdkVersion sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult());
        }
        return "";
    }

    public static String getUniSdkPlayerVersion2() {
        if (UniSdkEnvironment.getSdkInnerProxyInterface() != null) {
            return UniSdkEnvironment.getSdkInnerProxyInterface().getUniSdkPlayerVersion();
        } else {
            ShellLog.w("ShellInnerApi", "### getUniSdkPlayerVersion sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult());
        }
        return "";
    }

    public static String getLicenseDomain2() {
        if (UniSdkEnvironment.getSdkInnerProxyInterface() != null) {
            return UniSdkEnvironment.getSdkInnerProxyInterface().getLicenseDomain();
        } else {
            ShellLog.w("ShellInnerApi", "### getLicenseDomain sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult());
        }
        // A fixed non-empty default, unlike the empty fallbacks of the version getters.
        return "tv.ott.video.example";
    }

    public static String getHttpOrHttpsPrefix2() {
        if (UniSdkEnvironment.getSdkInnerProxyInterface() != null) {
            return UniSdkEnvironment.getSdkInnerProxyInterface().getHttpOrHttpsPrefix();
        } else {
            ShellLog.w("ShellInnerApi", "### getHttpOrHttpsPrefix sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult());
        }
        // Plain http prefix is the fallback when the proxy is not there to choose.
        return "http://";
    }

    public static String getPlaySdkVersion2() {
        if (UniSdkEnvironment.getSdkInnerProxyInterface() != null) {
            return UniSdkEnvironment.getSdkInnerProxyInterface().getPlaySdkVersion();
        } else {
            ShellLog.w("ShellInnerApi", "### getPlaySdkVersion sdk not init ready, initRst:" +
                    InitHandler.getInstance().getInitResult());
        }
        return "";
    }
}
