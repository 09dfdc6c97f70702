/*
 * Queues report URLs for two HTTP endpoints, persists them in SharedPreferences and sends them one
 * at a time on a background handler, waiting longer after each failure. Each public entry point
 * first checks the enabled flag. It then moves to the common executor, builds a URL, adds it to
 * the in-memory list, persists the list through saveCacheData and calls triggerReport.
 * triggerReport posts the single IrsReportRunnable only when no run is in progress. That runnable
 * takes the head of the list, sends it, puts it back at the tail on failure, and reposts itself
 * until the list is empty. The list and the running flag are only touched under the lock object.
 * The constructor reloads saved URLs so that entries left from an earlier run are still sent.
 */
package com.tencent.ktsdk.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.config.LocalConfigUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.ApiUrls;
import com.tencent.ktsdk.common.net.CommonSdkData;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.net.DeviceUtils;
import com.tencent.ktsdk.common.net.HttpUtils;
import com.tencent.ktsdk.common.security.DynamicSecurityFacade;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * IRS IVT数据上报
 */
public class IrsIvtDataReport {

    private static final String TAG = "IRSIVTDataReport";

    /**
     * Volatile so that a thread seeing a non-null instance in the unsynchronized first check also
     * sees a fully constructed object.
     */
    private static volatile IrsIvtDataReport instance;

    /**
     * Sets the static enabled flag once, when the singleton is first built, so later changes to
     * the local config have no effect on this instance.
     */
    private IrsIvtDataReport() {
        enabled = LocalConfigUtils.isIrsReportEnabled();
        // Must be assigned before initCacheData at the end of the constructor adds entries to it.
        // The lock is a field initializer and is already set at this point.
        reportCache = new ArrayList<>();
        handler = ThreadPoolMng.getInstance().getCommonBgThreadHandler();
        reportRunnable = new IrsReportRunnable();
        isReportRunning = false;

        // 初始化历史缓存数据
        initCacheData();
    }

    /**
     * 获取单例
     *
     * @return IrsIvtDataReport实例
     */
    public static IrsIvtDataReport getInstance() {
        // Double-checked locking: the outer check skips the monitor once the instance exists, and
        // the inner check stops two racing threads from both constructing one.
        if (null == instance) {
            synchronized (IrsIvtDataReport.class) {
                if (null == instance) {
                    instance = new IrsIvtDataReport();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化缓存数据，如果有的话
     */
    private void initCacheData() {
        // Without a context nothing is loaded and the list starts empty. saveCacheData returns
        // early in the same case, so nothing is persisted either.
        Context context = UniSDKShell.getContext();
        if (null == context) {
            return;
        }

        // When reporting is off, any URLs persisted earlier are wiped so they are never sent
        // later. The in-memory list stays empty.
        if (!enabled) {
            clearIrsCacheData(context);
            return;
        }

        synchronized (lock) {
            try {
                SharedPreferences sp = context.getSharedPreferences("mta_sdk_pref",
                        Context.MODE_PRIVATE);
                // Storage layout: preference file mta_sdk_pref, key isr_cache_data, holding a JSON
                // object such as {"irs_data":"url1,url2"}. The URL list is comma-joined, as
                // saveCacheData writes it.
                String cache = sp.getString("isr_cache_data", "");
                if (TextUtils.isEmpty(cache)) {
                    return;
                }

                JSONObject json = new JSONObject(cache);
                String data = json.optString("irs_data", "");
                if (TextUtils.isEmpty(data)) {
                    return;
                }

                // Splits on the comma separator that saveCacheData places between entries.
                String[] dataUrl = data.split(",");
                if (null == dataUrl || dataUrl.length <= 0) {
                    return;
                }

                CommonLog.info(TAG, "### initCacheData size: " + dataUrl.length);

                // Loads at most MAX_MEMORY_SAVE_COUNT (1000) entries, taken from the front. For
                // example, a stored list of 1200 would load indices 0 to 999. saveCacheData itself
                // never writes more than 1000.
                int j = 0;
                for (String url : dataUrl) {
                    j++;
                    reportCache.add(url);
                    if (j >= MAX_MEMORY_SAVE_COUNT) {
                        break;
                    }
                }
            } catch (Exception ex) {
                CommonLog.error(TAG, "### initCacheData, ex: " + ex.toString());
            }
        }
    }

    /**
     * 上报关闭时清除本地缓存的上报数据
     */
    private void clearIrsCacheData(@NonNull Context context) {
        CommonLog.debug(TAG, "### clearIrsCacheData not enable return.");
        try {
            SharedPreferences sp = context.getSharedPreferences("mta_sdk_pref", Context.MODE_PRIVATE);
            if (!TextUtils.isEmpty(sp.getString("isr_cache_data", ""))) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("isr_cache_data", "");
                editor.apply();
                CommonLog.debug(TAG, "### clearIrsCacheData clear data.");
            }
        } catch (Exception ex) {
            CommonLog.error(TAG, "### clearIrsCacheData ex: " + ex.toString());
        }
    }

    /**
     * HMT数据上报
     */
    public void reportHmtData() {
        if (!enabled) {
            CommonLog.debug(TAG, "### reportIRSHmt not enable return.");
            return;
        }

        ExecutorService service = ThreadPoolMng.getInstance().getCommonBgExecutorService();
        service.execute(new Runnable() {
            @Override
            public void run() {
                reportClientData();
            }
        });
    }

    /**
     * 播放开始上报
     *
     * @param vid      v_id
     * @param cid      p_channel_id
     * @param spend    spend
     * @param progress progress
     */
    public void reportStartPlayer(final String vid, final String cid, final long spend, final long progress) {
        if (!enabled) {
            CommonLog.debug(TAG, "### reportIRSStartPlayer not enable return.");
            return;
        }
        ExecutorService service = ThreadPoolMng.getInstance().getCommonBgExecutorService();
        service.execute(new Runnable() {
            @Override
            public void run() {
                reportStartEvent(vid, cid, spend, progress);
            }
        });
    }

    /**
     * 播放停止心跳上报
     *
     * @param vid      v_id
     * @param cid      p_channel_id
     * @param spend    spend
     * @param progress progress
     */
    public void reportStopPlayer(final String vid, final String cid, final long spend, final long progress) {
        if (!enabled) {
            CommonLog.debug(TAG, "### reportIRSStopPlayer not enable return.");
            return;
        }
        ExecutorService service = ThreadPoolMng.getInstance().getCommonBgExecutorService();
        service.execute(new Runnable() {
            @Override
            public void run() {
                reportHeartBeatEvent(vid, cid, spend, progress);
            }
        });
    }

    /**
     * 触发请求
     */
    public void triggerReport() {
        if (!enabled) {
            CommonLog.debug(TAG, "### triggerReport not enable return.");
            return;
        }

        synchronized (lock) {
            if (null == reportCache || reportCache.size() <= 0) {
                CommonLog.debug(TAG, "### triggerReport report list empty return.");
                return;
            }

            if (!isReportRunning) {
                isReportRunning = true;
                handler.post(reportRunnable);
            } else {
                CommonLog.debug(TAG, "### triggerReport mIsReportRunning return.");
            }
        }
    }

    private class IrsReportRunnable implements Runnable {

        /**
         * Runs on the handler thread and sends one URL per invocation. The network call is made
         * outside the lock so that producers can keep adding URLs meanwhile.
         */
        @Override
        public void run() {
            // Starts empty so that, if remove(0) throws on an empty list, nothing is sent and the
            // pass counts as a success.
            String url = "";
            synchronized (lock) {
                try {
                    CommonLog.info(TAG, "### IRSReportRunnable size: " + reportCache.size());
                    // Removing index 0 makes the list first-in, first-out.
                    url = reportCache.remove(0);
                } catch (Exception ex) {
                    CommonLog.error(TAG, "### IRSReportRunnable Exception: " + ex.toString());
                }
            }

            boolean isSuccess = true;
            if (!TextUtils.isEmpty(url)) {
                isSuccess = connectUrl(url);
            }

            // failCount counts consecutive failures across all URLs, not per URL. Any success
            // resets it.
            if (!isSuccess) {
                failCount++;
            } else {
                failCount = 0;
            }

            // For example, a third consecutive failure gives 60 s before the next attempt, and a
            // success after that resets the count to 0, giving 2 s.
            int delay = getReportInterval(failCount);
            synchronized (lock) {
                // 失败放回队尾重试，成功则同步本地缓存
                if (!isSuccess) {
                    // The failed URL goes to the tail, so other queued URLs are tried first. The
                    // persisted copy is not rewritten here and still holds it.
                    reportCache.add(url);
                } else {
                    // Passing null adds nothing and only rewrites the persisted list from memory,
                    // which drops the URL just sent.
                    saveCacheData(null);
                }

                // The running flag is cleared under the same lock that triggerReport checks. A
                // concurrent trigger therefore either sees the chain still running, so the repost
                // handles its URL, or sees it stopped and posts a new one.
                if (reportCache.size() < 1) {
                    isReportRunning = false;
                    CommonLog.info(TAG, "### IRSReportRunnable report list empty quit IRSReportRunnable");
                } else {
                    handler.postDelayed(reportRunnable, delay);
                    CommonLog.info(TAG, "### IRSReportRunnable next postDelayed:" + delay);
                }
            }
        }
    }

    /**
     * The URL is persisted before the trigger, so it is still stored if the process ends before
     * sending.
     */
    private void reportClientData() {
        String url = buildClientDataUrl();
        saveCacheData(url);

        triggerReport();
    }

    private void reportStartEvent(String vid, String cid, long spend, long progress) {
        String url = buildReportUrl("start", vid, cid, spend, progress);
        // 先将hvt请求存入缓存，再触发上报
        saveCacheData(url);

        triggerReport();
    }

    private void reportHeartBeatEvent(String vid, String cid, long spend, long progress) {
        String url = buildReportUrl("heart_beat", vid, cid, spend, progress);
        // 先将hvt请求存入缓存，再触发上报
        saveCacheData(url);

        triggerReport();
    }

    /**
     * A null or empty argument only re-syncs storage with memory. Memory holds at most
     * MAX_MEMORY_SAVE_COUNT_MAX (2000) entries, and a URL arriving at that size is dropped without
     * writing. Storage keeps only the newest MAX_MEMORY_SAVE_COUNT entries: with 1500 in memory,
     * start is 500 and indices 500 to 1499 are written.
     */
    private void saveCacheData(String cacheData) {
        Context context = UniSDKShell.getContext();
        if (null == context) {
            return;
        }

        synchronized (lock) {
            try {
                if (!TextUtils.isEmpty(cacheData)) {
                    // 限制内存中缓存的条数
                    if (reportCache.size() >= MAX_MEMORY_SAVE_COUNT_MAX) {
                        CommonLog.error(TAG, "### saveCacheData MAX_MEMORY_SAVE_COUNT return");
                        return;
                    }

                    reportCache.add(cacheData);
                }

                int len = reportCache.size();
                CommonLog.debug(TAG, "### saveCacheData report list size:" + len);
                SharedPreferences sp = context.getSharedPreferences("mta_sdk_pref",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();

                JSONObject json = new JSONObject();
                // An empty list is stored as {"irs_data":""}, which initCacheData treats as no
                // data.
                if (len < 1) {
                    json.put("irs_data", "");
                } else {
                    int start = 0;
                    if (len >= MAX_MEMORY_SAVE_COUNT) {
                        start = len - MAX_MEMORY_SAVE_COUNT;
                    }
                    StringBuilder builder = new StringBuilder();
                    for (int i = start; i < len; i++) {
                        String url = reportCache.get(i);
                        if (!TextUtils.isEmpty(url)) {
                            builder.append(url);
                            // A separator goes after every index except the last, for example
                            // "a,b,c".
                            if (i != (len - 1)) {
                                builder.append(",");
                            }
                        }
                    }
                    json.put("irs_data", builder.toString());
                }
                editor.putString("isr_cache_data", json.toString());
                editor.apply();
            } catch (Throwable ex) {
                CommonLog.error(TAG, "### saveCacheData, ex: " + ex.toString());
            }
        }
    }

    /**
     * Each device field is URL-encoded on its own. An encoding failure leaves its default:
     * "android" for os_version and empty for the others. The query begins with "&" directly after
     * hmtUrl, which connectUrl depends on when it strips the prefix. ts is the current epoch time
     * in milliseconds.
     */
    private static String buildClientDataUrl() {
        String os = "android";
        try {
            os = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
        } catch (Exception e) {
        }

        String model = "";
        try {
            model = URLEncoder.encode(DeviceUtils.getModel(), "UTF-8");
        } catch (Exception e) {
        }

        String manufacturer = "";
        try {
            manufacturer = URLEncoder.encode(Build.MANUFACTURER, "UTF-8");
        } catch (Exception e) {
        }

        String product = "";
        try {
            product = URLEncoder.encode(Build.PRODUCT, "UTF-8");
        } catch (Exception e) {
        }

        StringBuffer sb = new StringBuffer();
        sb.append(hmtUrl).append("&type=client_data")
                .append("&device_id=").append(CommonShellApi.getGuid())
                .append("&app_version=").append(CommonSdkData.getVersionName(UniSDKShell.getContext()))
                .append("&channel_id=").append(UniSDKShell.getChannel())
                .append("&os=0&sr=0x0")
                .append("&mac=").append(DynamicSecurityFacade.getIrsMacAddressInfo(getMacAddress()))
                .append("&os_version=").append(os)
                .append("&androidid=").append(DeviceUtils.getAndroidId())
                .append("&device_name=").append(UniSDKShell.getPt() + UniSDKShell.getChannel())
                .append("&model=").append(model)
                .append("&manufacturer=").append(manufacturer)
                .append("&producer=").append(product)
                .append("&ts=").append(System.currentTimeMillis());

        return sb.toString();
    }

    /**
     * The device part of the URL (mac, os version, device name, app version) is built once into
     * the static baseReportUrl and reused. Only the event part is rebuilt on each call. For
     * example, type "start" with spend 3 and progress 120 gives base +
     * "&type=start&v_id=...&p_channel_id=...&spend=3&progress=120&ts=...&p_client_id=...".
     */
    private static String buildReportUrl(String type, String vid, String cid, long spend, long progress) {
        if (TextUtils.isEmpty(baseReportUrl)) {
            String os = "android";
            try {
                os = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
            } catch (Exception e) {
            }

            StringBuffer sb = new StringBuffer();
            sb.append(hvtUrl).append("&mac=").append(DynamicSecurityFacade.getIrsMacAddressInfo(getMacAddress()))
                    .append("&os_version=").append(os)
                    .append("&device_name=").append(UniSDKShell.getPt() + UniSDKShell.getChannel())
                    .append("&app_version=").append(CommonSdkData.getVersionName(UniSDKShell.getContext()));
            baseReportUrl = sb.toString();
        }

        StringBuffer sb = new StringBuffer();
        sb.append(baseReportUrl).append("&type=").append(type)
                .append("&v_id=").append(encodeParam(vid))
                .append("&p_channel_id=").append(encodeParam(cid))
                .append("&spend=").append(spend)
                .append("&progress=").append(progress)
                .append("&ts=").append(System.currentTimeMillis())
                .append("&p_client_id=").append(CommonShellApi.getGuid());

        return sb.toString();
    }

    /**
     * URLs that start with hmtUrl are sent as a POST to hmtUrl, with the rest of the query as the
     * body and the _ua pair appended. All other URLs are sent as a GET. Only HTTP 200 counts as
     * success; any other code or an exception returns false, which requeues the URL.
     */
    private boolean connectUrl(String url) {
        try {
            int statusCode;
            if (!TextUtils.isEmpty(url) && url.startsWith(hmtUrl)) {
                StringBuilder dataBuilder = new StringBuilder();
                String postUrl = hmtUrl;
                // The +1 skips the "&" that buildClientDataUrl places right after hmtUrl. A URL
                // with nothing beyond that posts an empty body.
                if (url.length() > postUrl.length() + 1) {
                    dataBuilder.append(url.substring(postUrl.length() + 1));
                    dataBuilder.append("&_ua=UA-HMT-ID-PLACEHOLDER");
                }
                statusCode = HttpUtils.postStatusCode(postUrl, null, dataBuilder.toString());

                // 打印日志
                CommonLog.info(TAG, "connectUrl: " + postUrl + ", statusCode: " + statusCode);
                CommonLog.info(TAG, "connectUrl post data: " + dataBuilder.toString());
            } else {
                statusCode = HttpUtils.getStatusCode(url, null);

                // 打印日志
                CommonLog.info(TAG, "connectUrl: " + url + ", statusCode: " + statusCode);
            }
            if (statusCode == HttpURLConnection.HTTP_OK) {
                return true;
            }
        } catch (Exception ex) {
            CommonLog.error(TAG, "Exception: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Uses the Ethernet MAC and falls back to Wi-Fi when that is empty or the all-zero string. The
     * result has colons removed and is upper-cased, for example "aa:bb:cc:00:11:22" becomes
     * "AABBCC001122".
     */
    private static String getMacAddress() {
        String macAddress = DeviceUtils.getEthernetMacAddress(UniSDKShell.getContext());
        if (TextUtils.isEmpty(macAddress) || "00:00:00:00:00:00".equalsIgnoreCase(macAddress)) {
            macAddress = DeviceUtils.getWifiMacAddress(UniSDKShell.getContext());
        }
        if (!TextUtils.isEmpty(macAddress)) {
            macAddress = macAddress.replaceAll(":", "");
            macAddress = macAddress.toUpperCase();
        }

        return macAddress;
    }

    /**
     * On any encoding exception the raw value is returned unencoded. For a null value URLEncoder
     * throws, so null is returned and StringBuffer appends it as "null".
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Delay in milliseconds by consecutive failure count: 0 (and any negative) gives 2 s, 1 gives
     * 5 s, 2 gives 16 s, 3 gives 60 s, 4 gives 10 min, and 5 or more gives 1 h.
     */
    private static int getReportInterval(int count) {
        int interval;
        switch (count) {
            case 1:
                interval = 5 * 1000;
                break;
            case 2:
                interval = 16 * 1000;
                break;
            case 3:
                interval = 60 * 1000;
                break;
            case 4:
                interval = 10 * 60 * 1000;
                break;
            default:
                if (count >= 5) {
                    interval = 60 * 60 * 1000;
                } else {
                    interval = 2 * 1000;
                }
                break;
        }
        return interval;
    }

    /**
     * Besides serving as the request base, this prefix is what connectUrl checks to choose POST
     * over GET.
     */
    private static final String hmtUrl = ApiUrls.getHttpPrefix() + "m.irs01.com/hmts2s?" +
            "_t=i&_z=m&from=api&_ua=UA-HMT-ID-PLACEHOLDER";

    private static final String hvtUrl = ApiUrls.getHttpPrefix() + "irs01.com/hvt?" +
            "_ua=UA-HVT-ID-PLACEHOLDER&_t=i&_z=m&os=0&app_name=exampleapp";

    /**
     * Stays empty until the first buildReportUrl call fills it. After that it is shared by every
     * event URL.
     */
    private static String baseReportUrl = "";

    /**
     * Cap on entries loaded from storage and written back to it.
     */
    private static final int MAX_MEMORY_SAVE_COUNT = 1000;

    /**
     * Cap on entries held in memory. A new URL arriving at this size is discarded.
     */
    private static final int MAX_MEMORY_SAVE_COUNT_MAX = 2000;

    /**
     * Static default that the constructor overwrites from local config. Every public entry point
     * reads it before doing any work.
     */
    private static boolean enabled = true;

    /**
     * Guards reportCache and isReportRunning across the executor, the handler thread and callers
     * of triggerReport.
     */
    private final byte[] lock = new byte[0];

    private final ArrayList<String> reportCache;

    private final Handler handler;

    private final Runnable reportRunnable;

    /**
     * True from the moment triggerReport posts the runnable until the runnable finds the list
     * empty.
     */
    private boolean isReportRunning;

    /**
     * Only read and written inside IrsReportRunnable on the handler thread, so it is not guarded
     * by the lock.
     */
    private int failCount = 0;
}
