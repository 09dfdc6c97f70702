package tv.pelbevex.icntvplayersdk;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Small helpers of the player SDK: logging and system properties.
 */
public class Utils {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Reads a system property (android.os.SystemProperties); def when it is unset or cannot be
     * read.
     */
    public static String getProperty(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, def);
            return value != null ? value : def;
        } catch (Exception e) {
            return def;
        }
    }
}
