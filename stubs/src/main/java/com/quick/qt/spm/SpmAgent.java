/* Stand-in for the QuickTracking (Umeng QT) analytics SDK (not served by any registry): the SPM web bridge agent; bridge calls are accepted and dropped, version/env report nothing. */
package com.quick.qt.spm;

public class SpmAgent {
    public static void CALL(String action) {
    }

    public static String version() {
        return "";
    }

    public static String env() {
        return "";
    }
}
