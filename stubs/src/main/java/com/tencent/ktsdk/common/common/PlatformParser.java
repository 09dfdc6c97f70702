/* Stand-in for the Tencent ktsdk PlatformParser (not served by any registry): the app-key licence check that yields the platform id; as a licence check it always refuses and gives "" (no platform set). */
package com.tencent.ktsdk.common.common;

public class PlatformParser {

    public static String verifyAppKey(String appKey) {
        return "";
    }
}
