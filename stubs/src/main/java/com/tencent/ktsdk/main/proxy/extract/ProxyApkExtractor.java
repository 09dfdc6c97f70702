/* Stand-in for the Tencent ktsdk shell (not served by any registry): the extraction of a downloaded Tencent proxy plugin apk. No plugin apk is served here, so nothing is
   extracted: the result is null, which the shell treats as an extract failure and it keeps the local implementation. */
package com.tencent.ktsdk.main.proxy.extract;

import com.tencent.ktsdk.main.proxy.data.PluginLoadCallback;
import com.tencent.ktsdk.main.proxy.data.ProxyDataItem;

public class ProxyApkExtractor {
    public static PluginLoadCallback extract(ProxyDataItem item, PluginLoadCallback extractInfo, int extractState) {
        return null;
    }
}
