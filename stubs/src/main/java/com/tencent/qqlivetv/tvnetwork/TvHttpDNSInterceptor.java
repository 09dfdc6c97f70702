/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv.tvnetwork;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public interface TvHttpDNSInterceptor {
    List<InetAddress> lookup(String host) throws UnknownHostException;
}
