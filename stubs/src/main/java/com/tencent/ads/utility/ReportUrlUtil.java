/* Stand-in for the Tencent ads SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.ads.utility;

import java.util.ArrayList;

public class ReportUrlUtil {
    public static ArrayList<String> processExposureUrls(ArrayList<String> urls, long serverTime) {
        return urls;
    }

    public static ArrayList<String> processClickUrls(ArrayList<String> urls, long serverTime) {
        return urls;
    }
}
