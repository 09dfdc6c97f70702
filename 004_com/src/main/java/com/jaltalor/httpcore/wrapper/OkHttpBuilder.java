/*
 * Callback that receives the OkHttpClient.Builder so callers can customize it before it is built.
 */
package com.jaltalor.httpcore.wrapper;

import okhttp3.OkHttpClient;

public interface OkHttpBuilder {
    void buildOkHttp(OkHttpClient.Builder builder);
}
