/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdDeviceUtil;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.main.IAdUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TadUtil {
    public static String[] stringArray(Object... values) {
        String[] out = new String[values == null ? 0 : values.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = values[i] == null ? null : String.valueOf(values[i]);
        }
        return out;
    }

    public static String[] join(String[] a, String[] b) {
        String[] out = new String[len(a) + len(b)];
        if (a != null) System.arraycopy(a, 0, out, 0, a.length);
        if (b != null) System.arraycopy(b, 0, out, len(a), b.length);
        return out;
    }

    public static Object[] join(Object[] a, Object[] b) {
        Object[] out = new Object[len(a) + len(b)];
        if (a != null) System.arraycopy(a, 0, out, 0, a.length);
        if (b != null) System.arraycopy(b, 0, out, len(a), b.length);
        return out;
    }

    private static int len(Object[] a) {
        return a == null ? 0 : a.length;
    }

    public static boolean isSame(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static void safeRemoveChildView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** No encryption key is available here. */
    public static String getEncryptDataStr() {
        return "";
    }

    public static String getApkName() {
        Context c = AdDeviceUtil.CONTEXT;
        return c == null ? "" : c.getPackageName();
    }

    public static String getTodayDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static boolean isCPM(TadOrder order) {
        return false;
    }

    public static boolean isCPD(TadOrder order) {
        return false;
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork() {
        try {
            Context c = AdDeviceUtil.CONTEXT;
            if (c == null) {
                return null;
            }
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** No video info service is available: the lookup always fails. */
    public static void getVideoItemByVid(String vid, String sdtFrom, IAdUtil.VideoUrlCallback callback) {
        if (callback != null) {
            callback.onFailed();
        }
    }
}
