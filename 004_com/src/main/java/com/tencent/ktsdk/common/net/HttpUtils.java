/*
 * Blocking HTTP GET and POST helpers built on a repackaged OkHttp, each returning either the body
 * text or the status code. A request optionally carries a cookie header and, for
 * getStringWithHeaders, extra headers. Each call picks a shared client by whether the built
 * request is https, executes it synchronously, then in finally reports the host, connected IP and
 * result to DnsResolver2 before closing the response. Exceptions are logged and turned into "" or
 * -1, so callers never see them.
 */
package com.tencent.ktsdk.common.net;

import android.text.TextUtils;

import com.lanvenex.tencent.okhttp3.Call;
import com.lanvenex.tencent.okhttp3.MediaType;
import com.lanvenex.tencent.okhttp3.OkHttpClient;
import com.lanvenex.tencent.okhttp3.Request;
import com.lanvenex.tencent.okhttp3.RequestBody;
import com.lanvenex.tencent.okhttp3.Response;
import com.lanvenex.tencent.okhttp3.internal.Internal;
import com.lanvenex.tencent.okhttp3.internal.http.StreamAllocation;
import com.tencent.httpdns.DnsResolver2;
import com.tencent.ktsdk.common.log.CommonLog;

import java.util.Map;

public class HttpUtils {

    private static final String TAG = "m";

    /**
     * Separate clients for http and https, each built on first use by NetworkSetting and reused
     * afterwards so its connections are shared across calls.
     */
    private static OkHttpClient httpClient;
    private static OkHttpClient httpsClient;

    /**
     * The boolean selects which builder configuration NetworkSetting applies. After the first
     * build for each kind, later changes to that configuration are not picked up.
     */
    public static OkHttpClient getClient(boolean https) {
        if (https) {
            if (httpsClient == null) {
                httpsClient = NetworkSetting.newOkHttpClientBuilder(true).build();
            }
            return httpsClient;
        } else {
            if (httpClient == null) {
                httpClient = NetworkSetting.newOkHttpClientBuilder(false).build();
            }
            return httpClient;
        }
    }

    public static String getString(String url, String cookies) {
        return getStringWithHeaders(url, cookies, null);
    }

    /**
     * Headers with an empty key or value are skipped. A non-2xx status returns "" just like an
     * exception does, so callers cannot tell an empty body from a failure.
     */
    public static String getStringWithHeaders(String url, String cookies, Map<String, String> headers) {
        String response = "";
        Request request = null;
        Response httpResponse = null;
        Call call = null;
        try {
            // A malformed URL throws here, before request and call are set. The finally block then
            // skips the DNS report because reportResult needs both.
            Request.Builder builder = new Request.Builder().url(url).addHeader("accept", "*/*").get();

            if (!TextUtils.isEmpty(cookies)) {
                builder.addHeader("cookie", cookies);
            }
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> kv : headers.entrySet()) {
                    if (!TextUtils.isEmpty(kv.getKey()) && !TextUtils.isEmpty(kv.getValue())) {
                        builder.addHeader(kv.getKey(), kv.getValue());
                    }
                }
            }

            request = builder.build();
            // The client is chosen from the built request's scheme, not a flag from the caller, so
            // one helper serves both http and https URLs.
            OkHttpClient client = getClient(request.isHttps());
            call = client.newCall(request);
            httpResponse = call.execute();
            if (httpResponse.isSuccessful()) {
                // The body is read fully inside the try, because the response is closed in finally
                // and cannot be read after that.
                response = httpResponse.body().string();
            } else {
                CommonLog.error(TAG, "response fail.");
            }
        } catch (Exception e) {
            CommonLog.error(TAG, "Exception: " + e.toString());
        } finally {
            // Reporting comes before close, while the call still holds its connection details.
            reportResult(url, request, httpResponse, call);
            if (httpResponse != null) {
                httpResponse.close();
            }
        }

        return response;
    }

    /**
     * Returns any status the server sends, including 404 or 500. Only an exception, such as no
     * connection, gives -1.
     */
    public static int getStatusCode(String url, String cookies) {
        int code = -1;
        Request request = null;
        Response httpResponse = null;
        Call call = null;
        try {
            Request.Builder builder = new Request.Builder().url(url).addHeader("accept", "*/*").get();

            if (!TextUtils.isEmpty(cookies)) {
                builder.addHeader("cookie", cookies);
            }

            request = builder.build();
            OkHttpClient client = getClient(request.isHttps());
            call = client.newCall(request);
            httpResponse = call.execute();
            code = httpResponse.code();
        } catch (Exception e) {
            CommonLog.error(TAG, "Exception: " + e.getMessage());
        } finally {
            reportResult(url, request, httpResponse, call);
            if (httpResponse != null) {
                httpResponse.close();
            }
        }
        return code;
    }

    /**
     * jsonPost chooses between a JSON and a form-encoded content type. The params string is sent
     * as-is, so it must already be encoded to match.
     */
    public static String postString(String url, String cookies, String params, boolean jsonPost) {
        String result = "";
        Request request = null;
        Response httpResponse = null;
        Call call = null;
        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse(jsonPost ? "application/json" : "application/x-www-form-urlencoded"), params);
            Request.Builder builder = new Request.Builder().url(url).addHeader("accept", "*/*").post(requestBody);

            if (!TextUtils.isEmpty(cookies)) {
                builder.addHeader("cookie", cookies);
            }

            request = builder.build();
            OkHttpClient client = getClient(request.isHttps());
            call = client.newCall(request);
            httpResponse = call.execute();
            if (httpResponse.isSuccessful()) {
                result = httpResponse.body().string();
            } else {
                CommonLog.error(TAG, "response fail.");
            }
        } catch (Exception e) {
            CommonLog.error(TAG, "Exception: " + e.getMessage());
        } finally {
            reportResult(url, request, httpResponse, call);
            if (httpResponse != null) {
                httpResponse.close();
            }
        }
        return result;
    }

    /**
     * Always form-encoded, with no JSON option. Like getStatusCode it returns the raw status, or
     * -1 on an exception.
     */
    public static int postStatusCode(String url, String cookies, String params) {
        int code = -1;
        Request request = null;
        Response httpResponse = null;
        Call call = null;
        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), params);
            Request.Builder builder = new Request.Builder().url(url).addHeader("accept", "*/*").post(requestBody);

            if (!TextUtils.isEmpty(cookies)) {
                builder.addHeader("cookie", cookies);
            }

            request = builder.build();
            OkHttpClient client = getClient(request.isHttps());
            call = client.newCall(request);
            httpResponse = call.execute();
            code = httpResponse.code();
        } catch (Exception e) {
            CommonLog.error(TAG, "Exception: " + e.getMessage());
        } finally {
            reportResult(url, request, httpResponse, call);
            if (httpResponse != null) {
                httpResponse.close();
            }
        }

        return code;
    }

    /**
     * Runs only when both request and call were created. The IP comes from the call's stream
     * allocation and is left null when no address was recorded. The host comes from
     * getValidDomain, which can be null for a URL with no path after the host.
     */
    private static void reportResult(String url, Request request, Response response, Call call) {
        if (!TextUtils.isEmpty(url) && request != null && call != null) {
            try {
                StreamAllocation sa = Internal.instance.callEngineGetStreamAllocation(call);

                String resolvedIpAddress = null;
                if (sa != null && !TextUtils.isEmpty(sa.ipAddress)) {
                    resolvedIpAddress = sa.ipAddress;
                }
                // A request that failed before any response, for example a connect timeout, is
                // reported with 1. A completed one is reported with its real code, such as 200 or
                // 404.
                int resultCode = 1;
                if (response != null) {
                    resultCode = response.code();
                }

                DnsResolver2.report(CommonUtils.getValidDomain(url), resolvedIpAddress, resultCode);
            } catch (Throwable e) {
                CommonLog.error(TAG, "report ex:" + e.toString());
            }
        }
    }

}
