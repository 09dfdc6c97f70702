// Stand-in for the MPush client library (com.mpush.api.http.HttpRequest), which no registry serves.
package com.mpush.api.http;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    public final String method;
    public final String uri;
    public final Map<String, String> headers = new HashMap<>();
    public byte[] body;

    public HttpRequest(String method, String uri) {
        this.method = method;
        this.uri = uri;
    }

    public static HttpRequest buildGet(String uri) {
        return new HttpRequest("GET", uri);
    }

    public static HttpRequest buildPost(String uri) {
        return new HttpRequest("POST", uri);
    }

    public HttpRequest setBody(byte[] body, String contentType) {
        this.body = body;
        headers.put("Content-Type", contentType);
        return this;
    }
}
