/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv.tvnetwork.inetworkfactory;

import android.content.Context;

import com.tencent.qqlivetv.tvnetwork.TvHttpDNSInterceptor;
import com.tencent.qqlivetv.tvnetwork.inetwork.INetwrok;

import javax.net.ssl.HostnameVerifier;

public interface INetworkFactory {
    INetwrok build(Context context, TvHttpDNSInterceptor dnsTool, String requestScheme, boolean httpsStrictMode,
                   String host, int port, HostnameVerifier verifier);
}
