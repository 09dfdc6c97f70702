/* Stand-in for the Volley fork relocated to com.lanvenex.tencent.volley (not served; its API differs from
   com.android.volley): a small working request queue over the relocated OkHttp. */
package com.lanvenex.tencent.volley;

public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError() {
        this.networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        this.networkResponse = response;
    }

    public VolleyError(String message) {
        super(message);
        this.networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        this.networkResponse = null;
    }
}
