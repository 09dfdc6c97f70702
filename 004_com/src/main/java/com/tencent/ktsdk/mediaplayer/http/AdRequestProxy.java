/*
 * Sends one blocking HTTP request for the player's ad traffic through OkHttp and returns the
 * response headers together with the whole body as a byte array. A single lazily created instance
 * holds one base client. Each sendRequest call derives a client with the caller's timeout, builds
 * the request from a numeric method code and runs it on the calling thread. It then wraps the body
 * in an Apache entity and drains it into a pooled byte array. Any failure becomes an
 * InvalidResponseCodeException: the internal code comes from matching the exception type against
 * an ordered table, with 9 or 10 as fallbacks depending on whether a response arrived.
 */
package com.tencent.ktsdk.mediaplayer.http;

import static com.tencent.ktsdk.common.log.CommonLog.error;
import static com.tencent.ktsdk.common.log.CommonLog.info;

import android.os.SystemClock;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.lanvenex.tencent.okhttp3.Headers;
import com.lanvenex.tencent.okhttp3.MediaType;
import com.lanvenex.tencent.okhttp3.OkHttpClient;
import com.lanvenex.tencent.okhttp3.Request;
import com.lanvenex.tencent.okhttp3.RequestBody;
import com.lanvenex.tencent.okhttp3.Response;
import com.lanvenex.tencent.okhttp3.ResponseBody;
import com.lanvenex.tencent.volley.ServerError;
import com.lanvenex.tencent.volley.toolbox.ByteArrayPool;
import com.lanvenex.tencent.volley.toolbox.PoolingByteArrayOutputStream;
import com.tencent.ktsdk.common.domain.DomainHelper;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.HttpResponse;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.InvalidResponseCodeException;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BasicHttpEntity;

/**
 * Proxy for player ad requests.
 */
public class AdRequestProxy {


    /** Cached singleton instance. */
    @GuardedBy("TvkSyncRequestProxy.class")
    @Nullable
    private static volatile AdRequestProxy instance;
    /** Base client shared by all ad requests. */
    @NonNull
    private final OkHttpClient baseClient;
    /** Byte array pool for responses from http requests */
    protected final ByteArrayPool byteArrayPool = new ByteArrayPool(4096);
    /** Maps exception types to internal error codes. */
    @NonNull
    private final List<Pair<Class<? extends Exception>, Integer>> exceptionCodes;
    /**
     * Gets the singleton instance of {@link AdRequestProxy}.
     *
     * @return the singleton instance of {@link AdRequestProxy}
     */
    @NonNull
    public static AdRequestProxy getInstance() {
        // The volatile field is read once into a local, so the common path after creation returns
        // without locking. The second check inside the lock stops two threads that both saw null
        // from each building an instance.
        AdRequestProxy thisInstance = instance;
        if (thisInstance != null) {
            return thisInstance;
        }
        synchronized (AdRequestProxy.class) {
            thisInstance = instance;
            if (thisInstance != null) {
                return thisInstance;
            }
            // The field is assigned only after construction finishes, and because it is volatile,
            // any thread that reads it as non-null also sees the constructed fields.
            instance = thisInstance = new AdRequestProxy();
        }
        return thisInstance;
    }

    /**
     * Constructs the singleton instance of {@link AdRequestProxy}.
     */
    private AdRequestProxy() {
        // Order matters because handleException throws on the first entry whose class matches.
        // ConnectException (4) must stay ahead of its superclass SocketException (6); moving
        // SocketException up would report refused connections as 6. SocketTimeoutException and
        // SocketException both map to 6.
        exceptionCodes = Arrays.asList(
                Pair.create(SocketTimeoutException.class, 6),
                Pair.create(ConnectTimeoutException.class, 1),
                Pair.create(MalformedURLException.class, 2),
                Pair.create(UnknownHostException.class, 3),
                Pair.create(ConnectException.class, 4),
                Pair.create(SocketException.class, 6),
                Pair.create(UnknownServiceException.class, 7),
                Pair.create(ProtocolException.class, 8),
                Pair.create(SSLException.class, 5));
        // No options are set here; per-request timeouts are added in clientWithTimeout.
        baseClient = new OkHttpClient.Builder()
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
     * @throws InvalidResponseCodeException if exceptions occurred
     */
    @Nullable
    public HttpResponse sendRequest(int method, @NonNull String url, @Nullable Map<String, String> headers,
            @Nullable byte[] body,
            int timeOutMs) throws InvalidResponseCodeException {
        // The tag suffix is the URL's hash in hex, so the log lines of one URL can be grouped. A
        // hash of 255 gives "PlayerAdRequestProxy_ff", and a negative hash such as -1 prints as
        // "ffffffff".
        final String tag = "PlayerAdRequestProxy_" + Integer.toHexString(url.hashCode());
        final long start;
        // start is read only by the debug timing log, so the clock is queried only in debug mode
        // and start is left at 0 otherwise.
        if (CommonLog.isDebugMode()) {
            start = SystemClock.uptimeMillis();
            info(tag, "send: method = [" + method + "]");
            info(tag, "send: url = [" + url + "]");
            final Set<Map.Entry<String, String>> headerSet = headers == null ? null : headers.entrySet();
            if (headerSet == null || headerSet.isEmpty()) {
                info(tag, "send: headers empty");
            } else {
                for (Map.Entry<String, String> tvkPair : headerSet) {
                    info(tag, "send: header{" + tvkPair.getKey() + ": " + tvkPair.getValue() + "}");
                }
            }
            // Only the body length is logged, or "null" when no body was given.
            info(tag, "send: body = [" + (body == null ? null : body.length) + "}");
        } else {
            start = 0;
        }
        // A fresh client is derived per call through newBuilder, so the caller's timeout applies
        // to connect, read and write while the base client stays unchanged.
        final OkHttpClient client = clientWithTimeout(timeOutMs);
        // The URL passes through DomainHelper.replaceDomain before use; the download proxy sends
        // its URL as given.
        final Request.Builder builder = new Request.Builder().url(DomainHelper.replaceDomain(url));
        // headers
        addHeaders(headers, builder);
        // method
        applyMethod(method, body, "", builder);
        final Request request = builder.build();
        // httpCode stays 0 when execute throws before any response, so that 0 is what the
        // exception carries. response stays null in the same case, which selects fallback code 9
        // below.
        int httpCode = 0;
        Response response = null;
        try {
            // Runs synchronously on the calling thread and blocks until the response headers
            // arrive or the timeout expires.
            response = client.newCall(request).execute();
            // An HTTP error status such as 404 is not thrown as an exception; its body is still
            // read and returned.
            httpCode = response.networkResponse().code();
            Headers headers1 = response.headers();
            if (CommonLog.isDebugMode()) {
                final int headerSize = headers1 == null ? 0 : headers1.size();
                if (headerSize > 0) {
                    for (int i = 0; i < headerSize; i++) {
                        info(tag, "send: responseHeader{" + headers1.name(i) + ": " + headers1.value(i) + "}");
                    }
                } else {
                    info(tag, "send: responseHeader empty");
                }
            }

            // toMultimap groups repeated headers under lowercased names, so two Set-Cookie lines
            // become one "set-cookie" key with a two-element list.
            final Map<String, List<String>> responseHeaders = headers1 == null ? Collections.emptyMap() :
                    headers1.toMultimap();

            // The OkHttp body is adapted into an Apache HttpEntity so readEntity can drain it into
            // the pooled stream. The body stream is then closed through consumeContent in
            // readEntity's finally block.
            final BasicHttpEntity entity = new BasicHttpEntity();
            ResponseBody responseBody = response.body();
            entity.setContent(responseBody.byteStream());
            // contentLength is -1 when the server sent no length; it serves only as a size hint
            // for the output stream in readEntity.
            entity.setContentLength(responseBody.contentLength());
            entity.setContentEncoding(response.header("Content-Encoding"));
            if (responseBody.contentType() != null) {
                // type() keeps only the top-level type, so "application/json; charset=utf-8" is
                // stored as "application".
                entity.setContentType(responseBody.contentType().type());
            }
            // The whole body is held in memory before returning, so the caller gets a complete
            // array and the stream is fully consumed here.
            final byte[] responseBytes = readEntity(entity);

            if (CommonLog.isDebugMode()) {
                info(tag, "send: done in " + (SystemClock.uptimeMillis() - start) + " ms");
            }
            return new HttpResponse(responseHeaders, responseBytes);
        } catch (Exception e) {
            // handleException throws if the type is in the table and returns only when no entry
            // matches.
            handleException(httpCode, e);
            // Unmatched failures are split by whether a response arrived. For example, a plain
            // IOException from execute gives 9, while a ServerError raised while reading the body
            // gives 10.
            if (response == null) {
                throwInvalidResponse(httpCode, 9, e);
            } else {
                throwInvalidResponse(httpCode, 10, e);
            }
        }
        // should never arrives here
        throw new InvalidResponseCodeException(0, 10, "");
    }

    @NonNull
    private OkHttpClient clientWithTimeout(int timeOutMs) {
        // OkHttp treats a timeout of 0 as no timeout and rejects a negative value with
        // IllegalArgumentException.
        return baseClient.newBuilder()
                .connectTimeout(timeOutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeOutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeOutMs, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Entries whose value is null are skipped, so the header is simply not sent; a null map adds
     * nothing.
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
     * Codes 0 to 3 mean GET, POST, PUT and DELETE, and DELETE sends no body even if one is passed.
     * Any other code throws IllegalStateException; because callers run this before their try
     * block, that exception is not converted.
     */
    private void applyMethod(int method, @Nullable byte[] body, @NonNull String contentType,
            @NonNull Request.Builder builder) {
        switch (method) {
            case 0: // GET
                builder.get();
                break;
            case 1: // POST
                // MediaType.parse returns null for the empty string the callers pass in, so the
                // body goes out without a media type.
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

    private void handleException(int httpCode, @NonNull Exception e) throws InvalidResponseCodeException {
        // Walks the table in order and throws on the first entry whose class matches e through
        // isInstance, so a subclass is caught by its superclass's entry. Entries with a null code
        // are skipped, and an entry with a null class would match any exception.
        int i, size = exceptionCodes.size();
        for (i = 0; i < size; i++) {
            Pair<Class<? extends Exception>, Integer> pair = exceptionCodes.get(i);
            final Class<? extends Exception> exceptionClass = pair.first;
            final Integer code = pair.second;
            if (code == null) {
                continue;
            }
            if (exceptionClass == null) {
                throwInvalidResponse(httpCode, code, e);
            } else if (exceptionClass.isInstance(e)) {
                throwInvalidResponse(httpCode, exceptionCodes.get(i).second, e);
            }
        }
    }

    /**
     * Always throws. Only e's message, which may be null, is passed on.
     */
    private static void throwInvalidResponse(int httpCode, int internalErrorCode,
            @NonNull Exception e) throws InvalidResponseCodeException {
        throw new InvalidResponseCodeException(httpCode, internalErrorCode, e.getMessage());
    }

    /**
     * A null body becomes an empty array, so a POST or PUT without content sends zero bytes
     * instead of failing.
     */
    private static RequestBody buildRequestBody(@NonNull String contentType, @Nullable byte[] body) {
        if (body == null) {
            body = "".getBytes();
        }
        return RequestBody.create(MediaType.parse(contentType), body);
    }

    /**
     * Copies the entity stream in chunks into a PoolingByteArrayOutputStream that uses the content
     * length as a size hint. A null stream throws ServerError, which sendRequest turns into code
     * 10.
     */
    private byte[] readEntity(HttpEntity entity) throws IOException, ServerError {
        PoolingByteArrayOutputStream entityBytes = new PoolingByteArrayOutputStream(
                byteArrayPool, (int) entity.getContentLength());
        byte[] buffer = null;
        try {
            InputStream in = entity.getContent();
            if (in == null) {
                throw new ServerError();
            }
            // The pool may return an array larger than 1024 bytes, and each read fills as much of
            // it as is available.
            buffer = byteArrayPool.getBuf(1024);
            int count;
            while ((count = in.read(buffer)) != -1) {
                entityBytes.write(buffer, 0, count);
            }
            // toByteArray returns a copy, which is why the pooled arrays can go back to the pool
            // in the finally block.
            return entityBytes.toByteArray();
        } finally {
            try {
                // Close the InputStream and release the resources by "consuming the content".
                entity.consumeContent();
            } catch (IOException e) {
                // This can happen if there was an exception above that left the entity in
                // an invalid state.
                error("PlayerAdRequestProxy", "Error occured when calling consumingContent");
            }
            // Runs on both success and failure. buffer is still null when the stream was null, and
            // closing entityBytes hands its backing array back to the pool.
            byteArrayPool.returnBuf(buffer);
            entityBytes.close();
        }
    }
}
