/*
 * Measures how long a play takes to open and reports the timings once. Player events arrive
 * through onEvent, a static table turns them into internal codes, and dispatchEvent sends each
 * code to a handler that updates one shared OpenSpeedRecord. Only the start event creates the
 * record. Every other handler returns early while it is null, so events before a start, or after
 * the record was cleared, are ignored. Each timing is stored as milliseconds since openStartMs.
 * The record is reported and dropped once both the empty pre-ad time and the prepared video time
 * are set, whichever comes last.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.plugin.EventListener;
import com.tencent.qqlive.tvkplayer.plugin.PlayRequest;
import com.tencent.qqlive.tvkplayer.plugin.PluginDetailInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import java.util.HashMap;
import java.util.Map;

import app.util.Logger2;

public class OpenSpeedReporter implements EventListener {
    /**
     * Maps incoming event ids to the codes handled by dispatchEvent. Ids missing from the table
     * read as 0 from SparseIntArray.get, and onEvent drops them. The ids 15711 and 15701 share one
     * code, so either sets the same scene flag.
     */
    private static final SparseIntArray EVENT_MAP = new SparseIntArray();

    static {
        EVENT_MAP.put(10005, 4097);
        EVENT_MAP.put(10200, 4100);
        EVENT_MAP.put(10201, 4101);
        EVENT_MAP.put(10602, 4104);
        EVENT_MAP.put(10300, 4098);
        EVENT_MAP.put(10302, 4099);
        EVENT_MAP.put(10100, 4102);
        EVENT_MAP.put(10102, 4103);
        EVENT_MAP.put(16702, 4105);
        EVENT_MAP.put(10900, 4106);
        EVENT_MAP.put(15711, 4107);
        EVENT_MAP.put(15701, 4107);
    }

    /**
     * The single measurement in progress, or null when no play is tracked. A new start replaces
     * it, so only the latest play is measured.
     */
    private OpenSpeedRecord record;

    /**
     * param2 is cast to the type the matching handler expects, so a payload of another type throws
     * ClassCastException here.
     */
    private void dispatchEvent(int eventId, int param1, Object param2) {
        switch (eventId) {
            case 4097:
                startRecord((PlayRequest) param2);
                break;
            case 4098:
                onPreAdPreparing();
                break;
            case 4099:
                onPreAdEmpty((PluginDetailInfo) param2);
                break;
            case 4100:
                onVideoCgiStart();
                break;
            case 4101:
                onVideoCgiEnd();
                break;
            case 4102:
                onVideoPreparing();
                break;
            case 4103:
                onVideoPrepared();
                break;
            case 4104:
                onVideoInfo((TVKNetVideoInfo) param2);
                break;
            case 4105:
                onPreloadType(param1);
                break;
            case 4106:
                markSceneFlagOne();
                break;
            case 4107:
                markSceneFlagTwo();
                break;
            default:
                break;
        }
    }

    private void startRecord(PlayRequest request) {
        // Drops any earlier record first, so a start that is then skipped leaves nothing tracked.
        clearRecord();

        if (shouldSkipRecord(request)) {
            return;
        }

        record = new OpenSpeedRecord();
        // elapsedRealtime is monotonic, so the differences taken later stay valid even if the wall
        // clock changes.
        record.openStartMs = SystemClock.elapsedRealtime();
        record.flowId = request.flowId;
        TVKPlayerVideoInfo info = request.videoInfo;
        record.vid = info.getVid();

        // quickPlayType becomes 1 for a play that carries a previous id and otherwise stays 0.
        if (hasPreviousId(info)) {
            record.quickPlayType = 1;
        }

        recordAdRequestMode(info);
    }

    // Only plays without a url, with a vid or previous id and play type 2 are recorded
    private boolean shouldSkipRecord(PlayRequest request) {
        // A null request or null video info also means skip, which lets startRecord read both
        // fields without null checks.
        return !(request != null && TextUtils.isEmpty(request.url) && request.videoInfo != null && (
                !TextUtils.isEmpty(request.videoInfo.getVid()) || hasPreviousId(request.videoInfo))
                && request.videoInfo.getPlayType() == 2);
    }

    private boolean hasPreviousId(TVKPlayerVideoInfo info) {
        // The empty default means a missing key counts as having no previous id.
        String prevId = info.getConfigMapValue("vinfo_key_previd", "");
        return !TextUtils.isEmpty(prevId);
    }

    private void onPreAdPreparing() {
        if (record == null) {
            return;
        }
        record.preAdPreparingMs = SystemClock.elapsedRealtime() - record.openStartMs;
    }

    private void onPreAdEmpty(PluginDetailInfo detail) {
        if (record == null) {
            return;
        }
        if (detail != null && !TextUtils.isEmpty(detail.name)) {
            // Reported here only if the video has already been prepared; otherwise onVideoPrepared
            // reports it later.
            record.preAdEmptyMs = SystemClock.elapsedRealtime() - record.openStartMs;
            if (record.preparedMs > 0) {
                reportOpenSpeed(record);
                clearRecord();
            }
        } else {
            // A detail with no name ends the measurement without a report.
            clearRecord();
        }
    }

    private void onVideoCgiStart() {
        if (record == null) {
            return;
        }

        // Keeps only the first start, so a repeated request does not move the mark.
        if (record.cgiStartMs <= 0) {
            record.cgiStartMs = SystemClock.elapsedRealtime() - record.openStartMs;
        }
    }

    private void onVideoCgiEnd() {
        if (record == null) {
            return;
        }

        // An end with no recorded start is ignored, which keeps cgiEndMs at 0.
        if (record.cgiStartMs > 0) {
            record.cgiEndMs = SystemClock.elapsedRealtime() - record.openStartMs;
        }
    }

    private void onVideoPreparing() {
        if (record == null) {
            return;
        }

        // Preparing is timed only if the pre-ad ended empty or the ad request mode is "1", and
        // only after the video request has ended. Otherwise preparingMs stays 0, and
        // onVideoPrepared then records nothing.
        if ((record.preAdEmptyMs > 0) || TextUtils.equals(record.adRequestMode, "1")) {
            if (record.cgiEndMs > 0) {
                record.preparingMs = SystemClock.elapsedRealtime() - record.openStartMs;
            }
        }
    }

    private void onVideoPrepared() {
        if (record == null) {
            return;
        }

        // Example: if prepared arrives 1500 ms after the start, preparedMs becomes 1500. If
        // preAdEmptyMs is already set, the record is reported now; if not, onPreAdEmpty reports it
        // when it arrives.
        if (record.preparingMs > 0) {
            record.preparedMs = SystemClock.elapsedRealtime() - record.openStartMs;
            if (record.preAdEmptyMs > 0) {
                reportOpenSpeed(record);
                clearRecord();
            }
        }
    }

    private void onVideoInfo(TVKNetVideoInfo videoInfo) {
        if (record == null) {
            return;
        }

        if (videoInfo != null) {
            if (videoInfo.getCurDefinition() != null) {
                record.definition = videoInfo.getCurDefinition().getDefn();
            }
            // The cache type comes only from the concrete TVKVideoInfo; other info types leave it
            // at 0.
            if (videoInfo instanceof TVKVideoInfo) {
                record.cacheType = ((TVKVideoInfo) videoInfo).getVideoCgiCacheType();
            }
        }
    }

    private void onPreloadType(int preloadType) {
        if (record == null) {
            return;
        }

        // The first nonzero preload type wins, and a 0 argument leaves the field open for a later
        // event.
        if (record.preloadType == 0) {
            record.preloadType = preloadType;
        }
    }

    private void markSceneFlagOne() {
        if (record == null) {
            return;
        }
        // The flags are ORed together, so if both scene events arrive the reported scene is 3.
        record.sceneFlags = record.sceneFlags | 0x1;
    }

    private void markSceneFlagTwo() {
        if (record == null) {
            return;
        }

        record.sceneFlags = record.sceneFlags | 0x2;
    }

    private void clearRecord() {
        record = null;
    }

    @Override
    public void onEvent(int eventId, int param1, int param2, String param3, Object param4) {
        int event = EVENT_MAP.get(eventId);
        if (event <= 0) {
            return;
        }

        dispatchEvent(event, param1, param4);
    }

    private void recordAdRequestMode(TVKPlayerVideoInfo info) {
        // The mode keeps its default "0" unless the ad param map holds a non-empty value.
        if (info.getAdRequestParamMap() != null) {
            String adValue = info.getAdRequestParamMap().get("adRequestMode");
            if (!TextUtils.isEmpty(adValue)) {
                record.adRequestMode = adValue;
            }
        }
    }

    private void reportOpenSpeed(OpenSpeedRecord record) {
        Map<String, String> args = buildReportMap(record);

        // With no listener the report is only logged, and the caller still clears the record.
        if (TVKCommParams.getAppReportListener() != null) {
            TVKCommParams.getAppReportListener().report("tvk_open_play_speed", args);
        } else {
            Logger2.i("TVKPlayerOpenSpeedReport", "error appReportListener is null");
        }
    }

    @NonNull
    private Map<String, String> buildReportMap(OpenSpeedRecord record) {
        // Fields never reached are sent as 0, and the definition is null if no video info event
        // arrived.
        Map<String, String> params = new HashMap<>();
        params.put("tvk_version", TVKSDKMgr.getSdkVersion());
        params.put("flow_id", record.flowId);
        params.put("vid", record.vid);
        params.put("def", record.definition);
        params.put("open_media_player", "0");
        params.put("pre_ad_preparing", String.valueOf(record.preAdPreparingMs));
        params.put("pre_ad_empty", String.valueOf(record.preAdEmptyMs));
        params.put("video_cgi_start", String.valueOf(record.cgiStartMs));
        params.put("video_cgi_end", String.valueOf(record.cgiEndMs));
        params.put("hit_cgi_cache_type", String.valueOf(record.cacheType));
        params.put("video_preparing", String.valueOf(record.preparingMs));
        params.put("video_prepared", String.valueOf(record.preparedMs));
        params.put("video_preload_type", String.valueOf(record.preloadType));
        params.put("quick_play_type", String.valueOf(record.quickPlayType));
        params.put("ad_request_mode", record.adRequestMode);
        params.put("scene", record.sceneFlags + "");
        return params;
    }

    /**
     * Numeric fields default to 0, meaning the step has not been reached; the handlers test for a
     * value above 0.
     */
    @VisibleForTesting
    static class OpenSpeedRecord {
        String flowId;
        String vid;
        String definition;
        long openStartMs;
        long cgiStartMs;
        long cgiEndMs;
        int cacheType;
        long preAdPreparingMs;
        long preAdEmptyMs;
        long preparingMs;
        long preparedMs;
        int preloadType;
        int quickPlayType;
        String adRequestMode = "0";
        int sceneFlags = 0;
    }
}
