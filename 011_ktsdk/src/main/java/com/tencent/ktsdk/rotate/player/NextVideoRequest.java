/*
 * Fetches rotation programme data from a URL fixed at construction and turns the JSON body into a
 * RotateDataLogic.NextVideoData, which RotateDataLogic's NextVideoResponseHandler receives through
 * onSuccess. The VolleyRequest base calls makeRequestUrl for the address and parse for the body,
 * and parse hands straight to parseNextVideo. A body whose result.ret is non-zero leaves the code
 * in mReturnCode and yields null, as does a body without result.ret.
 */
package com.tencent.ktsdk.rotate.player;

import android.util.Log;

import com.tencent.ktsdk.common.request.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: NextVideoRequest
 * @Description: 轮播视频信息请求
 * 
 */
public class NextVideoRequest extends VolleyRequest
{
    private String url;

    public NextVideoRequest(String url)
    {
        this.url = url;
    }

    @Override
    protected String makeRequestUrl()
    {
        return this.url;
    }

    @Override
    public Object parse(String data) throws JSONException
    {
        return parseNextVideo(data);
    }
    
    /**
     * 解析NextVideo数据
     * 
     * @param body
     * @return NextVideoData对象
     * @throws JSONException
     */
    public RotateDataLogic.NextVideoData parseNextVideo(String body) throws JSONException
    {
        // The whole body is logged at error level whenever it is non-null, before any parsing.
        if(null != body){
            Log.e("RotateDataNextVideoRequest",body);
        }
        RotateDataLogic.NextVideoData nextVideoData = null;
        // Any exception is swallowed here; if it is thrown after the NextVideoData is created, for
        // example by a missing "data" or "program_list", that object is returned holding only the
        // fields set before the failure.
        try
        {
            
            JSONObject json_result = null;
            if(body != null){
                json_result = new JSONObject(body);
            }
            // Only a body that has result.ret is examined; otherwise null is returned and
            // mReturnCode keeps its earlier value.
            if (null != json_result && json_result.has("result")
                    && json_result.getJSONObject("result").has("ret")) {
                int retCode = json_result.getJSONObject("result").getInt("ret");

                // Only ret 0 builds a result; any other value leads to the else branch.
                if (retCode == 0) {
                    nextVideoData = new RotateDataLogic.NextVideoData();
                    nextVideoData.setRawResponse(body);
                    nextVideoData.setRetCode(retCode);
                    JSONObject nextvideo_data_json = json_result.getJSONObject("data");
                    // The opt getters give 0 or "" for absent keys, so md5sum is never null, which
                    // lets the response handler call equals on it.
                    long baseTimestamp = nextvideo_data_json.optLong("base_timestamp");
                    String md5sum = nextvideo_data_json.optString("md5sum");
                    int startIndex = nextvideo_data_json.optInt("start_index");
                    nextVideoData.setBaseTimestamp(baseTimestamp);
                    nextVideoData.setMd5Sum(md5sum);
                    nextVideoData.setStartIndex(startIndex);
                    ArrayList<RotateVideoParams> programs  = new ArrayList<RotateVideoParams>();
                    JSONArray program_list = nextvideo_data_json.getJSONArray("program_list");
                    // Each program_list entry becomes one RotateVideoParams, kept in JSON order.
                    for (int j = 0; j < program_list.length(); j++) {
                        RotateVideoParams rotateVideoParams = new RotateVideoParams();
                        JSONObject program_json = program_list.getJSONObject(j);
                        String id = program_json.optString("id");
                        String title = program_json.optString("title");
                        int type = program_json.optInt("type");
                        String secondTitle = program_json.optString("second_title");
                        String pic_228_128 = program_json.optString("pic_228_128");
                        String pic_640_360 = program_json.optString("pic_640_360");
                        int uhd_flag = program_json.optInt("uhd_flag");
                        long play_time = program_json.optLong("play_time");
                        long duration = program_json.optLong("duration");
                        int time_offset = program_json.optInt("time_offset");
                        int drm = program_json.optInt("drm");
                        String cid = program_json.optString("cid");

                        // Each JSON value is stored through the setter beside it;
                        // RotateDataLogic.switchNextVideo later reads getTitle, getFormat and
                        // getDuration back as the id, type and play_time of its next request.
                        rotateVideoParams.setWidth(drm);
                        rotateVideoParams.setHeight(time_offset);
                        rotateVideoParams.setLanguage(cid);
                        rotateVideoParams.setPosition(duration);
                        rotateVideoParams.setCid(pic_228_128);
                        rotateVideoParams.setCoverUrl(pic_640_360);
                        rotateVideoParams.setDuration(play_time);
                        rotateVideoParams.setVid(secondTitle);
                        rotateVideoParams.setTitle(id);
                        rotateVideoParams.setFormat(type);
                        rotateVideoParams.setUrl(title);
                        rotateVideoParams.setBitrate(uhd_flag);

                        programs.add(rotateVideoParams);
                    }
                    // start_index picks the current programme: with 5 programmes, start_index 2
                    // selects the third, while 5 or more leaves currentProgram null.
                    if (startIndex < programs.size()) {
                        nextVideoData.setCurrentProgram(programs.get(startIndex));
                    }
                    nextVideoData.setPrograms(programs);
                }
                else {
                	// The non-zero ret is kept in the inherited mReturnCode and the method returns
                	// null.
                	mReturnCode = retCode;
                }
            }
            
        }
        catch (Exception e)
        {
        }

        return nextVideoData;
    }

    @Override
    public String getRequstName() {
        // Fixed name for this request kind, returned to the base class.
        return "request_rotate_next_vid";
    }
}
