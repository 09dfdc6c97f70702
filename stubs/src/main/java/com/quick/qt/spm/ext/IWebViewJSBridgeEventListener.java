/* Stand-in for the QuickTracking (Umeng QT) analytics SDK (not served by any registry): listener for raw web-bridge events, used by the repo's SpmWebBridge. */
package com.quick.qt.spm.ext;

public interface IWebViewJSBridgeEventListener {
    void onEvent(String action);
}
