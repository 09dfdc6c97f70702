// Stand-in for the MPush client library (com.mpush.api.http.HttpResponse), which no registry serves.
package com.mpush.api.http;

public class HttpResponse {
    public final int statusCode;
    public final String reasonPhrase;
    public final byte[] body;

    public HttpResponse(int statusCode, String reasonPhrase, byte[] body) {
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.body = body;
    }
}
