/*
 * Builds a static JSON snapshot of the device and its screen and serialises it on demand.
 * collectDeviceInfo replaces the shared deviceInfo object with a "device" section and a "screen"
 * section. The device section holds Build fields, MAC values, the app version code and the stored
 * UUID; the screen section comes from ScreenUtils2. putInfo adds further keys into a named section
 * afterwards, and toJsonString returns the whole object. collectDeviceInfo must run first: before
 * it, putInfo does nothing and toJsonString returns an empty string.
 */
package com.renrofen.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.renrofen.libs.Constant;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;

import java.net.NetworkInterface;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoCollector {

    public static final String DEVICE_KEY = "device";

    public static final String SCREEN_KEY = "screen";

    /**
     * Shared state that stays null until collectDeviceInfo runs; each later call to
     * collectDeviceInfo discards everything, including entries added through putInfo.
     */
    private static JSONObject deviceInfo;

    public static void putInfo(String instanceKey, String key, Object value) {
        if (deviceInfo != null) {
            try {
                // The section is created on first use, so a new instanceKey gets a fresh object,
                // while DEVICE_KEY or SCREEN_KEY add to the collected data.
                if (!deviceInfo.has(instanceKey)) {
                    deviceInfo.put(instanceKey, new JSONObject());
                }
                // If instanceKey already maps to a non-object value, this throws JSONException,
                // and the catch below prints it and drops the value.
                JSONObject jsonObject = deviceInfo.getJSONObject(instanceKey);
                if (jsonObject != null) {
                    jsonObject.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a null array, such as an interface with no hardware address; otherwise
     * gives lowercase two-digit hex pairs joined by colons.
     */
    private static String formatMacBytes(byte[] bytes) {
        StringBuilder mac = new StringBuilder();
        if (bytes == null) {
            return null;
        } else {
            for (int i = 0; i < bytes.length; ++i) {
                byte b = bytes[i];
                // Pads single hex digits, so 10 becomes "0a".
                if (b >= 0 && b < 16) {
                    mac.append("0").append(Integer.toHexString(b));
                } else if (b >= 16) {
                    mac.append(Integer.toHexString(b));
                } else {
                    // Java bytes are signed, so a negative byte is shifted back to 0..255: -1
                    // becomes 255, giving "ff", and -92 becomes 164, giving "a4".
                    mac.append(Integer.toHexString(256 + b));
                }

                // The colon goes between pairs only, so there is no trailing separator.
                if (i != bytes.length - 1) {
                    mac.append(":");
                }
            }

            return mac.toString();
        }
    }


    public static void collectDeviceInfo(Context context) {
        try {
            // The new object is assigned before any put, so a JSONException part way through
            // leaves only the sections added before the failure.
            deviceInfo = new JSONObject();
            JSONObject device = new JSONObject();
            device.put("model", Build.MODEL);
            device.put("brand", Build.BRAND);
            device.put("board", Build.BOARD);
            device.put("device", Build.DEVICE);
            device.put("display", Build.DISPLAY);
            device.put("fingerprint", Build.FINGERPRINT);
            device.put("hardware", Build.HARDWARE);
            device.put("host", Build.HOST);
            device.put("id", Build.ID);
            device.put("manufacturer", Build.MANUFACTURER);
            device.put("id", Build.PRODUCT);
            device.put("wifi_mac", SystemUtils.getDeviceId(context));
            device.put("ethernet_mac",getEthernetMac());
            device.put("versioncode", SystemUtils.getVersionCode(context));
            // The config lookup passes an empty string as its default.
            device.put("uuid", StorageManager.getConfig().getString(Constant.UUID_KEY, ""));
            // The device section is attached only after all of its fields are filled.
            deviceInfo.put(DEVICE_KEY, device);
            JSONObject screen = new JSONObject();
            screen.put("width", ScreenUtils2.getScreenWidth());
            screen.put("height", ScreenUtils2.getScreenHeight());
            screen.put("density", ScreenUtils2.getDensity());
            screen.put("xdpi", ScreenUtils2.getXdpi());
            screen.put("ydpi", ScreenUtils2.getYdpi());
            screen.put("densitydpi", ScreenUtils2.getDensityDpi());
            deviceInfo.put(SCREEN_KEY, screen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String toJsonString() {
        if (deviceInfo == null) {
            // Before collection this returns an empty string rather than "{}".
            return "";
        }
        return deviceInfo.toString();
    }


    /**
     * Returns "" when no interface is named eth0 or when enumeration throws, and null when eth0
     * reports no hardware address.
     */
    public static String getEthernetMac() {
        String mac = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                String name = intf.getDisplayName();
                if (name == null) {
                    // name为null跳过
                    continue;
                }
                if (name.equals("eth0")) {
                    mac = formatMacBytes(intf.getHardwareAddress());
                    if (mac != null && mac.startsWith("0:")) {
                        mac = "0" + mac;
                    }
                    // Only the first interface named eth0 is used.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * 获取wifi mac
     */
    private static String getWifiMac(Context myContext, String mac) {
        // Returns the mac argument unchanged when the WifiManager, the connection info or the
        // reported address is null; the application context is used for the system service lookup.
        WifiManager wm = (WifiManager) myContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            WifiInfo wi = wm.getConnectionInfo();
            if (wi != null) {
                String maca = wi.getMacAddress();
                if (maca != null) {
                    TvLogHelper.debug("WebViewFragment", "getWifiMacAddr:" + maca);
                    mac = maca;
                }
            }
        }
        return mac;
    }
}
