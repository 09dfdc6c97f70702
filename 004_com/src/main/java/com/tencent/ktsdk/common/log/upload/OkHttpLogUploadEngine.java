/*
 * Uploads one log file to a server URL with a blocking OkHttp POST. The file is sent as a
 * multipart form part named "source" with a gzip content type. The upload counts as successful
 * only when the HTTP status is successful and the JSON reply has result.ret equal to 0. One client
 * is built per engine from NetworkSetting's builder, with 12 s connect and read timeouts and a 100
 * s write timeout.
 */
package com.tencent.ktsdk.common.log.upload;

import android.text.TextUtils;

import com.lanvenex.tencent.okhttp3.MediaType;
import com.lanvenex.tencent.okhttp3.MultipartBody;
import com.lanvenex.tencent.okhttp3.OkHttpClient;
import com.lanvenex.tencent.okhttp3.Request;
import com.lanvenex.tencent.okhttp3.RequestBody;
import com.lanvenex.tencent.okhttp3.Response;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.log.upload.cache.UploadEngine;
import com.tencent.ktsdk.common.net.NetworkSetting;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class OkHttpLogUploadEngine implements UploadEngine {

    private static final MediaType GZIP_TYPE = MediaType.parse("application/gzip; charset=utf-8");
    private final OkHttpClient client;

    /**
     * Package-private, so only code in this package can create an engine.
     */
    OkHttpLogUploadEngine() {
        final OkHttpClient.Builder builder = NetworkSetting.newOkHttpClientBuilder(false);

        builder.connectTimeout(12000, TimeUnit.MILLISECONDS);
        builder.readTimeout(12000, TimeUnit.MILLISECONDS);
        // The write timeout is far longer than the others because it covers streaming the whole
        // file body.
        builder.writeTimeout(100000, TimeUnit.MILLISECONDS);

        client = builder.build();
    }

    @Override
    public boolean upload(File logFile, String server) {
        CommonLog.info("OkHttpLogUploadEngine", "OkHttpLogUploadEngine doUpload.url:" + server);
        Response response = null;
        if (logFile != null && logFile.exists()) {
            CommonLog.info("OkHttpLogUploadEngine", "doUpload.file:" + logFile.getName());

            RequestBody fileBody = RequestBody.create(GZIP_TYPE, logFile);
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(
                            "source",
                            logFile.getName(),
                            fileBody)
                    .build();
            Request request = new Request.Builder().url(server).post(requestBody).build();

            try {
                response = client.newCall(request).execute();

                if (response != null) {
                    // The body is read into a string before the finally block closes the response;
                    // after close it can no longer be read.
                    final String result = response.body().string();
                    CommonLog.info("OkHttpLogUploadEngine", "doUpload, result:" + result);

                    // A 2xx status alone is not enough; the body must also pass isSuccessResponse.
                    if (!response.isSuccessful() || !isSuccessResponse(result)) {
                        CommonLog.error("OkHttpLogUploadEngine", "doUpload,FAIL!");
                        return false;
                    }
                    CommonLog.info("OkHttpLogUploadEngine", "doUpload,SUCCESS");
                    return true;
                }
            } catch (FileNotFoundException e) {
                CommonLog.error("OkHttpLogUploadEngine", "FileNotFoundException: " + e);
            } catch (SocketTimeoutException e) {
                CommonLog.error("OkHttpLogUploadEngine", "SocketTimeoutException: " + e);
            } catch (Exception e) {
                CommonLog.error("OkHttpLogUploadEngine", "Exception: " + e);
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        } else {
            CommonLog.error("OkHttpLogUploadEngine", "doUpload file is empty!");
            return false;
        }
        // Reached only when an exception was caught above, so every failure path ends in false.
        return false;
    }


    /**
     * Reads result.ret from the JSON reply. For example, {"result":{"ret":0}} gives true, a
     * missing ret defaults to -1 and gives false, and text that is not JSON is caught and gives
     * false.
     */
    private boolean isSuccessResponse(String response) {

        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject result = new JSONObject(response);
                JSONObject resultRoot;
                resultRoot = result.optJSONObject("result");
                if (resultRoot != null) {
                    final int resultCode = resultRoot.optInt("ret", -1);
                    if (resultCode == 0) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

}
