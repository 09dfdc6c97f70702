/* Stand-in for the Weex SDK (com.taobao.weex, not served by any registry): no JS engine; init succeeds, page renders report an error to the registered listener. */
package com.taobao.weex.utils;

public class WXSoInstallMgrSdk {
    /** No native library to check; the stand-in runs on any CPU. */
    public static boolean isCPUSupport() {
        return true;
    }
}
