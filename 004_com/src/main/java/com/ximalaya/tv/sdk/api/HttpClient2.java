package com.ximalaya.tv.sdk.api;

import com.jaltalor.httpcore.Retrofit;
import com.jaltalor.httpcore.adapter.rxjava.RxJavaCallAdapterFactory;
import com.jaltalor.httpcore.converter.gson.GsonConverterFactory;

/**
 * The SDK's network client: the Retrofit services of its API host.
 */
public class HttpClient2 {

    // a run on this machine (-Dcboxtv.server, as for BootGuide) points the SDK at the stand-in server
    private static final String BASE_URL = System.getProperty("cboxtv.server", "https://api.ximalaya.example/");

    private static volatile Retrofit retrofit;

    public static String getBaseUrl() {
        return BASE_URL;
    }

    private static Retrofit retrofit() {
        if (retrofit == null) {
            synchronized (HttpClient2.class) {
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl(BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .build();
                }
            }
        }
        return retrofit;
    }

    public static class HttpClientBuilder {

        public static SleepApi getSleepApi() {
            return retrofit().create(SleepApi.class);
        }

        public static AlbumApi getAlbumApi() {
            return retrofit().create(AlbumApi.class);
        }

        public static TrackApi getTrackApi() {
            return retrofit().create(TrackApi.class);
        }

        public static PaidAlbumApi getPaidAlbumApi() {
            return retrofit().create(PaidAlbumApi.class);
        }

        public static PayApi getPayApi() {
            return retrofit().create(PayApi.class);
        }
    }
}
