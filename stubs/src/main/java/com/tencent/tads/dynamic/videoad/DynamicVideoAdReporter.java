/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.dynamic.videoad;

public class DynamicVideoAdReporter {
    public void setDynamicStartIndex(int index) {
    }

    public void reportInformStart(int index, String reportId, String orderType, boolean dynamic) {
    }
}
