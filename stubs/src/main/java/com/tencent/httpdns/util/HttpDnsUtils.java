/* Stand-in for the Tencent HttpDNS SDK classes missing from the repo (not served by any registry): a plain stand-in. */
package com.tencent.httpdns.util;

import java.util.List;

public class HttpDnsUtils {
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isValidIp(String ip) {
        return IpChecks.isIp(ip);
    }
}
