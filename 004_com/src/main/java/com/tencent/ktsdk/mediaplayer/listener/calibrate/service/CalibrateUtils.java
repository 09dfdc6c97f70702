/*
 * Turns the video-info JSON and playback format into a calibrate info string. parseVideoType walks
 * result.ret, then the data array, then the matching vid's extend_field.type, and returns intval
 * only when that type object's own type is 1. Any missing level, non-zero ret or malformed JSON
 * returns the default. getCalibrateInfo maps the numeric video type, the definition name with
 * codec, and the fps onto three enums and hands them to CalibrateInfoBuilder.
 */
package com.tencent.ktsdk.mediaplayer.listener.calibrate.service;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.mediaplayer.listener.calibrate.service.info.CalibrateInfoBuilder;
import com.tencent.ktsdk.mediaplayer.listener.calibrate.service.type.HdrType;
import com.tencent.ktsdk.mediaplayer.listener.calibrate.service.type.QualityLevel;
import com.tencent.ktsdk.mediaplayer.listener.calibrate.service.type.VideoCategory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalibrateUtils {

    private final static String TAG = "CalibrateUtils";

    /**
     * Example: with ret 0 and data holding an entry for the same vid with type {type:1, intval:2},
     * the result is 2. The vid match ignores case, and if intval is missing the default is kept.
     */
    public static int parseVideoType(@NonNull String response, @NonNull String videoId, int defaultType) {
        int videoType = defaultType;
        try {
            JSONObject root = new JSONObject(response);
            JSONObject resultObj = root.optJSONObject("result");
            if (resultObj == null) {
                return videoType;
            }

            int ret = resultObj.optInt("ret", -1);
            if (ret != 0) {
                return videoType;
            }

            JSONArray dataArray = root.optJSONArray("data");
            if (dataArray == null) {
                return videoType;
            }

            // Entries that are not objects, have a different vid or have a type other than 1 are
            // skipped; the first full match wins through the break.
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject obj = dataArray.optJSONObject(i);
                if (obj == null) {
                    continue;
                }

                if (videoId.equalsIgnoreCase(obj.optString("vid"))) {
                    JSONObject extObj = obj.optJSONObject("extend_field");
                    if (extObj != null) {
                        JSONObject typeObj = extObj.optJSONObject("type");
                        if (typeObj != null) {
                            if (typeObj.optInt("type") == 1) {
                                videoType = typeObj.optInt("intval", videoType);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            CommonLog.error(TAG, "getVideoType ex: " + ex.toString());
        }
        CommonLog.info(TAG, "getVideoType: " + videoType);
        return videoType;

    }

    public static String getCalibrateInfo(int videoType, String definition, int videoCodec, int fps) {
        String ret = CalibrateInfoBuilder.build(
                toVideoCategory(videoType),
                toHdrType(definition, videoCodec),
                toQualityLevel(fps));
        CommonLog.info(TAG, "getCalibrateInfo: " + ret);
        return ret;
    }

    /**
     * Only six codes have a category; any other code, including 0, falls back to OTHER.
     */
    private static VideoCategory toVideoCategory(int videoType) {
        VideoCategory videoCategory = VideoCategory.OTHER;
        if (videoType == 1) {
            videoCategory = VideoCategory.MOVIE;
        } else if (videoType == 2) {
            videoCategory = VideoCategory.TV;
        } else if (videoType == 3) {
            videoCategory = VideoCategory.CARTOON;
        } else if (videoType == 10) {
            videoCategory = VideoCategory.VARIETY;
        } else if (videoType == 9) {
            videoCategory = VideoCategory.DOCUMENTARY;
        } else if (videoType == 106) {
            videoCategory = VideoCategory.CHILD;
        }
        return videoCategory;
    }

    /**
     * Example: "IMAX" or "imax" gives HDR and "dolby" gives DOLBY, while "hdr10" gives HDR only
     * with codec 19 or 27 and SDR otherwise. A null definition never matches, so it gives SDR.
     */
    private static HdrType toHdrType(String definition, int videoCodec) {
        HdrType hdrType = HdrType.SDR;
        if ("imax".equalsIgnoreCase(definition)) {
            hdrType = HdrType.HDR;
        } else if ("dolby".equalsIgnoreCase(definition)) {
            hdrType = HdrType.DOLBY;
        } else if ("hdr10".equalsIgnoreCase(definition)) {
            if (videoCodec == 19 || videoCodec == 27) {
                hdrType = HdrType.HDR;
            }
        }
        return hdrType;
    }

    private static QualityLevel toQualityLevel(int fps) {
        QualityLevel qualityLevel = QualityLevel.LOW;
        // Example: 50 or 60 fps gives HIGH, while 30 fps, or 0 when fps is unknown, gives LOW.
        if (fps >= 48) {
            qualityLevel = QualityLevel.HIGH;
        }
        return qualityLevel;
    }
}
