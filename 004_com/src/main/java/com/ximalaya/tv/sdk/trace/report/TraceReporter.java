package com.ximalaya.tv.sdk.trace.report;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.utils.Logger;

import java.io.Serializable;
import java.util.UUID;

/**
 * The SDK's play trace: a play's id, its start, first frame and stop with the seconds played. The
 * trace goes to the SDK's log (this build has no trace upload).
 */
public class TraceReporter {

    private static final String TAG = "TraceReporter";

    public static String generatePlayId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void onPlayStart(String source) {
        Logger.d(TAG, "onPlayStart", source);
    }

    public static void onFirstFrame(String source) {
        Logger.d(TAG, "onFirstFrame", source);
    }

    public static void onPlayStop(String source, long playedSeconds, Playable playable, Serializable ext) {
        Logger.d(TAG, "onPlayStop", source, playedSeconds, playable == null ? null : playable.getId(), ext);
    }

    public static void reportPageView(String page, String pageId, String pageTitle) {
        Logger.d(TAG, "pageView", page, pageId, pageTitle);
    }

    public static void reportClick(String page, String pageId, String module, String sourceId, String sourceTitle) {
        Logger.d(TAG, "click", page, pageId, module, sourceId, sourceTitle);
    }
}
