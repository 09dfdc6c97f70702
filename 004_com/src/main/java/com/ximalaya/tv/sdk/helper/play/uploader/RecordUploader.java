package com.ximalaya.tv.sdk.helper.play.uploader;

import com.ximalaya.tv.sdk.api.HttpClient2;

import java.io.IOException;

import com.lanvenex.tencent.okhttp3.Call;
import com.lanvenex.tencent.okhttp3.Callback;
import com.lanvenex.tencent.okhttp3.FormBody;
import com.lanvenex.tencent.okhttp3.OkHttpClient;
import com.lanvenex.tencent.okhttp3.Request;
import com.lanvenex.tencent.okhttp3.Response;

/**
 * Sends a batch of play records (their JSON list) with the account's access token to the SDK's
 * API host. A failure says whether the network failed (the batch is kept for later) or the
 * server refused it.
 */
public class RecordUploader {

    public interface UploadCallback {
        void onUploadFailure(boolean isNetError, String message);

        void onUploadSuccess();
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void upload(String token, String trackRecords, final UploadCallback callback) {
        Request request = new Request.Builder()
                .url(HttpClient2.getBaseUrl() + "xima/play_records/upload")
                .post(new FormBody.Builder()
                        .add("access_token", token)
                        .add("track_records", trackRecords)
                        .build())
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onUploadFailure(true, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        callback.onUploadSuccess();
                    } else {
                        callback.onUploadFailure(false, response.code() + " " + response.message());
                    }
                } finally {
                    response.close();
                }
            }
        });
    }
}
