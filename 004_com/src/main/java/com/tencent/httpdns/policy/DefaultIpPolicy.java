/*
 * Tracks recent connection failures per IP and treats an IP as unavailable after repeated failures
 * within a time window; address ordering is delegated to IPStackController. reportResult queues
 * each outcome onto a shared handler thread, where UpdateResultTask updates the failure map, and
 * isIpAvailable reads that map on the caller's thread.
 */
package com.tencent.httpdns.policy;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.httpdns.model.HostStat;
import com.tencent.httpdns.util.log.HttpDnsLog;
import com.tencent.httpdns.ipstack.IPStackController;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultIpPolicy extends IpPolicy {

    private static final Handler commHandler = ThreadPoolMng.getInstance().getCommThreadHandler();

    private static final long FAIL_INTERVAL_MS = 10 * 60 * 1000; // 单位：毫秒，10分钟
    private static final long MAX_FAIL_COUNT = 3L;
    /**
     * Keyed by IP string; an entry exists only after at least one failure-range code and is
     * removed on any other code.
     */
    private static final ConcurrentHashMap<String, HostStat> failRecords = new ConcurrentHashMap<>();

    @Override
    public InetAddress[] sortAddresses(InetAddress[] addresses) {
        return IPStackController.getInstance().sortIpList(addresses);
    }

    /**
     * Returns false only when the IP has at least 3 recorded failures and the latest was within 10
     * minutes. After three failures at time T, the IP is unavailable at T+5 min and available
     * again at T+11 min, though the record stays until a non-failure report. Null or empty IPs are
     * always available.
     */
    public static boolean isIpAvailable(String ip) {
        boolean isAvailable = true;
        if (!TextUtils.isEmpty(ip)) {
            HostStat hostStat = failRecords.get(ip);
            if (hostStat != null && hostStat.successCount >= MAX_FAIL_COUNT
                    && SystemClock.elapsedRealtime() - hostStat.lastFailTime <= FAIL_INTERVAL_MS) {
                isAvailable = false;
                HttpDnsLog.log(3, "DefaultIpPolicy", "checkIPConnectResult.ip=" + ip + ",failCount=" + hostStat.successCount);
            }
        }
        return isAvailable;
    }

    public static void reportResult(String host, String ip, final int httpCode) {
        commHandler.post(new UpdateResultTask(host, ip, httpCode));
    }

    private static class UpdateResultTask implements Runnable {

        private final String ip;
        private final int httpCode;

        private final String host;

        public UpdateResultTask(String host, String ip, int httpCode) {
            this.host = host;
            this.ip = ip;
            this.httpCode = httpCode;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(ip)) {
                HostStat hostStat = failRecords.get(ip);
                if (hostStat == null) {
                    hostStat = new HostStat();
                    hostStat.name = ip;
                }

                // Codes 1 to 99 count as failures and increment successCount, which here holds the
                // failure count; 0, negatives and HTTP statuses such as 200 or 404 clear the
                // record.
                if (httpCode > 0 && httpCode < 100) {
                    hostStat.successCount++;
                    hostStat.lastFailTime = SystemClock.elapsedRealtime();
                    failRecords.put(ip, hostStat);
                    HttpDnsLog.log(3, "DefaultIpPolicy", "UpdateResultTask add fail record"
                            + ", host:" + host
                            + ",ip:" + ip
                            + ",httpCode:" + httpCode
                            + ",failCount:" + hostStat.successCount);
                } else {
                    hostStat.reset();
                    failRecords.remove(ip);
                }
            }
        }
    }
}
