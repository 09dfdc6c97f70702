/*
 * Converts low-level failures from HTTP calls into NetworkException, which carries a short Chinese
 * message for the user and keeps the original error as its cause. HTTP status errors keep their
 * status code in the message. JSON or text parse failures, refused connections, unresolved hosts
 * and socket timeouts each get a fixed message, and any other error passes through unchanged.
 */
package com.ximalaya.tv.sdk.http.v2;

import com.renrofen.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public class RxErrorHandler {

    // 对应HTTP的状态码
    private static final int BAD_REQUEST = 400;
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int METHOD_NOT_ALLOWED = 405;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int CONFLICT = 409;
    private static final int PRECONDITION_FAILED = 412;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * The types are checked in order. For example, a retrofit HttpException with status 404
     * becomes a NetworkException whose message is "网络异常 404". Because NetworkException is
     * unchecked, callers can rethrow it without declaring it.
     */
    public static Throwable convertError(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            httpException.code();
            return new NetworkException("网络异常 " + httpException.code(), httpException);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            return new NetworkException("解析错误", e);
        } else if (e instanceof ConnectException) {
            return new NetworkException("连接失败", e);
        } else if (e instanceof UnknownHostException) {
            return new NetworkException("网络未连接", e);
        } else if (e instanceof SocketTimeoutException) {
            return new NetworkException("服务器响应超时", e);
        } else {
            // Any error not matched above, including an existing NetworkException, is returned as
            // the same object.
            return e;
        }
    }

    public static class NetworkException extends RuntimeException {
        public NetworkException(String message, Throwable cause){
            super(message, cause);
        }
    }
}
