/*
 * Sends a report as a JSON POST through OkHttp and passes the outcome to a RequestCallBack. One
 * OkHttpClient is created on the first request and shared by all instances through a static field.
 * The call is enqueued, so the callback runs later on an OkHttp worker thread rather than on the
 * caller's thread. A failure while building the request is instead reported at once, on the
 * calling thread.
 */
package com.data.extanalysis.network.okhttp;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.data.extanalysis.network.callback.IRequestManager;
import com.data.extanalysis.network.callback.RequestCallBack;
import com.data.extanalysis.util.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@Keep
public class OkRequestManager implements IRequestManager {
    private static OkHttpClient client;

    private final static String TAG = "OkRequestManager";

    private static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/json; charset=utf-8");

    public OkRequestManager(){ }

    @Override
    public void request(String reportPramas, String dataCollectUrl, final RequestCallBack mRequestCallBack) {
        Logger.log("request start url="+dataCollectUrl);
        // An empty or null URL returns at once, and neither callback method is called.
        if (TextUtils.isEmpty(dataCollectUrl)) {
            return;
        }
        // Built on first use with default settings and reused for all later requests.
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            client = builder.build();
        }
        Logger.log("request the url=" + dataCollectUrl);
        Logger.logContent("request："+reportPramas);
        // If building the request throws, for example on an invalid URL, the exception is passed
        // to the failure callback.
        try {
            // The report string is sent as is, with the application/json UTF-8 media type.
            RequestBody body = RequestBody.create(MEDIA_TYPE_MARKDOWN, reportPramas);
            Request request = new Request.Builder()
                    .url(dataCollectUrl)
                    .post(body)
                    .build();
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, final IOException e) {
                    Logger.log("request error=" + e.toString());
                    mRequestCallBack.requestFail(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only a successful status with a body counts as success, and body().string()
                    // reads the whole body and closes the response. Any other response is closed
                    // and reported as failure with a generic exception that does not include the
                    // status code.
                    if(response.isSuccessful() && response.body()!=null) {
                        String responseData = response.body().string();
                        mRequestCallBack.requestSuccess(responseData);
                        Logger.logContent(responseData);
                    }else{
                        response.close();
                        mRequestCallBack.requestFail(new Exception("response is null"));
                    }
                }
            });

        }catch (Exception e) {
            mRequestCallBack.requestFail(e);
        }

    }


}
