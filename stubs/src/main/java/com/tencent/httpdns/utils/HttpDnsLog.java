/* Stand-in for the Tencent HttpDNS SDK classes missing from the repo (not served by any registry): a plain stand-in. */
package com.tencent.httpdns.utils;

import com.tencent.httpdns.support.LogManager;

import com.tencent.httpdns.HttpDNS;

public class HttpDnsLog {
    public static HttpDNS.HttpDnsLogger logger = LogManager.logger;
}
