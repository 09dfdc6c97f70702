/*
 * Maps a playback position to a speed ratio by cutting the timeline into fixed-length segments.
 * Each segment's speed ranges are fetched on demand and cached by segment index. A cache hit
 * answers from that segment's ranges and prefetches the next segment; a miss starts a request and
 * answers 1. Request callbacks are posted onto the given looper, where the result is stored and
 * the pending mark removed. TorsaRelManager also calls getSpeedRatio on that looper, so the cache
 * and the pending map are used from one thread.
 */
package app.torsarel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.aispeed.logic.TVKAISpeedCache;
import com.tencent.qqlive.tvkplayer.aispeed.request.TVKAISpeedRequest;

import app.speed.SegmentCache;
import app.speed.SpeedRatioSource;
import app.speed.SpeedResultCallback;

import java.util.HashMap;
import java.util.Map;

import app.util.Logger2;

import speedmodel.SmartSpeedResult;

import richmedia.RichMediaInfo;

public class SegmentSpeedProvider implements SpeedRatioSource {

    private final CallbackHandler handler;
    /**
     * Acts as a set of segment indexes with a request in flight, which stops duplicate requests;
     * the string values are not read.
     */
    private final Map<Integer, String> pendingRequests = new HashMap<>();
    private SegmentCache segmentCache;
    /**
     * Stays 0 when the media has no index info, which makes getSpeedRatio always return 1.
     */
    private int segmentLength;
    private String segmentUrl;

    public SegmentSpeedProvider(@NonNull Looper looper, @NonNull RichMediaInfo mp) {
        this.handler = new CallbackHandler(looper);
        loadIndexInfo(mp);
    }

    @Override
    public float getSpeedRatio(int playPos, int playDuration) {
        // no index info: segments cannot be located, keep normal speed
        if (segmentLength <= 0) {
            return 1f;
        }
        // For example, with 60000-long segments, position 125000 falls in segment 2.
        int segmentIndex = playPos / segmentLength;

        float ratio = 1f;

        SmartSpeedResult segment = segmentCache.get(segmentIndex);
        if (segment != null) {

            // Gives -1 when no range covers the position; TorsaRelManager ignores ratios at or
            // below zero.
            ratio = computeRatio(playPos, segment);

            int nextSegmentIndex = segmentIndex + 1;
            if (!segmentCache.containsKey(nextSegmentIndex)) {
                // Prefetches only when the next segment starts before the end. Segment 3 of 60000
                // starts at 180000, so it is fetched only if the duration exceeds that.
                if (nextSegmentIndex * segmentLength < playDuration) {
                    requestSegment(nextSegmentIndex);
                }
            }
        } else {
            // The caller gets 1 while this segment is fetched.
            requestSegment(segmentIndex);
        }
        return ratio;
    }

    @Override
    public void release() {
        segmentCache.clear();
        pendingRequests.clear();
    }

    /**
     * Scans the ranges in order and takes the first whose half-open interval [start, end) contains
     * the position, skipping null entries.
     */
    private float computeRatio(int playPos, SmartSpeedResult result) {
        if (result == null) {
            return -1f;
        }
        float ratio = -1;
        for (SmartSpeedResult.SpeedRange range : result.ranges) {
            if (range == null) continue;
            if (playPos >= range.start && playPos < range.end) {
                ratio = range.ratio;
                break;
            }
        }
        return ratio;
    }

    private void requestSegment(int segmentIndex) {
        if (TextUtils.isEmpty(segmentUrl)) {
            return;
        }
        if (pendingRequests.containsKey(segmentIndex)) {
            return;
        }
        // Marked before the request runs, so calls arriving while it is in flight return at the
        // check above.
        pendingRequests.put(segmentIndex, "");

        TVKAISpeedRequest request = new TVKAISpeedRequest(segmentUrl, segmentIndex);
        request.setResultCallback(new SpeedResultCallback() {
            @Override
            public void onSuccess(int segmentIndex, SmartSpeedResult result) {
                // Posting moves the store onto the handler's looper thread.
                handler.post(() -> saveSegment(segmentIndex, result));
            }

            @Override
            public void onError(int segmentIndex, int responseCode, int errCode, String errorLog) {
                handler.post(() -> reportError(segmentIndex, responseCode, errCode, errorLog));
            }

            private void reportError(int segmentIndex, int responseCode, int errCode, String errorLog) {
                handleError(segmentIndex, responseCode, errCode, errorLog);
            }

            private void saveSegment(int segmentIndex, SmartSpeedResult result) {
                storeSegment(segmentIndex, result);
            }
        });
        request.executeRequest();
    }

    /**
     * 处理请求失败时的逻辑
     */
    private void handleError(int segmentIndex, int responseCode, int errCode, String errorLog) {
        // Clearing the mark lets a later getSpeedRatio call request this segment again.
        pendingRequests.remove(segmentIndex);
        Logger2.i("TVKRichMedia[ITVKAISpeedDataManager.java]", "index: " + segmentIndex + "; responseCode: " +
                responseCode + "; errCode: " + errCode + "; errMsg: " + errorLog);
    }

    private void loadIndexInfo(@NonNull RichMediaInfo mediaInfo) {
        // Created before any early return, so release can clear it even when index info is
        // missing.
        segmentCache = new TVKAISpeedCache();

        RichMediaInfo.SpeedInfo.IndexInfo indexInfo = mediaInfo.getIndexInfo();
        if (indexInfo == null) {
            Logger2.i("TVKRichMedia[ITVKAISpeedDataManager.java]", "indexInfo is Null");
            return;
        }
        segmentLength = indexInfo.segmentLength;
        if (segmentLength <= 0) {
            Logger2.i("TVKRichMedia[ITVKAISpeedDataManager.java]", "error: mSegmentLength <= 0");
            segmentLength = 60000;
        }
        segmentUrl = indexInfo.segmentUrl;
        // With no URL, requestSegment does nothing, so every lookup misses and the ratio stays 1.
        if (TextUtils.isEmpty(segmentUrl)) {
            Logger2.i("TVKRichMedia[ITVKAISpeedDataManager.java]", "error: mSegmentUrl is null");
        }
    }

    /**
     * 保存第index片的数据
     */
    private void storeSegment(int segmentIndex, SmartSpeedResult result) {
        pendingRequests.remove(segmentIndex);
        segmentCache.put(segmentIndex, result);
    }

    /**
     * Used only to post callbacks; it adds no message handling of its own.
     */
    private static class CallbackHandler extends Handler {
        public CallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    }
}
