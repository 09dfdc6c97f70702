/*
 * Wraps another Call.Factory so a request carrying a "baseurl" header is sent to that URL's
 * scheme, host and port, keeping its own path and query; other requests pass through unchanged.
 */
package com.renrofen.ad

import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.Request

class CallFactoryProxy(
    val delegate: Call.Factory,
) : Call.Factory {

    override fun newCall(request: Request): Call {
        var baseurl = request.header("baseurl")

        if (baseurl != null) {
            var mHttpUrl = HttpUrl.get(baseurl);
            val nouse = request.url().newBuilder()
                .scheme(mHttpUrl.scheme())
                .host(mHttpUrl.host())
                .port(mHttpUrl.port())

            return delegate.newCall(
                request.newBuilder()
                    .url(nouse.build())
                    .build()
            )
        } else {
            return delegate.newCall(request)
        }

    }

    companion object {
        const val TAG = "CallFactoryProxy"
    }
}
