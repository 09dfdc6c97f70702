/*
 * Serves WebView resource requests by fetching them through the shared OkHttp client from
 * HttpUtils and converting the result into a WebResourceResponse, or returns null so the WebView
 * loads the resource itself. Both entry points first check isUseHttpDns, whose answer is computed
 * once from config and cached for the process. interceptUrlRequest handles the pre-Lollipop
 * callback that only has a URL string, while interceptWebRequest handles the Lollipop+ callback
 * and forwards the request headers. Each path goes through getHttpResponse and then
 * httpResponseToWebResource, and any failure along the way falls back to null.
 */
package com.tencent.ktsdk.vipcharge.h5service.webservice;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.lanvenex.tencent.okhttp3.Headers;
import com.lanvenex.tencent.okhttp3.MediaType;
import com.lanvenex.tencent.okhttp3.Request;
import com.lanvenex.tencent.okhttp3.Response;
import com.tencent.ktsdk.common.config.LocalConfigUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonConfigUtils;
import com.tencent.ktsdk.common.net.HttpUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebHttpDnsHandler {
    // -1: not yet evaluated, 0: disabled, 1: enabled
    private static int httpDnsSupportCache = -1;

    /**
     * Computed once and cached in httpDnsSupportCache, so later config changes are not seen. On
     * Lollipop+ only "use_webview_httpdns" is read (default true), and below Lollipop only
     * "use_lollipop_httpdns" is read (default false). An empty config string or bad JSON gives 0
     * on any version. For example, on API 21 with {"use_webview_httpdns":false} the result is 0.
     */
    private static boolean isUseHttpDns() {
        if (httpDnsSupportCache != -1)
            return httpDnsSupportCache == 1;

        // A global disable overrides the local JSON config and is cached too.
        if (CommonConfigUtils.isHttpDnsDisabled()) {
            httpDnsSupportCache = 0;
            return false;
        }

        boolean webview_httpdns = false;
        boolean lollipop_httpdns = false;

        String httpdns_support = LocalConfigUtils.getConfigString("httpdns_support", "");
        if (!TextUtils.isEmpty(httpdns_support)) {
            if (isAndroidLollipopOrLater()) {
                try {
                    webview_httpdns = new JSONObject(httpdns_support).optBoolean("use_webview_httpdns", true);
                } catch (Exception e) {
                    CommonLog.error("WebHttpDnsHandler", "isUseHttpDns ex:" + e.toString());
                }
            } else {
                try {
                    lollipop_httpdns = new JSONObject(httpdns_support).optBoolean("use_lollipop_httpdns", false);
                } catch (Exception e) {
                    CommonLog.error("WebHttpDnsHandler", "isUseHttpDns ex:" + e.toString());
                }
            }
        }

        if (webview_httpdns || lollipop_httpdns)
            httpDnsSupportCache = 1;
        else
            httpDnsSupportCache = 0;

        CommonLog.info("WebHttpDnsHandler", "isUseHttpDns: " + httpDnsSupportCache);
        return httpDnsSupportCache == 1;
    }

    private static boolean isAndroidLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Returns null on Lollipop+ because interceptWebRequest owns that case, which keeps the two
     * callbacks from both fetching the same resource.
     */
    static WebResourceResponse interceptUrlRequest(String url) {
        if (!isUseHttpDns())
            return null;

        // 仅处理L以下版本
        if (isAndroidLollipopOrLater())
            return null;

        if (TextUtils.isEmpty(url))
            return null;

        CommonLog.info("WebHttpDnsHandler", "shouldInterceptRequest url = " + url);
        Response rsp;
        String protocol = "";

        // A malformed URL leaves protocol empty, so no fetch is made and the method falls back to
        // null.
        try {
            protocol = new URL(url).getProtocol();
        } catch (Exception e) {
            CommonLog.error("WebHttpDnsHandler", "shouldInterceptRequest ex" + e.toString());
        }

        if (!TextUtils.isEmpty(protocol)) {
            protocol = protocol.trim();
        }

        rsp = null;
        // Only http and https are fetched; other schemes such as file or data go to the WebView
        // unchanged.
        if ("http".equalsIgnoreCase(protocol)
                || "https".equalsIgnoreCase(protocol)) {
            rsp = getHttpResponse(url, null);
        }

        return httpResponseToWebResource(rsp, url);
    }

    /**
     * Only GET requests are proxied, since WebResourceRequest exposes no request body to replay.
     */
    static WebResourceResponse interceptWebRequest(WebResourceRequest request) {
        if (!isUseHttpDns())
            return null;

        // 小于L版本返回null
        if (!isAndroidLollipopOrLater())
            return null;

        if (request == null || request.getUrl() == null)
            return null;

        Uri reqUri = request.getUrl();
        CommonLog.info("WebHttpDnsHandler", "shouldInterceptRequest request = " + reqUri);
        final String requestMethod = request.getMethod();
        if (!"get".equalsIgnoreCase(requestMethod)) {
            CommonLog.warn("WebHttpDnsHandler", "not support method:" + requestMethod);
            return null;
        }

        Map<String, String> requestHeaders;
        Response rsp;
        String url;
        String scheme = TextUtils.isEmpty(reqUri.getScheme()) ? "" : reqUri.getScheme().trim();

        rsp = null;
        url = null;
        if ("http".equalsIgnoreCase(scheme)
                || "https".equalsIgnoreCase(scheme)) {
            requestHeaders = request.getRequestHeaders();
            url = reqUri.toString();
            rsp = getHttpResponse(url, requestHeaders);
        }

        return httpResponseToWebResource(rsp, url);
    }

    /**
     * Returns a response only when it is non-null and successful (2xx). Failed responses are
     * closed here so their connection is released, and any exception gives null. The caller owns
     * the returned response and its open body.
     */
    private static Response getHttpResponse(String url, Map<String, String> headers) {
        Response rsp = null;
        try {
            Request.Builder b = new Request.Builder().url(url);

            if (headers != null) {
                for (Map.Entry<String, String> stringStringEntry : headers.entrySet()) {
                    b.addHeader(stringStringEntry.getKey(), stringStringEntry.getValue());
                }
            }

            Request req = b.build();
            rsp = HttpUtils.getClient(req.isHttps()).newCall(req).execute();
            if (rsp == null || !rsp.isSuccessful()) {
                CommonLog.error("WebHttpDnsHandler", "rsp failed, rsp = " + rsp);
                if (rsp != null) {
                    rsp.close();
                }
                rsp = null;
            }
        } catch (Throwable e) {
            CommonLog.error("WebHttpDnsHandler", "getHttpResponse ex" + e.toString() + ", url:" + url);
        }
        return rsp;
    }

    private static WebResourceResponse httpResponseToWebResource(Response rsp, String url) {
        if (rsp == null) {
            CommonLog.info("WebHttpDnsHandler", "httpResponse2WebRes fallback, url:" + url);
            return null;
        }

        WebResourceResponse webRsp = null;
        try {
            MediaType mediaType;
            int code = rsp.code();
            String mimeType = "*/*";
            String encode = "";

            if (!isSupportedHttpCode(code)) {
                CommonLog.warn("WebHttpDnsHandler", "httpResponse2WebRes no support http code, rsp= " + rsp);
                return null;
            }

            String contentType = rsp.header("Content-Type");
            mediaType = TextUtils.isEmpty(contentType) ? null : MediaType.parse(contentType);
            if (mediaType == null) {
                if (code != 204) {
                    CommonLog.warn("WebHttpDnsHandler", "httpResponse2WebRes no mime; rsp = " + rsp);
                    rsp.close();
                    return null;
                }
            } else {
                mimeType = mediaType.type() + "/" + mediaType.subtype();
                encode = mediaType.charset() == null ? "" : mediaType.charset().name();
            }

            // The Lollipop+ WebResourceResponse constructor needs a non-empty reason phrase, so
            // "OK" is used when the server sends none.
            String reasonPhrase = TextUtils.isEmpty(rsp.message()) ? "OK" : rsp.message();

            Headers headers = rsp.headers();
            Map<String, String> headersHashMap = new HashMap<>(16);
            // Headers.get returns the last value of a repeated header, so only one value per name
            // reaches the WebView.
            for (String name : headers.names()) {
                headersHashMap.put(name, headers.get(name));
            }

            // The body stream is passed on without being read; the WebView consumes it, and that
            // closes the response.
            InputStream inputStream = rsp.body() == null ? null : rsp.body().byteStream();

            if (isAndroidLollipopOrLater()) {
                webRsp = new WebResourceResponse(mimeType, encode, code, reasonPhrase, headersHashMap, inputStream);
            } else {
                // The pre-Lollipop constructor takes no status or headers, so the WebView treats
                // the resource as a plain 200.
                webRsp = new WebResourceResponse(mimeType, encode, inputStream);
            }
            CommonLog.info("WebHttpDnsHandler", "httpResponse2WebRes ok, url:" + url);
        } catch (Throwable e) {
            CommonLog.error("WebHttpDnsHandler", "httpResponse2WebRes ex:" + e.toString() + ", url:" + url);
        }

        return webRsp;
    }

    /**
     * Accepts 100 to 599 except 3xx. For example, 200 and 404 pass, while 302, 99 and 600 fail.
     * Redirects are left to the WebView so that it follows them and updates its own URL.
     */
    private static boolean isSupportedHttpCode(int code) {
        return code >= 100 && !(code >= 300 && code <= 399) && code < 600;
    }
}
