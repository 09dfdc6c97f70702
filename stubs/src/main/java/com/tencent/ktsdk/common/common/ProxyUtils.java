/* Stand-in for the Tencent ktsdk network-proxy helper of the older SDK layout (not served by any registry): tells whether the app set an http/https proxy (kept in the project's NetworkSetting). */
package com.tencent.ktsdk.common.common;

import com.tencent.ktsdk.common.net.NetworkSetting;

public class ProxyUtils {

    public static boolean isInProxyMode() {
        return NetworkSetting.hasAnyProxy();
    }
}
