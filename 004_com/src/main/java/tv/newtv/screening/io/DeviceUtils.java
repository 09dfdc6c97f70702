package tv.newtv.screening.io;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Device helpers for the screening protocol.
 */
public class DeviceUtils {

    /**
     * A stable id of this device: the Android id, or the hardware serial when the Android id is
     * not available. Used to tell subscriptions of different devices apart.
     */
    public static String getDeviceId(Context context) {
        String id = null;
        if (context != null) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(id)) {
            id = android.os.Build.SERIAL;
        }
        return id == null ? "" : id;
    }
}
