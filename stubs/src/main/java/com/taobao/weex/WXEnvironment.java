/* Stand-in for the Weex SDK (com.taobao.weex, not served by any registry): no JS engine; init succeeds, page renders report an error to the registered listener. */
package com.taobao.weex;

public class WXEnvironment {
    public static String sRemoteDebugProxyUrl = "";
    public static boolean sDebugServerConnectable = false;
}
