/*
 * Performs HTTP requests over HttpURLConnection for the ad data service, either asynchronously
 * through a RequestTask run on the supplied executor or synchronously through execute.
 * executeRequest registers each request in runningTasks and refuses a second task for a request
 * already there. When a task completes or is cancelled, its entry is removed before the callback
 * hears of success or failure. A task writes the body, reads the response into a buffer capped
 * near one megabyte and collects headers. On any exception it tries a fallback through the app's
 * ITVKHttpProcessor, sending stored cookies and saving any returned Set-Cookie values, while a
 * reporter attached to a live request is told of each stage.
 */
package com.tencent.ads.common.dataservice.http.impl;

import android.content.Context;
import android.os.SystemClock;

import com.tencent.adcore.network.HttpConnectionFactory;
import com.tencent.adcore.utility.DeviceIdUtil;
import com.tencent.adcore.utility.AdLog;
import com.tencent.ads.common.dataservice.DataCallback;
import com.tencent.ads.common.dataservice.DataRequest;
import com.tencent.ads.common.dataservice.http.HttpDataService;
import com.tencent.ads.common.dataservice.http.HttpRequest;
import com.tencent.ads.common.dataservice.http.HttpResponse;
import com.tencent.ads.common.dataservice.lives.impl.LiveHttpRequest;
import com.tencent.ads.common.utils.AdTask;
import com.tencent.ads.common.utils.RequestBodyStream;
import com.tencent.ads.service.CookieManager2;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.utility.Utils;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.report.VideoAdReporter;
import com.tencent.tads.report.AdEventReporter;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;

public class UrlConnectionHttpClient implements HttpDataService {
    private static final String TAG = "c";
    protected Context context;
    private Executor executor;
    /**
     * In-flight asynchronous tasks keyed by request, using HttpRequest's equals and hashCode.
     * executeRequest, cancel and onPostExecute share this map, and whichever removes an entry
     * first decides whether the callback is notified.
     */
    private final ConcurrentHashMap<HttpRequest, RequestTask> runningTasks =
            new ConcurrentHashMap<HttpRequest, RequestTask>();

    public UrlConnectionHttpClient(Context context, Executor executor) {
        this.context = context;
        this.executor = executor;
    }

    /**
     * Overridable hook that decides whether onCancelled and onPostExecute write timing logs.
     */
    protected boolean isDebugEnabled() {
        return AdLog.isDebug();
    }

    public int getRunningTaskCount() {
        return runningTasks.size();
    }

    public void executeRequest(HttpRequest req, DataCallback<HttpRequest, HttpResponse> callback) {
        RequestTask newTask = createTask(req, callback);
        // putIfAbsent is atomic, so when two threads submit the same request only one task is
        // stored and run. The losing caller's newly created task is dropped without ever
        // executing.
        final RequestTask oldTask = runningTasks.putIfAbsent(req, newTask);
        VideoAdReporter reporter = getReporter(req);
        if (oldTask == null) {
            if (null != reporter) {
                reporter.onRequestQueued();
            }
            newTask.executeOnExecutor(executor);
        } else {
            if (null != reporter) {
                reporter.onDuplicateRequest();
            }
            AdLog.e(TAG, "cannot exec duplicate request (same instance)");
        }
    }

    @Override
    public void request(DataRequest request, DataCallback callback) {
        // Unchecked casts: passing a request that is not an HttpRequest throws ClassCastException
        // here.
        executeRequest((HttpRequest) request, (DataCallback<HttpRequest, HttpResponse>) callback);
    }

    public synchronized void cancelAll() {

    }

    /**
     * Factory used by both executeRequest and execute, so a subclass can substitute its own
     * RequestTask.
     */
    protected RequestTask createTask(HttpRequest req,
            DataCallback<HttpRequest, HttpResponse> callback) {
        return new RequestTask(req, callback);
    }

    protected void logDebug(String msg) {
        AdLog.d(TAG, msg);
    }

    /**
     * Returns null for anything but a LiveHttpRequest, which is why every reporter call in this
     * class is guarded by a null check.
     */
    private VideoAdReporter getReporter(HttpRequest req) {
        VideoAdReporter reporter = null;
        if (req instanceof LiveHttpRequest) {
            LiveHttpRequest liveRequest = (LiveHttpRequest) req;
            reporter = liveRequest.getReporter();
        }
        return reporter;
    }

    @Override
    public HttpResponse execute(HttpRequest request) {
        // Passes a null callback and calls doInBackground directly on the caller's thread.
        // onPreExecute and onPostExecute, which both dereference the callback, are not invoked on
        // this path. The task never enters runningTasks, so cancel cannot reach it.
        RequestTask task = createTask(request, null);
        return task.doInBackground();
    }

    @Override
    public void cancel(HttpRequest request,
            DataCallback<HttpRequest, HttpResponse> callback,
            boolean cancelTask) {
        RequestTask task = runningTasks.get(request);
        // The callback must be the very object registered with the task, compared by identity;
        // otherwise the call does nothing.
        if (task != null && task.callback == callback) {
            VideoAdReporter reporter = getReporter(request);
            if (null != reporter) {
                reporter.onRequestCancelled();
            }
            // The two-argument remove succeeds only while the request still maps to this task.
            // Once removed here, the task's later onPostExecute finds no entry, reports code 3 and
            // skips the callback.
            runningTasks.remove(request, task);
            task.cancel(cancelTask);
        }
    }

    /**
     * One network round trip. startTime and responseCode are written while the request runs and
     * are read back only to build debug log lines; connection is kept so onCancelled and
     * executeByApp can reach it.
     */
    public class RequestTask extends AdTask<Void, Void, HttpResponse> {
        protected final HttpRequest request;
        protected final DataCallback<HttpRequest, HttpResponse> callback;

        protected long startTime;
        protected int responseCode;
        protected HttpURLConnection connection;
        protected int contentLength;
        protected int bytesRead;

        public RequestTask(HttpRequest request,
                DataCallback<HttpRequest, HttpResponse> callback) {
            this.request = request;
            this.callback = callback;
        }

        protected String getUrl() {
            return request.getUrl();
        }

        @Override
        protected void onCancelled() {
            // Reports failure code 2, logs the elapsed time when debugging, then disconnects any
            // open connection; a failure during disconnect is ignored.
            VideoAdReporter reporter = getReporter(request);
            if (null != reporter) {
                reporter.onRequestFailed(2);
            }

            if (isDebugEnabled()) {
                long elapsedTime = SystemClock.elapsedRealtime() - startTime;
                final String url = request.getUrl();
                final String method = request.getMethod();
                final int statusCode = responseCode;
                logDebug("abort (" + method + "," + statusCode + "," + elapsedTime + "ms) "
                        + url);
                if (request.getBody() instanceof RequestBodyStream) {
                    RequestBodyStream rbs = (RequestBodyStream) request.getBody();
                    logDebug("    " + rbs.toString());
                }
            }

            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                }
            }
        }

        @Override
        protected void onPreExecute() {
            callback.onRequestStart(request);
            // Elapsed realtime is monotonic, so the millisecond durations in the logs are
            // unaffected by wall-clock changes.
            startTime = SystemClock.elapsedRealtime();
        }

        @Override
        public HttpResponse doInBackground(Void... voids) {
            final String url = getUrl();
            VideoAdReporter reporter = getReporter(request);
            InputStream postInputStream = null;
            try {
                if (null != reporter) {
                    reporter.onRequestStart();
                }
                postInputStream = request.getBody();
                // Marks the body stream so the finally block can rewind it and executeByApp can
                // read it again. A stream without mark support is set to null only here, which
                // suppresses the reset; the body itself is still sent below. Per the InputStream
                // contract, a reset can fail once more than 16384 bytes have been read past the
                // mark.
                if (postInputStream != null && postInputStream.markSupported())
                    postInputStream.mark(16384);
                else {
                    postInputStream = null;
                }

                connection = HttpConnectionFactory.openConnection(url);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestMethod(request.getMethod());
                List<NameValuePair> requestHeaders = request.getHeaders();
                if (requestHeaders != null) {
                    for (NameValuePair requestHeader : requestHeaders) {
                        connection.setRequestProperty(requestHeader.getName(),
                                requestHeader.getValue());
                    }
                }

                // The single request timeout, in milliseconds, bounds both connecting and each
                // read.
                connection.setConnectTimeout(request.getTimeout());
                connection.setReadTimeout(request.getTimeout());

                connection.setUseCaches(false);

                if (request.getBody() != null) {
                    // Any method but GET may send a body; a GET given doOutput would go out as POST.
                    connection.setDoOutput(!"GET".equalsIgnoreCase(request.getMethod()));
                    InputStream in = request.getBody();
                    DataOutputStream out = new DataOutputStream(connection
                            .getOutputStream());
                    byte[] buffer = new byte[4 * 1024];
                    int length;
                    while ((length = in.read(buffer, 0, buffer.length)) != -1) {
                        out.write(buffer, 0, length);
                    }
                }

                // Obtaining the output stream above already connects, in which case this connect
                // call has no further effect.
                connection.connect();
                responseCode = connection.getResponseCode();
                contentLength = connection.getContentLength();
                // getContentLength returns -1 when the length is unknown, so a negative value is
                // normalised to -1.
                if (contentLength > Integer.MAX_VALUE || contentLength < 0) {
                    contentLength = -1;
                }
                bytesRead = 0;
                // Picks the initial buffer capacity: a declared length from 0 to 1 MiB is used as
                // is, anything else becomes 4096. A missing length or a declared 2,000,000 both
                // start at 4096, and the buffer grows as data arrives. The same value is the
                // progress threshold below.
                if (contentLength < 0 || contentLength > 1024 * 1024) {
                    contentLength = 4 * 1024;
                }
                ByteArrayBuffer byteBuffer = new ByteArrayBuffer(contentLength);
                byte[] buffer = new byte[4 * 1024];
                long lastPublishProgressTime = 0;
                int length;
                InputStream in = connection.getInputStream();
                while ((length = in.read(buffer, 0, buffer.length)) != -1) {
                    // The size check runs before appending, so a body can reach up to 1,048,576
                    // plus one 4096-byte chunk. Only reading another chunk after that throws, and
                    // the exception falls into the catch block, which then tries the app fallback.
                    if (byteBuffer.length() > 1024 * 1024) {
                        throw new IllegalStateException(
                                "resp is too large, stop buffer reading for avoid oom");
                    }
                    byteBuffer.append(buffer, 0, length);
                    bytesRead += length;
                    // Progress is throttled to one publish per 100 ms until bytesRead reaches
                    // contentLength, then published on every chunk. lastPublishProgressTime starts
                    // at 0, so the first chunk always publishes. For an unknown length, once 4096
                    // bytes have arrived every later chunk publishes.
                    if (bytesRead >= contentLength) {
                        publishProgress();
                    } else {
                        long now = SystemClock.elapsedRealtime();
                        if (now - lastPublishProgressTime > 100) {
                            publishProgress();
                            lastPublishProgressTime = now;
                        }
                    }
                }
                byte[] content = byteBuffer.toByteArray();
                in.close();

                // Entries with a null key, such as the status line, are skipped. A header with
                // several values becomes one pair joined by semicolons.
                List<NameValuePair> headers = new ArrayList<NameValuePair>(8);
                for (Map.Entry<String, List<String>> entry : connection.getHeaderFields()
                        .entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        NameValuePair nv = new BasicNameValuePair(entry.getKey(),
                                joinHeaderValues(entry.getValue()));
                        headers.add(nv);
                    }
                }
                HttpResponse resp = buildResponse(responseCode, content, headers);
                if (null != reporter) {
                    reporter.onResponseReceived(true, "");
                }
                return resp;

            } catch (Exception e) {
                // Every failure, including timeouts, bad status handling and the size cap, is
                // reported here and then handed to the app fallback.
                Utils.reportUrlConnectException(connection, e, url);

                HttpResponse appResponse = executeByApp(e, url);
                if (appResponse != null) {
                    // The combined device identifier goes both to event 29001 and to the reporter,
                    // which is told the response did not come from the direct connection.
                    String deviceId = DeviceIdUtil.getPrimaryId() + " " + DeviceIdUtil.getSecondaryId();
                    String adtype = null;
                    if (request instanceof LiveHttpRequest) {
                        int adtypeValue = ((LiveHttpRequest) request).getAdType();
                        adtype = String.valueOf(adtypeValue);
                    }
                    AdEventReporter.getInstance().reportEvent(29001,
                            new String[]{
                                    "ottadtype", "displayid"}, new String[]{adtype, deviceId});
                    AdLog.e(TAG, "request success by app, req:" + url, e);
                    if (null != reporter) {
                        reporter.onResponseReceived(false, deviceId);
                    }
                    return appResponse;
                } else {
                    AdLog.e(TAG, "request failed, req:" + url, e);
                }
                // The failure result has status 0, no content and no headers, and carries the
                // exception as its error.
                return new HttpResultImpl(0, null, null, e);
            } finally {
                AdLog.i(TAG, "request finish, req:" + url);
                // Runs on every return path. It rewinds a markable body so the caller can send it
                // again, and disconnects. If openConnection threw, connection is null and the
                // resulting exception is swallowed by the empty catch.
                if (postInputStream != null) {
                    try {
                        postInputStream.reset();
                    } catch (Exception e) {
                    }
                }
                try {
                    connection.disconnect();
                } catch (Exception e) {
                }

            }
        }

        /**
         * Returns null whenever the fallback is not allowed, is switched off in AdServiceConfig,
         * or fails; any Throwable is logged and swallowed. On success the app's processor is
         * called synchronously with the connection's URL, the request headers and the stored
         * cookies.
         */
        private HttpResponse executeByApp(Exception e, String url) {
            AdLog.i(TAG, "executeByApp:" + url);

            try {
                AdManager adManager = AdManager.getInstance();
                ITVKHttpProcessor tvkHttpProcessor = adManager.getTvkHttpProcessor();
                if (isAppFallbackAllowed(e, tvkHttpProcessor) && AdServiceConfig.getInstance().isAppRequestEnabled()) {
                    String realUrl = connection.getURL().toString();
                    List<NameValuePair> headers = request.getHeaders();
                    Map<String, String> headerMap = new HashMap<String, String>();
                    if (headers != null) {
                        for (NameValuePair nv : headers) {
                            headerMap.put(nv.getName(), nv.getValue());
                        }
                    }

                    // Locking on the class object serialises cookie lookups across all client
                    // instances and all task threads.
                    synchronized (UrlConnectionHttpClient.class) {
                        AdLog.i(TAG, "request by App, realUrl:" + realUrl);
                        List<HttpCookie> cookies = CookieManager2.getInstance().getCookies(new URI(realUrl));
                        if (cookies != null) {
                            // Cookies are joined as name=value pairs separated by "; ", e.g. a=1
                            // and b=2 give "a=1; b=2". The result replaces any Cookie header
                            // copied from the request.
                            StringBuilder cookieBuffer = new StringBuilder();
                            for (HttpCookie cookie : cookies) {
                                if (cookieBuffer.length() != 0) {
                                    cookieBuffer.append("; ");
                                }
                                cookieBuffer.append(cookie.getName());
                                cookieBuffer.append("=");
                                cookieBuffer.append(cookie.getValue());
                            }
                            String cookie = cookieBuffer.toString();

                            AdLog.i(TAG, "request by App, realUrl:" + realUrl + " cookies:" + cookies.size());
                            headerMap.put("Cookie", cookie);
                        }
                    }

                    ITVKHttpProcessor.HttpResponse byteResponse = null;
                    // Only POST sends a body; every other method, including one with a body, goes
                    // through getSync. The stream is rewound to the earlier mark; if it was never
                    // marked, reset throws and the fallback fails.
                    if ("POST".equals(request.getMethod()) && request.getBody() != null) {
                        InputStream postInputStream = request.getBody();
                        postInputStream.reset();
                        int length = postInputStream.available();

                        // available() is taken as the body size. Bodies of 64 KiB or more, or a
                        // single read returning fewer bytes than expected, leave byteResponse
                        // null, so the fallback fails. In every case the body stream is closed
                        // afterwards.
                        if (length < 64 * 1024) {
                            byte[] postDatas = new byte[length];
                            int numberOfBytesRead = postInputStream.read(postDatas);
                            if (numberOfBytesRead == length) {
                                byteResponse = tvkHttpProcessor.postSync(realUrl, headerMap,
                                        postDatas,
                                        request.getTimeout());
                            }
                        }

                        postInputStream.close();
                    } else {
                        byteResponse = tvkHttpProcessor.getSync(realUrl, headerMap,
                                request.getTimeout());
                    }
                    if (byteResponse != null) {
                        // Set-Cookie values from the app's response are saved so later requests
                        // through either path can send them.
                        Map<String, List<String>> responseHeaders = byteResponse.mHeaders;
                        if (responseHeaders != null) {
                            final String key = "Set-Cookie";
                            List<String> cookies = responseHeaders.get(key);
                            if (cookies != null) {
                                for (String cookie : cookies) {
                                    CookieManager2.getInstance().addCookie(cookie);
                                }
                            }
                        }
                        // The fallback result is always built with status 200 and no headers,
                        // whatever the app's processor received.
                        return buildResponse(HttpURLConnection.HTTP_OK, byteResponse.mData, null);
                    }
                }
            } catch (Throwable throwable) {
                AdLog.e(TAG, "request by App failed", throwable);
            }
            AdLog.i(TAG, "request by App failed, url" + url);
            return null;
        }

        private boolean isAppFallbackAllowed(Exception e, ITVKHttpProcessor tvkHttpProcessor) {
            // Requires a task not yet cancelled, an available processor and an opened connection
            // with a URL. A MalformedURLException means the URL itself is bad, so retrying it
            // elsewhere is skipped.
            return !isCancelled() && tvkHttpProcessor != null && request != null && connection != null
                    && connection.getURL() != null && !(e instanceof MalformedURLException);
        }

        protected HttpResponse buildResponse(int responseCode, byte[] content,
                List<NameValuePair> headers) {
            return new HttpResultImpl(responseCode, content, headers,
                    null);
        }

        /**
         * Returns null for a null or empty list; ["a", "b"] becomes "a;b".
         */
        private String joinHeaderValues(List<String> values) {
            StringBuilder sb = null;
            if (values != null && values.size() != 0) {
                for (String v : values) {
                    if (sb == null) {
                        sb = new StringBuilder();
                    } else {
                        sb.append(";");
                    }
                    sb.append(v);
                }
                return sb.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpResponse result) {
            VideoAdReporter reporter = getReporter(request);
            // Notifies the callback only if this task still owns its map entry. A task already
            // removed by cancel reports code 3 instead and stays silent toward the callback. A
            // null getResult routes to onRequestFailed with failure code 1.
            if (runningTasks.remove(request, this)) {
                if (result.getResult() != null) {
                    if (null != reporter) {
                        reporter.onRequestSuccess();
                    }
                    callback.onRequestFinish(request, result);
                } else {
                    if (null != reporter) {
                        reporter.onRequestFailed(1);
                    }
                    callback.onRequestFailed(request, result);
                }

                // Produces lines such as "finish (GET,200,153ms) url", followed by the body
                // description and, on failure, the error.
                if (isDebugEnabled()) {
                    long elapsedTime = SystemClock.elapsedRealtime() - startTime;
                    StringBuilder sb = new StringBuilder();
                    if (result.getResult() != null) {
                        sb.append("finish (");
                    } else {
                        sb.append("fail (");
                    }
                    sb.append(request.getMethod()).append(',').append(responseCode).append(',')
                            .append(elapsedTime).append("ms").append(") ")
                            .append(request.getUrl());
                    logDebug(sb.toString());
                    if (request.getBody() instanceof RequestBodyStream) {
                        RequestBodyStream rbs = (RequestBodyStream) request.getBody();
                        logDebug("    " + rbs.toString());
                    }
                    if (result.getResult() == null) {
                        logDebug("    " + result.getError());
                    }
                }
            } else {
                // task was already removed from the running set
                if (null != reporter) {
                    reporter.onRequestFailed(3);
                }
            }
        }
    }
}
