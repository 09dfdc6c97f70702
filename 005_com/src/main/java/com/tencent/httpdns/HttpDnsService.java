/*
 * Resolves host names by asking a rotating list of resolver servers over HTTP, keeps the answers
 * in IpCache, and returns null whenever it has no address so the caller can use its own lookup.
 * resolveHost checks the host suffix and the list's flag, returns a cached address if asked, and
 * otherwise queues one background lookup in resolveDnsWithRetry, which tries up to three servers,
 * parses the reply and counts failures per host. The server list is read from SharedPreferences at
 * construction, copied and merged under bgpIpLock, and downloaded again from bgpIpUrl in the
 * background once it is older than updateIntervalMs. start turns on saving of the address cache
 * and reloads it from preferences.
 */
package com.tencent.httpdns;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.tencent.httpdns.model.HostIpInfo;
import com.tencent.httpdns.model.IpInfo;
import com.tencent.httpdns.support.HookReportManager;
import com.tencent.httpdns.support.log.HttpDnsLogger;
import com.tencent.ktsdk.common.common.HttpClient;
import com.tencent.ktsdk.common.common.UrlBuilder;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link IpCache}封装类
 */
class HttpDnsService {

    // dns缓存更新过程锁集合
    private static final Map<String, Boolean> renewingHosts = new ConcurrentHashMap<>();
    /**
     * Preferences file "httpdnsinfo"; the object also serves as the monitor for every editor write
     * and cache read.
     */
    private SharedPreferences prefs;
    /**
     * One editor created in init and reused for all writes, always while holding the prefs
     * monitor.
     */
    private SharedPreferences.Editor prefsEditor;
    // bgp ip
    private HostIpInfo bgpIpList;
    /**
     * Empty array used only as a monitor for copyBgpIpList and mergeBgpIpList; resolveHost and the
     * update task read bgpIpList without it.
     */
    private byte[] bgpIpLock = new byte[0];
    /**
     * Two hours, 7,200,000 ms; static, so setUpdateInterval changes it for every instance.
     */
    private static long updateIntervalMs = 2 * 60 * 60 * 1000;
    /**
     * Last JSON written by saveIpList, compared so an unchanged cache is not written again.
     */
    private String cachedIpList = "";
    /**
     * Stays false until start, so scheduleSaveIpList does nothing before then.
     */
    private boolean ipListSaveEnabled = false;
    /**
     * While empty, updateBgpIpList returns at once and the stored or default server list is used
     * unchanged.
     */
    private static String bgpIpUrl = "";
    // 默认支持解析域名（后缀匹配）
    public static String[] supportedSuffixes = new String[]{".qq.com"};
    /**
     * Exact host names, compared ignoring case, whose successful lookup schedules a save of the
     * cache; null means no host does.
     */
    public static String[] filterHosts;
    // 正在解析或已解析成功的域名集合（值为PRESENT_MARKER占位对象）
    private Map<String, Object> resolvingHosts = new ConcurrentHashMap<>();
    /**
     * True while a list download is queued or running, so at most one runs at a time.
     */
    private AtomicBoolean bgpUpdating = new AtomicBoolean();
    /**
     * Shared value for resolvingHosts; only the presence of a key matters.
     */
    private static final Object PRESENT_MARKER = new Object();
    // 已经失败过的域名合计，用于失败一定次数之后不再送请求
    private ConcurrentHashMap<String, FailRecord> failedHosts = new ConcurrentHashMap<>();

    //失败累计时长1小时
    private final long maxFailTimeInterval = 60 * 60 * 1000;


    /**
     * Reads only the stored server list here; the cache of resolved addresses is loaded later by
     * start.
     */
    public HttpDnsService(Context context, String sp_name) {
        init(context);
    }

    /**
     * Fallback resolver address assembled from fixed pieces, used whenever no valid stored list
     * exists.
     */
    private String defaultIp() {
        return new StringBuilder().append("11").append("9.29.").append("29.").append("29").toString();
    }

    private void init(Context context) {
        prefs = context.getSharedPreferences("httpdnsinfo", Context.MODE_PRIVATE);
        // The editor is made under the same monitor that every later write takes.
        synchronized (prefs) {
            prefsEditor = prefs.edit();
        }
        bgpIpList = new HostIpInfo();
        // Default flag 1 leaves resolution enabled before any download; a flag of 0 makes
        // isResolvable false.
        bgpIpList.flag = prefs.getInt("BGPIP_flag", 1);
        // A stored time of 0 makes the first resolveHost call start a download, because the age
        // exceeds any interval.
        bgpIpList.lastUpdateTime = prefs.getLong("BGPIP_lastUpdateTime", 0);
        String ipList = prefs.getString("BGPIP_ipList", null);
        // The stored value is addresses joined by ";" as written by saveBgpIpList; invalid entries
        // are dropped, and if none survive the list is empty and isResolvable stays false until a
        // download replaces it.
        if (!TextUtils.isEmpty(ipList)) {
            String[] ips = ipList.split(";");
            List<String> list = new ArrayList<>();
            for (String ip : ips) {
                if (isValidIp(ip)) {
                    list.add(ip);
                }
            }
            bgpIpList.ipList = list;
        } else {
            List<String> list = new ArrayList<>();
            list.add(defaultIp());
            bgpIpList.ipList = list;
        }

        HttpDnsLogger.log(Log.ERROR, "HttpDNSService", "loadBGPIP: " + bgpIpList.toString());
    }

    /**
     * 获取BGP IP列表Item的拷贝对象
     *
     * @return HostIpInfo
     */
    private HostIpInfo copyBgpIpList() {
        // Returns a copy whose index can be moved by a retry without touching the shared object
        // until mergeBgpIpList is called.
        HostIpInfo item;
        synchronized (bgpIpLock) {
            item = new HostIpInfo();
            if (bgpIpList != null) {
                item.flag = bgpIpList.flag;
                item.lastUpdateTime = bgpIpList.lastUpdateTime;
                item.indexOfBGPIP = bgpIpList.indexOfBGPIP;
                // The list reference is shared, not copied; only flag, time and index are private
                // to the copy.
                item.ipList = bgpIpList.ipList;
            }
            // An empty or missing list becomes a one-element list holding the default address,
            // only in the copy.
            if (item.ipList == null || item.ipList.size() <= 0) {
                List<String> list = new ArrayList<>();
                list.add(defaultIp());
                item.ipList = list;
            }
        }
        return item;
    }

    /**
     * A newer lastUpdateTime replaces the whole shared object; otherwise only the index is taken.
     * Example: a retry moves the copy from index 0 to 1 and succeeds, so later lookups start at
     * server 1.
     */
    private void mergeBgpIpList(HostIpInfo src) {
        if (src == null) {
            return;
        }
        synchronized (bgpIpLock) {
            if (bgpIpList == null || src.lastUpdateTime > bgpIpList.lastUpdateTime) {
                bgpIpList = src;
            } else {
                bgpIpList.indexOfBGPIP = src.indexOfBGPIP;
            }
        }
    }

    /**
     * An empty list is never written, so the stored value always holds at least one entry.
     */
    private void saveBgpIpList(HostIpInfo src) {
        if (prefs == null || src == null || src.ipList == null) {
            return;
        }
        int count = src.ipList.size();
        if (count == 0) {
            return;
        }
        // Joins entries with ";", e.g. [a, b, c] becomes "a;b;c", the format init splits.
        String value = src.ipList.get(0);
        if (count > 1) {
            for (int i = 1; i < count; i++) {
                value += ";";
                value += src.ipList.get(i);
            }
        }
        // apply writes to disk asynchronously and does not report errors.
        synchronized (prefs) {
            prefsEditor
                    .putInt("BGPIP_flag", src.flag)
                    .putLong("BGPIP_lastUpdateTime", src.lastUpdateTime)
                    .putString("BGPIP_ipList", value)
                    .apply();
        }
    }

    /**
     * Unlike isValidIp, this has no empty check; entries that fail the pattern are logged and
     * dropped.
     */
    private List<String> filterValidIps(String[] ips) {
        List<String> result = new ArrayList<>();
        Pattern pattern = Patterns.IP_ADDRESS;
        Matcher m;
        for (String ip : ips) {
            m = pattern.matcher(ip);
            if (m.matches()) {
                result.add(ip);
            } else {
                HttpDnsLogger.log(Log.ERROR, "HttpDNSService", "filterInvalidIP invalid ip: " + ip);
            }
        }
        return result;
    }

    /**
     * Uses Android's IP_ADDRESS pattern against the whole string; null or empty gives false, so a
     * null result from resolveHost is rejected here.
     */
    public static boolean isValidIp(String ip) {
        if (TextUtils.isEmpty(ip))
            return false;

        Pattern pattern = Patterns.IP_ADDRESS;
        Matcher m = pattern.matcher(ip);
        return m.matches();
    }

    /**
     * Does not empty the cache; it queues a renew for each cached host, and old entries stay until
     * the new answers replace them.
     */
    public void clearAllCache() {
        Set<String> cachedHost = IpCache.getIpCache().keySet();
        HttpDnsLogger.log(Log.INFO, "HttpDNSService", "clear all cached, cachedHost: " + cachedHost);
        if (cachedHost != null && cachedHost.size() > 0) {
            Iterator<String> it = cachedHost.iterator();
            while (it.hasNext()) {
                String host = it.next();
                renewHost(host);
            }
        }
    }

    /**
     * The entry is removed before the optional renew, so until the new lookup finishes the host
     * has no cached address.
     */
    public void clearCache(String host, boolean update) {
        HttpDnsLogger.log(Log.INFO, "HttpDNSService", "clear single cached, host: " + host + ", renew: " + update);
        if (TextUtils.isEmpty(host))
            return;
        IpCache.getIpCache().remove(host);
        if (update) {
            renewHost(host);
        }
    }

    /**
     * 使用异步请求的方式重新填充指定host的缓存
     *
     * @param host host
     */
    public void renewHost(final String host) {
        if (TextUtils.isEmpty(host))
            return;

        // 检查是否正在更新
        if (renewingHosts.put(host, true) != null)
            return;

        HttpDnsLogger.log(Log.INFO, "HttpDNSService", "renew cached ip, host: " + host);
        // Removing the resolvingHosts key first lets resolveHost queue a fresh lookup. resolveHost
        // only queues a second task, so the renewingHosts key is cleared once the lookup is
        // queued, not when it finishes.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // 从resolvingHosts中移除
                resolvingHosts.remove(host);
                // 重新解析
                resolveHost(host, false);
                // 从renewingHosts中移除
                renewingHosts.remove(host);
            }
        };
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(task);
    }

    /**
     * Never throws; every outcome is encoded in the returned HttpResult.
     */
    private HttpResult httpGet(String url, int ipIndex) {
        HttpResult result = new HttpResult();
        result.ipIndex = ipIndex;
        long st = SystemClock.elapsedRealtime();
        long elapse;
        try {
            String content = HttpClient.doGet(url, null);
            elapse = SystemClock.elapsedRealtime() - st;
            boolean okGot = !TextUtils.isEmpty(content);
            // Code 0 means a non-empty body, 1 an empty one; responseCode is set to 200 or -1 from
            // the body alone, not from the real HTTP status.
            result.code = okGot ? 0 : 1;
            result.responseCode = TextUtils.isEmpty(content) ? -1 : 200;
            result.result = content;
            HttpDnsLogger.log(Log.INFO, "HttpDNSService",
                    "http request, success: " + okGot + ", elapse: " + elapse + "ms, result: " + result);
        } catch (Throwable throwable) {
            // Any Throwable, including errors, becomes code 3 with the throwable kept for the
            // report.
            elapse = SystemClock.elapsedRealtime() - st;
            result.code = 3;
            result.throwable = throwable;
            HttpDnsLogger.log(Log.WARN, "HttpDNSService",
                    "http request error!! elapse: " + elapse + "ms, Throwable: " + throwable+",url="+url);
        }
        return result;
    }

    public static void setBgpIpUrl(String url) {
        bgpIpUrl = url;
    }

    public static void setUpdateInterval(long updateInterval) {
        updateIntervalMs = updateInterval;
    }

    private List<IpInfo> parseResolvedIps(String content, String host) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        List<IpInfo> ipInfoList = null;
        try {
            int index = content.lastIndexOf(",");
            String ttlString = content.substring(index + 1);
            content = content.substring(0, index);
            String[] ips = content.split(";");
            ipInfoList = new ArrayList<>();
            for (String ip : ips) {
                if (isValidIp(ip)) {
                    IpInfo ipInfo = new IpInfo();
                    ipInfo.ip = ip;
                    ipInfo.host = host;
                    ipInfo.ttl = Long.parseLong(ttlString.trim());
                    ipInfo.last = System.currentTimeMillis();
                    ipInfoList.add(ipInfo);
                }
            }
        } catch (Exception e) {
            HttpDnsLogger.log(Log.ERROR, "HttpDNSService", "parse error!!\n" + Log.getStackTraceString(e));
            return null;
        }
        return ipInfoList;
    }

    /**
     * Expects "ip;ip,flag"; no comma gives null. A bad flag is logged and keeps HostIpInfo's
     * default, and lastUpdateTime is left for the caller to set.
     */
    private HostIpInfo parseBgpIpList(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        HostIpInfo item = new HostIpInfo();
        int index = content.lastIndexOf(",");
        if (index == -1) {
            return null;
        }
        String flag = content.substring(index + 1);
        content = content.substring(0, index);
        String[] ips = content.split(";");
        try {
            item.flag = Integer.parseInt(flag.trim());
        } catch (Exception e) {
            HttpDnsLogger.log(Log.ERROR, "HttpDNSService", "parse error!!\n" + Log.getStackTraceString(e));
        }
        item.ipList = filterValidIps(ips);
        return item;
    }

    /**
     * 构造httpDns信息查询url
     *
     * @param host   域名
     * @param bgpip 需要请求的httpDns服务器
     * @return String
     */
    private static String buildResolveUrl(String host, HostIpInfo bgpip) {
        // Null when there is no server to ask, which resolveDnsWithRetry logs and treats as
        // nothing to do.
        if (bgpip == null || bgpip.ipList == null || bgpip.ipList.size() <= 0) {
            return null;
        }
        // Resets an out-of-range index to 0 on the passed object itself, so the caller's copy sees
        // the change.
        if (bgpip.ipList.size() <= bgpip.indexOfBGPIP) {
            bgpip.indexOfBGPIP = 0;
        }
        String url = UrlBuilder.getSchemePrefix();
        // Address is scheme prefix + current server + "/d?dn=" + host + "&ttl=1", asking the reply
        // to carry the ttl that parseResolvedIps reads.
        url += bgpip.ipList.get(bgpip.indexOfBGPIP) + "/d?dn=" + host + "&ttl=1";
        HttpDnsLogger.log(Log.INFO, "HttpDNS", "resolveDns url:" + url);
        return url;
    }

    /**
     * 移动需要请求的httpDns服务器的索引
     *
     * @param bgpip 需要请求的httpDns服务器
     */
    private static void advanceIpIndex(HostIpInfo bgpip) {
        if (bgpip == null)
            return;
        bgpip.indexOfBGPIP++;
        if (bgpip.ipList != null) {
            int len = bgpip.ipList.size();
            if (len <= bgpip.indexOfBGPIP) {
                bgpip.indexOfBGPIP = 0;
            }
        }
    }

    /**
     * Case-sensitive suffix match: "a.qq.com" matches ".qq.com", but "qq.com" itself does not.
     */
    private static boolean isSupportedDomain(String host) {
        String[] domains = supportedSuffixes;
        if (!TextUtils.isEmpty(host)) {
            for (String domain : domains) {
                if (host.endsWith(domain)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isInFilterList(String host) {
        if (TextUtils.isEmpty(host) || filterHosts == null || filterHosts.length <= 0) {
            return false;
        }

        String[] filterDomains = filterHosts;
        for (String filterDomain : filterDomains) {
            if (host.equalsIgnoreCase(filterDomain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only with a non-zero flag, a non-empty server list and a supported suffix.
     */
    private boolean isResolvable(String host, HostIpInfo bgpip) {
        boolean support = bgpip != null && bgpip.flag != 0 && bgpip.ipList != null && bgpip.ipList.size() > 0
                && isSupportedDomain(host);
        return support;
    }

    /**
     * Works on a copy of the list and makes at most three attempts, each after the first on the
     * next server. Example: servers 0 and 1 fail, 2 answers, so retryCount is 3 and index 2 is
     * merged back; if every attempt fails the shared index is untouched.
     */
    private void resolveDnsWithRetry(final String host) {
        HostIpInfo bgpip = copyBgpIpList();
        try {
            String url = buildResolveUrl(host, bgpip);
            if (!TextUtils.isEmpty(url)) {
                long st = SystemClock.elapsedRealtime();
                HttpResult result = httpGet(url, bgpip.indexOfBGPIP);
                int retryCount = 1;
                if (result.code != 0) {
                    while (retryCount < 3 && result.code != 0) {
                        retryCount++;
                        advanceIpIndex(bgpip);
                        url = buildResolveUrl(host, bgpip);
                        // If no URL can be built the previous failed result is kept and the loop
                        // still counts the attempt.
                        if (!TextUtils.isEmpty(url)) {
                            result = httpGet(url, bgpip.indexOfBGPIP);
                        }
                        result.ipIndex = bgpip.indexOfBGPIP;
                    }
                    if (result.code == 0) {
                        mergeBgpIpList(bgpip);
                        HttpDnsLogger.log(Log.INFO, "HttpDNS", "resolveDns done, http get success by retry:" + retryCount);
                    }
                }
                long elapse = SystemClock.elapsedRealtime() - st;
                HttpDnsLogger.log(Log.INFO, "HttpDNS", "resolveDns done, elapse: " + elapse + ", result: " + result);
                // A request that succeeds but yields no valid address counts as a failure just as
                // a request error does, so both can block the host in isDomainAllowed.
                if (result.code == 0) {
                    List<IpInfo> list = parseResolvedIps(result.result, host);
                    if (list != null && list.size() > 0) {
                        IpCache.putIpList(host, list);
                        // Only hosts in filterHosts cause the cache to be saved after a lookup.
                        if (isInFilterList(host)) {
                            scheduleSaveIpList();
                        }
                    } else {
                        HookReportManager.reportResolveParseError(elapse, host, url, result.result);
                        recordFailure(host);
                    }
                } else {
                    HookReportManager.reportResolveRequestError(elapse, host, url, result.code, result.responseCode,
                            result.throwable != null ? result.throwable.toString() : "");
                    recordFailure(host);
                }
            } else {
                HttpDnsLogger.log(Log.WARN, "HttpDNS", "queryUrl is null!! host: " + host);
            }
        } catch (Exception e) {
            // Runs on the executor, so exceptions are reported and not rethrown.
            HookReportManager.reportException(host, e);
        }
    }

    /**
     * Never blocks on the network: it returns a cached address or null, and a miss queues a
     * background lookup, so the first call for a host returns null and later calls find the cache.
     */
    public String resolveHost(final String host, boolean useCache) {
        HostIpInfo bgpip = bgpIpList;
        boolean resolvable = isResolvable(host, bgpip);
        HttpDnsLogger.log(Log.INFO, "HttpDNS", "resolveHost, isSupport: " + resolvable + ", host: " + host);

        // Runs before the support check, so even unsupported hosts can start a refresh of an
        // expired server list.
        updateBgpIpList(bgpip);

        if (!resolvable) {
            // filter domain
            HookReportManager.reportUnsupportedHost(host, bgpip, Arrays.toString(supportedSuffixes));
            return null;
        }
        try {
            // 使用dns缓存
            if (useCache) {
                // 使用pickIp方法获取缓存ip
                String ip2 = IpCache.pickIp(host);
                if (ip2 != null && !TextUtils.isEmpty(ip2))
                    return ip2;
            }

            // Hosts that failed three times within the last hour get no new request and return
            // null.
            if (!isDomainAllowed(host)) {
                HttpDnsLogger.log(Log.INFO, "HttpDNS", "resolveDns reject by filter.");
                return null;
            }

            // put returns null only for the first caller; while the key is present no lookup is
            // queued, and after a success it stays, so later misses queue nothing until renewHost
            // or clearCache with renew removes it.
            if (resolvingHosts.put(host, PRESENT_MARKER) == null) {

                Runnable resolveTask = new Runnable() {
                    @Override
                    public void run() {
                        resolveDnsWithRetry(host);
                        Map<String, List<IpInfo>> map = IpCache.getIpCache();
                        List<IpInfo> resolved = null;
                        if (map != null){
                           resolved = map.get(host);
                        }
                        // Keeps the marker only if the cache now holds addresses for the host;
                        // otherwise the key goes so the next call tries again.
                        if (resolved != null && resolved.size() > 0) {
                            resolvingHosts.put(host, PRESENT_MARKER);
                        } else {
                            resolvingHosts.remove(host);
                        }
                    }
                };
                ThreadPoolMng.getInstance().getCommonExecutorService().execute(resolveTask);
            }
        } catch (Exception e) {
            HookReportManager.reportException(host, e);
        }
        return null;
    }

    /**
     * Fewer than three failures pass; at three or more the host is refused until over an hour has
     * passed since the first failure, then its record is dropped and counting restarts. Example:
     * first failure at t, third at t+5 min, refused until t+60 min.
     */
    public boolean isDomainAllowed(String host) {
        if (failedHosts.containsKey(host)) {
            if (failedHosts.get(host) == null)
                return true;

            FailRecord failRecord = failedHosts.get(host);

            if (failRecord.getFailCount() < 3)
                return true;
            else {
                //累计超过一定时间
                if (System.currentTimeMillis() - failRecord.getFirstFailTime() > maxFailTimeInterval) {
                    failedHosts.remove(host);
                    HttpDnsLogger.log(Log.INFO, "HttpDNS", "over maxFailTimeInterval domain: " + host);
                    return true;
                }
            }
            HttpDnsLogger.log(Log.INFO, "HttpDNS", "filter domain: " + host);

            return false;
        } else {
            return true;
        }
    }

    /**
     * firstFailTime is set only on the first failure, so later failures do not move the one-hour
     * window.
     */
    private void recordFailure(String host) {
        if (failedHosts.containsKey(host)) {
            FailRecord failRecord = failedHosts.get(host);
            failRecord.setFailCount(failRecord.getFailCount() + 1);
        } else {
            FailRecord failRecord = new FailRecord();
            failRecord.setDomain(host);
            failRecord.setFailCount(1);
            failRecord.setFirstFailTime(System.currentTimeMillis());
            failedHosts.put(host, failRecord);
        }
    }

    /**
     * Writes the cache JSON under "cache_iplist" only when it is non-empty and differs from the
     * last written value.
     */
    private void saveIpList() {
        String content = IpCache.cacheToJson();
        if (!TextUtils.isEmpty(content) && !content.equals(cachedIpList) && prefs != null) {
            HttpDnsLogger.log(Log.INFO, "HttpDNSService", "saveIPList: content" + content);
            cachedIpList = content;
            synchronized (prefs) {
                prefsEditor.putString("cache_iplist", content);
                prefsEditor.apply();
            }
        }
    }

    /**
     * Reads under the prefs monitor and hands the JSON to IpCache; a missing value leaves the
     * cache as it is.
     */
    private void loadIpList() {
        HttpDnsLogger.log(Log.INFO, "HttpDNSService", "loadIPList: begin.");
        if (prefs == null)
            return;

        String content;
        synchronized (prefs) {
            content = prefs.getString("cache_iplist", "");
        }
        if (!TextUtils.isEmpty(content)) {
            HttpDnsLogger.log(Log.INFO, "HttpDNSService", "loadIPList: content" + content);
            IpCache.loadIpListFromJson(content);
        }
    }

    /**
     * Saves on the executor so the lookup thread does not wait for serialization.
     */
    private void scheduleSaveIpList() {
        if (!ipListSaveEnabled) {
            return;
        }

        Runnable task = new Runnable() {
            public void run() {
                saveIpList();
            }
        };
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(task);
    }

    /**
     * Saving is enabled before loading; the load runs on the executor, so lookups made before it
     * finishes see an empty cache.
     */
    public void start() {
        setIpListSaveEnabled(true);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                loadIpList();
            }
        };
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(task);
    }

    private void setIpListSaveEnabled(boolean enabled) {
        ipListSaveEnabled = enabled;
    }

    /**
     * Uses this resolver only when both system properties are empty; otherwise, or when there is
     * no valid address, returns null. A literal address passed to getAllByName needs no further
     * lookup.
     */
    public List<InetAddress> getHostAddresses(String hostname, boolean useCache) {
        long elapse = SystemClock.elapsedRealtime();
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("https.proxyHost");
        if (TextUtils.isEmpty(proxyHost) && TextUtils.isEmpty(proxyPort)) {
            String ip = resolveHost(hostname, useCache);
            if (isValidIp(ip)) {
                try {
                    return Arrays.asList(InetAddress.getAllByName(ip));
                } catch (Exception e) {
                    HttpDnsLogger.log(Log.ERROR, "HttpDNSService", "Exception ip: " + ip + ", msg: " + e.toString());
                }
            }
        } else {
            HttpDnsLogger.log(Log.INFO, "HttpDNSService", "has system proxy, http: " + proxyHost + ", https: " + proxyPort + ", fallback to system dns");
        }
        return null;
    }

    /**
     * 从平台下载BGP IP列表
     *
     */
    private void updateBgpIpList(final HostIpInfo t) {
        if (TextUtils.isEmpty(bgpIpUrl)) {
            return;
        }
        if (t == null) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        long lastTime = t.lastUpdateTime;
        long tdiff = currentTime - lastTime;
        boolean needUpdate = (tdiff < 0 || tdiff > updateIntervalMs);
        if (!needUpdate || bgpUpdating.getAndSet(true)) {
            needUpdate = false;
        }

        HttpDnsLogger.log(Log.DEBUG, "HttpDNSService", "updateBGPIPList, needUpdate: " + needUpdate
                + ", interval: " + tdiff + ", specified: " + updateIntervalMs + ", BGPIPListItem: " + t);
        if (!needUpdate) {
            return;
        }
        Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                // Another update already stored a newer list after the snapshot, so the flag is
                // released without a request.
                if (bgpIpList != null && bgpIpList.lastUpdateTime > t.lastUpdateTime) {
                    HttpDnsLogger.log(Log.INFO, "HttpDNS", "bgp ip already update, time: "
                            + t.lastUpdateTime + ", current update time: " + bgpIpList.lastUpdateTime);
                    bgpUpdating.getAndSet(false);
                    return;
                }
                long st = SystemClock.elapsedRealtime();
                // Requests bgpIpUrl itself; the index only labels the result.
                HttpResult result = httpGet(bgpIpUrl, t.indexOfBGPIP);
                long elapse = SystemClock.elapsedRealtime() - st;
                HttpDnsLogger.log(Log.INFO, "HttpDNS", "sendBGPIPHttpGet done, elapse: " + elapse + ", result: " + result);
                if (result.code == 0 && !TextUtils.isEmpty(result.result)) {
                    try {
                        // Expects result.ret 0, then data.httpdns_svr_ip, a JSON string whose
                        // "value" holds the "ip;ip,flag" text for parseBgpIpList; a JSON error
                        // turns the result into code 2.
                        JSONObject json = new JSONObject(result.result);
                        if (json != null && json.getJSONObject("result").getInt("ret") == 0) {
                            json = json.getJSONObject("data");
                            String value = json.getString("httpdns_svr_ip");
                            json = new JSONObject(value);
                            String ipListString = json.getString("value");
                            result.result = ipListString;
                        }
                    } catch (JSONException e) {
                        result.result = "";
                        result.code = 2;
                    }
                }
                HostIpInfo tmp = null;
                boolean useful = false;
                if (result.code == 0) {
                    tmp = parseBgpIpList(result.result);
                    if (tmp != null && tmp.ipList != null && tmp.ipList.size() > 0) {
                        useful = true;
                    } else {
                        useful = false;
                        HookReportManager.reportBgpIpParseError(elapse, result.result, bgpIpUrl);
                    }
                } else {
                    HookReportManager.reportBgpIpRequestError(elapse, result.code, result.responseCode, bgpIpUrl,
                            result.throwable != null ? result.throwable.toString() : "");
                }
                // On failure the old snapshot is reused with a new timestamp, so the merge
                // replaces the shared list and the next attempt waits a full interval.
                if (tmp == null) {
                    tmp = t;
                }
                tmp.lastUpdateTime = System.currentTimeMillis();
                mergeBgpIpList(tmp);
                // Only a usable list is written to preferences, so a failed attempt's timestamp is
                // lost on restart and the download is tried again.
                if (useful) {
                    saveBgpIpList(tmp);
                }
                // Released last so no second download starts while this one is merging.
                bgpUpdating.getAndSet(false);
            }
        };
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(updateTask);
    }

    /**
     * Per-host failure count and time of first failure; read and updated without locking.
     */
    private class FailRecord {
        private String domain;
        private int failCount;
        private long firstFailTime;

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public int getFailCount() {
            return failCount;
        }

        public void setFailCount(int failCount) {
            this.failCount = failCount;
        }

        public long getFirstFailTime() {
            return firstFailTime;
        }

        public void setFirstFailTime(long firstFailTime) {
            this.firstFailTime = firstFailTime;
        }

        public String toString() {
            return "{domain: " + this.domain
                    + ", failCount: " + this.failCount
                    + ", firstFailTime: " + this.firstFailTime
                    + "}";
        }
    }


    /**
     * code is -1 before any request, 0 for a non-empty body, 1 for an empty body, 2 for a bad list
     * JSON and 3 for an exception.
     */
    private class HttpResult {
        public String result;
        public int code = -1;
        public int responseCode = -1;
        public int ipIndex = 0;
        public Throwable throwable = null;

        public String toString() {
            return "{code: " + code
                    + ", responseCode: " + responseCode
                    + ", result: " + result
                    + ", throwable: " + throwable
                    + "}";
        }
    }
}
