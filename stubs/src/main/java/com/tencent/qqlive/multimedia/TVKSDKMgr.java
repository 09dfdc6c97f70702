/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.multimedia;

public class TVKSDKMgr {
    public static String getPlatform() { return null; }
    public static String getPlayerCoreVersion() { return null; }
    public static com.tencent.qqlive.multimedia.tvkcommon.api.ITVKProxyFactory getProxyFactory() { return null; }
    public static String getSdkVersion() { return null; }
    public static void initSdkConfig(String p0) { }
    public static void setDnsResolverListener(Object p0) { }
    public static void setHostConfigBeforeInitSDK(String p0) { }
    public static void setOnLogListener(Object p0) { }
    public static void setOnLogReportListener(Object p0) { }
    public static void setQUA(String p0) { }

    public static class DnsResolver {
    }

    public interface OnLogListener {
    }

    public interface OnLogReportListener {
    }
}
