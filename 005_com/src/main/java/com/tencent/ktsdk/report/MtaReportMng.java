/*
 * Turns a JSON report string into custom key-value events for StatService. reportMtaData parses
 * the string, requires both event_type and event_id, and picks a begin, end or plain event by the
 * type. The event params are built by ReportParams from the pr and data fields. Any error during
 * parsing or tracking is caught and logged, so a bad report is dropped without reaching the
 * caller.
 */
package com.tencent.ktsdk.report;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.KtLogger;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.ReportInterface;
import com.tencent.odk.StatService;

import org.json.JSONObject;

public class MtaReportMng implements ReportInterface {

    private static final String TAG = "MtaReportMng";

    private MtaReportMng() {
    }

    @Override
    public void mtaReport(String reportData) {
        reportMtaData(reportData);
    }

    /**
     * 获取版本号
     */
    public static String getVersion() {
        String version = "V2.0.4";
        return version;
    }

    public static void reportMtaData(String reportData) {
        if (TextUtils.isEmpty(reportData)) {
            return;
        }
        reportMtaData(reportData, false);
    }

    /**
     * isInterval set to true only suppresses the info log of the full report; the event is still
     * tracked.
     */
    public static void reportMtaData(String reportData, boolean isInterval) {
        if (TextUtils.isEmpty(reportData)) {
            return;
        }
        if (!isInterval) {
            KtLogger.i(TAG, "reportMtaData, reportData: " + reportData);
        }
        try {
            JSONObject jsonObject = new JSONObject(reportData);
            if (jsonObject.has("event_type") && jsonObject.has("event_id")) {
                String eventId = jsonObject.optString("event_id", "");
                // Both keys must be present, so these defaults mostly cover odd values: a
                // non-numeric event_type reads as 3 and is tracked as a plain event, and a missing
                // pr becomes VIDEO. For example, {"event_type":1,"event_id":"play"} starts a begin
                // event named play with pr VIDEO and empty data.
                int eventType = jsonObject.optInt("event_type", 3);
                String pr = jsonObject.optString("pr", "VIDEO");
                String data = jsonObject.optString("data");
                if (null == data) {
                    data = "";
                }

                // eventType=1：开始事件，eventType=2：结束事件，其他：普通KV事件
                switch (eventType) {
                    case 1:
                        trackBeginKVEvent(eventId, pr, data);
                        break;
                    case 2:
                        trackEndKVEvent(eventId, pr, data);
                        break;
                    default:
                        trackKVEvent(eventId, pr, data);
                        break;
                }
            }
        } catch (Throwable ex) {
            KtLogger.e(TAG, "reportMtaData, ex: " + ex.toString());
        }
    }

    /**
     * Used for every event_type other than 1 and 2, including the default of 3.
     */
    private static void trackKVEvent(String eventId, String pr, String data) {
        StatService.trackCustomKVEvent(UniSDKShell.getContext(), eventId,
                ReportParams.buildParams(pr, data));
    }

    private static void trackBeginKVEvent(String eventId, String pr, String data) {
        StatService.trackCustomBeginKVEvent(UniSDKShell.getContext(), eventId,
                ReportParams.buildParams(pr, data));
    }

    private static void trackEndKVEvent(String eventId, String pr, String data) {
        StatService.trackCustomEndKVEvent(UniSDKShell.getContext(), eventId,
                ReportParams.buildParams(pr, data));
    }

}
