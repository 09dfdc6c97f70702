/*
 * Executes a blocking HTTP request with OkHttp and streams the response into an IWriteCallback
 * instead of collecting it: first the headers, then the body chunk by chunk through a reusable
 * buffer, then an end signal. One lazily created instance owns a base client and a pool of 8 KiB
 * read buffers. Each call derives a client with the caller's timeout and builds the request from a
 * numeric method code. When the call finishes, it closes the stream and the response and releases
 * the buffer. Failures become InvalidResponseCodeException, with a code chosen from the exception
 * type or a fallback of 9 or 10 depending on whether a response arrived.
 */
package com.tencent.ktsdk.mediaplayer.http;

import static com.tencent.ktsdk.common.log.CommonLog.error;
import static com.tencent.ktsdk.common.log.CommonLog.info;

import android.os.SystemClock;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.lanvenex.tencent.okhttp3.Headers;
import com.lanvenex.tencent.okhttp3.MediaType;
import com.lanvenex.tencent.okhttp3.OkHttpClient;
import com.lanvenex.tencent.okhttp3.Request;
import com.lanvenex.tencent.okhttp3.RequestBody;
import com.lanvenex.tencent.okhttp3.Response;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.shellmodule.ShellUtils;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.IWriteCallback;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.InvalidResponseCodeException;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Proxy for requests whose response is streamed to a write callback.
 */
public class DownloadRequestProxy {

    /**
     * 8 * 1024 = 8192 bytes, the size of each array created when the pool is empty, and so the
     * most a single read can deliver.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    /** Cached singleton instance. */
    @GuardedBy("TvkSyncRequestProxy.class")
    @Nullable
    private static volatile DownloadRequestProxy instance;

    /** Buffer pool */
    @NonNull
    private final Pools.Pool<byte[]> bufferPool;
    /** Base client shared by all requests. */
    @NonNull
    private final OkHttpClient baseClient;

    /**
     * Acquire a buffer of byte array.
     *
     * @return buffer
     */
    @NonNull
    public byte[] acquireBuffer() {
        // acquire returns null while the pool is empty, and a new 8192-byte array is made then.
        // The pool does not check lengths, so a pooled array has whatever length was released into
        // it.
        final byte[] buffer = bufferPool.acquire();
        return buffer != null ? buffer : new byte[BUFFER_SIZE];
    }

    /**
     * Release a buffer of byte array.
     *
     * @param buffer buffer to be released
     */
    public void releaseBuffer(@NonNull byte[] buffer) {
        // At most five arrays are kept. A release while five are pooled drops the array, and
        // releasing an array that is already pooled throws IllegalStateException.
        bufferPool.release(buffer);
    }



    /**
     * Gets the singleton instance of {@link DownloadRequestProxy}.
     *
     * @return the singleton instance of {@link DownloadRequestProxy}
     */
    @NonNull
    public static DownloadRequestProxy getInstance() {
        // Same double-checked pattern: the volatile field is read once without a lock, then
        // checked again under the class lock before creating the instance.
        DownloadRequestProxy thisInstance = instance;
        if (thisInstance != null) {
            return thisInstance;
        }
        synchronized (DownloadRequestProxy.class) {
            thisInstance = instance;
            if (thisInstance != null) {
                return thisInstance;
            }
            instance = thisInstance = new DownloadRequestProxy();
        }
        return thisInstance;
    }

    /**
     * Constructs the singleton instance of {@link DownloadRequestProxy}.
     */
    private DownloadRequestProxy() {
        // SynchronizedPool locks each acquire and release, so requests on different threads can
        // share the buffers.
        this.bufferPool = new Pools.SynchronizedPool<>(5);
        // No options are set here; timeouts are added per call in clientWithTimeout.
        this.baseClient = new OkHttpClient.Builder()
                .build();
    }

    /**
     * Sends request to url with given parameters.
     *
     * @param method method for this request
     * @param url target url
     * @param headers headers of this request, nullable
     * @param body body of this request, nullable
     * @param timeOutMs timeout in milliseconds
     * @param callback receives the response headers and body
     * @throws InvalidResponseCodeException if exceptions occurred
     */
    public void streamToCallback(int method, @NonNull String url, @Nullable Map<String, String> headers,
            @Nullable byte[] body, int timeOutMs, @NonNull IWriteCallback callback) throws InvalidResponseCodeException {
        // The clock is read even outside debug mode, although only the debug log uses start.
        final long start = SystemClock.uptimeMillis();

        logRequest(method, url, headers, body);

        final OkHttpClient client = clientWithTimeout(timeOutMs);
        // The URL is used exactly as given, without domain replacement.
        final Request.Builder builder = new Request.Builder().url(url);
        // headers
        addHeaders(headers, builder);
        // method
        applyMethod(method, body, "", builder);
        final Request request = builder.build();
        // httpCode stays 0 and response stays null if execute throws, which leads to fallback code
        // 9 for unmapped errors.
        int httpCode = 0;
        // readBuffer is declared outside the try so the finally block releases a buffer only if
        // one was taken.
        byte[] readBuffer = null;
        Response response = null;
        InputStream input = null;
        try {
            response = client.newCall(request).execute();
            // An HTTP error status such as 500 is not thrown here; its body is still streamed to
            // the callback.
            httpCode = response.networkResponse().code();
            Headers headers1 = response.headers();
            logResponseHeaders(headers1);

            // The callback always receives a header map before any body bytes, and the map is
            // empty rather than null when there are no headers.
            if (headers1 == null) {
                callback.writeHeaders(new HashMap<>(0));
            } else {
                callback.writeHeaders(headers1.toMultimap());
            }

            input = response.body().byteStream();
            // The buffer is taken only after the headers have been delivered, so a failure before
            // this point leaves nothing to release.
            readBuffer = acquireBuffer();
            int count;
            // Each chunk is passed with its byte count, and the same array is overwritten by the
            // next read. The callback therefore has to use the bytes before returning and may only
            // read the first count of them.
            while ((count = input.read(readBuffer)) != -1) {
                callback.writeBody(readBuffer, count);
            }
            // The end signal is sent only after the stream reports end of data; on any failure it
            // is skipped and an exception is thrown instead.
            callback.onWriteBodyEnd();

            if (CommonLog.isDebugMode()) {
                info("TvkDownloadProxy", "send: done in " + (SystemClock.uptimeMillis() - start) + " ms");
            }
        } catch (Exception e) {
            // Exceptions thrown by the callback itself are also caught and converted the same way
            // as network errors.
            handleException(httpCode, e);
            if (response == null) {
                throwInvalidResponse(httpCode, 9, e);
            } else {
                throwInvalidResponse(httpCode, 10, e);
            }
        } finally {
            // The finally block runs after the conversion throws, so the stream, the response and
            // the buffer are released on both the success and the failure path.
            ShellUtils.closeCloseable(input);
            ShellUtils.closeCloseable(response);
            if (readBuffer != null) {
                releaseBuffer(readBuffer);
            }
        }
    }

    /**
     * In debug mode, each response header is logged on its own line; an empty header set is logged
     * at error level.
     */
    private static void logResponseHeaders(Headers headers1) {
        if (CommonLog.isDebugMode()) {
            final int headerSize = headers1 == null ? 0 : headers1.size();
            if (headerSize > 0) {
                for (int i = 0; i < headerSize; i++) {
                    info("TvkDownloadProxy", "send: responseHeader{" + headers1.name(i) + ": " + headers1.value(i) + "}");
                }
            } else {
                error("TvkDownloadProxy", "send: responseHeader empty");
            }
        }
    }

    /**
     * In debug mode only, logs the method code, the URL, each request header and the body length,
     * or "null" for no body.
     */
    private static void logRequest(int method, String url, Map<String, String> headers, byte[] body) {
        if (CommonLog.isDebugMode()) {
            info("TvkDownloadProxy", "send: method = [" + method + "]");
            info("TvkDownloadProxy", "send: url = [" + url + "]");
            final Set<Map.Entry<String, String>> headerSet = headers == null ? null : headers.entrySet();
            if (headerSet == null || headerSet.isEmpty()) {
                info("TvkDownloadProxy", "send: headers empty");
            } else {
                for (Map.Entry<String, String> tvkPair : headerSet) {
                    info("TvkDownloadProxy", "send: header{" + tvkPair.getKey() + ": " + tvkPair.getValue() + "}");
                }
            }
            info("TvkDownloadProxy", "send: body = [" + (body != null ? body.length : null) + "}");
        }
    }

    @NonNull
    private OkHttpClient clientWithTimeout(int timeOutMs) {
        // OkHttp treats 0 as no timeout and rejects negative values.
        return baseClient.newBuilder()
                .connectTimeout(timeOutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeOutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeOutMs, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Entries whose value is null are skipped, so those headers are not sent.
     */
    private void addHeaders(@Nullable Map<String, String> headers, @NonNull Request.Builder builder) {
        if (headers != null) {
            for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
                String key = headerEntry.getKey();
                String value = headerEntry.getValue();
                if (value == null) {
                    continue;
                }
                builder.addHeader(key, value);
            }
        }
    }

    /**
     * 0 GET, 1 POST, 2 PUT and 3 DELETE; DELETE drops any body. Other codes throw
     * IllegalStateException before the try block in streamToCallback, so they are not converted.
     */
    private void applyMethod(int method, @Nullable byte[] body, @NonNull String contentType,
            @NonNull Request.Builder builder) {
        switch (method) {
            case 0: // GET
                builder.get();
                break;
            case 1: // POST
                builder.post(buildRequestBody(contentType, body));
                break;
            case 2: // PUT
                builder.put(buildRequestBody(contentType, body));
                break;
            case 3: // DELETE
                builder.delete();
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * The same mapping as the ad proxy's table, written as a chain. ConnectException is tested
     * before its superclass SocketException, so a refused connection gets 4, not 6. For unlisted
     * types the method returns normally and the caller picks 9 or 10.
     */
    private void handleException(int httpCode, @NonNull Exception e) throws InvalidResponseCodeException {
        if (e instanceof SocketTimeoutException) {
            throwInvalidResponse(httpCode, 6, e);
        } else if (e instanceof ConnectTimeoutException) {
            throwInvalidResponse(httpCode, 1, e);
        } else if (e instanceof MalformedURLException) {
            throwInvalidResponse(httpCode, 2, e);
        } else if (e instanceof UnknownHostException) {
            throwInvalidResponse(httpCode, 3, e);
        } else if (e instanceof ConnectException) {
            throwInvalidResponse(httpCode, 4, e);
        } else if (e instanceof SocketException) {
            throwInvalidResponse(httpCode, 6, e);
        } else if (e instanceof UnknownServiceException) {
            throwInvalidResponse(httpCode, 7, e);
        } else if (e instanceof ProtocolException) {
            throwInvalidResponse(httpCode, 8, e);
        } else if (e instanceof SSLException) {
            throwInvalidResponse(httpCode, 5, e);
        }
    }

    /**
     * Always throws and passes on only e's message, which may be null.
     */
    private static void throwInvalidResponse(int httpCode, int internalErrorCode,
            @NonNull Exception e) throws InvalidResponseCodeException {
        throw new InvalidResponseCodeException(httpCode, internalErrorCode, e.getMessage());
    }

    /**
     * A null body becomes zero bytes, so a POST or PUT without content still sends a body.
     */
    private static RequestBody buildRequestBody(@NonNull String contentType, @Nullable byte[] body) {
        if (body == null) {
            body = "".getBytes();
        }
        return RequestBody.create(MediaType.parse(contentType), body);
    }
}
