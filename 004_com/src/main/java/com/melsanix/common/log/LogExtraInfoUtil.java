/*
 * Collects device, app and session attributes as strings for log records, each through its own
 * static getter with no state kept between calls. Most getters delegate to DeviceUtil or read one
 * key from the SharedPreferencesManager1 singleton inside a try/catch; a few return fixed values
 * without any lookup.
 */
package com.melsanix.common.log;

import android.content.Context;

import com.melsanix.common.player.utils.utils.DeviceUtil;
import com.melsanix.common.player.logic.common.SharedPreferencesManager1;

/**
 * Every getter swallows exceptions and returns "" when the lookup fails. The preference reads instead
 * pass "-1" as their fallback, so "" and "-1" come from different paths.
 */
public class LogExtraInfoUtil {

    public static String getLogId(Context context) {
        String ret = "";
        try {
            // Joins the device id, the current time in milliseconds and the suffix ott with no
            // separator, e.g. id abc at 123456 ms gives abc123456ott; if getDevid throws, the
            // result is empty rather than partial.
            ret = DeviceUtil.getDevid(context)+System.currentTimeMillis()+"ott";
        } catch (Exception e) {
        }
        return ret;
    }

    public static String getAppId() {
        String ret = "";
        try {
            ret = SharedPreferencesManager1.getInstance().get("APP_CHANNEL","-1");
        } catch (Exception e) {
        }
        return ret;
    }

    public static String getIP() {
        String ret = "";
        try {
            ret = SharedPreferencesManager1.getInstance().get("IP","-1");
        } catch (Exception e) {
        }
        return ret;
    }
    public static String getPackageName() {
        String ret = "";
        // Returns a fixed string; no Context or package lookup is involved.
        ret ="com.melsanix.player";
        return ret;
    }

    public static String getDevId(Context context) {
        String ret = "";
        try {
            ret = DeviceUtil.getDevid(context);
        } catch (Exception e) {
        }
        return ret;
    }

    public static String getDeviceModel() {
        String ret = "";
        try {
            ret = DeviceUtil.getDeviceModel();
        } catch (Exception e) {
        }
        return ret;
    }

    public static String getAndroidId(Context context) {
        String ret = "";

        try {
            ret = DeviceUtil.getAndroidId(context);
        } catch (Exception e) {
        }
        return ret;
    }

    public static String getAccountUUID() {
        String ret = "";
        try {
            ret = SharedPreferencesManager1.getInstance().get("UUID","-1");
        } catch (Exception e) {
        }
        return ret;
    }

    public static String getNetworkType(Context context) {
        String ret = "";

        try {
            ret = DeviceUtil.getNetworkType(context);
        } catch (Exception e) {
        }
        return ret;
    }

    public static String getAddressMAC(Context context) {
        String ret = "";
        try {
            ret = DeviceUtil.getAddressMAC(context);
        } catch (Exception e) {
        }
        return ret;
    }

    public static String getAppSession() {
        String ret = "";
        try {
            ret = SharedPreferencesManager1.getInstance().get("session","-1");
        } catch (Exception e) {
        }
        return ret;
    }

    public static String getVersion(Context context) {
        String ret = "";
        try {
            ret = DeviceUtil.getVersion(context);
        } catch (Exception e) {
        }
        return ret;
    }

    public static String getLanguage(Context context) {
        String ret = "";
        try {
            ret = DeviceUtil.getLanguage(context);
        } catch (Exception e) {
        }
        return ret;
    }

    public static String getCountry(Context context) {
        String ret = "";
        try {
            ret = DeviceUtil.getCountry(context);
        } catch (Exception e) {
        }
        return ret;
    }

    public static String getVersionCodename() {
        String ret = "";
        // Fixed string, separate from getVersion, which asks DeviceUtil.
        ret = "1.3.0.5";
        return ret;
    }

    public static String getVersionCode(Context context) {
        String ret = "";
        try {
            // String.valueOf renders whatever getVersionCode returns; a failure leaves "" rather
            // than a number.
            ret = String.valueOf(DeviceUtil.getVersionCode(context));
        } catch (Exception e) {
        }
        return ret;
    }


    public static String getVersionRelease() {
        String ret = "";
        try {
            // Returns the fixed number 1305 as text, not the value read by getVersionCode.
            ret = String.valueOf(1305);
        } catch (Exception e) {
        }
        return ret;
    }


    public static String getScreenSize(Context context) {
        String ret="";
        try {

            int[] size = DeviceUtil.getScreenSize(context.getResources());

            // Joins entry 0 and entry 1 with an asterisk, e.g. {1920, 1080} gives 1920*1080; a
            // null context or an array shorter than two throws, and the catch then returns "".
            ret =size[0]+"*"+size[1];

        } catch (Exception e) {}

        return ret;
    }

    public static String getIMEI(Context context) {
        // Always returns "", with no device lookup.
        return "";
    }

}
