/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.api;

public class TVKTencentDownloadProxy {
    public static void setApplicationContext(android.content.Context p0) { }
    public static void setHostConfig(String p0) { }
    public static void setMaxUseMemory(int p0) { }
    public static void setUseService(boolean p0) { }
}
