/*
 * Queues analytics events on the shared background handler from ThreadPoolMng and sends them
 * through the Beacon SDK as realtime events. Generic events carry the caller's key-values
 * JSON-encoded under udf_kv. Video start and end events are assembled from a VideoReportParam into
 * two maps: one is merged at top level and the other is encoded into udf_kv. On the worker thread,
 * sendEvent builds a fresh map of common fields from the two shared providers, overlays the
 * top-level map, adds udf_kv, reports, and logs the result without the session value.
 */
package com.tencent.ktsdk.report.beacon;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.report.beacon.model.BasicParams;
import com.tencent.ktsdk.report.beacon.model.ExtraParams;
import com.tencent.ktsdk.report.beacon.model.ReportParams;
import com.tencent.ktsdk.report.beacon.model.VideoReportParam;
import com.tencent.ktsdkbeacon.event.open.BeaconEvent;
import com.tencent.ktsdkbeacon.event.open.BeaconReport;
import com.tencent.ktsdkbeacon.event.open.EventResult;
import com.tencent.ktsdkbeacon.event.open.EventType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportBeacon {
    private static final String TAG = "ReportBeacon";

    /**
     * Shared by every event; the providers hold no fields, and their getters are evaluated again
     * on each build.
     */
    private static final BasicParams basicParams = new BasicParamsProvider();
    private static final ExtraParams extraParams = new ExtraParamsProvider();

    private static final String APP_KEY = "YOUR_BEACON_APP_KEY";
    private static final String EVENT_DT_VIDEO_PLAYER_START = "dt_video_start";
    private static final String EVENT_DT_VIDEO_PLAYER_END = "dt_video_end";

    /**
     * 视频播放事件上报
     *
     * @param eventKey   事件ID
     * @param videoParam 播放视频相关的参数
     */
    public static void reportVideoEvent(String eventKey, VideoReportParam videoParam) {
        // A null parameter object is logged and dropped before anything is queued, and an
        // unrecognised eventKey is also only logged.
        if (videoParam == null) {
            CommonLog.error(TAG, "reportVideoEvent videoReportParam null");
            return;
        }
        switch (eventKey) {
            case EVENT_DT_VIDEO_PLAYER_START:
                reportVideoStart(videoParam);
                break;
            case EVENT_DT_VIDEO_PLAYER_END:
                reportVideoEnd(videoParam);
                break;
            default:
                CommonLog.error(TAG, "reportVideoEvent fail, eventKey: " + eventKey);
                break;
        }
    }

    /**
     * 上报打点
     *
     * @param eventId   事件ID
     * @param udfParams 打点参数，合并到udf_kv中上报
     */
    public static void reportEvent(String eventId, Map<String, String> udfParams) {
        // Null is passed for the top-level map, so these events carry only the common fields plus
        // udf_kv built from udfParams.
        postEventAsync(eventId, udfParams, null);
    }

    /**
     * Watch the argument order: the second argument ends up JSON-encoded in udf_kv and the third
     * is merged as top-level keys, and sendEvent takes them in the reverse order.
     */
    private static void postEventAsync(String eventKey,
                                       Map<String, String> udfParams,
                                       Map<String, String> params) {
        // The lambda keeps references to the caller's maps, so any change made to them before the
        // task runs shows up in the report.
        ThreadPoolMng.getInstance().getCommonBgThreadHandler().post(() -> sendEvent(eventKey, params, udfParams));
    }

    private static void sendEvent(String eventKey, Map params, Map udfParams) {
        // The key is checked here on the worker thread, so an empty or null key from reportEvent
        // shows up only as a log line.
        if (TextUtils.isEmpty(eventKey)) {
            CommonLog.error(TAG, "reportEvent eventKey empty");
            return;
        }

        // A new map is built for each event, which puts time values such as zdtime and ctime at
        // send time.
        Map<String, String> reportData = new ReportParams.Builder()
                .withBasicParams(basicParams)
                .withExtraParams(extraParams)
                .build();
        // Top-level params are copied after the common fields, so a caller key with the same name,
        // such as "pt", overrides the provider's value.
        if (params != null && params.size() > 0) {
            reportData.putAll(params);
        }

        // Runs last, so the udf_kv built from udfParams replaces any udf_kv already present in
        // params.
        ReportBeacon.mergeUdfParams(reportData, udfParams);
        BeaconEvent event = BeaconEvent.builder()
                .withCode(eventKey)     // 事件ID
                .withType(EventType.DT_REALTIME) // 实时事件
                .withAppKey(APP_KEY)
                .withParams(reportData)
                .build();
        EventResult result = BeaconReport.getInstance().report(event);
        // A null result leaves no log line at all.
        if (null != result) {
            if (result.isSuccess()) {
                // 日志中不输出会话凭证
                Map<String, String> logData = new HashMap<>(reportData);
                logData.remove("vusession");
                CommonLog.info(TAG, "reportEvent ok, eventID:" + eventKey + ", reportData:" + logData.toString());
            } else {
                CommonLog.warn(TAG, "reportEvent fail, eventID: " + result.eventID + ", errorCode:" + result.errorCode + ", errMsg:" + result.errMsg);
            }
        }
    }

    /**
     * 合并公共业务参数和打点参数
     *
     * @param publicParams public和业务公共参数
     * @param udfParams    打点参数
     */
    private static void mergeUdfParams(@NonNull Map<String, String> publicParams,
                                       Map<String, String> udfParams) {
        // A null or empty map adds no udf_kv key at all.
        if (udfParams != null && udfParams.size() > 0) {
            try {
                // JSONObject(Map) turns each entry into a property, so {dt_start_type=1} becomes
                // {"dt_start_type":"1"}. If this throws, the error is logged and the event is
                // still sent without udf_kv.
                JSONObject jsonObject = new JSONObject(udfParams);
                publicParams.put("udf_kv", jsonObject.toString());
            } catch (Exception ex) {
                CommonLog.error(TAG, "mergePublicParamAndEventParam eventParams wrong, ex: " + ex.toString());
            }
        }
    }

    /**
     * Writes eleven fields straight into a HashMap. These values skip ReportParams.putValue, so
     * its empty-value handling does not apply to them.
     */
    private static void putAutoPlayParams(@NonNull Map<String, String> params, @NonNull VideoReportParam videoParam) {
        params.put("is_auto_play", videoParam.getIsAutoPlay());
        params.put("auto_type", videoParam.getAutoType());
        params.put("action_pos", videoParam.getActionPos());
        params.put("play_vid", videoParam.getPlayVid());
        params.put("fml_vid", videoParam.getFmlVid());
        params.put("fml_cid", videoParam.getFmlCid());
        params.put("play_source", videoParam.getPlaySource());
        params.put("pay_type", videoParam.getPayType());
        params.put("vodf", videoParam.getVodf());
        params.put("pay_status", videoParam.getPayStatus());
        params.put("playbox_type", videoParam.getPlayboxType());
    }

    /**
     * Reads the whole VideoReportParam on the caller's thread before queueing, so the object can
     * be changed once reportVideoEvent returns.
     */
    private static void reportVideoStart(@NonNull VideoReportParam videoParam) {
        Map<String, String> params = new HashMap<>(16);
        putAutoPlayParams(params, videoParam);
        Map<String, String> udfParams = new HashMap<>(16);
        putVideoStartParams(udfParams, videoParam);
        // The auto-play map is passed in the udfParams position and the start map in the params
        // position. As a result the start fields become top-level keys and the auto-play fields
        // travel inside udf_kv.
        postEventAsync(EVENT_DT_VIDEO_PLAYER_START, params, udfParams);
    }

    /**
     * All six of these keys are also written, under the same names, by putVideoEndParams.
     */
    private static void putVideoStartParams(@NonNull Map<String, String> params, @NonNull VideoReportParam videoParam) {
        params.put("dt_start_type", videoParam.getStartType());
        params.put("dt_start_reason", videoParam.getStartReason());
        params.put("dt_content_type", videoParam.getContentType());
        params.put("dt_video_contentid", videoParam.getContentId());
        params.put("dt_video_length", videoParam.getLength());
        params.put("dt_video_index", videoParam.getIndex());
    }

    private static void reportVideoEnd(@NonNull VideoReportParam videoParam) {
        Map<String, String> params = new HashMap<>(16);
        putAutoPlayParams(params, videoParam);
        Map<String, String> udfParams = new HashMap<>(16);
        putVideoEndParams(udfParams, videoParam);
        // Same mapping as the start event: the end fields become top-level keys and the auto-play
        // fields go into udf_kv.
        postEventAsync(EVENT_DT_VIDEO_PLAYER_END, params, udfParams);
    }

    /**
     * Ten keys: the four end-only fields plus all six start-event fields under their same keys.
     */
    private static void putVideoEndParams(@NonNull Map<String, String> params, @NonNull VideoReportParam videoParam) {
        params.put("dt_play_duration", videoParam.getPlayDuration());
        params.put("dt_play_end_state_time", videoParam.getPlayEndStateTime());
        params.put("dt_play_start_state_time", videoParam.getPlayStartStateTime());
        params.put("dt_video_contentid", videoParam.getContentId());
        params.put("dt_video_length", videoParam.getLength());
        params.put("dt_end_reason", videoParam.getEndReason());
        params.put("dt_start_type", videoParam.getStartType());
        params.put("dt_start_reason", videoParam.getStartReason());
        params.put("dt_content_type", videoParam.getContentType());
        params.put("dt_video_index", videoParam.getIndex());
    }
}
