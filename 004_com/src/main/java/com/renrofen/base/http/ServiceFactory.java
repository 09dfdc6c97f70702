/*
 * Builds Retrofit service proxies that all share one OkHttp client with a 30-second connect
 * timeout, connection retry, and an interceptor that adds an SdkVersion header to each request.
 * The createService overloads fill in defaults (the static BASE_URL and a Gson converter) and pass
 * everything to one builder that returns null when the base URL is null or empty, so BASE_URL must
 * be assigned before the overload without a URL is used.
 */
package com.renrofen.base.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 服务工厂
 */
public class ServiceFactory {

    /**
     * 网络接口的地址
     */
    public static String BASE_URL = "";

    /**
     * OkHttp 的网络请求客户端
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            // 增加请求头
            .addInterceptor(new Interceptor() {
                // Each outgoing request is copied with the extra header and handed on down the
                // chain; the caller's original Request object is left unchanged.
                @Override
                public Response intercept(Chain chain) throws
                        IOException {

                    Request initialRequest = chain.request();

                    //新的请求
                    Request.Builder builder = initialRequest.newBuilder()
                            .addHeader("SdkVersion","4.38");


                    return chain.proceed(builder.build());
                }
            })
            .build();

    /**
     * 创建 oauth HTTP 请求的 Service
     */
    private static <T> T createOauthService(String baseUrl, final Class<T> clz, Converter.Factory factory) {
        // Callers get null here instead of an exception and must check for it; Retrofit itself
        // still rejects a non-empty URL that does not end in a slash.
        if(baseUrl == null || "".equals(baseUrl)) {
            return null;
        }

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(sClient)
                .addConverterFactory(factory)
                .build()
                .create(clz);
    }

    /**
     * 使用 Gson 注册转换类型
     */
    public static <T> T createService(Class<T> serviceClz) {
        return createService(serviceClz, BASE_URL);
    }
    public static <T> T createService(Class<T> serviceClz, String baseUrl) {
        return createService(serviceClz, baseUrl, GsonConverterFactory.create());
    }
    public static <T> T createService(Class<T> serviceClz,String baseUrl, Converter.Factory converterFactory) {
        return createOauthService(baseUrl, serviceClz, converterFactory);
    }
}
