/* Stand-in for the Tencent HttpDNS SDK classes missing from the repo (not served by any registry): a plain stand-in. */
package com.tencent.httpdns.dns.resolve;

import com.tencent.httpdns.ipstack.IPStackResult;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;

/** Resolves a host with the system resolver, keeping IPv6 or IPv4 addresses only. */
public class DnsResolver {
    private static final DnsResolver INSTANCE = new DnsResolver();
    private static final long TTL_SECONDS = 60;

    public static DnsResolver getInstance() {
        return INSTANCE;
    }

    public IPStackResult resolve(String host, boolean ipv6) {
        IPStackResult result = new IPStackResult();
        result.ipList = new ArrayList<String>();
        try {
            for (InetAddress a : InetAddress.getAllByName(host)) {
                if (ipv6 ? a instanceof Inet6Address : a instanceof Inet4Address) {
                    result.ipList.add(a.getHostAddress());
                }
            }
        } catch (Exception ignored) {
        }
        result.ttl = result.ipList.isEmpty() ? 0 : TTL_SECONDS;
        return result;
    }
}
