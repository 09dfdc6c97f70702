/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv;

import java.net.InetAddress;
import java.util.List;

public interface HttpDNSInterceptor {
    List<InetAddress> lookup(String host);
}
