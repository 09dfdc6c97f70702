/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.api;

public class TVKSDKMgr {
    public static void clearCache() { }
    public static String getAdChIdByAppKey(android.content.Context p0, String p1) { return null; }
    public static String getPlatform() { return null; }
    public static com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory getProxyFactory() { return null; }
    public static String getSdkVersion() { return null; }
    public static void initSdkConfig(String p0) { }
    public static void initSdkWithGuid(android.content.Context p0, String p1, String p2, String p3) { }
    public static void postEvent(int p0, int p1, int p2, Object p3) { }
    public static void setAndroidId(String p0) { }
    public static void setBeaconDataReporterBeforeInit(com.tencent.ktsdk.mediaplayer.beacon.BeaconDataReporter p0) { }
    public static void setChannelId(int p0) { }
    public static void setDeviceModel(String p0) { }
    public static void setDnsResolverListener(Object p0) { }
    public static void setExtPlayerCreator(Object p0) { }
    public static void setHostConfigBeforeInitSDK(String p0) { }
    public static void setIsCKeyInitAsyncBeforeInit(boolean p0) { }
    public static void setOnLogListener(Object p0) { }
    public static void setOnLogReportListener(Object p0) { }
    public static void setPlayConfig(String p0, String p1) { }
    public static void setPlayConfig(String p0, boolean p1) { }
    public static void setPlayerUrlConverter(Object p0) { }
    public static void setProxy(String p0, int p1) { }
    public static void setQIMEI36(String p0) { }
    public static void setQIMEIAppKeyBeforeInit(String p0, String p1) { }
    public static void setQUA(String p0) { }
    public static void setSubModel(String p0) { }
    public static boolean isInit;

    public interface DnsResolver {
        java.util.List<java.net.InetAddress> lookup(String host) throws java.net.UnknownHostException;
    }

    public interface OnLogListener {
        int d(String tag, String msg);
        int e(String tag, String msg);
        int i(String tag, String msg);
        int v(String tag, String msg);
        int w(String tag, String msg);
    }

    public interface OnLogReportListener {
        void onLogReport(java.util.Map<String, String> map);
    }

    public static class OnlineToOfflineChecker {
    }
}
