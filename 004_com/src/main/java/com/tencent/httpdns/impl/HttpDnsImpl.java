/*
 * Installs native hooks so that this process's host-name lookups can be answered by an HTTP DNS
 * resolver, and supplies the Java routine called for each lookup. installHooks runs a fixed
 * sequence: load the native library, detect whether the platform GaiException class exists, pass
 * library paths from shared config to native code, then enable the connect, strcmp, DNS and
 * WebView hooks. Each native step catches and logs its own failures, so a device without the
 * library still runs through the whole sequence. resolveHost tries an HTTP DNS address first and
 * falls back to the given resolver's system lookup; the GaiException flag decides how failed
 * lookups are reported.
 */
package com.tencent.httpdns.impl;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpdns.DnsResolver2;
import com.tencent.httpdns.HttpDNS;
import com.tencent.httpdns.utils.HttpDnsLog;
import com.tencent.httpdns.utils.HttpDnsUtils;
import com.tencent.ktsdk.common.net.CommonShellApi;

import java.net.InetAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接管dns解析
 */
public class HttpDnsImpl {

    /**
     * The library must load before any native_* call. Paths are passed before the hooks are
     * enabled, and checkGaiException sets the flag that resolveHost reads.
     */
    public static void installHooks() {
        loadNativeLibrary();
        checkGaiException();
        initHookSoPaths();
        hookConnect();
        // 仅在5.0以下开启
        hookStrcmp();
        hookDns();
        hookWebView();

        HttpDnsLog.logger.log(Log.INFO, "HttpDnsImpl", "### hook complete");
    }

    /**
     * 加载 libhttpdns.so
     */
    private static void loadNativeLibrary() {
        // 初始化native接口
        try {
            System.loadLibrary("httpdns");
        } catch (UnsatisfiedLinkError e) {
            HttpDnsLog.logger.log(Log.INFO, "HttpDnsImpl", "load httpDns so failed.");
        }
    }

    /**
     * Starts as true, so system results pass through unchanged until checkGaiException finds the
     * class missing.
     */
    private static boolean gaiExceptionFound = true;

    @SuppressLint("PrivateApi")
    private static void checkGaiException() {
        try {
            // The GaiException class lives in a different package from API 21 on, so the name
            // probed depends on the SDK level.
            if (Build.VERSION.SDK_INT < 21) {
                Class.forName("libcore.io.GaiException");
            } else {
                Class.forName("android.system.GaiException");
            }
            gaiExceptionFound = true;
        } catch (Throwable e) {
            HttpDnsLog.logger.log(Log.WARN, "HttpDnsImpl", "GaiException not found: " + e);
            gaiExceptionFound = false;
        }
    }

    /**
     * 加载hook硬编码so路径
     */
    private static void initHookSoPaths() {
        String hookSoPath = null;
        String libJavaCoreSoPath = null;
        String libAndroidRuntimeSoPath = null;
        String webViewSoPath = null;
        String externalCommSoPath = null;

        // Expected to be a JSON object with the keys libc, libjavacore, libandroid_runtime,
        // webview and externals_comm. A missing key gives an empty string, while an empty or
        // unparsable config leaves all five paths null when they reach native code.
        String hookSoPaths = CommonShellApi.getSharedString("hook_all_sopath", "");
        if (!TextUtils.isEmpty(hookSoPaths)) {
            try {
                JSONObject jsonsopaths = new JSONObject(hookSoPaths);
                hookSoPath = jsonsopaths.optString("libc");
                libJavaCoreSoPath = jsonsopaths.optString("libjavacore");
                libAndroidRuntimeSoPath = jsonsopaths.optString("libandroid_runtime");
                webViewSoPath = jsonsopaths.optString("webview");
                externalCommSoPath = jsonsopaths.optString("externals_comm");
            } catch (JSONException e) {
                HttpDnsLog.logger.log(Log.ERROR, "HttpDnsImpl", "initHttpDnsAllHookPath error");
            }
        }

        HttpDnsLog.logger.log(Log.INFO, "HttpDnsImpl",
                "initHttpDnsAllHookPath libcSoPath=" + hookSoPath +
                        " libJavaCoreSoPath=" + libJavaCoreSoPath + " libAndroidRuntimeSoPath=" + libAndroidRuntimeSoPath +
                        " webViewSoPath=" + webViewSoPath + " externalCommSoPath=" + externalCommSoPath);

        try {
            // 初始化libc等硬编码路径，供httpdns使用
            HttpDNS.native_init_hookcomm_sopath(hookSoPath, libJavaCoreSoPath, libAndroidRuntimeSoPath, externalCommSoPath);
            // webview库的路径单独设置
            HttpDNS.native_init_hookwebview_sopath(webViewSoPath);

        } catch (Throwable e) {
            // 部分设备没有httpdns的so,但是还是要走主流程，需要catch 住
            HttpDnsLog.logger.log(Log.ERROR, "HttpDnsImpl", "native init so path error, ex:" + e.toString());
        }
    }

    /**
     * enableConnectHook
     */
    private static void hookConnect() {
        // enableConnectHook
        try {
            HttpDNS.native_hook_connect();
        } catch (Throwable e) {
            HttpDnsLog.logger.log(Log.ERROR, "HttpDnsImpl", "enableConnectHook error, ex:" + e.toString());
        }
    }

    /**
     * enableStrcmpHook
     */
    private static void hookStrcmp() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                HttpDNS.native_hook_strcmp();
            } catch (Throwable e) {
                HttpDnsLog.logger.log(Log.ERROR, "HttpDnsImpl", "enableStrcmpHook error, ex:" + e.toString());
            }
        }
    }

    /**
     * enableDnsHook
     */
    private static void hookDns() {
        try {
            int hookStatus = HttpDNS.native_hook_dns();
            // A native status below 1 counts as failure. The result is only logged, with no retry.
            if (hookStatus < 1) {
                HttpDnsLog.logger.log(Log.INFO, "HttpDnsImpl", "enableDnsHook,failed.");
            } else {
                HttpDnsLog.logger.log(Log.INFO, "HttpDnsImpl", "enableDnsHook,success.");
            }
        } catch (Throwable e) {
            HttpDnsLog.logger.log(Log.ERROR, "HttpDnsImpl", "enableDnsHook error, ex:" + e.toString());
        }
    }

    /**
     * enableWebViewHook
     */
    private static void hookWebView() {
        try {
            int hookStatus = HttpDNS.native_hook_webview();
            if (hookStatus < 1) {
                HttpDnsLog.logger.log(Log.INFO, "HttpDnsImpl", "enableWebViewHook,failed.");
            } else {
                HttpDnsLog.logger.log(Log.INFO, "HttpDnsImpl", "enableWebViewHook,success.");
            }
        } catch (Throwable e) {
            HttpDnsLog.logger.log(Log.ERROR, "HttpDnsImpl", "enableWebViewHook error, ex:" + e.toString());
        }
    }

    /**
     * 接管dns解析
     */
    public static int resolveHost(HttpDNS.Resolver resolver, String host, int family, String lib, int version, int cacheversion, int localhash, int result) {
        // lib, version, cacheversion, localhash and result are passed untouched to
        // resolver.resolve, and its return value becomes this method's result.
        long nsStart = System.nanoTime();

        String ipStr = getHttpDnsIp(host, family);
        // A null or invalid HTTP DNS answer sends the lookup to the system path below.
        boolean isResolved = HttpDnsUtils.isValidIp(ipStr);
        if (isResolved) {
            // The first argument tells the resolver whether the string is already an address
            // (true) or a name to look up (false), as the calls below show.
            int value = resolver.resolve(true, ipStr, lib, version, cacheversion, localhash, result);
            long nsUsed = System.nanoTime() - nsStart;

            HttpDnsLog.logger.log(Log.INFO, "HttpDnsImpl", "[httpDns] resolve: " + host + "=>" + ipStr + ", " + nanosToMillis(nsUsed) + "ms");

            return value;
        }

        // The timer restarts so the system-DNS log line measures only the fallback path.
        nsStart = System.nanoTime();
        int value = resolver.resolve(false, host, lib, version, cacheversion, localhash, result);
        // A non-zero value is treated as failure. For a family other than 4 on a platform without
        // GaiException, that failure is replaced by the result of resolving a literal address.
        if (family != 4 && value != 0 && !gaiExceptionFound) {
            // 系统没有 GaiException 时直接返回 0.0.0.0
            HttpDnsLog.logger.log(Log.INFO, "HttpDnsImpl", "gaiException not found." + "ret=" + value + ",flag=" + family);
            value = resolver.resolve(true, "0.0.0.0", lib, version, cacheversion, localhash, result);
        }

        // Text form of the system answer, read back from result and used only in the log line.
        String localDns = HttpDNS.getIpStr(result);
        try {
            boolean isHostValidIp = HttpDnsUtils.isValidIp(host);
            // Logs only lookups of real names: address literals and family 4 are skipped.
            if (!isHostValidIp && family != 4) {
                long nsUsed = System.nanoTime() - nsStart;

                HttpDnsLog.logger.log(
                        Log.INFO,
                        "HttpDnsImpl",
                        "[systemDns] resolve: "
                                + host + "=>" + localDns + ", " + nanosToMillis(nsUsed) + "ms"
                );
            }
        } catch (Exception e) {
            HttpDnsLog.logger.log(Log.WARN, "HttpDnsImpl", "impl exception with localDns!!\n" + Log.getStackTraceString(e));
        }

        return value;
    }

    /**
     * Rounds to two decimals. For example, 1,234,567 ns becomes 1.234567 ms, times 100 is
     * 123.4567, which rounds to 123, and dividing by 100 gives 1.23.
     */
    private static float nanosToMillis(long nsUsed) {
        return (float) (Math.round(
                nsUsed / 1000f / 1000f * 100f) / 100f
        );
    }

    /**
     * 获取httpDns解析的ip
     */
    private static String getHttpDnsIp(String host, int family) {
        String ipStr = null;
        // A null return means there is no HTTP DNS answer, and resolveHost then uses the system
        // lookup.
        if (TextUtils.isEmpty(host)) {
            return ipStr;
        }

        if (HttpDnsUtils.isHttpDnsDisabled()) {
            return ipStr;
        }

        try {
            // Black-listed hosts and family 4 always skip HTTP DNS and keep ipStr null.
            boolean isHttpDnsEnable = !HttpDnsUtils.isBlackHost(host) && family != 4;
            if (isHttpDnsEnable) {
                // 解析httpDns返回的ip地址
                InetAddress[] resolveAll = DnsResolver2.resolveAll(host);
                if (resolveAll != null && resolveAll.length > 0) {
                    // Only the first address in the HTTP DNS answer is used.
                    ipStr = resolveAll[0].getHostAddress();
                }
            }

            if (HttpDnsUtils.isValidIp(ipStr)) {
                return ipStr;
            }

        } catch (Exception e) {
            // Resolver errors are logged and treated as no answer, returning ipStr as it stood
            // before the exception.
            HttpDnsLog.logger.log(Log.WARN, "HttpDnsImpl", "getHttpDnsResolveIp ex:" + e.toString());
        }

        return ipStr;
    }

}
