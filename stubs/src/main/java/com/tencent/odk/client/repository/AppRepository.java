/* Stand-in for the Tencent ODK stats SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.odk.client.repository;

public class AppRepository {
    public static int getNetworkType(android.content.Context p0) { return 0; }
    public static String getOperatorName(android.content.Context p0) { return null; }
    public static String getStoragePrefix(android.content.Context p0) { return null; }
}
