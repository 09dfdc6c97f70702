/*
 * Builds the upgrade-info request URL, opens HTTP or HTTPS connections to a server, and clears the
 * upgrade download cache. openConnection checks the URL scheme with isHttps and picks a proxy with
 * createProxy. For HTTPS it also applies the SSL socket factory and hostname verifier from
 * PluginUtils when they are set. The proxy host and port are read from UniSDKShell's init config
 * on every call, so config changes take effect on the next connection.
 */
package com.tencent.ktsdk.main.proxy.upgrade;

import android.text.TextUtils;

import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.proxy.ProxyUtils;
import com.tencent.ktsdk.main.proxy.data.ProxyDataUtils;
import com.tencent.ktsdk.main.proxy.dexload.PluginUtils;
import com.tencent.ktsdk.main.shellmodule.ShellInnerApi;
import com.tencent.ktsdk.main.shellmodule.ShellLog;
import com.tencent.ktsdk.main.shellmodule.ShellUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class ProxyUpgradeUtils {

    /**
     * Only a proxy mode state of exactly 1 counts as enabled; every other value returns false.
     */
    public static boolean isProxyModeEnabled() {
        return (1 == ProxyUtils.getProxyModeState());
    }

    /**
     * 生成升级信息请求URL
     */
    public static String makeUpgradeRequestUrl() {
        StringBuilder builder = new StringBuilder(ShellInnerApi.getHttpOrHttpsPrefix2());
        builder.append(ShellInnerApi.getLicenseDomain2());
        builder.append(UPGRADE_URL);
        //Q-UA
        builder.append("&Q-UA=").append(TvTencentSdk.getInstance().getPluginUpgradeQua());
        // guid
        builder.append("&guid=").append(TvTencentSdk.getInstance().getGuid());
        // wired_mac
        String wiredMac = ShellUtils.getFuncRetFromJson(
                TvTencentSdk.getInstance().callProxyFunction("API_getEthMac", ""), "eth_mac");
        builder.append("&wired_mac=").append(wiredMac);
        // wireless_mac
        String wirelessMac = ShellUtils.getFuncRetFromJson(
                TvTencentSdk.getInstance().callProxyFunction("API_getWifiMacAddr", ""), "wireless_mac");
        builder.append("&wireless_mac=").append(wirelessMac);

        String requestUrl = builder.toString();
        ShellLog.i("ProxyUpgradeUtils", "makeRequestUrl: " + requestUrl);

        return requestUrl;

    }

    /**
     * 打开http/https URL连接
     */
    public static HttpURLConnection openConnection(String url) throws Exception {
        URL u = new URL(url);

        boolean isHttps = isHttps(url);
        HttpURLConnection conn;

        Proxy proxy = createProxy(url, isHttps);
        if (isHttps) {
            SSLSocketFactory factory = PluginUtils.SSL_SOCKET_FACTORY;
            if (null != factory) {
                // setDefaultSSLSocketFactory is process-wide, so it also affects every
                // HttpsURLConnection created later in the process, not only this one.
                HttpsURLConnection.setDefaultSSLSocketFactory(factory);
            }

            if (proxy != null) {
                // The cast holds because an https URL yields an HttpsURLConnection, which the
                // hostname verifier step below relies on.
                conn = (HttpsURLConnection) u.openConnection(proxy);
            } else {
                conn = (HttpsURLConnection) u.openConnection();
            }

            HostnameVerifier verifier = PluginUtils.HOST_NAME_VERIFY;
            if (null != verifier) {
                ((HttpsURLConnection) conn).setHostnameVerifier(verifier);
            }

        } else {
            if (proxy != null) {
                conn = (HttpURLConnection) u.openConnection(proxy);
            } else {
                conn = (HttpURLConnection) u.openConnection();
            }
        }

        return conn;
    }

    /**
     * 关闭连接
     */
    public static void closeConnection(HttpURLConnection conn) {
        // Null-tolerant, so it can be called from a finally block before the connection was ever
        // opened.
        if (conn != null) {
            conn.disconnect();
        }
    }

    private static boolean isHttps(String url) {
        if (url != null && url.length() >= 6) {
            return "https:".equalsIgnoreCase(url.substring(0, 6));
        }

        return false;
    }

    /**
     * Both schemes use a Proxy.Type.HTTP proxy, but each has its own host and port. A proxy is
     * built only when the host is non-empty and the port is above 0; otherwise null is returned
     * and openConnection connects directly.
     */
    private static Proxy createProxy(String targetUrl, boolean isHttps) {
        Proxy proxy = null;

        if (null == targetUrl) {
            return null;
        }

        String httpProxyHost = UniSDKShell.getInitConfig().getProxyIp();
        int httpProxyPort = UniSDKShell.getInitConfig().getProxyPort();
        String httpsProxyHost = UniSDKShell.getInitConfig().getProxyIpHttps();
        int httpsProxyPort = UniSDKShell.getInitConfig().getProxyPortHttps();

        if (isHttps) {// https
            if (!TextUtils.isEmpty(httpsProxyHost) && httpsProxyPort > 0) {
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(httpsProxyHost, httpsProxyPort));
            }

        } else {// http
            if (!TextUtils.isEmpty(httpProxyHost) && httpProxyPort > 0) {
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(httpProxyHost, httpProxyPort));
            }
        }

        return proxy;
    }

    public static void deleteUpgradeCache() {
        // Only an existing directory is removed; a missing path or a plain file at that path is
        // left alone.
        File rootDir = new File(ProxyDataUtils.getCacheRoot());
        if (rootDir.exists() && rootDir.isDirectory()) {
            PluginUtils.recursionDeleteFile(rootDir);
        }
    }

    /**
     * The trailing '?' lets makeUpgradeRequestUrl append every parameter with '&'.
     */
    private static final String UPGRADE_URL = "/i-tvbin/upgrade_apk/get_sdk_upgrade_info?";
}
