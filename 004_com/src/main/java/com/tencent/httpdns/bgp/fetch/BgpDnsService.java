/*
 * Supplies the URL and fetch steps of HttpDnsBgpService's resolve flow, using BGP server addresses
 * held by BgpIpManager. Construction builds the config request URL and passes it to BgpIpManager,
 * so refreshes made afterwards query that URL. encodeHost reports whether an address is one of the
 * known BGP server IPs.
 */
package com.tencent.httpdns.bgp.fetch;

import android.text.TextUtils;

import com.tencent.httpdns.bgp.HttpDnsBgpService;
import com.tencent.httpdns.util.HttpDnsLog;
import com.tencent.ktsdk.common.net.ApiUrls;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.net.HttpUtils;
import com.tencent.ktsdk.main.UniSDKShell;

public class BgpDnsService extends HttpDnsBgpService {

    public BgpDnsService() {
        String serverUrl = buildBgpIpRequestUrl();
        BgpIpManager.setServerUrl(serverUrl);
    }

    @Override
    public boolean encodeHost(String host) {
        return BgpIpManager.getInstance().containsIp(host);
    }

    @Override
    public String buildHttpDnsUrl(String host, boolean isIpv6) {
        // With allowEmpty true, an empty address cache makes this call run updateFromServer
        // synchronously on the calling thread.
        BgpAddressPair ipAddrPair = BgpIpManager.getInstance().getAddresses(true);
        String ip = "";
        // IPv6 uses the dual-stack address and IPv4 the plain one, each only while its flag is on.
        // A disabled family leaves ip empty, returns null here, and fetchHttpDnsResponse turns
        // that into a null response.
        if (isIpv6) {
            if (BgpIpManager.getInstance().isDualStackEnabled()) {
                ip = ipAddrPair.getIpListDual();
            }
        } else {
            if (BgpIpManager.getInstance().isIpv4Enabled()) {
                ip = ipAddrPair.getIpList();
            }
        }
        if (TextUtils.isEmpty(ip)) {
            return null;
        }
        String type6 = "";
        if (isIpv6) {
            type6 = "&type=AAAA";
        }
        // Example: with scheme S, address a and host h in IPv6 mode, the URL is S +
        // 'a/d?dn=h&ttl=1&clientip=1&type=AAAA'.
        StringBuilder strHost = new StringBuilder(ApiUrls.getScheme());
        String httpDnsUrl = strHost.append(ip).append("/d?dn=").append(host).append("&ttl=1&clientip=1").append(type6).toString();
        HttpDnsLog.INSTANCE.log(4, "BgpDnsService", "getHttpDnsUrl:" + httpDnsUrl);
        return httpDnsUrl;
    }

    @Override
    public  String fetchHttpDnsResponse(String httpDnsUrl) {
        // An empty URL, from a disabled family, skips the network call.
        if (TextUtils.isEmpty(httpDnsUrl)) {
            return null;
        }
        String response = HttpUtils.getString(httpDnsUrl, null);
        HttpDnsLog.INSTANCE.log(4, "BgpDnsService", "getHttpDnsResponse:" + response);
        return response;
    }

    /**
     * Queries the httpdns_svr_ip config entry, then appends the Q-UA, guid and licence values as
     * returned, in that order.
     */
    private static String buildBgpIpRequestUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        String httpUrl = ApiUrls.getCfgUrl();
        urlBuilder.append(httpUrl);
        urlBuilder.append("tv_cgi_ver=2.0&cfg_names=httpdns_svr_ip&need_client_ip=1&need_server_time=0&protocol_version=1&user_info={}&version=0&format=json&Q-UA=");
        String shellApi = CommonShellApi.getPluginQuaInfo();
        urlBuilder.append(shellApi);
        urlBuilder.append("&guid=");
        String guidStr = CommonShellApi.getGuid();
        urlBuilder.append(guidStr);
        urlBuilder.append("&licence=");
        String uniSdkLicence = UniSDKShell.getLicense();
        urlBuilder.append(uniSdkLicence);
        String makeBGPIPRequestUrl = urlBuilder.toString();
        HttpDnsLog.INSTANCE.log(4, "BgpDnsService", "makeBGPIPRequestUrl=" + makeBGPIPRequestUrl);
        return makeBGPIPRequestUrl;
    }
}
