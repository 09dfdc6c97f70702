/* Stand-in for the Tencent AdCore ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.adcore.utility;

import android.provider.Settings;

public class DeviceIdUtil {
    public static String getAndroidId() {
        try {
            return AdDeviceUtil.CONTEXT == null ? "" : Settings.Secure.getString(AdDeviceUtil.CONTEXT.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress() {
        return "";
    }

    public static String getOpenUdid() {
        return "";
    }

    public static String getPlatform() {
        return "";
    }

    public static String getPrimaryId() {
        return getAndroidId();
    }

    public static String getSecondaryId() {
        return "";
    }
}
