/* Stand-in for a missing part of the melsanix player SDK (not served by any registry): the host of an address ("" when it has none). */
package com.melsanix.common.player.utils;

import android.net.Uri;

public class URLHostMatcher {
    public static String getHost(String url) {
        if (url == null) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host != null ? host : "";
    }
}
