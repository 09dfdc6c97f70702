/*
 * Keeps the in-memory pool of resolved IPs for each host and chooses which one a caller should
 * connect to. Each pick sorts the host's list into reusable per-host buckets (fast, medium, slow,
 * failed in the last 10 minutes), takes an IP from the first non-empty bucket, then empties the
 * buckets, holding the ipBucketsCache lock and then the list lock. Latency and failure results
 * posted through updateIpElapse are applied later on the common handler thread and change which
 * bucket an IP lands in. The pool can be saved to JSON and reloaded, and loaded data only fills
 * hosts not yet in memory.
 */
package com.tencent.httpdns;

import static com.tencent.httpdns.support.HttpDnsLog.logger;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpdns.model.IpInfo;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description : ip池
 */
class IpCache {
    //ip池: host - iplist
    private static final ConcurrentHashMap<String, List<IpInfo>> ipCache = new ConcurrentHashMap<>();
    /**
     * 延时分桶阈值
     */
    private final static int[] avgTimeThresholds = {50 * 1000, 200 * 1000};
    /**
     * 分桶缓存
     */
    private static final ConcurrentHashMap<String, List<List<IpInfo>>> ipBucketsCache = new ConcurrentHashMap<>();
    //子线程handler
    private static Handler handler = new Handler(ThreadPoolMng.getInstance().getCommonHandlerThread().getLooper());

    /**
     * Returns the live shared map rather than a copy, so callers see and can change the pool
     * directly.
     */
    public static ConcurrentHashMap<String, List<IpInfo>> getIpCache() {
        return ipCache;
    }

    public static void putIpList(String host, List<IpInfo> list) {
        // Replaces any existing list for the host; the bucket cache needs no reset because the
        // buckets are rebuilt from the list on every pick.
        ipCache.put(host, list);
    }

    /**
     * 更新ip耗时信息
     */
    public static void updateIpElapse(int ret, String ip, long time) {
        // Only queues the update; the running average and failure time change later on the handler
        // thread, so a pick made right after this call may still see the old values.
        handler.post(IpUpdateTask.obtainUpdateTask(ret, ip, time));
    }

    /**
     * 随机选取一个IP
     */
    public static String pickIp(String host) {
        List<IpInfo> list = ipCache.get(host);
        if (list == null || list.size() == 0) {
            return null;
        }

        // A host near expiry starts a renewal but is still served from its current list in this
        // call.
        if (isNearExpiry(host)) {
            logger.log(Log.INFO, "HttpDNS", "over TTL's 0.75, request new ip");
            HttpDNS.renewCachedIp(host);
        }

        // Locks ipBucketsCache before the list, the same order getIpExcluding uses, because each
        // host's bucket lists are shared and are filled and cleared during the pick.
        synchronized (ipBucketsCache) {
            synchronized (list) {
                return pickRandomIp(host, list);
            }
        }
    }

    /**
     * 是否接近过期
     */
    public static boolean isNearExpiry(String host) {
        List<IpInfo> list = ipCache.get(host);
        // A host with no IPs counts as near expiry.
        if (list == null || list.size() == 0) {
            return true;
        }

        // Only the first entry's last update time and TTL are checked.
        IpInfo info = list.get(0);

        long interval = System.currentTimeMillis() - info.last;
        // Example: ttl 600 gives 600 * 1000 * 0.75 = 450000 ms, so this returns true once 7.5
        // minutes have passed since last.
        if (interval >= info.ttl * 1000 * 0.75) {
            return true;
        }
        return false;
    }


    /**
     * 依序返回不在exclude中的ip
     */
    public static String getIpExcluding(String host, String exclude) {
        // An empty string, not null, is returned when every IP is excluded.
        String ip = "";

        List<IpInfo> list = ipCache.get(host);
        synchronized (ipBucketsCache) {
        synchronized (list) {
            // Unlike pickIp, this walks the buckets in order and takes the first acceptable IP
            // rather than a random one, so the result is the same for the same list state.
            List<List<IpInfo>> buckets = sortIpList(host, list);

            for (List<IpInfo> l : buckets) {
                for (IpInfo ipInfo : l) {
                    // An empty exclude accepts the first IP of the lowest non-empty bucket.
                    if (TextUtils.isEmpty(exclude)) {
                        ip = ipInfo.ip;
                        break;
                    } else if (!containsIp(exclude, ipInfo.ip)) {
                        ip = ipInfo.ip;
                        break;
                    }
                }

                if (!TextUtils.isEmpty(ip)) {
                    break;
                }
            }

            //将当前结果清除
            for (List<IpInfo> l : buckets) {
                // The bucket lists are reused on the next call and sortIpList only appends to
                // them, so they must be emptied before the locks are released.
                l.clear();
            }

            return ip;
        }
        }
    }

    private static boolean containsIp(String exclude, String ip) {
        int from = 0;
        int idx;
        while ((idx = exclude.indexOf(ip, from)) >= 0) {
            int end = idx + ip.length();
            boolean startOk = idx == 0 || !isIpChar(exclude.charAt(idx - 1));
            boolean endOk = end >= exclude.length() || !isIpChar(exclude.charAt(end));
            if (startOk && endOk) {
                return true;
            }
            from = idx + 1;
        }
        return false;
    }

    private static boolean isIpChar(char c) {
        return Character.digit(c, 16) >= 0 || c == '.' || c == ':';
    }

    /**
     * 对ip列表按延时分桶
     */
    private static List<List<IpInfo>> sortIpList(String host, List<IpInfo> list) {

        // Creates avgTimeThresholds.length + 2 = 4 buckets once per host and reuses them; callers
        // must hold the ipBucketsCache lock and clear the buckets afterwards.
        List<List<IpInfo>> rets = ipBucketsCache.get(host);
        if (rets == null) {
            rets = new ArrayList<List<IpInfo>>();
            for (int i = 0; i < avgTimeThresholds.length + 2; i++) {
                List<IpInfo> newList = new ArrayList<IpInfo>();
                rets.add(newList);
            }
            ipBucketsCache.put(host, rets);
        }

        for (IpInfo info : list) {
            boolean isAdded = false;//是否暂时添加进分桶

            //最近10分钟失败过的ip加入在最后一桶
            boolean blackIp = info.lastFail > 0 && (System.currentTimeMillis() - info.lastFail) < 10 * 60 * 1000;
            // An IP that failed within the last 600000 ms is kept out of the threshold buckets
            // whatever its average; a later success resets lastFail to 0, which ends this.
            logger.log(Log.DEBUG, "HttpDNS", "sortIplist.ip=" + info.ip + ",time=" + info.avg);
            //将ip放入对应桶中（按时间从小到大）
            for (int i = 0; i < avgTimeThresholds.length; i++) {
                // Example: avg 120000 with no recent failure fails the 50000 test and goes to
                // bucket 1, while avg 300000 passes neither test and is placed below.
                if (info.avg < avgTimeThresholds[i] && !blackIp) {//在小于延时阈值且不在黑名单的情况下，加入0-n层
                    rets.get(i).add(info);
                    isAdded = true;
                    break;
                }
            }

            //大于一定范围或者在10分钟黑名单内的ip加入到倒数第二或者最后一层
            if (!isAdded) {
                // Recently failed IPs go to the last bucket and slow ones to the bucket before it,
                // so a failed IP is chosen only when no other IP is available.
                int index = -1;
                if (blackIp) {
                    index = rets.size() - 1;
                } else {
                    index = rets.size() - 2;
                }

                if (index >= 0) {
                    rets.get(index).add(info);
                }
            }
        }

        return rets;
    }

    /**
     * 随机返回ip
     */
    private static String pickRandomIp(String host, List<IpInfo> ipInfos) {
        long now = SystemClock.elapsedRealtime();
        IpInfo ret = null;

        // Every IP in the first non-empty bucket is equally likely, and a later bucket is used
        // only when all earlier ones are empty.
        List<List<IpInfo>> buckets = sortIpList(host, ipInfos);

        for (List<IpInfo> l : buckets) {
            int size = l.size();
            if (size > 0) {
                Random random = new Random();
                int index = random.nextInt(size);
                ret = l.get(index);
                break;
            }
        }

        String ip = ret != null ? ret.ip : null;
        //将当前结果清除
        for (List<IpInfo> l : buckets) {
            l.clear();
        }

        return ip;
    }

    /**
     * 将ip列表序列化为json
     */
    public static String cacheToJson() {
        JSONArray ja = new JSONArray();

        for (Map.Entry<String, List<IpInfo>> e : ipCache.entrySet()) {
            String host = e.getKey();

            // Only hosts accepted by HttpDnsService.isInFilterList are saved; the others stay in
            // memory only.
            if (!HttpDnsService.isInFilterList(host)) {
                continue;
            }
            List<IpInfo> list = e.getValue();
            // Holding the list lock stops a pick or an elapse update from changing entries while
            // they are being written out.
            synchronized (list) {
                try {
                    //hostJson
                    JSONObject hostJson = new JSONObject();
                    hostJson.put("host", host);

                    //ipListJson
                    JSONArray ipListJson = new JSONArray();
                    for (IpInfo info : list) {
                        // Each IP is stored as a JSON string inside the array, not as a nested
                        // object, and without its host, which loadIpListFromJson restores from the
                        // enclosing entry.
                        String ipInfoJson = info.toJsonWithoutHost();
                        ipListJson.put(ipInfoJson);
                    }
                    hostJson.put("iplist", ipListJson);

                    ja.put(hostJson);
                } catch (JSONException e1) {
                    // A host that fails to serialize is left out, and the remaining hosts are
                    // still written.
                    e1.printStackTrace();
                }
            }
        }

        return ja.toString();
    }

    /**
     * 从json加载ip列表到内存
     * 只加载一次，当域名无内存ip时，才更新加载
     */
    public static void loadIpListFromJson(String content) {
        logger.log(Log.INFO, "HttpDNS", "loadIPListContent: content=" + content);
        if (TextUtils.isEmpty(content)) {
            return;
        }

        try {
            JSONArray hostsJson = new JSONArray(content);//hosts
            for (int i = 0; i < hostsJson.length(); i++) {
                JSONObject hostJson = hostsJson.getJSONObject(i);//1条host

                String host = hostJson.optString("host");

                //host只加载一次
                if (TextUtils.isEmpty(host) || ipCache.containsKey(host)) {
                    // Hosts already in memory keep their current list, so stored data only fills
                    // gaps and cannot replace fresher results.
                    continue;
                }

                JSONArray ipsJson = hostJson.optJSONArray("iplist");//iplist
                // Hosts with an empty iplist are not added.
                if (ipsJson.length() > 0) {
                    List<IpInfo> list = new ArrayList<>();
                    for (int j = 0; j < ipsJson.length(); j++) {//1条ip
                        String ipJson = ipsJson.getString(j);//1条ip
                        IpInfo info = new IpInfo();
                        info.parseFromJson(ipJson);
                        // The host comes from the enclosing entry because the saved IP form omits
                        // it.
                        info.host = host;
                        list.add(info);
                    }

                    putIpList(host, list);
                    logger.log(Log.INFO, "HttpDNS", "loadIPListContent: host=" + host + ",iplist=" + ipsJson.toString());
                }
            }
        } catch (JSONException e) {
            // A parse error stops the load at that point, and hosts already put stay loaded.
            e.printStackTrace();
        }
    }

    /**
     * 更新ip延时的task
     *
     * @see #updateIpElapse(int, String, long)
     */
    private static class IpUpdateTask implements Runnable {
        int retCode;
        String ip;
        long elapse;

        /**
         * A new task is created for every call.
         */
        static IpUpdateTask obtainUpdateTask(int retCode, String ip, long elapse) {
            IpUpdateTask task = new IpUpdateTask();
            task.retCode = retCode;
            task.ip = ip;
            task.elapse = elapse;
            return task;
        }

        @Override
        public void run() {
            logger.log(Log.DEBUG, "HttpDNS", "update ip elapse."
                    + "ip: " + ip + ", ret: " + retCode + ",elapse:" + elapse);
            // Only the first IpInfo whose ip matches is updated, searching across all hosts; the
            // labelled break leaves both loops.
            aa:
            for (List<IpInfo> list : ipCache.values()) {
                Iterator<IpInfo> iterator = list.iterator();
                while (iterator.hasNext()) {
                    IpInfo info = iterator.next();
                    if (info.ip.equals(ip)) {
                        synchronized (list) {
                            //如果成功就重置，失败就更新失败时间
                            if (retCode == 0) {
                                // A success clears the failure time and a nonzero retCode stamps
                                // the current time, which keeps the IP in the last bucket for 10
                                // minutes.
                                info.lastFail = 0;
                            } else {
                                info.lastFail = System.currentTimeMillis();
                            }

                            // A negative count is reset, so the next update sets avg to exactly
                            // elapse / 1000.
                            if (info.hit < 0) {
                                info.hit = 0;
                            }

                            // Example: with hit 1 and avg 100, an elapse of 40000 gives hit 2 and
                            // avg (1 * 100 + 40) / 2 = 70, using integer division throughout.
                            info.hit++;
                            //滚动平均更新
                            info.avg = ((info.hit - 1) * info.avg + elapse / 1000) / info.hit;
                        }

                        break aa;
                    }
                }
            }
        }
    }
}
