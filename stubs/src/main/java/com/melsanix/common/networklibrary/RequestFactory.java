/* Stand-in for the melsanix (Maiduidui) player SDK's network layer (the partner library is not in the repo and no registry serves it): its request manager, over OkHttp. */
package com.melsanix.common.networklibrary;

import android.os.Handler;
import android.os.Looper;

import com.melsanix.common.networklibrary.callback.IRequestCallback;
import com.melsanix.common.networklibrary.entity.RequestModel;
import com.melsanix.common.networklibrary.entity.ResponseBaseModel;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class RequestFactory {
    private static final RequestManager MANAGER = new RequestManager();

    public static RequestManager getRequestManager() {
        return MANAGER;
    }

    public static final class RequestManager {
        private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        private final OkHttpClient client = new OkHttpClient();
        private final Handler main = new Handler(Looper.getMainLooper());

        public void post(String url, RequestModel model, IRequestCallback callback) {
            postCustomizeDns(url, model, false, callback);
        }

        /** The partner's own DNS is not in the repo: the system resolver serves both forms. */
        public void postCustomizeDns(String url, RequestModel model, boolean useDns, final IRequestCallback callback) {
            Request request;
            try {
                String body = model.getRequestBodyJson() == null ? "" : model.getRequestBodyJson();
                request = new Request.Builder().url(url).tag(model.getTag()).post(RequestBody.create(JSON, body)).build();
            } catch (IllegalArgumentException e) {
                main.post(() -> callback.onFailure(e));
                return;
            }
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> callback.onFailure(e));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String text = response.body() == null ? null : response.body().string();
                    final ResponseBaseModel model = new ResponseBaseModel(response.code(), text);
                    callback.onSuccessInBackground(model);
                    main.post(() -> callback.onSuccess(model));
                }
            });
        }

        public Response getDirect(String url, Map<String, String> headers) throws IOException {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    builder.addHeader(e.getKey(), e.getValue());
                }
            }
            return client.newCall(builder.build()).execute();
        }

        public void cancel(String tag) {
            for (Call call : client.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) call.cancel();
            }
            for (Call call : client.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) call.cancel();
            }
        }

        public void cancelAll() {
            client.dispatcher().cancelAll();
        }
    }
}
