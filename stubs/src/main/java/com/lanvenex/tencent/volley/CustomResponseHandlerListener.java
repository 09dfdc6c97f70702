/* Stand-in for the Volley fork relocated to com.lanvenex.tencent.volley (not served; its API differs from
   com.android.volley): a small working request queue over the relocated OkHttp. */
package com.lanvenex.tencent.volley;

/** Sees every answer before its request parses it, and may replace it (null keeps it). */
public interface CustomResponseHandlerListener {
    NetworkResponse onResponse(Request<?> request, NetworkResponse response);
}
