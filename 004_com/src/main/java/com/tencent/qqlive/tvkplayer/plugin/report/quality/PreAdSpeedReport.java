/*
 * Times how long a pre-roll ad takes to start and reports the result. onEvent maps raw player
 * event codes through a static table to five internal steps, and dispatch sends each step to a
 * handler. The handlers fill one shared SpeedRecord with millisecond offsets from the request
 * start. A request-start event opens a fresh record, and the three middle steps only stamp a value
 * while a record is open. The prepared step stamps the last offset, hands the record to the app
 * report listener and clears it, so any step before the next request start is ignored.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.SystemClock;
import android.util.SparseIntArray;

import androidx.annotation.VisibleForTesting;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.plugin.EventListener;
import com.tencent.qqlive.tvkplayer.plugin.PlayRequest;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;

import java.util.HashMap;
import java.util.Map;

import app.util.Logger2;

public class PreAdSpeedReport implements EventListener {
    /**
     * Unmapped keys read back as 0 from SparseIntArray, and every internal code here is positive,
     * so onEvent can treat 0 as "not ours".
     */
    private static final SparseIntArray eventCodes = new SparseIntArray();
    private static final int EV_REQ_START = 4097;
    private static final int EV_CGI_START = 4098;
    private static final int EV_CGI_END = 4099;
    private static final int EV_PREPARING = 4100;
    private static final int EV_PREPARED = 4101;

    private SpeedRecord speedRecord;

    // Maps player event codes to the internal pre-ad timing events
    static {
        eventCodes.put(10005, EV_REQ_START);
        eventCodes.put(10300, EV_CGI_START);
        eventCodes.put(10302, EV_CGI_END);
        eventCodes.put(10500, EV_PREPARING);
        eventCodes.put(10501, EV_PREPARED);
    }

    @Override
    public void onEvent(int event, int param1, int param2, String param3, Object object) {
        int internal = eventCodes.get(event);
        if (internal <= 0) {
            return;
        }
        dispatch(internal, object);
    }

    private void dispatch(int event, Object object) {
        switch (event) {
            case EV_REQ_START:
                // For event 10005 the object is cast to PlayRequest. A null request still clears
                // any open record but opens no new one.
                start((PlayRequest) object);
                break;
            case EV_CGI_START:
                markCgiStart();
                break;
            case EV_CGI_END:
                markCgiEnd();
                break;
            case EV_PREPARING:
                markPreparing();
                break;
            case EV_PREPARED:
                finishReport();
                break;
            default:
                break;
        }
    }

    private void start(PlayRequest request) {
        // Resetting first means each new request discards an unfinished record instead of mixing
        // timings from two requests.
        reset();
        if (request == null) {
            return;
        }
        speedRecord = new SpeedRecord();
        speedRecord.startTime = SystemClock.elapsedRealtime();
        speedRecord.flowId = request.g;
    }

    private void markCgiStart() {
        if (speedRecord == null) {
            return;
        }
        // Any step whose event never arrives stays at 0 in the report.
        speedRecord.preAdCgiStart = elapsedSinceStart();
    }
    private void markCgiEnd() {
        if (speedRecord == null) {
            return;
        }
        speedRecord.preAdCgiEnd = elapsedSinceStart();
    }
    private void markPreparing() {
        if (speedRecord == null) {
            return;
        }
        speedRecord.preAdPreparing = elapsedSinceStart();
    }

    private void finishReport() {
        if (speedRecord == null) {
            return;
        }
        speedRecord.preAdPrepared = elapsedSinceStart();
        report2(speedRecord);
        // After this, a repeated prepared event finds no record and reports nothing.
        reset();
    }

    private void reset() {
        speedRecord = null;
    }

    /**
     * Callers must have checked speedRecord for null. The offset is measured on the monotonic
     * clock, so a start of 5000 and a current reading of 5320 give 320.
     */
    private long elapsedSinceStart() {
        return SystemClock.elapsedRealtime() - speedRecord.startTime;
    }

    private void report2(SpeedRecord report) {
        Map<String, String> params = buildParams(report);
        // Without a listener the record is only logged and dropped, and finishReport still clears
        // it afterwards.
        if (TVKCommParams.getAppReportListener() != null) {
            TVKCommParams.getAppReportListener().report("ott_play_function_event", params);
        } else {
            Logger2.i("TVKADOpenSpeedReport", "error appReportListener is null");
        }
    }

    private Map<String, String> buildParams(SpeedRecord report) {
        Map<String, String> map =  new HashMap<>();
        map.put("sub_event_type", "tvk_pre_ad_play_speed");
        map.put("tvk_version", TVKSDKMgr.getSdkVersion());
        map.put("flow_id", report.flowId);
        // This key is always sent as "0".
        map.put("open_media_player", Integer.toString(0));
        map.put("pre_ad_cgi_start", String.valueOf(report.preAdCgiStart));
        map.put("pre_ad_cgi_end", String.valueOf(report.preAdCgiEnd));
        map.put("pre_ad_preparing", String.valueOf(report.preAdPreparing));
        map.put("pre_ad_prepared", String.valueOf(report.preAdPrepared));
        return map;
    }

    @VisibleForTesting
    static class SpeedRecord {
        long startTime;
        long preAdCgiStart;
        long preAdCgiEnd;
        long preAdPreparing;
        long preAdPrepared;
        String flowId;
    }
}
