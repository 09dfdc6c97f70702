/* Stand-in for the Tencent ODK stats SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.odk.client.repository;

public class DurationRepository {
    public static long getDuration(android.content.Context p0, String p1) { return 0; }
}
