/*
 * Queues analytics report URLs, keeps a copy in SharedPreferences, and sends them one by one on a
 * background handler with growing retry delays. Each public report method builds its URL on the
 * shared executor, appends it through saveCacheData (which also rewrites the stored copy) and then
 * calls triggerReport. triggerReport posts ReportRunnable only when the list has entries and no
 * send loop is already scheduled. The runnable sends the head entry, moves it to the tail on
 * failure, and reposts itself until the list is empty. After construction, every read or write of
 * reportList and reportRunning happens under cacheLock, and the constructor reloads entries stored
 * by an earlier run.
 */
package com.tencent.ktsdk.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.ktsdk.common.common.CommonDeviceUtils;
import com.tencent.ktsdk.common.common.CommonFunctionCfg;
import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.CommonURLConnReq;
import com.tencent.ktsdk.common.common.CommonURLMng;
import com.tencent.ktsdk.common.common.Md5Utils;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class IRSIVTDataReport {
    private static final String TAG = "IRSIVTDataReport";
    /**
     * Volatile so that the double-checked lock in getInstance never hands out a half-built
     * instance.
     */
    private static volatile IRSIVTDataReport instance;
    /**
     * A zero-length array used only as a monitor object.
     */
    private final byte[] cacheLock = new byte[0];
    /**
     * Pending report URLs in FIFO order: index 0 is sent next, and a failed entry goes back at the
     * end.
     */
    private ArrayList<String> reportList;
    private final String cacheKey = "isr_cache_data";
    private Handler bgHandler;
    private Runnable reportRunnable;
    /**
     * Set by triggerReport when it posts the runnable, and cleared only by the runnable once the
     * list is empty, so at most one send loop is pending at a time.
     */
    private boolean reportRunning;
    /**
     * Number of consecutive failed sends; a success resets it to 0, and getRetryInterval turns it
     * into the next delay.
     */
    private int failCount = 0;
    /**
     * Starts at the value of maxMemorySaveCount, which is 2000 ms because static fields are set
     * before any instance exists.
     */
    private int reportDelay = maxMemorySaveCount;

    /**
     * sendReport recognises entries that begin with this prefix and POSTs the rest as a form body
     * instead of issuing a GET.
     */
    private static final String hmtUrl = CommonURLMng.getUrlHttpPrefix() + "m.irs01.com/hmts2s?_t=i&_z=m&from=api&_ua=UA-qqtv-270001";
    private static final String hvtUrl = CommonURLMng.getUrlHttpPrefix()+"irs01.com/hvt?_ua=UA-tencent-000010&_t=i&_z=m&os=0&app_name=tencent";
    /**
     * The constructor overwrites this from CommonFunctionCfg; when it is false, loadCacheData and
     * every public entry point return early.
     */
    private static boolean reportEnabled = true;

    /**
     * Caps the in-memory list in saveCacheData, and getRetryInterval also uses it as the 2000 ms
     * delay when there have been no failures.
     */
    private static int maxMemorySaveCount = 2000;
    private static int delay5s = 5000; //5s
    private static int delay16s = 16000; //16s
    private static int delay1m = 60000;  //60s
    private static int delay10m = 600000; //10m
    private static int delay1h = 3600000; //1h


    /**
     * The first call builds the instance, which also loads any stored entries.
     */
    public static IRSIVTDataReport getInstance() {
        if (instance == null) {
            synchronized (IRSIVTDataReport.class) {
                if (instance == null) {
                    instance = new IRSIVTDataReport();
                }
            }
        }
        return instance;
    }

    /**
     * loadCacheData needs UniSDKShell's context; if the context is still null here, nothing is
     * reloaded.
     */
    private IRSIVTDataReport() {
        reportEnabled = CommonFunctionCfg.isSupportIrsReport();
        reportList = new ArrayList<>();
        bgHandler = ThreadPoolMng.getInstance().getCommonBgThreadHandler();
        reportRunnable = new ReportRunnable();
        reportRunning = false;
        loadCacheData();
    }

    private class ReportRunnable implements Runnable {
        @Override
        public void run() {
            // data stays "" when the list is empty or remove fails, and an empty entry counts as a
            // success, so it is never put back.
            String data = "";
            synchronized (cacheLock) {
                try {
                    TVCommonLog.i(TAG,"### IRSReportRunnable size: " + reportList.size());
                    data = reportList.remove(0);
                } catch (Exception e) {
                    TVCommonLog.e(TAG,"### IRSReportRunnable Exception: " + e.toString());
                }
            }
            boolean reportSuccess;
            if (TextUtils.isEmpty(data)) {
                reportSuccess = true;
            } else {
                // The network call runs outside the lock, so other threads can keep adding entries
                // while a send is in progress.
                reportSuccess = sendReport(data);
            }
            if (!reportSuccess) {
                failCount++;
            } else {
                failCount = 0;
            }
            // Example: the third failure in a row gives failCount 3, and the next attempt waits
            // 60000 ms.
            reportDelay = getRetryInterval(failCount);
            synchronized (cacheLock) {
                // Re-adding at the tail lets the other entries go first, so the send order can
                // change after a failure.
                if (!reportSuccess) { // 上报失败，放回数据到reportList
                    reportList.add(data);
                } else {  // 上报成功，存储最新reportList数据
                    // A null argument adds nothing and only rewrites the stored copy, so the entry
                    // just sent is dropped from storage as well.
                    saveCacheData(null);
                }
                // The emptiness check and the clearing of reportRunning share one lock with
                // triggerReport, so a new entry either finds the loop still running or starts a
                // new one.
                if (reportList.size() < 1) {
                    reportRunning = false;
                    TVCommonLog.i(TAG,"### IRSReportRunnable report list empty quit IRSReportRunnable");
                    return;
                }
            }
            bgHandler.postDelayed(reportRunnable, reportDelay);
            TVCommonLog.i(TAG,"### IRSReportRunnable next postDelayed:" + reportDelay);
        }
    }

    /**
     * Maps consecutive failures to the next delay in ms: 0 (or negative) gives 2000, 1 gives 5000,
     * 2 gives 16000, 3 gives 60000, 4 gives 600000, and 5 or more gives 3600000.
     */
    private static int getRetryInterval(int failCount) {
        int interval;
        if (failCount == 1) {
            interval = delay5s;
        } else if (failCount == 2) {
            interval = delay16s;
        } else if (failCount == 3) {
            interval = delay1m;
        } else if (failCount == 4) {
            interval = delay10m;
        } else if (failCount >= 5) {
            interval = delay1h;
        } else {
            interval = maxMemorySaveCount;
        }
        return interval;
    }

    /**
     * Reads the JSON stored under cacheKey, splits its irs_data field on commas and appends the
     * pieces to reportList; any parse error is logged and leaves whatever was already added.
     */
    private void loadCacheData() {
        if (!reportEnabled) {
            TVCommonLog.d(TAG, "### initCacheData not enable return.");
            return;
        }
        String data_ = "";
        Context context = UniSDKShell.getContext();
        if (null == context) {
            return;
        }
        synchronized (cacheLock) {
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences("mta_sdk_pref", Context.MODE_PRIVATE);
                String cacheSaveData = sharedPreferences.getString(cacheKey, "");
                if (!TextUtils.isEmpty(cacheSaveData)) {
                    JSONObject jsonObject = new JSONObject(cacheSaveData);
                    data_ = jsonObject.optString("irs_data","");
                    if (!TextUtils.isEmpty(data_)) {
                        int len_ = 0;
                        String[] newReports = data_.split(",");
                        if (null != newReports) {
                            len_ = newReports.length;
                        }
                        if (len_ > 0) {
                            TVCommonLog.i(TAG,"### initCacheData size: " + len_);
                            int count = 0;
                            for (String data : newReports) {
                                count++;
                                reportList.add(data);
                                // The check runs after add, so exactly the first 1000 pieces are
                                // loaded and the rest are ignored.
                                if (count >= 1000) { // 最多加载1000条
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                TVCommonLog.e(TAG,"### initCacheData, ex: " + e.toString());
            }
        }
    }

    /**
     * With non-empty data, appends it unless the list already holds 2000 entries; in that case the
     * data is discarded and nothing is written. With null or empty data, it only rewrites the
     * stored copy.
     */
    private void saveCacheData(String data) {
        Context context = UniSDKShell.getContext();
        if (null == context) {
            return;
        }
        synchronized (cacheLock) {
            try {
                if (!TextUtils.isEmpty(data)) {
                    if (reportList.size() >= 2000) {  // 最多存储2000条数据
                        TVCommonLog.e(TAG,"### saveCacheData MAX_MEMORY_SAVE_COUNT return");
                        return;
                    }
                    reportList.add(data);
                }
                int size = reportList.size();
                TVCommonLog.d(TAG,"### saveCacheData report list size:" + size);

                SharedPreferences sharedPreferences = context.getSharedPreferences("mta_sdk_pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                JSONObject jsonObject = new JSONObject();
                if (size < 1) {
                    jsonObject.put("irs_data", "");
                } else {
                    // Only the newest 1000 entries are stored. Example: size 1500 gives index 500,
                    // so entries 500 to 1499 are joined.
                    int index = size >= 1000 ? size - 1000 : 0; // 最多存储1000条
                    StringBuffer cacheSaveData = new StringBuffer();
                    for (int i = index; i < size; i++) {
                        String tmpInfo = reportList.get(i);
                        if (!TextUtils.isEmpty(tmpInfo)) {
                            cacheSaveData.append(tmpInfo);
                            if (i != size - 1) {
                                cacheSaveData.append(",");
                            }
                        }
                    }
                    jsonObject.put("irs_data", cacheSaveData.toString());
                }
                editor.putString(cacheKey, jsonObject.toString());
                // apply() commits to memory at once and writes to disk in the background, so the
                // caller does not block on storage.
                editor.apply();
            } catch (Throwable e) {
                TVCommonLog.e(TAG,"### saveCacheData, ex: " + e.toString());
            }
        }
    }

    /**
     * The device-data URL is built and queued on the shared executor, so the calling thread never
     * waits on device lookups or storage.
     */
    public void reportIRSHmt() {
        if (!reportEnabled) {
            TVCommonLog.d(TAG, "### reportIRSHmt not enable return.");
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String url = buildClientDataUrl();
                // The entry must be queued before triggerReport, because triggerReport returns at
                // once when the list is empty.
                saveCacheData(url);
                triggerReport();
            }
        };
        ThreadPoolMng.getInstance().getCommonBgExecutorService().execute(task);
    }

    /**
     * Queues a "start" event for the given video and channel with the spend time and progress as
     * passed in.
     */
    public void reportIRSStartPlayer(final String vId_, final String pChannelId_, final long spendTime, final long progress) {
        if (!reportEnabled) {
            TVCommonLog.d(TAG, "### reportIRSStartPlayer not enable return.");
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String url = buildEventUrl("start", vId_, pChannelId_, spendTime, progress);
                saveCacheData(url);
                triggerReport();
            }
        };
        ThreadPoolMng.getInstance().getCommonBgExecutorService().execute(task);
    }

    /**
     * Despite the name, this queues a "heart_beat" event, not a separate stop type.
     */
    public void reportIRSStopPlayer(final String vId_, final String pChannelId_, final long spendTime, final long progress) {
        if (!reportEnabled) {
            TVCommonLog.d(TAG, "### reportIRSStopPlayer not enable return.");
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String url = buildEventUrl("heart_beat", vId_, pChannelId_, spendTime, progress);
                saveCacheData(url);
                triggerReport();
            }
        };
        ThreadPoolMng.getInstance().getCommonBgExecutorService().execute(task);
    }

    /**
     * Safe to call from any thread and more than once; if a send loop is already pending, the call
     * only logs.
     */
    public void triggerReport() {
        if (!reportEnabled) {
            TVCommonLog.d(TAG, "### triggerReport not enable return.");
            return;
        }
        synchronized (cacheLock) {
            if (null == reportList || reportList.size() <= 0) {
                TVCommonLog.d(TAG,"### triggerReport report list empty return.");
                return;
            }
            if (!reportRunning) {
                reportRunning = true;
                bgHandler.post(reportRunnable);
            } else {
                TVCommonLog.d(TAG, "### triggerReport mIsReportRunning return.");
            }
        }
    }

    /**
     * Returns true only for HTTP 200; any exception or other status counts as a failure and leads
     * to a retry.
     */
    private boolean sendReport(String url_) {
        try {
            int retStatusCode;
            if (!TextUtils.isEmpty(url_) && url_.startsWith(hmtUrl)) {
                String connectUrl = hmtUrl;
                StringBuffer postData = new StringBuffer();
                // Skips the prefix plus one character, the '&' that buildClientDataUrl puts after
                // it, and appends the _ua parameter again. Example: prefix +
                // "&type=client_data&device_id=x" gives the body "type=client_data&device_id=x"
                // plus the _ua parameter. If nothing follows the prefix, the body is empty.
                if (url_.length() > hmtUrl.length() + 1) {
                    postData.append(url_.substring(hmtUrl.length() + 1));
                    postData.append("&_ua=UA-qqtv-270001");
                }
                retStatusCode = CommonURLConnReq.connectUrlPostFormRet(connectUrl, null, postData.toString());
                TVCommonLog.i(TAG, "connectUrl: " + connectUrl + ", statusCode: " + retStatusCode);
                TVCommonLog.i(TAG, "connectUrl post data: " + postData.toString());
            } else {
                retStatusCode = CommonURLConnReq.connectUrlRet(url_, null);
                TVCommonLog.i(TAG, "connectUrl: " + url_ + ", statusCode: " + retStatusCode);
            }
            if (retStatusCode == HttpURLConnection.HTTP_OK) {
                return true;
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG,"Exception: " + e.getMessage());
        }

        return false;
    }

    /**
     * The shared event-URL prefix, built on the first buildEventUrl call and reused for the life
     * of the process.
     */
    private static String commonUrlParams = "";

    /**
     * Appends per-event parameters to the cached prefix: vId and pChannelId are URL-encoded, spend
     * and progress are appended as raw numbers, and ts is the current time in ms.
     */
    private String buildEventUrl(String type, String vId, String pChannelId, long spendTime, long progress) {
        // The check is not locked, so two first calls at the same time may both build the prefix;
        // they produce the same string.
        if (TextUtils.isEmpty(commonUrlParams)) {
            StringBuffer commonUrlTmpParams = new StringBuffer();
            String androidVersion = "android";
            try {
                // If encoding fails, the value stays "android".
                androidVersion = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
            } catch (Exception e) {
            }
            commonUrlTmpParams.append(hvtUrl);
            // The MAC string is hashed twice with MD5 before it is sent.
            commonUrlTmpParams.append("&mac=").append(Md5Utils.MD5(Md5Utils.MD5(getMacAddress())));
            commonUrlTmpParams.append("&os_version=").append(androidVersion);
            commonUrlTmpParams.append("&device_name=").append(UniSDKShell.getPt() + UniSDKShell.getChannel());
            commonUrlTmpParams.append("&app_version=").append(CommonSdkData.getVersionName(UniSDKShell.getContext()));
            commonUrlParams = commonUrlTmpParams.toString();
        }
        StringBuffer url = new StringBuffer();
        url.append(commonUrlParams);
        url.append("&type=").append(type);
        url.append("&v_id=").append(encodeParam(vId));
        url.append("&p_channel_id=").append(encodeParam(pChannelId));
        url.append("&spend=").append(spendTime);
        url.append("&progress=").append(progress);
        url.append("&ts=").append(System.currentTimeMillis());
        url.append("&p_client_id=").append(CommonShellAPI.getInstance().getGuid());

        return url.toString();
    }

    /**
     * Tries the Ethernet MAC first and falls back to Wi-Fi when that is empty or all zeros; a
     * non-empty result has its colons removed and is upper-cased.
     */
    private String getMacAddress() {
        String result = CommonDeviceUtils.getEthMac(UniSDKShell.getContext());
        if (TextUtils.isEmpty(result)
                || "00:00:00:00:00:00".equalsIgnoreCase(result)) {
            result = CommonDeviceUtils.getWifiMacAddr(UniSDKShell.getContext());
        }
        if (!TextUtils.isEmpty(result)) {
            result = result.replaceAll(":", "").toUpperCase();
        }
        return result;
    }

    /**
     * If URLEncoder.encode throws, including for a null value, the input is returned unchanged.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * The URL starts with hmtUrl followed directly by '&type=', the layout sendReport relies on to
     * split off the POST body. Any Build field that fails to encode is left empty.
     */
    private String buildClientDataUrl() {
        String androidVersion = "android";
        try {
            androidVersion = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
        } catch (Exception e) {
        }
        String modelStr = "";
        try {
            modelStr = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (Exception e) {
        }
        String manufacturerStr = "";
        try {
            manufacturerStr = URLEncoder.encode(Build.MANUFACTURER, "UTF-8");
        } catch (Exception e) {
        }
        String productVal = "";
        try {
            productVal = URLEncoder.encode(Build.PRODUCT, "UTF-8");
        } catch (Exception e) {
        }
        StringBuffer url = new StringBuffer();
        url.append(hmtUrl);
        url.append("&type=client_data");
        url.append("&device_id=").append(CommonShellAPI.getInstance().getGuid());
        url.append("&app_version=").append(CommonSdkData.getVersionName(UniSDKShell.getContext()));
        url.append("&channel_id=").append(UniSDKShell.getChannel());
        url.append("&os=0&sr=0x0");
        url.append("&mac=").append(Md5Utils.MD5(Md5Utils.MD5(getMacAddress())));
        url.append("&os_version=").append(androidVersion);
        url.append("&androidid=").append(CommonDeviceUtils.getAndroidID(UniSDKShell.getContext()));
        url.append("&device_name=").append(UniSDKShell.getPt() + UniSDKShell.getChannel());
        url.append("&model=").append(modelStr);
        url.append("&manufacturer=").append(manufacturerStr);
        url.append("&producer=").append(productVal);
        url.append("&ts=").append(System.currentTimeMillis());

        return url.toString();
    }
}
