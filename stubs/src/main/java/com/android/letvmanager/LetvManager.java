/* Stand-in for the LeTV ROM class com.android.letvmanager.LetvManager (not served by any registry):
 * reports "not a LeTV device" (platform -1) and empty ids. */
package com.android.letvmanager;

public class LetvManager {
    public static int getLetvPlatform() {
        return -1;
    }

    public static String getLetvMac() {
        return "";
    }

    public static String getLetvModel() {
        return "";
    }
}
