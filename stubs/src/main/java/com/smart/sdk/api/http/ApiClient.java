/* Stand-in for the JD smart-device SDK's API client (a partner service that no stand-in serves): every request fails, so the caller's failure path runs. */
package com.smart.sdk.api.http;

import com.smart.sdk.callback.ResponseCallback;

public final class ApiClient {
    public static void request(String url, String method, String body, ResponseCallback callback) {
        if (callback != null) {
            callback.onFailure("service not available");
        }
    }
}
