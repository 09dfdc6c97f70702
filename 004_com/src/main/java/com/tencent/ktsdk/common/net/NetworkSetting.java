/*
 * Holds process-wide proxy settings in static fields and makes OkHttp client builders that route
 * through the HTTPS proxy when one is configured. The host setters ignore empty input and keep the
 * previous host, while ports are stored as given. A proxy counts as present only with a non-empty
 * host and a port above zero, so the defaults of an empty host and -1 mean none.
 */
package com.tencent.ktsdk.common.net;

import android.text.TextUtils;

import com.lanvenex.tencent.okhttp3.OkHttpClient;

import com.tencent.ktsdk.common.log.CommonLog;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class NetworkSetting {
    /**
     * Only stored and read here; newOkHttpClientBuilder does not consult it.
     */
    private static boolean proxyEnabled;

    private static String httpProxyHost = "";
    private static int httpProxyPort = -1;
    private static String httpsProxyHost = "";
    private static int httpsProxyPort = -1;

    public static void setHttpProxyPort(int httpProxyPort) {
        NetworkSetting.httpProxyPort = httpProxyPort;
    }

    public static int getHttpProxyPort() {
        return httpProxyPort;
    }

    public static void setProxyHost(String host) {
        if (TextUtils.isEmpty(host)) {
            CommonLog.error("CommonNetworkSetting", "### setProxyHost empty");
            return;
        }
        httpProxyHost = host;
    }

    public static String getProxyHost() {
        return httpProxyHost;
    }

    public static void setHttpsProxyPort(int port) {
        httpsProxyPort = port;
    }

    public static void setProxyHostHttps(String host) {
        if (TextUtils.isEmpty(host)) {
            CommonLog.error("CommonNetworkSetting", "### setProxyHostHttps empty");
            return;
        }
        httpsProxyHost = host;
    }

    public static void setProxyEnabled(boolean enabled) {
        proxyEnabled = enabled;
    }

    public static boolean hasHttpsProxy() {
        return !TextUtils.isEmpty(httpsProxyHost) && (httpsProxyPort > 0);
    }

    public static boolean hasHttpProxy() {
        return !TextUtils.isEmpty(httpProxyHost) && (httpProxyPort > 0);
    }

    public static boolean hasAnyProxy() {
        return hasHttpProxy() || hasHttpsProxy();
    }

    public static boolean isProxyEnabled() {
        return proxyEnabled;
    }

    public static OkHttpClient.Builder newOkHttpClientBuilder(boolean addHttpsProxy) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (addHttpsProxy && hasHttpsProxy()) {
            builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(httpsProxyHost, httpsProxyPort)));
        }
        return builder;
    }
}
