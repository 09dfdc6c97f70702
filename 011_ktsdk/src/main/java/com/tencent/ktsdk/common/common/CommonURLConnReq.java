/*
 * Sends blocking HTTP GET and POST requests through OkHttp and returns either the response body or
 * the status code. getCommonHttpClient lazily builds two clients from CommonNetworkSetting's
 * builder and keeps them: one for https and one for http. Each request method picks a client from
 * its built request's scheme. Exceptions are caught and logged: body methods then return "" and
 * code methods return -1. Each response is closed in a finally block. Calls block the current
 * thread until the server answers, so they belong off the main thread.
 */
package com.tencent.ktsdk.common.common;

import android.text.TextUtils;

import com.lanvenex.tencent.okhttp3.MediaType;
import com.lanvenex.tencent.okhttp3.OkHttpClient;
import com.lanvenex.tencent.okhttp3.Request;
import com.lanvenex.tencent.okhttp3.RequestBody;
import com.lanvenex.tencent.okhttp3.Response;
import com.lanvenex.tencent.volley.toolbox.HurlStackSslSocketFactory;
import com.tencent.ktsdk.common.log.TVCommonLog;

/**
 * @The class <code>CommonURLConnReq</code>
 * <p>
 * The CommonURLConnReq class is the class which can do
 * http requests
 */

public class CommonURLConnReq {

    private final static String logTag = CommonURLConnReq.class.getSimpleName();

    /**
     * Created on first use and reused for every later request with the same scheme.
     */
    private static OkHttpClient httpsClient = null;
    private static OkHttpClient httpClient = null;

    public static OkHttpClient getCommonHttpClient(boolean isHttps) {
        if (isHttps) {
            if (httpsClient == null) {
                OkHttpClient.Builder builder = CommonNetworkSetting.getOkHttpClientBuilder(isHttps);
                try {
                    // If the custom SSL socket factory throws AssertionError, the builder keeps
                    // its default factory and the https client is still built.
                    builder.sslSocketFactory(HurlStackSslSocketFactory.getSslSocketFactory());
                } catch (java.lang.AssertionError e) {
                    TVCommonLog.e(logTag, "### getCommonHttpClient ssl error, use default ssl socket factory");
                }
                httpsClient = builder.build();
            }
            return httpsClient;
        }
        if (httpClient == null) {
            httpClient = CommonNetworkSetting.getOkHttpClientBuilder(isHttps).build();
        }
        return httpClient;
    }

    public static String connectUrl(String reqURL, String cookie) {
        // Returns "" for a non-2xx status, for any exception (a malformed URL included) and for an
        // empty body, so callers cannot tell these cases apart.
        String result = "";
        Response okResponse = null;

        try {
            Request.Builder okRequestBuilder = new Request.Builder()
                    .url(reqURL)
                    .addHeader("accept", "*/*")
                    .get();
            if (!TextUtils.isEmpty(cookie)) {
                okRequestBuilder.addHeader("cookie", cookie);
            }
            Request okRequest = okRequestBuilder.build();
            // isHttps() on the built request chooses the cached client, so the scheme in reqURL
            // decides which TLS setup is used.
            okResponse = CommonURLConnReq.getCommonHttpClient(okRequest.isHttps()).newCall(okRequest).execute();
            if (!okResponse.isSuccessful()) {
                TVCommonLog.e(logTag, "response fail.");
            } else {
                result = okResponse.body().string();
            }
        } catch (Exception e) {
            TVCommonLog.e(logTag, "Exception: " + e.getMessage());
            result = "";
        } finally {
            // Closing releases the connection. This matters most on the failure path, where the
            // body is never read.
            if (okResponse != null) {
                okResponse.close();
            }
        }
        return result;
    } /* end of connectUrl */

    public static int connectUrlRet(String reqURL, String cookie) {
        // -1 remains only when an exception occurs. Any HTTP status, 4xx and 5xx included, is
        // returned as is.
        int ret = -1;

        Response okResponse = null;
        try {
            Request.Builder okRequestBuilder = new Request.Builder()
                    .url(reqURL)
                    .addHeader("accept", "*/*")
                    .get();
            if (!TextUtils.isEmpty(cookie)) {
                okRequestBuilder.addHeader("cookie", cookie);
            }
            Request okRequest = okRequestBuilder.build();
            okResponse = CommonURLConnReq.getCommonHttpClient(okRequest.isHttps()).newCall(okRequest).execute();
            ret = okResponse.code();
        } catch (Exception e) {
            TVCommonLog.e(logTag, "Exception: " + e.getMessage());
        } finally {
            if (okResponse != null) {
                okResponse.close();
            }
        }
        return ret;

    } /* end of connectUrlRet */

    public static String connectUrlPost(String reqURL, String cookie, String param, boolean isJson) {
        String result = "";

        Response okResponse = null;
        try {
            // isJson picks application/json, otherwise form encoding. param is sent as the raw
            // body, so form callers must encode it beforehand.
            String contentType = isJson ? "application/json" : "application/x-www-form-urlencoded";
            RequestBody body = RequestBody.create(MediaType.parse(contentType), param);
            Request.Builder okRequestBuilder = new Request.Builder()
                    .url(reqURL)
                    .addHeader("accept", "*/*")
                    .post(body);
            if (!TextUtils.isEmpty(cookie)) {
                okRequestBuilder.addHeader("cookie", cookie);
            }
            Request okRequest = okRequestBuilder.build();
            okResponse = CommonURLConnReq.getCommonHttpClient(okRequest.isHttps()).newCall(okRequest).execute();
            if (!okResponse.isSuccessful()) {
                TVCommonLog.e(logTag, "response fail.");
            } else {
                result = okResponse.body().string();
            }

        } catch (Exception e) {
            TVCommonLog.e(logTag, "Exception: " + e.getMessage());
            result = "";
        } finally {
            if (okResponse != null) {
                okResponse.close();
            }
        }
        return result;
    } /* end of connectUrlPost */


    public static int connectUrlPostFormRet(String reqURL, String cookie, String param) {
        int ret = -1;

        Response okResponse = null;
        try {
            // Always form encoded; the status code is returned the same way as in connectUrlRet.
            RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), param);

            Request.Builder okRequestBuilder = new Request.Builder()
                    .url(reqURL)
                    .addHeader("accept", "*/*")
                    .post(body);
            if (!TextUtils.isEmpty(cookie)) {
                okRequestBuilder.addHeader("cookie", cookie);
            }
            Request okRequest = okRequestBuilder.build();
            okResponse = CommonURLConnReq.getCommonHttpClient(okRequest.isHttps()).newCall(okRequest).execute();
            ret = okResponse.code();
        } catch (Exception e) {
            TVCommonLog.e(logTag, "Exception: " + e.getMessage());
        } finally {
            if (okResponse != null) {
                okResponse.close();

            }
        }
        return ret;
    } /* end of connectUrlPostFormRet */

}/* end of class CommonURLConnReq */
