/* Stand-in for a missing part of the Tencent TVK player SDK (not served by any registry): the device's CPU architecture as the module updater numbers it (1 x86, 2 mips, 5 armeabi, 6 armeabi-v7a, 8 arm64-v8a), from the ABI Android reports, and whether the network is a mobile one. */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class CpuUtils {
    public static int getCpuArch() {
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        if (abi.startsWith("x86")) {
            return 1;
        } else if (abi.startsWith("mips")) {
            return 2;
        } else if (abi.equals("armeabi")) {
            return 5;
        } else if (abi.equals("armeabi-v7a")) {
            return 6;
        }
        return 8;
    }

    public static boolean isMobileNetwork(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
