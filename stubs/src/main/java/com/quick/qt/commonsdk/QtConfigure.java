/* Stand-in for the QuickTracking (Umeng QT) analytics SDK (not served by any registry): configuration is accepted and ignored; the device id is the locally computed UTDID-style id. */
package com.quick.qt.commonsdk;

import android.content.Context;

import com.ut.device.UTDevice;

public class QtConfigure {
    public static void setCustomDomain(String primary, String standby) {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.sAppkey = appKey;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.sAppkey = appKey;
    }

    public static void setEventTimeInterval(int seconds) {
    }

    public static String getUMIDString(Context context) {
        return UTDevice.getUtdid(context);
    }
}
