/* Stand-in for the Tencent HttpDNS SDK classes missing from the repo (not served by any registry): a plain stand-in. */
package com.tencent.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** System DNS lookup; access-quality reports are not sent anywhere. */
public class DnsResolver2 {
    public static InetAddress[] resolveAll(String host) throws UnknownHostException {
        return InetAddress.getAllByName(host);
    }

    public static void report(String domain, String ip, int resultCode) {
    }

    public static void reportAccessQuality(String domain, String ip, int port) {
    }
}
