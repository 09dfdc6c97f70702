/* Stand-in for the Volley fork relocated to com.lanvenex.tencent.volley (not served; its API differs from
   com.android.volley): a small working request queue over the relocated OkHttp. */
package com.lanvenex.tencent.volley.toolbox;

import com.lanvenex.tencent.okhttp3.MediaType;
import com.lanvenex.tencent.okhttp3.OkHttpClient;
import com.lanvenex.tencent.okhttp3.RequestBody;
import com.lanvenex.tencent.okhttp3.Response;
import com.lanvenex.tencent.okhttp3.ResponseBody;
import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Sends requests through an OkHttpClient (the client's DNS decides the address family; preferIPv6 is kept only). */
public class OkHttpStack implements HttpStack {
    private final OkHttpClient client;
    private final boolean preferIPv6;

    public OkHttpStack(OkHttpClient client, boolean preferIPv6) {
        this.client = client;
        this.preferIPv6 = preferIPv6;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws IOException {
        com.lanvenex.tencent.okhttp3.Request.Builder builder = new com.lanvenex.tencent.okhttp3.Request.Builder()
                .url(request.getUrl());
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
            builder.addHeader(h.getKey(), h.getValue());
        }
        byte[] body = request.getBody();
        if (request.getMethod() == Request.Method.POST || body != null) {
            builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()),
                    body == null ? new byte[0] : body));
        } else {
            builder.get();
        }
        Response response = client.newCall(builder.build()).execute();
        try {
            Map<String, String> headers = new HashMap<>();
            for (String name : response.headers().names()) {
                headers.put(name, response.header(name));
            }
            ResponseBody responseBody = response.body();
            byte[] data = responseBody == null ? new byte[0] : responseBody.bytes();
            return new NetworkResponse(response.code(), data, headers);
        } finally {
            response.close();
        }
    }
}
