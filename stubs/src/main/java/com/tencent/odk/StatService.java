/* Stand-in for the Tencent ODK stats SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.odk;

public class StatService {
    public java.util.Properties getCommonKeyValueForKVEvent(String p0) { return null; }
    public static void trackCustomEvent(android.content.Context p0, String p1, String[] p2) { }
    public static void trackCustomKVEvent(android.content.Context p0, String p1, java.util.Properties p2) { }
}
