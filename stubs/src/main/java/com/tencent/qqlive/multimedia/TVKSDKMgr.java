/* Stand-in for the Tencent TVK player SDK, older multimedia package (not served by any registry): the SDK's global settings; there is no player engine behind it, so no proxy factory and no platform are known. */
package com.tencent.qqlive.multimedia;

public class TVKSDKMgr {
    private static boolean debugEnable;
    private static String proxyHost;
    private static int proxyPort;

    public static String getPlatform() { return null; }
    public static String getPlayerCoreVersion() { return null; }
    public static com.tencent.qqlive.multimedia.tvkcommon.api.ITVKProxyFactory getProxyFactory() { return null; }
    public static String getSdkVersion() { return null; }
    public static void initSdkConfig(String p0) { }
    public static void initSdkWithGuid(android.content.Context context, String appKey, String uin, String guid) { }
    public static void setDebugEnable(boolean enable) { debugEnable = enable; }
    public static void setDnsResolverListener(DnsResolver p0) { }
    public static void setHostConfigBeforeInitSDK(String p0) { }
    public static void setOnLogListener(OnLogListener p0) { }
    public static void setOnLogReportListener(OnLogReportListener p0) { }
    /** The HTTP proxy the player's requests would go through. */
    public static void setProxy(String host, int port) { proxyHost = host; proxyPort = port; }
    public static void setQUA(String p0) { }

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
}
