/*
 * Fetches and parses the next-video list for a rotate channel. The request returns its fixed URL
 * from makeRequestUrl, and the HTTP layer hands the body to parse, which delegates to
 * parseResponse. That method reads the JSON envelope, builds a RotateDataNextVideo with every
 * program and the one at start_index, and wraps it with the raw body in a
 * RotateResponseHandler.NextVideoResult. Every outcome, including a server error code or a parse
 * failure, still yields a result object; only its video part may be null.
 */
package com.tencent.ktsdk.rotate.data;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.request.VolleyRequest;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateDataNextVideo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateVideoInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NextVideoRequest extends VolleyRequest {
    private final String url;
    public NextVideoRequest(String url) {
        this.url = url;
    }

    public RotateResponseHandler.NextVideoResult parseResponse(String responseString) {
        if (responseString != null) {
            CommonLog.info("RotateDataNextVideoRequest","RotateDataNextVideo responseString=" + responseString);
        }
        RotateDataNextVideo data = null;
        try {
            JSONObject json = (null != responseString) ? new JSONObject(responseString) : null;
            if (json != null && json.has("result")) {
                JSONObject result = json.getJSONObject("result");
                if (result.has("ret")) {
                    int ret = result.getInt("ret");
                    if (ret != 0) {
                        mReturnCode = ret;
                        return getRotateResult(data, responseString);
                    }
                    data = new RotateDataNextVideo();
                    data.setResult(responseString);
                    data.setRetCode(ret);
                    JSONObject dataObject = json.getJSONObject("data");
                    // The opt getters give 0 or an empty string when a key is absent, so missing
                    // metadata never aborts parsing.
                    long baseTimeStamp = dataObject.optLong("base_timestamp");
                    String md5sum = dataObject.optString("md5sum");
                    int startIndex = dataObject.optInt("start_index");
                    data.setBaseTimeStamp(baseTimeStamp);
                    data.setMd5sum(md5sum);
                    data.setStartIndex(startIndex);
                    ArrayList<RotateVideoInfo> videoList = new ArrayList<>();
                    // Unlike the opt getters, getJSONArray throws when "program_list" is absent,
                    // and that ends parsing in the catch below.
                    JSONArray programList = dataObject.getJSONArray("program_list");
                    for (int i = 0; i < programList.length(); i++) {
                        RotateVideoInfo videoInfo = new RotateVideoInfo();
                        // Each program object becomes one RotateVideoInfo, in array order; its
                        // "id" is stored as the svid.
                        JSONObject program = programList.getJSONObject(i);
                        String id = program.optString("id");
                        String title = program.optString("title");
                        int type = program.optInt("type");
                        String second_title = program.optString("second_title");
                        String pic_228_128 = program.optString("pic_228_128");
                        String pic_640_360 = program.optString("pic_640_360");
                        int uhd_flag = program.optInt("uhd_flag");
                        long play_time = program.optLong("play_time");
                        long duration = program.optLong("duration");
                        int time_offset = program.optInt("time_offset");
                        int drm = program.optInt("drm");
                        String cid = program.optString("cid");
                        videoInfo.setDrm(drm);
                        videoInfo.setTimeOffset(time_offset);
                        videoInfo.setCid(cid);
                        videoInfo.setDuration(duration);
                        videoInfo.setPic228And128(pic_228_128);
                        videoInfo.setPic640And360(pic_640_360);
                        videoInfo.setPlayTime(play_time);
                        videoInfo.setSecondTitle(second_title);
                        videoInfo.setSvid(id);
                        videoInfo.setType(type);
                        videoInfo.setTitle(title);
                        videoInfo.setUhdFlag(uhd_flag);
                        videoList.add(videoInfo);
                    }
                    // Only the upper bound is checked. For example, start_index 2 with three
                    // programs selects the third one, while start_index 3 leaves the rotate video
                    // unset.
                    if (startIndex < videoList.size()) {
                        RotateVideoInfo video = videoList.get(startIndex);
                        data.setRotateVideo(video);
                    }
                    data.setVideoList(videoList);
                }
            }
        } catch (Exception e) {
            // The exception is logged and swallowed so that the caller still gets a result
            // carrying the raw response.
            CommonLog.error("RotateDataNextVideoRequest","parse Exception:" + e.toString());
        }
        return getRotateResult(data, responseString);
    }

    /**
     * Pairs the possibly null parsed data with the raw JSON text for the response handler.
     */
    private RotateResponseHandler.NextVideoResult getRotateResult(RotateDataNextVideo result, String jsonRespnse) {
        RotateResponseHandler.NextVideoResult nextVideoResult = new RotateResponseHandler.NextVideoResult();
        nextVideoResult.setVideo(result);
        nextVideoResult.setResult(jsonRespnse);
        return nextVideoResult;
    }

    @Override
    public Object parse(String responseString) throws JSONException {
        return parseResponse(responseString);
    }

    @Override
    protected String makeRequestUrl() {
        return url;
    }

    @Override
    public String getRequstName() {
        return "request_rotate_next_vid";
    }
}
