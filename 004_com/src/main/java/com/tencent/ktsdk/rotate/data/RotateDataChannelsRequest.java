/*
 * Fetches the rotate channel list from a URL supplied by the caller and turns the JSON reply into
 * a ChannelsResult. parseResponse checks result.ret, and when it is 0 it reads the data field as
 * text and hands it to parseChannels. parseChannels builds a RotateDataChannels and calls
 * parseChannelInfo once per channel to fill ids, titles, player type, tags and pay entries. A
 * non-zero ret is recorded in the inherited mReturnCode. Parse errors are logged and swallowed, so
 * a ChannelsResult is always produced, possibly with null channels.
 */
package com.tencent.ktsdk.rotate.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.request.VolleyRequest;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateChannelInfo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateChannelPayInfo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateChannelTag;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateDataChannels;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RotateDataChannelsRequest extends VolleyRequest {

    private final String requestUrl;

    public RotateDataChannelsRequest(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    @Override
    protected String makeRequestUrl() {
        return requestUrl;
    }

    @Override
    public String getRequstName() {
        return "request_rotate_channel_list";
    }

    @Override
    public Object parse(String response) throws JSONException {
        return parseResponse(response);
    }

    /**
     * 解析单个轮播频道数据
     *
     * @param channelJson 单个频道json数据
     */
    private static void parseChannelInfo(@NonNull RotateChannelInfo channelInfo, @NonNull JSONObject channelJson) {
        // Missing fields become "" or 0, so a channel without a player field gets player 0, which
        // RotateUtils.applyPlayerForceType maps to force type "0" unless the platform is forced.
        String channelId = channelJson.optString("channel_id");
        String channelTitle = channelJson.optString("channel_title");
        int player = channelJson.optInt("player");

        channelInfo.setChannelId(channelId);
        channelInfo.setChannelTitle(channelTitle);
        channelInfo.setPlayer(player);
        JSONArray tagListJson = channelJson.optJSONArray("tag_list");

        //标签集合
        if (tagListJson != null && tagListJson.length() > 0) {
            List<RotateChannelTag> tagList = new ArrayList<>();
            for (int i = 0; i < tagListJson.length(); i++) {
                RotateChannelTag channelTag = new RotateChannelTag();
                // A non-object element yields a null tagJSON, and the exception from the next line
                // reaches parseChannels, which then drops the whole channel list.
                JSONObject tagJSON = tagListJson.optJSONObject(i);

                String tagDesc = tagJSON.optString("tag_desc");
                int tagId = tagJSON.optInt("tag_id");

                channelTag.setTagDesc(tagDesc);
                channelTag.setTagId(tagId);
                tagList.add(channelTag);
            }
            channelInfo.setTagList(tagList);
        }

        // Pay entries follow the same rules as tags: missing numbers become 0 and missing strings
        // "".
        JSONArray payListJson = channelJson.optJSONArray("pay_list");

        //付费bid集合
        if (payListJson != null && payListJson.length() > 0) {
            List<RotateChannelPayInfo> channelPayInfoList = new ArrayList<>();
            for (int i = 0; i < payListJson.length(); i++) {
                RotateChannelPayInfo rotateChannelPayInfo = new RotateChannelPayInfo();
                JSONObject bidJSON = payListJson.optJSONObject(i);

                int bid = bidJSON.optInt("bid");
                String bidDesc = bidJSON.optString("bid_desc");
                int bidType = bidJSON.optInt("bid_type");
                String bidPic = bidJSON.optString("bid_pic");
                rotateChannelPayInfo.setBid(bid);
                rotateChannelPayInfo.setBidDesc(bidDesc);
                rotateChannelPayInfo.setBidType(bidType);
                rotateChannelPayInfo.setBidPic(bidPic);

                channelPayInfoList.add(rotateChannelPayInfo);
            }
            channelInfo.setPayList(channelPayInfoList);
            // needPay becomes true whenever pay_list has at least one entry; without entries it is
            // left at its default.
            if (!channelPayInfoList.isEmpty()) {
                channelInfo.setNeedPay(true);
            }
        }
    }

    /**
     * 解析频道列表数据
     */
    private static RotateDataChannels parseChannels(String dataStr) {
        // Returns null for empty input and for any parse error, so a partly filled object is
        // never returned.
        RotateDataChannels rotateDataChannels = null;
        // Empty or null text returns null before any object is built.
        if (TextUtils.isEmpty(dataStr)) {
            return null;
        }
        try {
            rotateDataChannels = new RotateDataChannels();
            JSONObject jsonObject = new JSONObject(dataStr);
            // getJSONArray throws when channel_list is absent, so a reply without it yields null;
            // start_index and md5sum are optional and default to 0 and "".
            JSONArray channelListJson = jsonObject.getJSONArray("channel_list");
            int startIndex = jsonObject.optInt("start_index");
            String md5sum = jsonObject.optString("md5sum");
            rotateDataChannels.setStartIndex(startIndex);
            rotateDataChannels.setMd5sum(md5sum);

            ArrayList<RotateChannelInfo> channelList = new ArrayList<>();

            // An empty channel_list still yields a non-null object holding an empty list.
            if (channelListJson.length() > 0) {
                for (int i = 0; i < channelListJson.length(); i++) {
                    RotateChannelInfo channelInfo = new RotateChannelInfo();
                    // Any exception thrown for a single channel discards every channel parsed so
                    // far, because the catch below sets the whole result to null.
                    parseChannelInfo(channelInfo, channelListJson.getJSONObject(i));     //解析每个频道信息
                    channelList.add(channelInfo);
                }
            }

            rotateDataChannels.setChannelList(channelList);
        } catch (Exception e) {
            CommonLog.error("RotateDataChannelsRequest", "fromJsonString Exception:" + e.toString());
            rotateDataChannels = null;
        }
        return rotateDataChannels;
    }

    /**
     * 解析响应消息
     *
     * @param responseString 响应的消息字符串
     * @return 响应结果
     */
    public RotateDataChannelsHandler.ChannelsResult parseResponse(String responseString) {
        if (responseString != null) {
            // The whole response is logged, whatever its size.
            CommonLog.info("RotateDataChannelsRequest", "RotateDataChannels responseString=" + responseString);
        }
        RotateDataChannels rotateDataChannels = null;
        try {
            //轮播频道轮播相关数据
            JSONObject jsonObject = null;
            if (responseString != null) {
                jsonObject = new JSONObject(responseString);
            }
            // If the result object or its ret field is missing, the channels stay null and
            // mReturnCode is left untouched.
            if (jsonObject != null && jsonObject.has("result") && jsonObject.getJSONObject("result").has("ret")) {
                int ret = jsonObject.getJSONObject("result").getInt("ret");
                if (0 == ret) {
                    // The data field is read as text and parsed again by parseChannels. The same
                    // text is stored on the channels object, while ChannelsResult below keeps the
                    // whole response.
                    String dataStr = jsonObject.getString("data");
                    rotateDataChannels = parseChannels(dataStr);
                    if (rotateDataChannels != null) {
                        rotateDataChannels.setResultData(dataStr);
                    }
                } else {
                    // For example, ret 5 sets mReturnCode to 5 and leaves the channels null.
                    mReturnCode = ret;
                }
            }
        } catch (Exception e) {
            CommonLog.error("RotateDataChannelsRequest", "parse Exception:" + e.toString());
        }
        // The result is built even for a null response or a parse failure, so the handler's
        // success path runs with null channels rather than its failure path.
        RotateDataChannelsHandler.ChannelsResult result = new RotateDataChannelsHandler.ChannelsResult();
        result.setChannels(rotateDataChannels);
        result.setResultData(responseString);
        return result;
    }
}
