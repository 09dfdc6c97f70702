/*
 * Resolves hosts that NacUrls recognises as NAC servers by sending a NAC request and reading that
 * host's v4 and v6 lists from the response's address map. A missing response, map, entry or item
 * yields null, which BgpServiceManager treats as a cue to fall back. Filled results carry priority
 * 3 and a TTL of 600.
 */
package com.tencent.httpdns.bgp;

import com.tencent.httpdns.nac.NacIpAddressList;
import com.tencent.httpdns.nac.NacResponse;
import com.tencent.httpdns.nac.NacUrls;
import com.tencent.httpdns.ipstack.IPStackResult;
import com.tencent.httpdns.ipstack.IPStackUtils;
import com.tencent.httpdns.util.HttpDnsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpNacBgpService implements BgpService {
    private static final String TAG = "BgpHttpNacService";

    @Override
    public boolean encodeHost(String host) {
        return false;
    }

    @Override
    public boolean decodeResponse(String host) {
        return NacUrls.isNacServer(host);
    }

    @Override
    public IPStackResult buildUrl(String host, boolean isIpv6) {
        // The response is logged, even when it is null, before any check.
        NacResponse queryHostIp = NacUrls.createRequest(host).sendSync();
        HttpDnsLog.INSTANCE.log(4, TAG, "queryHostIp response: " + queryHostIp);

        if (queryHostIp == null) {
            return null;
        }
        Map<String, NacIpAddressList> ipsList = queryHostIp.getAddressMap();
        // Only the entry keyed by the queried host string counts; other hosts in the map are
        // ignored.
        if (ipsList == null || !ipsList.containsKey(host)) {
            return null;
        }
        NacIpAddressList hostIpsItem = ipsList.get(host);
        if (hostIpsItem == null) {
            return null;
        }

        // The v6 list is read only when requested; the v4 list is read on every call.
        IPStackResult result6 = null;
        if (isIpv6) {
            result6 = buildHostItem(hostIpsItem.getV6IpList());
        }
        IPStackResult result4 = buildHostItem(hostIpsItem.getV4IpList());
        IPStackResult ret = IPStackUtils.mergeResults(result6, result4);
        ret.priority = 3;
        return ret;
    }

    /**
     * A null or empty list gives a bare IPStackResult with no ipList, ttl or priority set.
     * Otherwise the list is copied, so later changes to the response's list do not reach the
     * result.
     */
    private static IPStackResult buildHostItem(List<String> ips) {
        IPStackResult res = new IPStackResult();
        if (ips == null || ips.size() <= 0) {
            return res;
        }
        res.ipList = new ArrayList<>(ips);
        res.ttl = 10*60;
        res.priority = 3;
        return res;
    }
}
