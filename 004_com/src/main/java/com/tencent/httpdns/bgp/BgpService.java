/*
 * Declares the host contract: one method returns an IPStackResult, two return boolean checks.
 */
package com.tencent.httpdns.bgp;

import com.tencent.httpdns.ipstack.IPStackResult;

public interface BgpService {
    IPStackResult buildUrl(String host, boolean isIpv6);

    boolean encodeHost(String host);

    boolean decodeResponse(String response);
}
