/* Stand-in for the QuickTracking (Umeng QT) analytics SDK (not served by any registry): a web-bridge command handler, used by the repo's SpmWebBridge. */
package com.quick.qt.spm.ext;

import org.json.JSONObject;

public interface JsHandler {
    JSONObject handle(String sid, String callback, JSONObject obj);
}
