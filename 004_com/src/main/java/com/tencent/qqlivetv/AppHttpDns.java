/*
 * Resolves host names for the HTTP client by asking a replaceable DnsResolver first, and falls
 * back to the system resolver when there is no resolver or it has no answer.
 */
package com.tencent.qqlivetv;

import com.lanvenex.tencent.okhttp3.Dns;
import com.lanvenex.tencent.okhttp3.OkHttpLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * AppHttp请求调度了自己自定的Dns模块，传入进来
 */
public class AppHttpDns implements Dns {
    private DnsResolver mDnsResolver;

    public AppHttpDns(DnsResolver mDnsResolver) {
        this.mDnsResolver = mDnsResolver;
    }

    public DnsResolver getDnsResolver() {
        return mDnsResolver;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        OkHttpLog.d("AppHttpDns lookup hostname:" + hostname);

        // A null host fails at once, before either resolver is asked.
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        List<InetAddress> inetAddressList = null;
        if (mDnsResolver != null) {
            inetAddressList = mDnsResolver.lookup(hostname);
        }

        // An empty list counts as no answer, so a resolver that returns [] leads to the system
        // lookup rather than an empty result.
        if (inetAddressList != null && inetAddressList.size() > 0) {
            return inetAddressList;
        }
        OkHttpLog.d("AppHttpDns backto system,hostname:" + hostname);
        return Dns.SYSTEM.lookup(hostname);
    }

    public void setDnsResolver(DnsResolver dnsResolver) {
        this.mDnsResolver = dnsResolver;
    }
}
