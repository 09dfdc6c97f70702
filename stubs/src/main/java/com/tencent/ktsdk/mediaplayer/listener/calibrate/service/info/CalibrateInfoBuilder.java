/* Stand-in for the Tencent ktsdk picture-calibration info builder (not served by any registry): writes category, HDR type and quality level as the JSON text the player gets with its calibrate notice. */
package com.tencent.ktsdk.mediaplayer.listener.calibrate.service.info;

import com.tencent.ktsdk.mediaplayer.listener.calibrate.service.type.HdrType;
import com.tencent.ktsdk.mediaplayer.listener.calibrate.service.type.QualityLevel;
import com.tencent.ktsdk.mediaplayer.listener.calibrate.service.type.VideoCategory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class CalibrateInfoBuilder {

    /** Built texts by their three values; reset() empties it. */
    private static final Map<String, String> CACHE = new HashMap<>();

    private CalibrateInfoBuilder() {
    }

    /**
     * Returns e.g. {"video_category":"MOVIE","hdr_type":"HDR","quality_level":"HIGH"}, or "" when a value is missing.
     */
    public static synchronized String build(VideoCategory category, HdrType hdrType, QualityLevel qualityLevel) {
        if (category == null || hdrType == null || qualityLevel == null) {
            return "";
        }
        String key = category.name() + "|" + hdrType.name() + "|" + qualityLevel.name();
        String info = CACHE.get(key);
        if (info == null) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("video_category", category.name());
                obj.put("hdr_type", hdrType.name());
                obj.put("quality_level", qualityLevel.name());
                info = obj.toString();
            } catch (JSONException e) {
                return "";
            }
            CACHE.put(key, info);
        }
        return info;
    }

    /** Forgets every built text. */
    public static synchronized void reset() {
        CACHE.clear();
    }
}
