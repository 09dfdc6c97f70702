/* Stand-in for the Volley fork relocated to com.lanvenex.tencent.volley (not served; its API differs from
   com.android.volley): a small working request queue over the relocated OkHttp. */
package com.lanvenex.tencent.volley;

/** Sends a request and returns the answer; an error status or a failed exchange is a VolleyError. */
public interface Network {
    NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
