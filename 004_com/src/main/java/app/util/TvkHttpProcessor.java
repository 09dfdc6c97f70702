/*
 * Process-wide HTTP client used by the player. Async calls build a Request with a callback and
 * hand it to the g instance, which is created and started once in the constructor. Sync and
 * streaming calls build a Request without a callback and run it on the caller's thread through a
 * fresh b over the same data source. Each public method picks a numeric method code (get 1, post
 * 2, put 4, delete 5). Failures come back as either an HTTP status and message with error code 0,
 * or an HttpErrorCodes value with status 0.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.thirdparties.httpclient.HttpDataSource;
import com.tencent.qqlive.tvkplayer.thirdparties.httpclient.Request;
import com.tencent.qqlive.tvkplayer.thirdparties.httpclient.b;
import com.tencent.qqlive.tvkplayer.thirdparties.httpclient.d;
import com.tencent.qqlive.tvkplayer.thirdparties.httpclient.g;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import app.http.HttpResult;
import app.http.WriteListener;
import app.net.HttpErrorCodes;

/**
 * http 实现类
 * 提供get、post、put、delete四种同步和异步操作方法。<br>
 * 如果调用方没有主动设置 ITVKHttpProcessor 组件，那么播放器会默认使用内部 ITVKHttpProcessor 的实现。<br>
 */
public class TvkHttpProcessor implements ITVKHttpProcessor {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile TvkHttpProcessor instance;
    /**
     * Falls back to a default d instance when the constructor gets null.
     */
    private final HttpDataSource.b httpDataSource; // 默认使用的httpdatasource
    private final g httpClient; // http请求分发，封装请求和回调

    /**
     * http 实现类构造函数
     * 创建请求分发器并启动
     */
    private TvkHttpProcessor(HttpDataSource.b httpDataSource) {
        if (httpDataSource == null) {
            this.httpDataSource = new d("qqlive");
        } else {
            this.httpDataSource = httpDataSource;
        }

        // Built once with the shared data source, and b() is called before any doAsync can reach
        // it.
        this.httpClient = new g(new b(this.httpDataSource), 2);
        this.httpClient.b();
    }

    /**
     * (单例)获取 TVKHttpProcessor 来进行网络访问.
     *
     * @return TVKHttpProcessor Http客户端.
     */
    public static TvkHttpProcessor getDefaultInstance() {
        return getInstance(null);
    }

    /**
     * (单例)获取 TVKHttpProcessor 来进行网络访问.
     *
     * @param httpDataSource 数据管道.
     * @return TVKHttpProcessor Http客户端.
     */
    public static TvkHttpProcessor getInstance(HttpDataSource.b httpDataSource) {
        // Only the first call's argument counts. Example: if getDefaultInstance runs first, a
        // later getInstance(custom) still returns the instance built on the default data source.
        if (instance == null) {
            synchronized (TvkHttpProcessor.class) {
                if (instance == null) {
                    instance = new TvkHttpProcessor(httpDataSource);
                }
            }
        }

        return instance;
    }

    /**
     * 异步请求方法
     * 构造Request并发送到线程池请求
     *
     * @param requestMethod 请求方式: get or post or put or delete.
     * @param url           请求url.
     * @param headers       请求header.
     * @param body          请求body.
     * @param connectionTimeoutMs 链接超时设置,单位ms.
     * @param callback      请求回调.
     */
    private void doAsync(int requestMethod, @NonNull String url, @Nullable Map<String, String> headers, @Nullable byte[] body, int connectionTimeoutMs, @NonNull ITVKHttpProcessor.ITVKHttpCallback callback) {
        // Request: http请求抽象，封装了 请求url 请求方式 请求header 请求body 回调接口（成功or失败）
        Request request = new Request(requestMethod, url, headers, body, connectionTimeoutMs, new Request.a() {
            @Override
            public void a(Request request, HttpResult HttpResponse) {
                // Only headers and body are passed on to the caller.
                callback.onSuccess(new ITVKHttpProcessor.HttpResponse(HttpResponse.headers, HttpResponse.body));
            }

            @Override
            public void a(Request request, IOException e) {
                // These defaults are what the caller sees for whichever pair does not apply:
                // status and message stay 0 and "" for non-HTTP errors, and errorCode stays 0 for
                // HTTP status errors.
                int responseCode = 0;
                String responseMessage = "";
                int errorCode = 0;
                if (e instanceof HttpDataSource.InvalidResponseCodeException) {
                    HttpDataSource.InvalidResponseCodeException invalidResponseCodeException = (HttpDataSource.InvalidResponseCodeException) e;
                    responseCode = invalidResponseCodeException.c;
                    responseMessage = invalidResponseCodeException.d;
                } else {
                    errorCode = HttpErrorCodes.fromException(e);
                }
                callback.onFailure(responseCode, errorCode, responseMessage);
            }
        });
        // Only queues the request; the method returns before any callback runs.
        this.httpClient.a(request);
    }

    /**
     * 同步请求方法
     * 利用 b 发起同步请求，失败时抛出 InvalidResponseCodeException
     *
     * @param requestMethod 请求方式: get or post or put or delete.
     * @param url           请求url.
     * @param headers       请求header.
     * @param requestBody          请求body.
     * @param connectionTimeoutMs 链接超时设置,单位ms.
     * @return TVKHttpResponse包含 响应码和响应消息体
     */
    private ITVKHttpProcessor.HttpResponse doSync(int requestMethod, String url, Map<String, String> headers, byte[] requestBody, int connectionTimeoutMs) throws ITVKHttpProcessor.InvalidResponseCodeException {
        // No callback, since the result is returned directly from this thread.
        Request request = new Request(requestMethod, url, headers, requestBody, connectionTimeoutMs, null);

        try {
            // 利用 b 发起请求
            HttpResult response = (new b(this.httpDataSource)).a(request);
            // The request is built anew on each call and does not use httpClient.
            return new ITVKHttpProcessor.HttpResponse(response.headers, response.body);
        } catch (HttpDataSource.InvalidResponseCodeException responseCodeException) {
            // HTTP status errors keep their code and message, with error code 0.
            throw new ITVKHttpProcessor.InvalidResponseCodeException(responseCodeException.c, 0, responseCodeException.d);
        } catch (IOException e) {
            // Other I/O errors get status 0, a mapped error code and the exception text as
            // message.
            throw new ITVKHttpProcessor.InvalidResponseCodeException(0, HttpErrorCodes.fromException(e), e.toString());
        }
    }

    /**
     * 同步请求，响应以流式方式写入回调
     */
    private void doWrite(int requestMethod, String url, Map<String, String> headers, byte[] requestBody, int connectionTimeoutMs, ITVKHttpProcessor.IWriteCallback callback) throws ITVKHttpProcessor.InvalidResponseCodeException {
        // Same mapping as doSync, but the body goes to the caller's callback instead of being
        // returned.
        Request request = new Request(requestMethod, url, headers, requestBody, connectionTimeoutMs, null);

        try {
            // 利用 b 发起请求
            (new b(this.httpDataSource)).a(request, new WriteListener() {

                // 转发给调用方回调
                @Override
                public void onWriteHeaders(Map<String, List<String>> headers) throws IOException {
                    // Each listener event is passed straight on; an IOException thrown by the
                    // callback leaves through the catch below as an InvalidResponseCodeException.
                    callback.writeHeaders(headers);
                }
                @Override
                public void onWriteBodyEnd() throws IOException {
                    callback.onWriteBodyEnd();
                }
                @Override
                public void onWriteBody(byte[] bytes, int size) throws IOException {
                    callback.writeBody(bytes, size);
                }
            });
        } catch (HttpDataSource.InvalidResponseCodeException responseCodeException) {
            throw new ITVKHttpProcessor.InvalidResponseCodeException(responseCodeException.c, 0, responseCodeException.d);
        } catch (IOException e) {
            throw new ITVKHttpProcessor.InvalidResponseCodeException(0, HttpErrorCodes.fromException(e), e.toString());
        }
    }

    @Override
    public void deleteAsync(@NonNull String url, @Nullable Map<String, String> headers, int connectionTimeoutMs, @NonNull ITVKHttpProcessor.ITVKHttpCallback callback) {
        // Delete requests never carry a body.
        this.doAsync(5, url, headers, null, connectionTimeoutMs, callback);
    }

    @Override
    public ITVKHttpProcessor.HttpResponse deleteSync(@NonNull String url, @Nullable Map<String, String> headers, int connectionTimeoutMs) throws ITVKHttpProcessor.InvalidResponseCodeException {
        return this.doSync(5, url, headers, null, connectionTimeoutMs);
    }

    @Override
    public void getAsync(@NonNull String url, @Nullable Map<String, String> headers, int connectionTimeoutMs, @NonNull ITVKHttpProcessor.ITVKHttpCallback callback) {
        // Uses the same code 1 as getSync and httpGetCommonSync.
        this.doAsync(1, url, headers, null, connectionTimeoutMs, callback);
    }

    @Override
    public ITVKHttpProcessor.HttpResponse getSync(@NonNull String url, @Nullable Map<String, String> headers, int connectionTimeoutMs) throws ITVKHttpProcessor.InvalidResponseCodeException {
        return this.doSync(1, url, headers, null, connectionTimeoutMs);
    }

    @Override
    public void httpGetCommonSync(@NonNull String url, @Nullable Map<String, String> headers, int connectionTimeoutMs, @NonNull ITVKHttpProcessor.IWriteCallback callback) throws ITVKHttpProcessor.InvalidResponseCodeException {
        // Streaming GET: headers and body go to the callback on the caller's thread.
        this.doWrite(1, url, headers, null, connectionTimeoutMs, callback);
    }

    @Override
    public void httpPostCommonSync(@NonNull String url, @Nullable Map<String, String> headers, byte[] body, int connectionTimeoutMs, @NonNull ITVKHttpProcessor.IWriteCallback callback) throws ITVKHttpProcessor.InvalidResponseCodeException {
        // Streaming POST with code 2, the same as postAsync and postSync.
        this.doWrite(2, url, headers, body, connectionTimeoutMs, callback);
    }

    @Override
    public void postAsync(@NonNull String url, @Nullable Map<String, String> headers, @Nullable byte[] body, int connectionTimeoutMs, @NonNull ITVKHttpProcessor.ITVKHttpCallback callback) {
        this.doAsync(2, url, headers, body, connectionTimeoutMs, callback);
    }

    @Override
    public ITVKHttpProcessor.HttpResponse postSync(@NonNull String url, @Nullable Map<String, String> headers, @NonNull byte[] body, int connectionTimeoutMs) throws ITVKHttpProcessor.InvalidResponseCodeException {
        return this.doSync(2, url, headers, body, connectionTimeoutMs);
    }

    @Override
    public void putAsync(@NonNull String url, @Nullable Map<String, String> headers, @NonNull byte[] body, int connectionTimeoutMs, @NonNull ITVKHttpProcessor.ITVKHttpCallback callback) {
        this.doAsync(4, url, headers, body, connectionTimeoutMs, callback);
    }

    @Override
    public void putSync(@NonNull String url, @Nullable Map<String, String> headers, @NonNull byte[] body, int connectionTimeoutMs) throws ITVKHttpProcessor.InvalidResponseCodeException {
        // The response is discarded; only a thrown InvalidResponseCodeException tells the caller
        // anything.
        this.doSync(4, url, headers, body, connectionTimeoutMs);
    }
}
