/*
 * Requests the rotate channel list from a caller-supplied URL and turns the JSON reply into a
 * RotateDataLogic.ChannelList. makeRequestUrl and parse override VolleyRequest hooks; parse only
 * forwards to parseChannels, which reads result.ret, parses the data string on success and stores
 * a nonzero code otherwise.
 */
package com.tencent.ktsdk.rotate.player;

import com.tencent.ktsdk.common.request.VolleyRequest;
import com.tencent.ktsdk.common.log.TVCommonLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RotateDataChannelsRequest extends VolleyRequest {

    private String url = null;

    public RotateDataChannelsRequest(String url) {
        this.url = url;
    }

    @Override
    protected String makeRequestUrl() {
        return url;
    }

    @Override
    public String getRequstName() {
        return "request_rotate_channel_list";
    }

    @Override
    public Object parse(String responseString) throws JSONException {
        return parseChannels(responseString);
    }

    /**
     * parses the channel list from the "data" field when result.ret is 0
     * @return the channel list, or null if it could not be parsed
     */
    public RotateDataLogic.ChannelList parseChannels(String responseString) throws JSONException {
        RotateDataLogic.ChannelList channelLisr = null;
        JSONObject jObject;

        if (responseString != null) {
            TVCommonLog.i("RotateDataChannelsRequest", "ChannelsData responseString=" + responseString);
        }

        try {
            jObject = (responseString != null) ? new JSONObject(responseString) : null;
            // A null body, or one lacking result or result.ret, gives null and leaves mReturnCode
            // as it was.
            if (jObject != null && jObject.has("result")) {
                JSONObject infoObj = jObject.getJSONObject("result");
                if (infoObj.has("ret")) {
                    int ret = infoObj.getInt("ret");
                    // For {"result":{"ret":0},"data":"..."} the data string is parsed; for
                    // {"result":{"ret":5}} the result stays null and mReturnCode becomes 5.
                    if (ret == 0) {
                        String data = jObject.getString("data");
                        channelLisr = RotateDataLogic.ChannelList.parse(data);
                        if (channelLisr != null) {
                            // The raw data string itself is kept as the list's version.
                            channelLisr.setVersion(data);
                        }
                    } else {
                        mReturnCode = ret;
                    }
                }
            }
        } catch (Exception e) {
            // parse errors are ignored
        }
        // Exceptions thrown before the list is assigned, such as bad JSON or a missing data key,
        // are caught above, so callers get null rather than an exception.
        return channelLisr;
    }
}
