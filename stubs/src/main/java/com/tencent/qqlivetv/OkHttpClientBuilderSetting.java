/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/** Holds the OkHttp client settings given by the app. */
public class OkHttpClientBuilderSetting {
    private static volatile String proxyHost;
    private static volatile int proxyPort;
    private static volatile HostnameVerifier hostnameVerifier;
    private static volatile SSLSocketFactory sslSocketFactory;
    private static volatile boolean httpsStrictMode;

    public static void setProxyHost(String host) {
        proxyHost = host;
    }

    public static void setProxyPort(int port) {
        proxyPort = port;
    }

    public static void setHostnameVerifier(HostnameVerifier verifier) {
        hostnameVerifier = verifier;
    }

    public static void setSSLSocketFactory(SSLSocketFactory factory) {
        sslSocketFactory = factory;
    }

    public static void setIsHttpsStrictMode(boolean strict) {
        httpsStrictMode = strict;
    }
}
