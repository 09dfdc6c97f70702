/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv.tvnetwork.inetwork;

public class Response {
    public interface PreResponseListener {
        void onPreResponse();
    }
}
