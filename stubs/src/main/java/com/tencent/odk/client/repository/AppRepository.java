/* Stand-in for the Tencent ODK stats SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.odk.client.repository;

public class AppRepository {
    /** The active network's type name ("WIFI", "MOBILE", ...), or "" without one. */
    public static String getNetworkType(android.content.Context p0) {
        android.net.ConnectivityManager cm = p0 == null ? null : (android.net.ConnectivityManager) p0.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null ? info.getTypeName() : "";
    }
    public static String getOperatorName(android.content.Context p0) { return null; }
    public static String getStoragePrefix(android.content.Context p0) { return null; }
}
