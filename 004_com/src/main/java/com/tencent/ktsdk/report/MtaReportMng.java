/*
 * Parses JSON report strings and routes them by event_type. Types 1 and 2 are only logged. Type 3
 * is forwarded to ReportBeacon when event_id is ott_unisdk and logged as discarded otherwise. The
 * singleton, created lazily through a holder class, exposes this routing through
 * ReportInterface.mtaReport. The static methods work without it.
 */
package com.tencent.ktsdk.report;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonConfigUtils;
import com.tencent.ktsdk.common.net.CommonUtils;
import com.tencent.ktsdk.report.beacon.ReportBeacon;
import com.tencent.ktsdk.main.sdkinterface.ReportInterface;

import org.json.JSONObject;

public class MtaReportMng implements ReportInterface {

    private static final String TAG = "MtaReportMng";

    public static MtaReportMng getInstance() {
        return MtaReportMng.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final MtaReportMng instance = new MtaReportMng();
    }

    /**
     * 接口上报统计数据
     *
     * @param reportData:json字符串
     */
    public static void reportMtaData(String reportData) {
        if (TextUtils.isEmpty(reportData)) {
            return;
        }

        // Passes false so that the payload is always logged.
        reportMtaData(reportData, false);
    }

    @Override
    public void mtaReport(String reportData) {
        reportMtaData(reportData);
    }

    private MtaReportMng() {
    }

    /**
     * The event id comparison ignores case. The data string is turned into a map by
     * CommonUtils.parseMap before being sent to ReportBeacon.
     */
    private static void reportKvEvent(String eventId, String pr, String data) {
        if ("ott_unisdk".equalsIgnoreCase(eventId)) {
            ReportBeacon.reportEvent(eventId, CommonUtils.parseMap(data));
        } else {
            CommonLog.warn(TAG, "reportKvEvent discard, eventId: " + eventId + ", pr:" + pr + ", data:" + data);
        }
    }

    private static void reportEndEvent(String eventId, String pr, String data) {
        CommonLog.info(TAG, "reportEndEvent eventId: " + eventId + ", pr:" + pr + ", data:" + data);
    }

    private static void reportBeginEvent(String eventId, String pr, String data) {
        CommonLog.info(TAG, "reportBeginEvent eventId: " + eventId + ", pr:" + pr + ", data:" + data);
    }

    /**
     * isHeartBeat only suppresses logging of the payload; routing is the same either way.
     */
    public static void reportMtaData(String reportData, boolean isHeartBeat) {
        if (TextUtils.isEmpty(reportData)) {
            return;
        }
        if (!isHeartBeat) {
            CommonLog.info(TAG, "reportMtaData, reportData: " + reportData);
        }

        try {
            JSONObject json = new JSONObject(reportData);
            // Both keys are required; a payload missing either is ignored without a log. For
            // example, {"event_type":3,"event_id":"ott_unisdk","data":"..."} reaches ReportBeacon.
            if (json.has("event_type") && json.has("event_id")) {
                String eventId = json.optString("event_id", "");
                // The default of 3 applies when event_type is present but not numeric. A missing
                // pr falls back to CommonConfigUtils.videoName.
                int type = json.optInt("event_type", 3);
                String pr = json.optString("pr", CommonConfigUtils.videoName);
                String data = json.optString("data", "");

                switch (type) {
                    case 1:
                        reportBeginEvent(eventId, pr, data);
                        break;
                    case 2:
                        reportEndEvent(eventId, pr, data);
                        break;
                    case 3:
                        reportKvEvent(eventId, pr, data);
                        break;
                    default:
                        CommonLog.warn(TAG, "not support event type: " + type);
                }
            }
        } catch (Throwable e) {
            CommonLog.error(TAG, "reportMtaData, ex: " + e.toString());
        }
    }

    /**
     * 获取SDK版本号
     *
     * @return 版本号
     */
    public static String getVersion() {
        return "V2.0.4";
    }

}
