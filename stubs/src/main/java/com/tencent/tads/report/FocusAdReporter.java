/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.report;

public class FocusAdReporter {
    public static String getCurrentOid() {
        return "";
    }

    public static void reportStart() {
    }

    public static void reportExposure() {
    }

    public static void reportLoss(int lossCode) {
    }
}
