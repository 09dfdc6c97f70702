/*
 * Derives device identifiers. getDeviceId concatenates the Android ID, the Wi-Fi MAC, the build
 * serial and the build fingerprint. getClientId turns that string into a 32-character hexadecimal
 * name-based UUID.
 */
package com.renrofen.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class CidUtils {

    public static String getClientId(Context context) {
        String deviceId = getDeviceId(context);
        try {
            // nameUUIDFromBytes yields an MD5-based version 3 UUID, so the same device string
            // always gives the same id. Removing the four hyphens leaves 32 hex digits.
            deviceId = UUID.nameUUIDFromBytes(deviceId.getBytes("utf-8")).toString().replace("-", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            deviceId = "unknown";
        }
        return deviceId;
    }

    public static String getDeviceId(Context context) {
        //序列号（sn）
        String sn = Build.SERIAL;
        /**
         * Settings.Secure.ANDROID_ID值说明： 这是一个64位的设备的标识，首次设备启动的时候产生。
         */
        String androidId = SystemUtil.getAndroidID(context);
        /**
         * 需要权限：android.permission.ACCESS_WIFI_STATE
         */
        String mac = getWifiMacAddress(context);
        // String concatenation writes any null part as the text "null" instead of failing.
        return androidId + mac + sn + Build.FINGERPRINT;
    }

    @SuppressWarnings({"MissingPermission"})
    @SuppressLint({"HardwareIds"})
    public static String getWifiMacAddress(Context context){
        String macAddress = "";
        WifiManager wm = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            WifiInfo wi = wm.getConnectionInfo();
            if(null != wi) {
                macAddress =  wi.getMacAddress();
                // Colons are stripped and letters uppercased, so "aa:bb:cc:dd:ee:ff" becomes
                // "AABBCCDDEEFF". A null or empty address is returned unchanged.
                if(!TextUtils.isEmpty(macAddress)) {
                    macAddress = macAddress.replace(":","").toUpperCase();
                }
            }
        }
        return macAddress;
    }


}
