/*
 * Turns JSON text from the rich media service into model objects. parseRichMediaResult reads the
 * error fields. When err_code is zero, it also reads each rich_media_info entry whose data_format
 * is "master"; that entry's data string is itself JSON, which parseMaster turns into a
 * MasterPlaylist. parseSmartSpeedResult reads time ranges, and parseSmartSpeed turns each range's
 * content string into a rate rounded to two decimals; ranges without a usable rate are dropped.
 * JSON errors are logged, and the two public parsers return a partly filled object instead of
 * throwing.
 */
package com.tencent.qqlive.tvkplayer.richmedia.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.Logger2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import smartspeed.SmartSpeedResult;
import model.RichMediaInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVKRichMediaUtils {

    /**
     * Sentinel returned by parseSmartSpeed when no rate is found. Ranges carrying this value are
     * dropped, so a real smoothRate of -1 is dropped as well.
     */
    public static final float SPEED_RATE_INVALID_VALUE = -1;

    /**
     * Locale.US fixes '.' as the decimal separator, which Float.parseFloat needs to read the
     * formatted string back.
     */
    private static final DecimalFormat DECIMAL_FORMAT =
            new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    private static final String TAG = "TVKRichMedia[TVKRichMediaUtils.java]";

    /**
     * Returns null on any JSONException, including one thrown partway through the result array.
     * The playlist entries parsed so far are then lost, and parseRichMediaResult skips the null.
     */
    private static RichMediaInfo.MasterPlaylist parseMaster(@NonNull String masterStr) {
        RichMediaInfo.MasterPlaylist masterPlaylist = new RichMediaInfo.MasterPlaylist();
        try {
            JSONObject json = new JSONObject(masterStr);
            masterPlaylist.protocol = json.optString("protocol");
            masterPlaylist.version = json.optString("version");
            masterPlaylist.date = json.optString("date");
            JSONArray resultArrays = json.optJSONArray("result");
            if (resultArrays != null && resultArrays.length() > 0) {
                for (int i = 0; i < resultArrays.length(); i++) {
                    JSONObject resultJson = resultArrays.getJSONObject(i);
                    if (resultJson == null) {
                        continue;
                    }
                    RichMediaInfo.MasterPlaylist.PlaylistIndexInfo indexInfo =
                            new RichMediaInfo.MasterPlaylist.PlaylistIndexInfo();
                    indexInfo.type = resultJson.optString("type");
                    indexInfo.segmentLength = resultJson.optInt("segmentLength");
                    JSONArray bindingArray = resultJson.optJSONArray("binding");
                    if (bindingArray != null && bindingArray.length() > 0) {
                        for (int j = 0; j < bindingArray.length(); j++) {
                            indexInfo.bindingList.add(bindingArray.getString(j));
                        }
                    }
                    indexInfo.detail = resultJson.optString("detail");
                    masterPlaylist.indexInfoList.add(indexInfo);
                    Logger2.info(TAG, "parseMaster add indexInfo, type:"
                            + indexInfo.type + ", segmentLength:"
                            + indexInfo.segmentLength + ", detail:" + indexInfo.detail);
                }
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "parseMaster jsonException: " + e.getMessage());
            masterPlaylist = null;
        }
        return masterPlaylist;
    }

    /**
     * Content may wrap its fields in a "component" object; when that key exists, smoothRate is
     * read from inside it. Example: {"smoothRate":1.234} formats to "1.23" and yields 1.23f. Empty
     * input or a missing smoothRate returns SPEED_RATE_INVALID_VALUE.
     */
    private static float parseSmartSpeed(String smartSpeedStr) {
        if (TextUtils.isEmpty(smartSpeedStr)) {
            return SPEED_RATE_INVALID_VALUE;
        }

        float smartSpeedRate = SPEED_RATE_INVALID_VALUE;
        try {
            JSONObject json = new JSONObject(smartSpeedStr);
            if (json.has("component")) {
                json = json.optJSONObject("component");
            }
            if (json.has("smoothRate")) {
                smartSpeedRate = (float) json.optDouble("smoothRate");
                smartSpeedRate = Float.parseFloat(DECIMAL_FORMAT.format(smartSpeedRate));
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "parseSmartSpeed jsonException: " + e.getMessage());
        }

        return smartSpeedRate;
    }

    /**
     * With a non-zero err_code, the result holds only the error fields. On a JSONException,
     * whatever was filled before the throw is kept, including playlists already added.
     */
    public static RichMediaInfo parseRichMediaResult(@NonNull String richMediaStr) {
        RichMediaInfo richMediaInfo = new RichMediaInfo();
        try {
            JSONObject json = new JSONObject(richMediaStr);
            richMediaInfo.errCode = json.optInt("err_code");
            richMediaInfo.errSubCode = json.optInt("err_sub_code");
            richMediaInfo.msg = json.optString("msg");
            if (richMediaInfo.errCode != 0) {
                Logger2.warn(TAG, "parseRichMediaResult err_code:"
                        + richMediaInfo.errCode + ", err_sub_code:"
                        + richMediaInfo.errSubCode + ", msg:" + richMediaInfo.msg);
                return richMediaInfo;
            }

            JSONArray richMediaInfoArrays = json.optJSONArray("rich_media_info");
            if (richMediaInfoArrays != null && richMediaInfoArrays.length() > 0) {
                for (int i = 0; i < richMediaInfoArrays.length(); i++) {
                    JSONObject richMediaJson = richMediaInfoArrays.getJSONObject(i);
                    if (richMediaJson == null) {
                        continue;
                    }
                    String dataFormat = richMediaJson.optString("data_format");
                    String dataStr = richMediaJson.optString("data");
                    // optString gives "" for a missing key, so dataFormat is never null here;
                    // other formats are logged and skipped.
                    if (dataFormat.equals("master")) {
                        RichMediaInfo.MasterPlaylist masterPlaylist = parseMaster(dataStr);
                        if (masterPlaylist != null) {
                            richMediaInfo.masterList.add(masterPlaylist);
                        }
                    } else {
                        Logger2.error(TAG, "parseRichMediaResult unKnow data_format:"
                                + dataFormat + ", ignore it");
                    }
                }
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "parseRichMediaResult jsonException: " + e.getMessage());
        }
        Logger2.info(TAG, "parseRichMediaResult over, masterList.size:"
                + richMediaInfo.masterList.size() + ", detail.size:" + richMediaInfo.detailList.size());
        return richMediaInfo;
    }

    /**
     * startTime and endTime default to 0 when absent. If a JSONException occurs partway through
     * the results array, the ranges added before it are kept.
     */
    public static SmartSpeedResult parseSmartSpeedResult(@NonNull String smartSpeedStr) {
        SmartSpeedResult smartSpeed = new SmartSpeedResult();
        try {
            JSONObject json = new JSONObject(smartSpeedStr);
            smartSpeed.protocol = json.optString("protocol");
            smartSpeed.version = json.optString("version");
            smartSpeed.aiVersion = json.optString("aiVersion");
            smartSpeed.type = json.optString("type");
            smartSpeed.namespace = json.optString("namespace");

            JSONArray resultsArrays = json.optJSONArray("results");
            if (resultsArrays != null && resultsArrays.length() > 0) {
                for (int i = 0; i < resultsArrays.length(); i++) {
                    JSONObject resultsJson = resultsArrays.getJSONObject(i);
                    if (resultsJson == null) {
                        continue;
                    }
                    SmartSpeedResult.SpeedRange speedRange = new SmartSpeedResult.SpeedRange();
                    speedRange.startTime = resultsJson.optInt("startTime");
                    speedRange.endTime = resultsJson.optInt("endTime");
                    String contentStr = resultsJson.optString("content");
                    speedRange.speedRate = parseSmartSpeed(contentStr);
                    // Exact float comparison works here because parseSmartSpeed returns the
                    // sentinel constant unchanged rather than computing it.
                    if (speedRange.speedRate == SPEED_RATE_INVALID_VALUE) {
                        Logger2.error(TAG, "content: " + contentStr);
                        continue;
                    }
                    smartSpeed.resultList.add(speedRange);
                }
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "parseSmartSpeedResult jsonException: " + e.getMessage());
        }
        return smartSpeed;
    }
}
