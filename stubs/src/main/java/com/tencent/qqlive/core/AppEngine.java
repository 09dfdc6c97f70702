/* Stand-in for the Tencent TV network core (not served by any registry): sends a RequestHandler's GET through the
   Volley request queue, parses the answer with the handler and tells the AppResponseHandler. */
package com.tencent.qqlive.core;

import android.text.TextUtils;

import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.Request;
import com.lanvenex.tencent.volley.RequestQueue;
import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.VolleyError;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AppEngine {
    private final RequestQueue requestQueue;

    public AppEngine(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public <T> void get(final RequestHandler<T> handler, final AppResponseHandler<T> responseHandler) {
        final String url = handler.makeRequestUrl();
        Request<Object> request = new Request<Object>(Request.Method.GET, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RespErrorData data = new RespErrorData();
                data.reqUrl = url;
                data.errMsg = String.valueOf(error.getMessage());
                data.errCode = error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : "";
                data.bizCode = String.valueOf(handler.getReturnCode());
                if (responseHandler != null) {
                    responseHandler.onFailure(data);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>(super.getHeaders());
                String cookie = handler.getCommonCookie();
                if (!TextUtils.isEmpty(cookie)) {
                    headers.put("Cookie", cookie);
                }
                return headers;
            }

            @Override
            protected Response<Object> parseNetworkResponse(NetworkResponse response) {
                try {
                    String body = handler.escapeQZOutputJson(new String(response.data, StandardCharsets.UTF_8));
                    return Response.success(handler.parse(body));
                } catch (Exception e) {
                    return Response.error(new VolleyError(e));
                }
            }

            @Override
            protected void deliverResponse(Object response) {
                if (responseHandler != null) {
                    responseHandler.onSuccess(response, false);
                }
            }
        };
        request.setTag(handler.getTag());
        requestQueue.add(request);
    }
}
