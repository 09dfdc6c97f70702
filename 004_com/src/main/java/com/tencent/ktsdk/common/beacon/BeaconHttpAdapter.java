/*
 * Sends Beacon SDK report payloads over HTTP with OkHttp instead of the SDK's socket transport.
 * request takes a JceRequestEntity and posts its header map and byte content to a report URL. It
 * then hands the response body to the callback. The URL and the OkHttpClient are built lazily once
 * and shared through static fields. The other request overload only logs a warning.
 */
package com.tencent.ktsdk.common.beacon;

import android.text.TextUtils;

import com.lanvenex.tencent.okhttp3.Headers;
import com.lanvenex.tencent.okhttp3.MediaType;
import com.lanvenex.tencent.okhttp3.OkHttpClient;
import com.lanvenex.tencent.okhttp3.Request;
import com.lanvenex.tencent.okhttp3.RequestBody;
import com.lanvenex.tencent.okhttp3.Response;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.ApiUrls;
import com.tencent.ktsdk.common.net.LicenseHostMng;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdkbeacon.base.net.BResponse;
import com.tencent.ktsdkbeacon.base.net.adapter.AbstractNetAdapter;
import com.tencent.ktsdkbeacon.base.net.call.Callback;
import com.tencent.ktsdkbeacon.base.net.call.JceRequestEntity;
import com.tencent.ktsdkbeacon.base.net.call.e;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BeaconHttpAdapter extends AbstractNetAdapter {

    private static final String TAG = "BeaconHttpAdapter";
    /**
     * Empty until getReportUrl first builds it. volatile supports the double-checked locking
     * there.
     */
    private static volatile String reportUrl = "";
    private static volatile OkHttpClient httpClient = null;

    public BeaconHttpAdapter() {

    }

    /**
     * License checks run in a fixed order: snm, then cntv, then cibn, with the last host as the
     * default when none matches.
     */
    private static String selectReportHost() {
        String licence = UniSDKShell.getLicense();

        return LicenseHostMng.isSnm(licence) ? "events-a.example"
                : LicenseHostMng.isCntv(licence) ? "events-b.example"
                        : LicenseHostMng.isCibn(licence) ? "events-c.example"
                                : "events-d.example";
    }

    /**
     * The URL is built once per process from the scheme, the chosen host and a fixed path. A
     * license change after the first call does not change it.
     */
    private static String getReportUrl() {
        if (TextUtils.isEmpty(BeaconHttpAdapter.reportUrl)) {
            synchronized (BeaconHttpAdapter.class) {
                if (TextUtils.isEmpty(BeaconHttpAdapter.reportUrl)) {
                    BeaconHttpAdapter.reportUrl = ApiUrls.getScheme() + BeaconHttpAdapter.selectReportHost()
                            + "/analytics/v2_upload";
                    CommonLog.info(TAG, "### getBeaconReportUrl:" + BeaconHttpAdapter.reportUrl);
                }
            }
        }
        return BeaconHttpAdapter.reportUrl;
    }

    @Override
    public void request(JceRequestEntity requestEntity, Callback<byte[]> callback) {
        BResponse rsp;
        if (requestEntity == null || requestEntity.getType() == null) {
            CommonLog.error(TAG, "request entity or type null.");
            return;
        }
        if (callback == null) {
            CommonLog.error(TAG, "request callback null.");
            return;
        }
        try {
            rsp = BeaconHttpAdapter.postRequest(getReportUrl(), requestEntity.getHeader(), requestEntity.getContent());
            callback.onResponse(rsp.body);
            if (CommonLog.isDebugMode()) {
                CommonLog.debug(TAG, "request send ok");
            }
        } catch (Throwable e) {
            CommonLog.warn(TAG, "request send fail:" + e.getMessage());
        }
    }

    /**
     * One client is shared by all requests, with a 30 s connect timeout and a 10 s read timeout.
     */
    private static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (BeaconHttpAdapter.class) {
                if (httpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(30000, TimeUnit.MILLISECONDS);
                    builder.readTimeout(10000, TimeUnit.MILLISECONDS);
                    httpClient = builder.build();
                }
            }
        }
        return httpClient;
    }

    @Override
    public void request(e requestEntity, Callback<BResponse> callback) {
        CommonLog.warn(TAG, "request interface not support.");
    }

    /**
     * Performs a blocking POST. If the call fails, code 0, an empty message and null headers and
     * body go into the result. The finally block closes the response and builds the BResponse
     * either way.
     */
    private static BResponse postRequest(String url, Map<String, String> headerMap, byte[] content) {
        BResponse rspResult = null;
        Response response = null;
        byte[] postData = content;
        byte[] rspBody = null;
        Map<String, List<String>> rspHeaders = null;
        String rspMsg = "";
        int rspCode = 0;
        try {
            MediaType type = MediaType.parse("jce");
            RequestBody body = RequestBody.create(type, postData);
            Headers.Builder headersBuilder = new Headers.Builder();
            // Each header entry is copied into the OkHttp request.
            for (String key : headerMap.keySet()) {
                headersBuilder.add(key, headerMap.get(key));
                if (CommonLog.isDebugMode()) {
                    CommonLog.debug(TAG, "reqHeader:" + key + ", value:" + headerMap.get(key));
                }
            }
            Request.Builder builder = new Request.Builder().url(url).headers(headersBuilder.build())
                    .method("POST", body);
            response = getHttpClient().newCall(builder.build()).execute();
            if (response != null) {
                rspCode = response.code();
                rspMsg = response.message();
                // The body is read fully into memory before the response is closed in finally.
                rspBody = response.body().bytes();
                rspHeaders = response.headers().toMultimap();
                if (CommonLog.isDebugMode()) {
                    CommonLog.debug(TAG, "rsp rspCode:" + rspCode + ", rspMsg:" + rspMsg);
                    CommonLog.debug(TAG, "rsp rspHeaders:" + rspHeaders.toString());
                }
            }
        } catch (Exception e) {
            CommonLog.error(TAG, "Exception: " + e.getMessage());
        } finally {
            if (response != null) {
                response.close();
            }

            rspResult = new BResponse(rspHeaders, rspCode, rspMsg, rspBody);
        }
        return rspResult;
    }
}
