/*
 * Decides from build properties whether this player is used on the device, and formats the device
 * details for logging.
 */
package tv.pelbevex.icntvplayersdk;

import android.os.Build;
import android.util.Log;

public class TvDeviceInfo {
    private static final String USE_MEDIAPLAYER = "debug.newplayer.use.mediaplayer";
    /**
     * The property is read once, when the class loads, and only the exact string "true" turns it
     * on, so a later change needs a new process.
     */
    private static final boolean forceMediaPlayer = Utils.getProperty(USE_MEDIAPLAYER, "false").equals("true");

    /**
     * The device as logged by the player wrapper: brand, model, Android version and whether this
     * player is used on it.
     */
    public static String getDeviceInfo() {
        return "brand=" + Build.BRAND + ", model=" + Build.MODEL + ", sdk=" + Build.VERSION.SDK_INT
                + ", support=" + isSupport();
    }

    /**
     * Returns false when the debug property is set or for two specific brand and model pairs, and
     * true for every other device.
     */
    public static boolean isSupport() {
        if (forceMediaPlayer) {
            Log.i("NewTV", "use mediaplayer for debug");
            return false;
        }
        if (Build.MODEL.equals("NewBOX1") && Build.BRAND.equals("NewTV")) {
            Log.i("TvDeviceInfo", "xunma use mediaplayer");
            return false;
        }
        if (Build.MODEL.equals("WLDS_3229") && Build.BRAND.equals("rockchip")) {
            Log.i("TvDeviceInfo", "xunma huanbaohezi use mediaplayer");
            return false;
        }

        return true;
    }
}
