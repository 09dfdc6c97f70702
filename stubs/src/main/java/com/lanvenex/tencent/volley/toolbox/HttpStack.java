/* Stand-in for the Volley fork relocated to com.lanvenex.tencent.volley (not served; its API differs from
   com.android.volley): a small working request queue over the relocated OkHttp. */
package com.lanvenex.tencent.volley.toolbox;

import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.Request;

import java.io.IOException;

/** Performs one HTTP exchange, whatever its status. */
public interface HttpStack {
    NetworkResponse performRequest(Request<?> request) throws IOException;
}
