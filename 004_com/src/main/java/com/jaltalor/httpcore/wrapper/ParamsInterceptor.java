/*
 * Short-circuits marked requests instead of sending them, answering with a 200 JSON response that
 * describes the request's URL, body text, method and Cookie header. Unmarked requests pass through
 * unchanged.
 */
package com.jaltalor.httpcore.wrapper;

import com.renrofen.gson.Gson;
import com.renrofen.gson.annotations.SerializedName;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class ParamsInterceptor implements Interceptor{
    /**
     * 可用于单独对一个接口做处理
     */
    public static final String HEADER_PARAMS_INFO="ParamsInterceptor:ParamsInfo";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request=chain.request();
        if("ParamsInfo".equals(request.header("ParamsInterceptor"))){
            Params params=new Params();
            params.isGET="GET".equals(request.method());
            if(params.isGET){
                params.url=request.url().toString();
            }else {
                params.url=request.url().toString();
                // For non-GET methods the body is copied into a Buffer and read as UTF-8. A
                // request with no body leaves params null.
                Buffer buffer=new Buffer();
                if(request.body()!=null){
                    request.body().writeTo(buffer);
                    params.params=buffer.readUtf8();
                }
            }
            params.cookie=request.header("Cookie");
            Gson gson=new Gson();
            // The synthetic response carries the original request, and chain.proceed is never
            // called, so nothing goes over the network.
            return new Response.Builder().code(200)
                    .body(ResponseBody.create(MediaType.parse("application/json; charset=UTF-8"), gson.toJson(params)))
                    .message("OK").protocol(Protocol.HTTP_1_1).request(request).build();
        }
        return chain.proceed(request);
    }

    public static class Params {
        @SerializedName("params")
        public String params;
        @SerializedName("url")
        public String url;
        @SerializedName("cookie")
        public String cookie;
        @SerializedName("isGET")
        public boolean isGET=true;
    }
}
