/*
 * Derives a device identifier from the Wi-Fi MAC address and reads stored identifiers from the
 * "deviceInfo" preferences file. getClientId wraps getDeviceId and falls back to "unknown" when
 * the address is empty or the lookup throws.
 */
package com.renrofen.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.renrofen.base.log.Log;

/**
 * CIDToken 设备标识符
 */
public class CidUtils {
    private static final String TAG = "CidUtils";

    //获取设备id
    public static String getClientId(Context context) {
        String deviceId = "unknown";
        try {
            String _deviceId = getDeviceId(context);
            // A null address from getWifiMacAddress makes isEmpty throw, and the catch turns that
            // into "unknown" as well.
            if(!_deviceId.isEmpty()){
                deviceId = _deviceId;
            }
        }catch (Exception e){
            Log.e(TAG,e);
        }

        return deviceId;
    }

    public static String getDeviceId(Context context) {
        SystemUtil.getAndroidID(context);
        String wifiMac = getWifiMacAddress(context);
        Log.d(TAG, "wifiMac:" + wifiMac);
        return wifiMac;
    }

    private static String SharedName="deviceInfo";

    public static String getDeviceIdByShared(Context context, String key) {
        SharedPreferences device = context.getSharedPreferences(SharedName, Context.MODE_PRIVATE);
        // Returns "" for a key that was never stored.
        return device.getString(key, "");
    }


    /**
     * wifi下获取mac
     */
    @SuppressLint("HardwareIds")
    public static String getWifiMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        String wifiMac = "";

        if (wifi != null) {
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                wifiMac = info.getMacAddress();
                if (!TextUtils.isEmpty(wifiMac)) {
                    // Removes the separators and upper-cases the address, e.g. "aa:bb:cc:dd:ee:ff"
                    // becomes "AABBCCDDEEFF"; a null or empty address is returned as it is.
                    wifiMac = wifiMac.replace(":", "").toUpperCase();
                }
            }
        }
        return wifiMac;
    }
}
