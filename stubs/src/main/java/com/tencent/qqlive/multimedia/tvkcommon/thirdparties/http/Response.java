/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.multimedia.tvkcommon.thirdparties.http;

public class Response {

    public interface ErrorListener {
        void onErrorResponse(com.tencent.qqlive.multimedia.tvkcommon.thirdparties.http.VolleyError p0);
    }

    public interface Listener {
        void onResponse(String p0);
    }
}
