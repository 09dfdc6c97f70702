package com.renrofen.libs.util;

import android.content.Context;

import com.renrofen.utils.VersionUtils;

/**
 * App facts reported with logs, player info and update reports: version, version code and label
 * of this app, plus the device checks that go with them.
 */
public class DeviceUtil {

    /**
     * versionName of this app, "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        return VersionUtils.getAppVersion(context);
    }

    /**
     * versionCode of this app, 0 when it cannot be read. Update reports send it as the old
     * version, e.g. "1,1,105,2.0.1,<id>,".
     */
    public static int getAppVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        return SystemUtils.getVersionCode(context);
    }

    /**
     * The label of this app, "" without a context.
     */
    public static String getAppName(Context context) {
        return VersionUtils.getAppName(context);
    }

    /**
     * True on devices whose flash (eMMC) writes are to be kept down, so images are not written to
     * the disk cache by default. These are the low-memory boxes (see SystemUtils.isLowMemDevice).
     */
    public static boolean needControlEMMC() {
        return SystemUtils.isLowMemDevice();
    }
}
