/*
 * Builds one static JSON snapshot of the device and returns it as a string. The snapshot has a
 * "device" group with build fields, MAC addresses and a stored UUID, and a "screen" group with
 * display metrics. generateDeviceInfo must run first, because it replaces the shared deviceObject.
 * addProperty only extends whatever object exists at the time, and getDeviceInfo serializes it.
 * The ethernet MAC comes from finding the Java network interface named eth0 and formatting its raw
 * bytes as colon-separated hex.
 */
package com.renrofen.host.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.logging.Logger;
import com.renrofen.libs.Constant;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.utils.ScreenUtils2;

import java.net.NetworkInterface;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public final class WebViewUtil {
    /**
     * Group keys that generateDeviceInfo writes under; callers pass the same names to addProperty
     * to extend these groups.
     */
    public static final String ITEM_BUILD = "device";
    public static final String ITEM_SCREEN = "screen";
    /**
     * Shared by all the public methods and null until generateDeviceInfo runs; each later run
     * discards properties added through addProperty.
     */
    private static JSONObject deviceObject;

    public static void generateDeviceInfo(Context mContext) {
        try {
            // Assigned before filling, so a JSONException part way through leaves a partly built
            // object in place, not the previous one.
            deviceObject = new JSONObject();
            JSONObject deviceBuildJSONObject = new JSONObject();
            deviceBuildJSONObject.put("model", Build.MODEL);//型号
            deviceBuildJSONObject.put("brand", Build.BRAND);//品牌
            deviceBuildJSONObject.put("board", Build.BOARD);//主板
            deviceBuildJSONObject.put("device", Build.DEVICE);//设备
            deviceBuildJSONObject.put("display", Build.DISPLAY);//设备显示的名称
            deviceBuildJSONObject.put("fingerprint", Build.FINGERPRINT);//唯一识别号
            deviceBuildJSONObject.put("hardware", Build.HARDWARE);//硬件
            deviceBuildJSONObject.put("host", Build.HOST);//HOST
            deviceBuildJSONObject.put("id", Build.ID);
            deviceBuildJSONObject.put("manufacturer", Build.MANUFACTURER);//硬件制造厂商
            deviceBuildJSONObject.put("id", Build.PRODUCT);//整个产品名称
            deviceBuildJSONObject.put("wifi_mac", SystemUtils.getDeviceMac(mContext));
            deviceBuildJSONObject.put("ethernet_mac", getEthernetMacAddress());
            // Falls back to an empty string when no UUID has been stored under that key.
            deviceBuildJSONObject.put("uuid", SPrefUtils.getValue(Constant.UUID_KEY, ""));
            deviceObject.put(ITEM_BUILD, deviceBuildJSONObject);

            JSONObject deviceScreenJSONObject = new JSONObject();
            deviceScreenJSONObject.put("width", ScreenUtils2.getScreenWidth());
            deviceScreenJSONObject.put("height", ScreenUtils2.getScreenHeight());
            deviceScreenJSONObject.put("density", ScreenUtils2.getDensity());
            deviceScreenJSONObject.put("xdpi", ScreenUtils2.getXdpi());
            deviceScreenJSONObject.put("ydpi", ScreenUtils2.getYdpi());
            deviceScreenJSONObject.put("densitydpi", ScreenUtils2.getDensityDpi());
            deviceObject.put(ITEM_SCREEN, deviceScreenJSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

//使用Java代码获取以太网Mac

    public static String getEthernetMacAddress() {
        // Stays empty when no interface is named eth0 or when enumeration throws; becomes null if
        // eth0 reports no hardware address, since convertToMac returns null for that.
        String ethernetMacAddress = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface intf = interfaces.nextElement();
                String displayName = intf.getDisplayName();
                byte[] macBytes;
                // Only the first interface whose display name is exactly eth0 is used, and the
                // loop stops there.
                if (displayName != null && displayName.equals("eth0")) {
                    macBytes = intf.getHardwareAddress();
                    ethernetMacAddress = convertToMac(macBytes);
                    if (ethernetMacAddress != null && ethernetMacAddress.startsWith("0:")) {
                        ethernetMacAddress = "0" + ethernetMacAddress;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ethernetMacAddress;
    }

    //将字节数组转成mac地址

    private static String convertToMac(byte[] macBytes) {
        StringBuilder result = new StringBuilder();
        if (macBytes == null) {
            return null;
        }
        for (int i = 0; i < macBytes.length; i++) {
            // The signed byte widens to an int, so bytes 0x80 to 0xFF arrive negative: 0xAB is
            // -85, and 256 + -85 gives 171, printed as ab.
            int b = macBytes[i];
            // Values below 0x10 get a leading zero, so 5 becomes 05 and every octet stays two
            // digits.
            if (b >= 0 && b < 0x10) {
                result.append("0").append(Integer.toHexString(b));
            } else if (b >= 0x10) {
                result.append(Integer.toHexString(b));
            } else {
                result.append(Integer.toHexString(256 + b));
            }
            // The separator goes only between octets, so six bytes give 17 characters, like
            // 00:1a:2b:3c:4d:5e.
            if (i != macBytes.length - 1) {
                result.append(":");
            }
        }
        return result.toString();
    }

    /***
     * 必须的权限  android.permission.ACCESS_WIFI_STATE
     * *
     **/
    private static String getWifiMacAddr(Context context, String temp_macAddress) {
        // Asks the system Wi-Fi service for the current connection's MAC and returns
        // temp_macAddress when the manager, the connection info or the address is null.
        String macAddress;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (null != wifiManager) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (null != wifiInfo) {
                macAddress = wifiInfo.getMacAddress();
                if (null != macAddress) {
                    Logger.d("WebViewFragment", "getWifiMacAddr:" + macAddress);
                    return macAddress;
                }
            }
        }
        macAddress = temp_macAddress;
        return macAddress;
    }

    public static void addProperty(String itemName, String propertyName, Object propertyValue) {
        // Does nothing until generateDeviceInfo has created the shared object.
        if (deviceObject != null) {
            try {
                // Creates a missing group on first use, so a new item name such as "network"
                // starts as an empty object.
                if (!deviceObject.has(itemName)) {
                    deviceObject.put(itemName, new JSONObject());
                }
                // If itemName already holds a non-object value, getJSONObject throws, the
                // exception is only printed, and nothing is added.
                JSONObject jsonObject = deviceObject.getJSONObject(itemName);
                if (jsonObject != null) {
                    jsonObject.put(propertyName, propertyValue);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getDeviceInfo() {
        JSONObject deviceObject = WebViewUtil.deviceObject;
        // A non-null JSONObject is turned into a string through the NBS instrumentation helper,
        // not a direct toString call.
        return !(deviceObject instanceof JSONObject) ? deviceObject.toString()
                : NBSJSONObjectInstrumentation.toString(deviceObject);
    }

}
