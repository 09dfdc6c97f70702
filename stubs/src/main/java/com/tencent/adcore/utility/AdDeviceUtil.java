/* Stand-in for the Tencent AdCore ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.adcore.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class AdDeviceUtil {
    public static Context CONTEXT;
    public static int sWidth;
    public static int sHeight;
    public static int sAbsWidth;
    public static int sAbsHeight;
    public static float sDensity = 1f;

    /** Records the application context and the screen metrics (called when the ad SDK is started). */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        CONTEXT = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DisplayMetrics dm = CONTEXT.getResources().getDisplayMetrics();
        sWidth = dm.widthPixels;
        sHeight = dm.heightPixels;
        sAbsWidth = Math.max(dm.widthPixels, dm.heightPixels);
        sAbsHeight = Math.min(dm.widthPixels, dm.heightPixels);
        sDensity = dm.density;
    }

    public static int dip2px(int dip) {
        return (int) (dip * sDensity + 0.5f);
    }

    public static int getValueRelativeWidthTo1920P(int width, int value) {
        return (int) (value * (long) width / 1920);
    }

    public static int getValueRelativeTo1080P(int height, int value) {
        return (int) (value * (long) height / 1080);
    }

    /** No QR code encoder is available here. */
    public static Bitmap generateQrCode(int width, int height, String content) {
        return null;
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNumeric(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String urlEncode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** No encryption key is available: the fields are returned as plain JSON text. */
    public static String getEncryptData(Map<String, String> data) {
        return data == null ? "" : new JSONObject(data).toString();
    }
}
