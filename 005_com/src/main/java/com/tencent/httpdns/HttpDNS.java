/*
 * Routes the app's host name lookups through an HTTP-based DNS service, with the local resolver as
 * the fallback. init loads the native "httpdns" library when asked, sets up logging and network
 * monitoring, creates the shared HttpDnsService and checks which GaiException class exists; it
 * must run before the enable*Hook methods and initIPList, which do nothing until then. Once hooks
 * are on, native code calls the private getaddrinfo-style entry points, and they all go through
 * impl. Non-blocking connect callbacks keep per-fd timing records that feed IpCache. A per-domain
 * list of default IPs with success and failure status gives a last-resort address.
 */
package com.tencent.httpdns;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.tencent.httpdns.support.HookReportManager;
import com.tencent.httpdns.support.LogManager;
import com.tencent.httpdns.support.NetworkMonitor;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.UrlBuilder;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.qqlivetv.DnsResolver;
import com.tencent.qqlivetv.DnsResolverRegistry;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HttpDNS {

    public static final String TAG = "HttpDNS";

    /**
     * Values for DefaultIp.status; getHostDefaultIP picks SUCCESS entries first, then UNKNOWM
     * ones, and resets every entry to UNKNOWM when only FAILED ones are left.
     */
    private static final int DEFAULTIPITEM_STATUS_UNKNOWM = 0;

    private static final int DEFAULTIPITEM_STATUS_SUCCESS = 1;

    private static final int DEFAULTIPITEM_STATUS_FAILED = 2;

    /**
     * Callers pass android.util.Log priorities such as Log.INFO as level; LogManager.setLogger
     * installs the logger.
     */
    public interface HttpDnsLogger {
        void log(int level, String tag, String message);
    }

    public interface HookReporter {
        void report(int errorCode, String hookErrorMessage, int hookSoVersion, String libcUrl, String libjavacore, Properties props);
    }

    /**
     * Volatile so the unlocked first check in init and the reads in the enable* methods and lookup
     * see the latest value; it is written only after service is assigned, so a reader that sees
     * true also sees service.
     */
    private static volatile boolean sInit;
    private static final Object INIT_LOCK = new Object();
    /**
     * Stays null until init succeeds; each forwarding method checks it for null, so calls made
     * before init do nothing.
     */
    private static HttpDnsService service = null;

    private static boolean sGaiExceptionExist = true;
    /**
     * Hook library paths are stored even before init, so reportHookOnce can still include them in
     * a report.
     */
    private static String sLibcPath = "";
    private static String sLibjavacorePath = "";
    private static String sLibrumtimePath = "";
    private static String sLibExternalPath = "";
    private static String sLibwebviewPath = "";
    /**
     * Set by impl the first time any native resolve callback arrives; reportHookOnce sends a
     * failure report only while this is still false.
     */
    private static boolean sIsHookSuccessReally = false;
    private static boolean sIsReportedHook = false;
    /**
     * Set when loadLibrary throws; reportHookOnce then skips reporting entirely.
     */
    private static volatile boolean sSoLoadFailed = false;

    /**
     * 默认域名
     */
    private static String sDefaultDomain = "";

    /**
     * 默认 IP地址列表
     */
    private static ArrayList<DefaultIp> sDefaultIPlist = new ArrayList<>();

    /**
     * Each delegate wraps one native resolve function, and its toString label names that function
     * in HookReportManager exception reports.
     */
    private static final AddrInfoDelegate getaddrinfofornetDelegate = new AddrInfoDelegate() {
        @Override
        public int resolve(boolean ok, String node, String serviceName, int hints, int netId, int mark, int res) {
            return native_android_getaddrinfofornet(ok, node, serviceName, hints, netId, mark, res);
        }

        @Override
        public String toString() {
            return "android_getaddrinfofornet@" + hashCode();
        }
    };

    /**
     * native_getaddrinfo takes no netId or mark, so this delegate drops those arguments.
     */
    private static final AddrInfoDelegate getaddrinfoDelegate = new AddrInfoDelegate() {
        @Override
        public int resolve(boolean ok, String node, String serviceName, int hints, int netId, int mark, int res) {
            return native_getaddrinfo(ok, node, serviceName, hints, res);
        }

        @Override
        public String toString() {
            return "getaddrinfo@" + hashCode();
        }
    };

    private static final AddrInfoDelegate getaddrinfofornetcontextDelegate = new AddrInfoDelegate() {
        @Override
        public int resolve(boolean ok, String node, String serviceName, int hints, int netId, int mark, int res) {
            return native_android_getaddrinfofornetcontext(ok, node, serviceName, hints, netId, mark, res);
        }

        @Override
        public String toString() {
            return "android_getaddrinfofornetcontext@" + hashCode();
        }
    };

    /**
     * Recycled NonBlockingConnection objects; release caps the pool at 128 entries.
     */
    private static ConcurrentLinkedQueue<NonBlockingConnection> pool = new ConcurrentLinkedQueue<NonBlockingConnection>();

    /**
     * Keyed by socket fd: the begin callback adds an entry and the end or error callback removes
     * it. A second begin on the same fd replaces the earlier record without returning it to the
     * pool.
     */
    final static Map<Integer, NonBlockingConnection> nonBlockingConnections = new ConcurrentHashMap<Integer, NonBlockingConnection>();

    /**
     * 初始化 HttpDNS
     */
    public static void init(Context context, boolean loadSoFlag) {
        // Uses the current LogManager.logger and no BGP IP URL.
        init(context, LogManager.logger, null, loadSoFlag);
    }

    /**
     * 初始化 HttpDNS
     *
     * @param logger   用于日志打印
     */
    public static void init(Context context, HttpDnsLogger logger, String bgpIpUrl, boolean loadSoFlag) {
        // Unlocked fast path; the check is repeated inside the lock so that two racing callers
        // initialize only once.
        if (sInit) {
            return; // already initialized
        }

        synchronized (INIT_LOCK) {
            if (sInit) {
                return; // already initialized
            }

            // When loadSoFlag is false, nothing is loaded here, yet init still finishes and sets
            // sInit, so the enable* methods will call the native methods.
            if (loadSoFlag) {
                try {
                    // A load failure is logged and init stops, so sInit stays false and the
                    // native hook calls are skipped.
                    System.loadLibrary("httpdns");
                } catch (UnsatisfiedLinkError e) {
                    LogManager.logger.log(Log.INFO, TAG, "load httpdns so failed.");
                    sSoLoadFailed = true;
                    return;
                }
            }

            // The logger is installed only after the load step, so the load-failure message goes
            // to whatever logger was already set.
            LogManager.setLogger(logger);
            NetworkMonitor.setContext(context);
            service = new HttpDnsService(context, bgpIpUrl);
            // Runs before sInit is set, so impl never sees the default value of sGaiExceptionExist
            // once hooks can be enabled.
            checkGaiException();
            sInit = true;
        }
    }

    /**
     * Below API 21 the class is looked up as libcore.io.GaiException, otherwise as
     * android.system.GaiException. Any Throwable counts as missing and also notifies
     * HookReportManager.
     */
    private static void checkGaiException() {
        try {
            if (Build.VERSION.SDK_INT < 21) {
                Class.forName("libcore.io.GaiException");
            } else {
                Class.forName("android.system.GaiException");
            }
            sGaiExceptionExist = true;
        } catch (Throwable e) {
            LogManager.logger.log(Log.WARN, TAG, "GaiException not found: " + e);
            sGaiExceptionExist = false;
            HookReportManager.onGaiExceptionNotFound();
        }
    }

    /**
     * 初始化 IP 列表
     */
    public static void initIPList() {
        if (service != null)
            service.start();
    }

    /**
     * 清除 DNS 缓存
     */
    public static void refreshCache() {
        if (service != null)
            service.clearAllCache();
    }

    /**
     * 清除 DNS 缓存
     */
    public static void clearCache(String host, boolean addErrorInfo) {
        if (service != null)
            service.clearCache(host, addErrorInfo);
    }

    /**
     * 主动更新一个主机名的 IP 地址
     *
     * @param host 主机名
     */
    public static void renewCachedIp(final String host) {
        if (service != null)
            service.renewHost(host);
    }

    /**
     * 通知 HttpDNS 网络发生变化
     */
    public static void notifyNetworkChanged() {
        NetworkMonitor.onNetworkChanged();
    }

    /**
     * 设置网络改变回调
     */
    public static void setNetworkChangedHandler(NetworkMonitor.NetworkChangeListener l, long debounceInMillis) {
        NetworkMonitor.setListener(l, debounceInMillis);
    }

    public static void setLogger(HttpDnsLogger logger) {
        LogManager.setLogger(logger);
    }

    public static void setReporter(HookReporter reporter) {
        HookReportManager.setReporter(reporter);
    }

    /**
     * 设置支持的主机名
     */
    public static void setSupportedHost(String[] hosts) {
        // Unlike setSupportedSaveHost, which ignores null, a null array here throws.
        if (hosts == null) throw new NullPointerException("hosts should not be null");
        HttpDnsService.supportedSuffixes = hosts;
    }

    /**
     * 设置支持保存的主机名
     */
    public static void setSupportedSaveHost(String[] hosts) {
        if (hosts == null) return;
        HttpDnsService.filterHosts = hosts;
    }

    /**
     * 设置查询 BGPIP 地址的间隔
     */
    public static void setQueryBGPIPListInterval(long duration) {
        HttpDnsService.setUpdateInterval(duration);
    }

    /**
     * 设置 BGPIP 地址查询的接口 URL
     *
     * @param url 用于获取 BGPIP 地址的 URL
     */
    public static void setBGPIPUrl(String url) {
        HttpDnsService.setBgpIpUrl(url);
    }

    public static void enableDnsHook() {
        if (sInit) {
            // native_hook_dns results below 1 are logged as failure, so both 0 and negative values
            // count as failed.
            if (1 > native_hook_dns())
                LogManager.logger.log(Log.INFO, TAG, "enableDnsHook,failed.");
            else
                LogManager.logger.log(Log.INFO, TAG, "enableDnsHook,success.");
        }
    }

    public static void enableConnectHook() {
        if (sInit) {
            native_hook_connect();
        }
    }

    public static void enableStrcmpHook() {
        if (sInit) {
            native_hook_strcmp();
        }
    }

    public static void enableWebviewHook() {
        if (sInit) {
            if (1 > native_hook_webview())
                LogManager.logger.log(Log.INFO, TAG, "enableWebviewHook,failed.");
            else
                LogManager.logger.log(Log.INFO, TAG, "enableWebviewHook,success.");
        }
    }

    /**
     * The path is stored every time but sent to native code only after init; init does not resend
     * a path stored earlier.
     */
    public static void initHookWebviewSoPath(String libwebview) {
        sLibwebviewPath = libwebview;
        if (sInit) {
            native_init_hookwebview_sopath(libwebview);
        }
    }

    /**
     * Same rule as initHookWebviewSoPath: the paths reach native code only if init has already
     * completed.
     */
    public static void initHookCommSoPaths(String libc, String libjavacore, String librumtime, String libExtend) {
        sLibcPath = libc;
        sLibjavacorePath = libjavacore;
        sLibrumtimePath = librumtime;
        sLibExternalPath = libExtend;
        if (sInit) {
            native_init_hookcomm_sopath(libc, libjavacore, librumtime, libExtend);
        }
    }

    public static void setHostDefaultIP(String defaultHost, String ip) {
        LogManager.logger.log(Log.INFO, TAG, "setHostDefaultIP, defaultHost:" + defaultHost + ", ip:" + ip);
        if (!TextUtils.isEmpty(defaultHost) && !TextUtils.isEmpty(ip)) {
            sDefaultDomain = defaultHost;
            sDefaultIPlist.clear();
            String[] ips = ip.split(";");
            for (String ipItem : ips) {
                DefaultIp item = new DefaultIp();
                item.ip = ipItem;
                sDefaultIPlist.add(item);
            }
        }
    }

    /**
     * Sets the status of every entry whose ip matches; an IP that is not in the list is ignored.
     */
    public static void setDefaultIPStatus(String ip, boolean isSuccess) {
        if (!TextUtils.isEmpty(ip)) {
            for (int i = 0; i < sDefaultIPlist.size(); ++i) {
                DefaultIp item = sDefaultIPlist.get(i);
                if (!TextUtils.isEmpty(item.ip) && item.ip.equals(ip)) {
                    if (isSuccess)
                        item.status = DEFAULTIPITEM_STATUS_SUCCESS;
                    else
                        item.status = DEFAULTIPITEM_STATUS_FAILED;
                }
            }
        }
    }

    /**
     * Returns "" for an empty host. The default list is used only when forceDefaultIp is set,
     * IpCache has no address, and host contains sDefaultDomain as a substring. For example, with
     * [A failed, B unknown, C success] it returns C; with [A failed, B failed] it resets both to
     * unknown and returns A.
     */
    public static String getHostDefaultIP(final String host, boolean forceDefaultIp) {
        String ip = "";
        if (!TextUtils.isEmpty(host)) {
            //先从现有网络里面拿
            ip = IpCache.pickIp(host);

            // 强制走兜底IP
            if (forceDefaultIp && TextUtils.isEmpty(ip) && !TextUtils.isEmpty(sDefaultDomain) && host.contains(sDefaultDomain) && sDefaultIPlist.size() > 0) {
                boolean flag = false;
                //首先选状态为成功的
                for (int i = 0; i < sDefaultIPlist.size(); ++i) {
                    if (sDefaultIPlist.get(i).status == DEFAULTIPITEM_STATUS_SUCCESS) {
                        ip = sDefaultIPlist.get(i).ip;
                        flag = true;
                        break;
                    }
                }

                //其次是状态未知的
                if (!flag) {
                    for (int i = 0; i < sDefaultIPlist.size(); ++i) {
                        if (sDefaultIPlist.get(i).status == DEFAULTIPITEM_STATUS_UNKNOWM) {
                            ip = sDefaultIPlist.get(i).ip;
                            flag = true;
                            break;
                        }
                    }
                }

                //全部失败了，清掉失败的状态，重试第一个
                if (!flag) {
                    for (int i = 0; i < sDefaultIPlist.size(); ++i) {
                        sDefaultIPlist.get(i).status = DEFAULTIPITEM_STATUS_UNKNOWM;
                    }
                    ip = sDefaultIPlist.get(0).ip;
                }
            }
        }
        return ip;
    }

    /**
     * The renewal request is made first, but the result comes straight from IpCache.getIpExcluding
     * at the time of the call.
     */
    public static String getUnusedIp(String host, String usedIps) {
        if (IpCache.isNearExpiry(host)) {
            renewCachedIp(host); // 当地址即将过期，重新查询
        }
        final String unusedIp = IpCache.getIpExcluding(host, usedIps);
        LogManager.logger.log(Log.INFO, TAG, "getUnusedIp.host=" + host + ",usedips=" + usedIps + ",unused=" + unusedIp);
        return unusedIp;
    }

    /**
     * Reports at most once per process, only if the library loaded and no hooked resolve has
     * reached impl yet; the code and message come from native code.
     */
    public static void reportHookOnce() {
        if (!sIsReportedHook && !sSoLoadFailed) {
            sIsReportedHook = true;
            if (!sIsHookSuccessReally) {
                String errMsg = getHookFailMsg();
                int errCode = getHookFailCode();
                LogManager.logger.log(Log.DEBUG, TAG, "reportHookOnce hookFailMsg=" + errMsg + ",hookFailCode=" + errCode + " ,sLibcPath=" + sLibcPath + ",sLibjavacorePath=" + sLibjavacorePath + ",sLibrumtimePath=" + sLibrumtimePath + ",sLibwebviewPath=" + sLibwebviewPath);
                HookReportManager.report(errMsg, errCode, sLibcPath, sLibjavacorePath, sLibrumtimePath, sLibExternalPath, sLibwebviewPath);
            }
        }
    }

    // called from native code
    private static int android_getaddrinfofornetcontext(String node, int flag, String serviceName, int hints, int netId, int mark, int res) {
        return impl(getaddrinfofornetcontextDelegate, node, flag, serviceName, hints, netId, mark, res);
    }

    /**
     * Returns the native resolver's result code. The address stays in the native structure that
     * res refers to and is read back with getIpStr.
     */
    private static int impl(AddrInfoDelegate delegate, String node, int flag, String serviceName, int hints, int netId, int mark, int res) {
        sIsHookSuccessReally = true;
        int ret;
        long startNanos = System.nanoTime();
        final HttpDnsService dnsService = HttpDNS.service;
        boolean isIp = false;

        // A missing service or empty node skips HttpDNS entirely and is reported, then the lookup
        // falls through to the local resolver.
        if (dnsService != null && !TextUtils.isEmpty(node)) {
            boolean nodeIsProxy = false;
            // http proxy hp.
            final Properties properties = System.getProperties();
            if (properties != null) {
                final String hp = (String) properties.get("http.proxyHost");
                final String ps = (String) properties.get("https.proxyHost");
                // A lookup for the configured HTTP or HTTPS proxy host is never redirected, so
                // proxy traffic keeps its real address.
                nodeIsProxy = node.equals(hp) || node.equals(ps);
            }

            if (!nodeIsProxy) {
                boolean nodeIsIp = false;
                try {
                    // check if the node is an ip.
                    nodeIsIp = Patterns.IP_ADDRESS.matcher(node).matches();
                    // When the node is already an IP, or flag is 4, no HttpDNS query is made, and
                    // the local timing log at the end is skipped as well.
                    final boolean useHttpDns = !nodeIsIp && flag != 4;

                    String dnsIp = null;
                    if (useHttpDns && !HttpDnsService.isValidIp(null)) {
                        dnsIp = HttpDNS.service.resolveHost(node, true);
                    }
                    // we replace the hostname with an ip if there is one
                    if (HttpDnsService.isValidIp(dnsIp)) {
                        // ok=true tells the native side that node is a substitute address; this
                        // path returns early and writes no local DNS timing log.
                        ret = delegate.resolve(true, dnsIp, serviceName, hints, netId, mark, res);
                        LogManager.logger.log(Log.INFO, TAG, "[httpdns] resolve: " + node + "=>" + dnsIp + ", ");
                        return ret;
                    }
                    // The start time is reset so that the local DNS time logged later does not
                    // include the failed HttpDNS attempt.
                    startNanos = System.nanoTime();
                } catch (Exception e) {
                    // Any exception here is reported and the lookup goes on to the local resolver
                    // with the original node.
                    HookReportManager.reportResolveException(delegate.toString(), node, e);
                }
                // A proxy host, or any case where the service is missing or the node is empty,
                // leaves isIp false.
                isIp = nodeIsIp;
            }
        } else {
            if (HttpDNS.service == null) {
                HookReportManager.onServiceNotReady(node);
            } else {
                HookReportManager.onEmptyHost(delegate.toString());
            }
            isIp = false;
        }

        // fall back to the system resolver
        ret = delegate.resolve(false, node, serviceName, hints, netId, mark, res);
        if (flag != 4 && ret != 0 && !sGaiExceptionExist) {
            LogManager.logger.log(Log.INFO, TAG, "gaiException not found.ret=" + ret + ",flag=" + flag);
            ret = delegate.resolve(true, "0.0.0.0", serviceName, hints, netId, mark, res);
        }

        // Reads back whatever address the native resolve stored in res, for the log line only.
        final String outNode = getIpStr(res);
        if (!isIp && flag != 4) {
            try {
                final long elapsedNanos = System.nanoTime() - startNanos;
                LogManager.logger.log(Log.INFO, TAG, "[localdns] resolve: " + node + "=>" + outNode + ", " + convertNanos(elapsedNanos) + "ms");
            } catch (Exception ex) {
                LogManager.logger.log(Log.WARN, TAG, "impl exception with localdns!!\n" + Log.getStackTraceString(ex));
            }
        }

        return ret;
    }

    /**
     * Converts to milliseconds rounded to two decimals, e.g. 1,234,567 ns gives 1.234567 ms, then
     * 123.4567 rounds to 123, then 1.23.
     */
    private static float convertNanos(long nanos) {
        return ((float) Math.round(nanos / 1000.0f / 1000.0f * 100f)) / 100f;
    }

    // called from native code
    private static int android_getaddrinfofornet(String node, int flag, String serviceName, int hints, int netId, int mark, int res) {
        return impl(getaddrinfofornetDelegate, node, flag, serviceName, hints, netId, mark, res);
    }

    // called from native code
    private static int getaddrinfo(String node, int flag, String serviceName, int hints, int res) {
        // This native entry has no network arguments, so netId and mark are passed as 0.
        return impl(getaddrinfoDelegate, node, flag, serviceName, hints, 0, 0, res);
    }

    /**
     * retval 0 means connected and -1 means failed, as the non-blocking callbacks pass it. IpCache
     * errors are logged and never reach the caller.
     */
    private static void onConnect(String ip, int port, int retval, long nanos) {
        try {
            IpCache.updateIpElapse(retval, ip, nanos);
        } catch (Exception e) {
            LogManager.logger.log(Log.ERROR, TAG, "onConnect exception: " + e);
        }
    }

    /**
     * obtain stamps the start time now, so the elapsed time is measured from this begin callback.
     */
    private static void onNonBlockingConnectBegin(int fd, String ip, int port) {
        nonBlockingConnections.put(fd, NonBlockingConnection.obtain(fd, ip, port));
    }

    private static void onNonBlockingConnectEnd(int fd) {
        // The end time is taken before the map lookup and the native connection check, so their
        // cost is not counted in the elapsed time.
        final long endNanos = System.nanoTime();
        final NonBlockingConnection conn = nonBlockingConnections.remove(fd);
        // An fd with no recorded begin is ignored. After the record is released it goes back to
        // the pool, so it must not be used again.
        if (conn != null) {
            final boolean connected = native_is_connected(fd);
            final int retval = connected ? 0 : -1;
            onConnect(conn.host, conn.port, retval, endNanos - conn.startNanos);
            NonBlockingConnection.release(conn);
        }
    }

    /**
     * Same as onNonBlockingConnectEnd, but always reports -1 without asking native code about the
     * socket.
     */
    private static void onNonBlockingConnectError(int fd) {
        final long endNanos = System.nanoTime();
        final NonBlockingConnection conn = nonBlockingConnections.remove(fd);
        if (conn != null) {
            onConnect(conn.host, conn.port, -1, endNanos - conn.startNanos);
            NonBlockingConnection.release(conn);
        }
    }

    /**
     * The parameters after the base URL are appended as-is; only the QUA value comes from the
     * encoding helper getEncodeQua, and guid and licence are added without encoding here.
     */
    public static String makeBGPIPRequestUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(UrlBuilder.getBaseUrl());
        builder.append("tv_cgi_ver=2.0&cfg_names=httpdns_svr_ip&need_client_ip=0&need_server_time=0&protocol_version=1&user_info={}&version=0&format=json&");
        builder.append("Q-UA=");
        builder.append(CommonShellAPI.getInstance().getEncodeQua(""));
        builder.append("&guid=");
        builder.append(CommonShellAPI.getGuid());
        builder.append("&licence=");
        builder.append(UniSDKShell.getLicense());
        // Logs through android.util.Log directly, not through LogManager, so a custom logger does
        // not receive this line.
        Log.i(TAG, "makeBGPIPRequestUrl=" + builder.toString());
        return builder.toString();
    }

    private static native void setIpStr(int res, String node);

    private static native String getIpStr(int res);

    private static native int native_android_getaddrinfofornet(boolean ok, String node, String serviceName, int hints, int netId, int mark, int res);

    private static native int native_getaddrinfo(boolean ok, String node, String serviceName, int hints, int res);

    private static native int native_android_getaddrinfofornetcontext(boolean ok, String node, String serviceName, int hints, int netId, int mark, int res);

    private static native int native_hook_dns();

    private static native void native_hook_connect();

    private static native void native_hook_strcmp();

    private static native int native_hook_webview();

    private static native boolean native_is_connected(int fd);

    private static native int getHookFailCode();

    private static native String getHookFailMsg();

    private static native void native_init_hookwebview_sopath(String libWebview);

    private static native void native_init_hookcomm_sopath(String libc, String libjavacore, String librumtime, String libExternal);

    interface AddrInfoDelegate {

        int resolve(boolean ok, String node, String serviceName,
                    int hints, int netId, int mark, int res);
    }

    private static class DefaultIp {
        String ip = "";
        int status = 0; // 0: 未知 1: 成功 2: 连接失败
    }

    /**
     * Pooled per-connection timing record; the pool reuses instances, so a record is valid only
     * between obtain and release.
     */
    static class NonBlockingConnection {
        long startNanos;
        String host;
        int port;
        int fd;

        /**
         * Takes a pooled instance when one is available, else makes a new one; every field is
         * overwritten, so no old data carries over.
         */
        static NonBlockingConnection obtain(int fd, String host, int port) {
            NonBlockingConnection conn = pool.poll();
            if (conn == null) conn = new NonBlockingConnection();
            conn.fd = fd;
            conn.host = host;
            conn.port = port;
            conn.startNanos = System.nanoTime();
            return conn;
        }

        static void release(NonBlockingConnection conn) {
            // A full pool drops the object for the garbage collector. The size check and the offer
            // are separate steps, so concurrent releases can push the pool slightly past 128.
            if (pool.size() < 128) pool.offer(conn);
        }
    }

    /**
     * Each call registers a new resolver instance with DnsResolverRegistry.
     */
    public static void initOkHttpDnsResolver() {
        LogManager.logger.log(Log.INFO, TAG, "### initOkHttpDnsResolver.");
        DnsResolverRegistry.register(new DnsResolver() {
            @Override
            public List<InetAddress> lookup(String host) {
                // Returns null before init, for hosts that are already IPs, and when the service
                // is missing. Otherwise it returns whatever service.getHostAddresses gives, and
                // the first address is used only for the log line.
                if (!sInit) {
                    LogManager.logger.log(Log.ERROR, TAG, "### lookup init:" + sInit);
                    return null;
                }

                final boolean ipChecker = HttpDnsService.isValidIp(host); // 判断是否ip地址
                if (ipChecker) {
                    LogManager.logger.log(Log.DEBUG, TAG, "### lookup ip return:" + host);
                    return null;
                }

                if (service == null) {
                    LogManager.logger.log(Log.ERROR, TAG, "### lookup service null");
                    return null;
                }

                List<InetAddress> address = service.getHostAddresses(host, true);

                String ip = "";
                if (address != null && address.size() > 0) {
                    ip = address.get(0).getHostAddress();
                }
                LogManager.logger.log(Log.DEBUG, TAG, "### lookup hostname=" + host + ", ip=" + ip);
                return address;
            }
        });
    }
}
