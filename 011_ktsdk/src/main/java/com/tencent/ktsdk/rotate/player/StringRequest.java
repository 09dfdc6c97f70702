/*
 * Requests a URL fixed at construction and hands the response body back unchanged as a String,
 * logging it when it is non-null; makeRequestUrl, parse and getRequstName are the hooks the
 * VolleyRequest base calls.
 */
package com.tencent.ktsdk.rotate.player;

import com.tencent.ktsdk.common.request.VolleyRequest;
import com.tencent.ktsdk.common.log.TVCommonLog;

import org.json.JSONException;

/**
 * 
 * @ClassName: StringRequest
 * @Description: 轮播数据字符串请求
 * 
 */
public class StringRequest extends VolleyRequest
{
    private String url;

    public StringRequest(String url)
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
        return parseString(data);
    }
    
    /**
     * 原样返回响应字符串
     * 
     * @param responseString
     * @return responseString
     */
    public String parseString(String responseString)
    {
        if (responseString != null)
            TVCommonLog.i("RotateDataStringRequest", "ChannelsData responseString=" + responseString);
        // A null body passes through as null without logging.
        return responseString;
    }
    
    @Override
    public String getRequstName() {
        return "request_rotate_date_string";
    }
}
