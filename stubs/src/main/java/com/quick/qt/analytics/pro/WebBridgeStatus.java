/* Stand-in for the QuickTracking (Umeng QT) analytics SDK (not served by any registry): remembers per app key whether a web bridge is attached. */
package com.quick.qt.analytics.pro;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebBridgeStatus {
    private static final Map<String, Boolean> ATTACHED = new ConcurrentHashMap<>();

    public static void setAttached(String appKey, boolean attached) {
        ATTACHED.put(appKey == null ? "" : appKey, attached);
    }
}
