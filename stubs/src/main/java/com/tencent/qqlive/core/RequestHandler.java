/* Stand-in for the Tencent TV network core (not served by any registry): a request description that AppEngine sends
   through the Volley queue; the subclass gives the URL and parses the answer. */
package com.tencent.qqlive.core;

import com.lanvenex.tencent.volley.Response;

import org.json.JSONException;

public abstract class RequestHandler<T> {
    protected final Response.Listener<T> mListener;
    protected final Response.ErrorListener mErrorListener;
    protected int mReturnCode;
    private int requestMode;
    private String tag;

    public RequestHandler(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this.mListener = listener;
        this.mErrorListener = errorListener;
    }

    public abstract Object parse(String response) throws JSONException;

    protected abstract String makeRequestUrl();

    public abstract String getRequstName();

    public String getCommonCookie() {
        return null;
    }

    public void reportCgiAccessQuality(String url, String ip, int port, int resultCode, int errCode, int logicErrCode,
                                       int retryTimes, int execTime, String discardCode, int rcvBytes, int sndBytes,
                                       int bandWidth, int costTime) {
    }

    public String escapeQZOutputJson(String responseData) {
        return responseData;
    }

    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    public int getRequestMode() {
        return requestMode;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public int getReturnCode() {
        return mReturnCode;
    }
}
