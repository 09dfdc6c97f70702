package com.renrofen.tinkers.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The hot-fix's network: the patch query (requestUrl, the answer's text) and the patch download
 * (downloadFile, into a folder under the url's file name). Both run on OkHttp's threads and answer
 * there.
 */
public class DownloadUtil {

    private static volatile DownloadUtil instance;
    private final OkHttpClient client;

    private DownloadUtil() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static DownloadUtil getInstance() {
        if (instance == null) {
            synchronized (DownloadUtil.class) {
                if (instance == null) {
                    instance = new DownloadUtil();
                }
            }
        }
        return instance;
    }

    /**
     * GETs url; a 2xx answer's body goes to onDownloadSuccess, anything else to onDownloadFailed.
     */
    public void requestUrl(String url, final DownloadCallback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.error(LogUtil.defaultTag, "requestUrl failed: " + e);
                callback.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        callback.onDownloadFailed();
                        return;
                    }
                    String s;
                    try {
                        s = body.string();
                    } catch (IOException e) {
                        LogUtil.error(LogUtil.defaultTag, "requestUrl failed: " + e);
                        callback.onDownloadFailed();
                        return;
                    }
                    callback.onDownloadSuccess(s);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Saves url into dir (created if missing) under the url's last path segment, reporting the
     * percentage as it goes.
     */
    public void downloadFile(String url, final String dir, final DownloadProgressListener listener) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.error(LogUtil.defaultTag, "downloadFile failed: " + e);
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                String name = call.request().url().pathSegments()
                        .get(call.request().url().pathSize() - 1);
                File folder = new File(dir);
                folder.mkdirs();
                long total = body.contentLength();
                long done = 0;
                try (InputStream in = body.byteStream();
                     OutputStream out = new FileOutputStream(new File(folder, name))) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            listener.onProgress((int) (done * 100 / total));
                        }
                    }
                } catch (IOException e) {
                    LogUtil.error(LogUtil.defaultTag, "downloadFile failed: " + e);
                    listener.onDownloadFailed();
                    return;
                } finally {
                    response.close();
                }
                listener.onDownloadSuccess();
            }
        });
    }

    public interface DownloadCallback {
        void onDownloadSuccess(String s);

        void onDownloadFailed();
    }

    public interface DownloadProgressListener {
        void onDownloadFailed();

        void onProgress(int progress);

        void onDownloadSuccess();
    }
}
