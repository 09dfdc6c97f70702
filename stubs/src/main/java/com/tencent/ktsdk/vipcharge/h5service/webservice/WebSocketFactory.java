/* Stand-in for the Tencent ktsdk WebSocketFactory (not served by any registry): the object a pre-KitKat WebView page reaches as "WebSocketFactory" for its web sockets; this one opens none, so closing has nothing to close. */
package com.tencent.ktsdk.vipcharge.h5service.webservice;

import android.webkit.WebView;

public class WebSocketFactory {
    private final WebView appView;

    public WebSocketFactory(WebView appView) {
        this.appView = appView;
    }

    /** Closes the page's sockets: none are opened here. */
    public void closeSocket() {
    }
}
