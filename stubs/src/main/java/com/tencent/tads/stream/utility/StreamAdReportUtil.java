/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.stream.utility;

import java.util.Map;

public class StreamAdReportUtil {
    public static void doExposure(int exposureType, Map<String, String> params) {
    }
}
