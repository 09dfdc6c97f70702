/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

public class TVKFactoryManager {
    public static String getPlayManager() { return null; }
}
