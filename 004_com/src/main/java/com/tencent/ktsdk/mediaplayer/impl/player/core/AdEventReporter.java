package com.tencent.ktsdk.mediaplayer.impl.player.core;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.odk.StatService;

import java.util.Map;
import java.util.Properties;

/**
 * Reports the start and end of each played segment (video or ad) to the stats service.
 */
public class AdEventReporter {
    private static final String TAG = "AdEventReporter";

    public static void reportAdStart(Map<String, String> event) {
        report("player_segment_start", event);
    }

    public static void reportAdEnd(Map<String, String> event) {
        report("player_segment_end", event);
    }

    private static void report(String eventId, Map<String, String> event) {
        CommonLog.info(TAG, eventId + " " + event);
        Properties props = new Properties();
        props.putAll(event);
        StatService.trackCustomKVEvent(UniSDKShell.getContext(), eventId, props);
    }
}
