/* Stand-in for the Tencent ktsdk CommonNetworkSetting (not served by any registry): the older name of the process-wide proxy settings; kept in the project's common.net.NetworkSetting. */
package com.tencent.ktsdk.common.common;

import com.lanvenex.tencent.okhttp3.OkHttpClient;
import com.tencent.ktsdk.common.net.NetworkSetting;

public class CommonNetworkSetting {

    public static void setProxyIp(String ip) {
        NetworkSetting.setProxyHost(ip);
    }

    public static String getProxyIp() {
        return NetworkSetting.getProxyHost();
    }

    public static void setProxyPort(int port) {
        NetworkSetting.setHttpProxyPort(port);
    }

    public static int getProxyPort() {
        return NetworkSetting.getHttpProxyPort();
    }

    public static void setProxyIpHttps(String ip) {
        NetworkSetting.setProxyHostHttps(ip);
    }

    public static void setProxyPortHttps(int port) {
        NetworkSetting.setHttpsProxyPort(port);
    }

    /** An http proxy with host and port is set. */
    public static boolean isHttpProxyMode() {
        return NetworkSetting.hasHttpProxy();
    }

    /** Any proxy (http or https) is set. */
    public static boolean isProxyMode() {
        return NetworkSetting.hasAnyProxy();
    }

    public static OkHttpClient.Builder getOkHttpClientBuilder(boolean isHttps) {
        return NetworkSetting.newOkHttpClientBuilder(isHttps);
    }
}
