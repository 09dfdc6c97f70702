/*
 * Wraps LetvManager queries so that callers never see an exception. A platform value of zero or
 * more marks a Letv device. Any exception becomes false for that check, and an empty string for
 * the MAC and model.
 */
package com.letv;

import com.android.letvmanager.LetvManager;

public class LetvDeviceUtil {

    public static boolean isLetvDevice() {
        boolean letv;
        try {
            letv = LetvManager.getLetvPlatform() >= 0;
        } catch (Exception e) {
            letv = false;
        }
        return letv;
    }

    public static String getLetvMac() {
        String id = "";
        try {
            id = LetvManager.getLetvMac();
        } catch (Exception e) {
        }
        return id;
    }

    public static String getLetvModel() {
        String id = "";
        try {
            id = LetvManager.getLetvModel();
        } catch (Exception e) {
        }
        return id;
    }

}
