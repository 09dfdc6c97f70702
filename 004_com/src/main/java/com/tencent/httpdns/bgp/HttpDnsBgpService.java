/*
 * Resolves a host by building a per-family HTTP DNS URL, fetching the response text and parsing it
 * into an IPStackResult. IPv6 and IPv4 results are merged and given priority 1. Here the URL and
 * fetch steps only log and return null, so parsing gets null and yields empty results;
 * BgpDnsService overrides both steps. encodeHost always answers false and decodeResponse always
 * true.
 */
package com.tencent.httpdns.bgp;

import android.text.TextUtils;

import com.tencent.httpdns.ipstack.IPStackResult;
import com.tencent.httpdns.ipstack.IPStackUtils;
import com.tencent.httpdns.util.HttpDnsLog;

import java.util.ArrayList;
import java.util.Arrays;

public class HttpDnsBgpService implements BgpService {

    private static final String TAG = "BgpHttpDnsService";

    @Override
    public boolean encodeHost(String host) {
        HttpDnsLog.INSTANCE.log(4, TAG, "isBgpIpAddress hostIp:" + host);
        return false;
    }

    @Override
    public boolean decodeResponse(String host) {
        return true;
    }

    @Override
    public IPStackResult buildUrl(String host, boolean isIpv6) {
        // result6 stays null unless IPv6 is requested; the IPv4 query runs in every case.
        IPStackResult result6 = null;
        if (isIpv6) {
            String url6 = buildHttpDnsUrl(host, true);
            String resp6 = fetchHttpDnsResponse(url6);
            result6 = parseHostDnsItem(resp6);
        }
        String url4 = buildHttpDnsUrl(host, false);
        String resp4 = fetchHttpDnsResponse(url4);
        IPStackResult result4 = parseHostDnsItem(resp4);
        IPStackResult ret = IPStackUtils.mergeResults(result6, result4);
        ret.priority = 1;
        return ret;
    }

    /**
     * Subclass hook; here it logs and returns null.
     */
    public  String buildHttpDnsUrl(String host, boolean isIpv6) {
        HttpDnsLog.INSTANCE.log(4, TAG, "getHttpDnsUrl host:" + host + ", isIpv6:" + isIpv6);
        return null;
    }

    /**
     * Expects text like 'a;b,300|rest'. Only the part before the first '|' is used, and it must
     * split into exactly two comma fields: a ';'-separated IP list and a TTL. That example gives
     * ipList [a, b] and ttl 300. Empty or malformed input returns a bare IPStackResult with no
     * ipList set.
     */
    private static IPStackResult parseHostDnsItem(String dnsResponse) {
        IPStackResult result = new IPStackResult();
        if (TextUtils.isEmpty(dnsResponse)) {
            return result;
        }
        String[] parts = dnsResponse.split("\\|");
        String ipResp = dnsResponse;
        if (parts != null && parts.length > 0) {
            ipResp = parts[0];
        }
        String[] ipTTL = ipResp.split(",");
        // Any other comma count, such as a missing TTL field, gives the empty result.
        if (ipTTL == null || ipTTL.length != 2) {
            return result;
        }
        String ipStr = ipTTL[0];
        // An IP field of one character counts as absent.
        if (TextUtils.isEmpty(ipStr) || ipStr.length() <= 1) {
            return result;
        }
        String separatorStr = ";";
        String[] ips = ipStr.split(separatorStr);
        // Entries are kept as given, with no address check; String.split drops trailing empty
        // strings, so 'a;' gives [a].
        result.ipList = new ArrayList<>(Arrays.asList(ips));
        String ttlStr = ipTTL[1];
        // 600 stays when the TTL field does not parse as a long; ipList is already set, so a bad
        // TTL still yields IPs.
        long ttl = 10 * 60;
        try {
            ttl = Long.parseLong(ttlStr);
        } catch (Exception e) {
            String errMsg = e.toString();
            HttpDnsLog.INSTANCE.log(6, TAG, "parseHostDnsItem ex:" + errMsg);
        }
        result.ttl = ttl;
        result.priority = 1;
        return result;
    }

    /**
     * Subclass hook; here it logs and returns null.
     */
    public  String fetchHttpDnsResponse(String httpDnsUrl) {
        HttpDnsLog.INSTANCE.log(4, TAG, "getHttpDnsResponse url:" + httpDnsUrl);
        return null;
    }
}
