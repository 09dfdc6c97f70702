/*
 * Builds a Retrofit.Builder preconfigured with a cached OkHttpClient, an ordered chain of
 * converters and the RxJava call adapter. The client is created once, on the first getOkClient or
 * getBuilder call. It gets timeouts, connectivity-driven HTTP caching, the request-echo and
 * redirect interceptors, optional body logging, and finally the caller's OkHttpBuilder hook.
 * setOkhttpBuilder must therefore run before that first call to take effect. setOkHttpClient
 * replaces the cached client for builders made afterwards.
 */
package com.jaltalor.httpcore.wrapper;

import android.content.Context;

import com.jaltalor.httpcore.Retrofit;
import com.jaltalor.httpcore.adapter.rxjava.RxJavaCallAdapterFactory;
import com.jaltalor.httpcore.converter.NullOnEmptyConverterFactory;
import com.jaltalor.httpcore.converter.RequestBodyConverterFactory;
import com.jaltalor.httpcore.converter.gson.GsonConverterFactory;
import com.jaltalor.httpcore.converter.scalars.ScalarsConverterFactory;
import com.jaltalor.httpcore.intercepter.HttpLoggingInterceptor;
import com.renrofen.gson.Gson;
import com.renrofen.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class RetrofitFactory {
    public final static String TAG_REPLACE_COMMON_PARAM = "replaceJaltalorCommonParam";
    public OkHttpBuilder okhttpBuilder;
    private Gson gson;
    private OkHttpClient normalOkHttpClient;
    private Context context;
    private final boolean MODE_DEVELOPER;

    public RetrofitFactory(Context context, boolean MODE_DEVELOPER) {
        this.context = context;
        this.MODE_DEVELOPER = MODE_DEVELOPER;
    }

    /**
     * Created once and reused. Lenient parsing accepts loosely formed JSON, and serializeNulls
     * writes null fields instead of dropping them.
     */
    private Gson getGson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.setLenient();
            builder.serializeNulls();
            gson = builder.create();
        }
        return gson;
    }

    /**
     * Returns a new list with fresh instances on each call.
     */
    public static List<Interceptor> getInterceptor() {
        List<Interceptor> list = new ArrayList<>();
        list.add(new ParamsInterceptor());
        return list;
    }

    public static List<Interceptor> getNetworkInterceptor() {
        List<Interceptor> list = new ArrayList<>();
        list.add(new RedirectInterceptor());
        return list;
    }

    /**
     * checkConnectState switches on the header and cache interceptors and the disk cache;
     * getOkClient always passes true.
     */
    private OkHttpClient getUnsafeOkHttpClient(boolean checkConnectState) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.readTimeout(30, TimeUnit.SECONDS);
            builder.connectTimeout(30, TimeUnit.SECONDS);
            builder.writeTimeout(30, TimeUnit.SECONDS);
            // Application interceptors run in the order added. The header and cache interceptors
            // therefore handle each request first, then ParamsInterceptor, then logging, then
            // whatever the hook adds.
            if (checkConnectState) builder.addInterceptor(new HttpHeadInterceptor(context));
            if (checkConnectState) builder.addInterceptor(new AddCacheInterceptor(context));
            if (checkConnectState) {
                File httpCacheDirectory = new File(context.getCacheDir(), "responses");
                // The disk cache lives in the responses folder of the app cache directory and is
                // capped at 50 * 1024 * 1024 = 52,428,800 bytes.
                builder.cache(new Cache(httpCacheDirectory, 50 * 1024 * 1024));
            }
            for (Interceptor interceptor : getInterceptor()) {
                builder.addInterceptor(interceptor);
            }
            for (Interceptor interceptor : getNetworkInterceptor()) {
                builder.addNetworkInterceptor(interceptor);
            }
            if (MODE_DEVELOPER) {
                HttpLoggingInterceptor httpLogInterceptor = new HttpLoggingInterceptor();
                httpLogInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(httpLogInterceptor);
            }
            // The hook runs after all built-in setup, so it can override timeouts or append
            // interceptors.
            if (okhttpBuilder != null) okhttpBuilder.buildOkHttp(builder);
            return builder.build();
        } catch (Exception e) {
            // Any failure while building is rethrown unchecked with the original as its cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Retrofit asks converter factories in the order added and uses the first one that returns a
     * converter. Gson accepts any type, so it goes last to let the earlier factories claim their
     * types first.
     */
    public Retrofit.Builder getBuilder(String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(getOkClient());
        builder.baseUrl(baseUrl);
        builder.addConverterFactory(new NullOnEmptyConverterFactory());
        builder.addConverterFactory(ScalarsConverterFactory.create());
        builder.addConverterFactory(new RequestBodyConverterFactory());
        builder.addConverterFactory(GsonConverterFactory.create(getGson()));
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        return builder;
    }

    public OkHttpClient getOkClient() {
        // Once the client is cached, later setOkhttpBuilder calls no longer change it.
        if (normalOkHttpClient == null) {
            normalOkHttpClient = getUnsafeOkHttpClient(true);
        }
        return normalOkHttpClient;
    }

    /**
     * Affects only builders created after this call; earlier builders keep the client they were
     * given.
     */
    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.normalOkHttpClient = okHttpClient;
    }

    public void setOkhttpBuilder(OkHttpBuilder okhttpBuilder) {
        this.okhttpBuilder = okhttpBuilder;
    }

    /**
     * Adds an Accept header and a Cache-Control request header chosen by current connectivity, as
     * reported by Utils.isNetworkConnected.
     */
    private static class HttpHeadInterceptor implements Interceptor {

        private Context context;

        HttpHeadInterceptor(Context context) {
            super();
            this.context = context;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request()
                    .newBuilder();
            builder.addHeader("Accept",
                    "application/json;versions=1");
            // Online, a cached response up to 60 seconds old may be used. Offline, only the cache
            // is consulted, accepting entries up to 4 * 7 * 24 * 60 * 60 = 2,419,200 seconds (28
            // days) stale.
            if (Utils.isNetworkConnected(context)) {
                builder.addHeader("Cache-Control", "public, max-age=" + 60);
            } else {
                builder.addHeader("Cache-Control", "public, only-if-cached, max-stale=" + 4 * 7 * 24 * 60 * 60);
            }
            return chain.proceed(builder.build());
        }
    }

    /**
     * the interceptor will be called in any case even if the data has been cached or not！
     */
    private static class AddCacheInterceptor implements Interceptor {

        private Context context;

        AddCacheInterceptor(Context context) {
            super();
            this.context = context;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // Applied only when offline: max-age 0 with max-stale 365 days lets a cached entry be
            // served if it is under a year stale.
            CacheControl.Builder cacheBuilder = new CacheControl.Builder();
            cacheBuilder.maxAge(0, TimeUnit.SECONDS);
            cacheBuilder.maxStale(365, TimeUnit.DAYS);
            CacheControl cacheControl = cacheBuilder.build();

            Request request = chain.request();
            if (!Utils.isNetworkConnected(context)) {
                request = request.newBuilder()
                        .cacheControl(cacheControl)
                        .build();
            }
            Response originalResponse = chain.proceed(request);

            if (Utils.isNetworkConnected(context)) {
                // max-age=0 means no cache
                int maxAge = 0;
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public ,max-age=" + maxAge)
                        .build();
            } else {
                int maxStale = 4 * 7 * 24 * 60 * 60;    //tolerate 4-weeks-stale
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .build();
            }
        }
    }
}
