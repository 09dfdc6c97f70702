/*
 * Holds one dispatch unit's resolved addresses as separate IPv4 and IPv6 lists; NacResponse builds
 * these with any preferred address first, and the lists are stored and returned as given, not
 * copied.
 */
package com.tencent.httpdns.nac;

import java.util.List;

public class NacIpAddressList {

    private final List<String> v4Addresses;
    private final List<String> v6Addresses;

    public NacIpAddressList(List<String> v4, List<String> v6) {
        this.v4Addresses = v4;
        this.v6Addresses = v6;
    }

    public List<String> getV4IpList() {
        return this.v4Addresses;
    }

    public List<String> getV6IpList() {
        return this.v6Addresses;
    }

    @Override
    public String toString() {
        return "NacIpAddressList{" +
                "mV4IPList=" + v4Addresses +
                ", mV6IPList=" + v6Addresses +
                '}';
    }
}
