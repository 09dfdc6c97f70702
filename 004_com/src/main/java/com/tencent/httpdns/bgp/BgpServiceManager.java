/*
 * Chooses the resolving services once per process and routes each host query through them. The
 * constructor reads HttpDnsConfig: type 1 selects BgpPipeline, and any other value selects
 * BgpDnsService. The NAC flag adds an HttpNacBgpService. queryIps tries the NAC service first for
 * hosts it accepts, then falls back to the main service when that yields no IPs.
 */
package com.tencent.httpdns.bgp;

import com.tencent.httpdns.config.HttpDnsConfig;
import com.tencent.httpdns.bgp.fetch.BgpDnsService;
import com.tencent.httpdns.pipeline.BgpPipeline;
import com.tencent.httpdns.ipstack.IPStackResult;
import com.tencent.httpdns.util.HttpDnsLog;
import com.tencent.httpdns.util.HttpDnsUtils;

public class BgpServiceManager {
    private final BgpService httpDnsService;

    private final BgpService bgpNacService;

    private BgpServiceManager() {
        int httpDnsType = HttpDnsConfig.getUnisdkHttpDnsType();
        if (httpDnsType == 1) {
            this.httpDnsService = new BgpPipeline();
        } else {
            // Any type other than 1, including unknown values, lands here.
            this.httpDnsService = new BgpDnsService();
        }
        boolean nacServiceEnabled = HttpDnsConfig.isUnisdkNacEnabled();
        if (nacServiceEnabled) {
            bgpNacService = new HttpNacBgpService();
        } else {
            // A null value means NAC is disabled, and queryIps checks for it before each use.
            bgpNacService = null;
        }
    }

    /**
     * Example: NAC is enabled, decodeResponse accepts the host, and NAC returns a result with an
     * empty ipList; the fallback is logged and httpDnsService.buildUrl answers. Hosts that NAC
     * rejects go straight to httpDnsService.
     */
    public IPStackResult queryIps(String host, boolean isIpv6) {
        if (bgpNacService != null && bgpNacService.decodeResponse(host)) {
            IPStackResult res = bgpNacService.buildUrl(host, isIpv6);
            if (res != null && !HttpDnsUtils.isEmpty(res.ipList)) {
                return res;
            }
            HttpDnsLog.INSTANCE.log(4, "BgpServiceManager", "queryHostIp no valid ip, fallback httpDns");
        }
        return httpDnsService.buildUrl(host, isIpv6);
    }

    /**
     * Only the main service is asked; the NAC service takes no part in this check.
     */
    public Boolean isBgpIpAddress(String host) {
        return httpDnsService.encodeHost(host);
    }

    public static BgpServiceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The instance is built on the first getInstance call, once, by JVM class initialization.
     * Config is read at that moment, so later config changes do not switch services.
     */
    private static class InstanceHolder {
        private static final BgpServiceManager INSTANCE = new BgpServiceManager();
    }
}
