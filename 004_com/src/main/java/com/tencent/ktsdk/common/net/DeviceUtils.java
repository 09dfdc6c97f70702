/*
 * Gathers device identity and hardware facts: model, device and board names, MAC and IP addresses,
 * CPU core count, total memory, an OS version string and a brand-based ROM classification. It
 * reads Build fields, android.os.SystemProperties through reflection, network interfaces and files
 * under /sys and /proc. Results are cached in static fields, and MACs, core count and memory size
 * are also persisted through CommonSharedPreferences so a later process can reuse them.
 * detectRomType fills the shared romType once. getDevice, getTvSeries, getBoard and getVRomModel
 * call getVRomType before branching on romType, so they always see a resolved value. Several
 * string results are URL-encoded as UTF-8 before being cached.
 */
package com.tencent.ktsdk.common.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.ktsdk.common.dynamic.DynamicProxy;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ShellUtils;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 设备信息相关信息获取.
 */

public class DeviceUtils {
    /**
     * Codes stored in romType by detectRomType; 0 means no brand rule matched, which is distinct
     * from romType's -1 meaning detection has not yet run.
     */
    public static final int ROM_TYPE_UNKNOWN = 0;
    public static final int ROM_TYPE_VIDEO = 1;
    public static final int ROM_TYPE_KONKA = 2;
    public static final int ROM_TYPE_CHANGHONG = 3;
    public static final int ROM_TYPE_TPV = 4;
    public static final int ROM_TYPE_SHARP = 5;
    public static final int ROM_TYPE_SKYWORTH = 6;
    public static final int ROM_TYPE_SUU = 7;
    public static final int ROM_TYPE_SONY = 8;
    public static final int ROM_TYPE_HISENSE = 9;
    public static final int ROM_TYPE_TOSIBA = 10;
    public static final int ROM_TYPE_PANASONIC = 11;

    /**
     * -1 until detectRomType first runs; getVRomType treats any value >= 0 as resolved, so a value
     * written here from outside skips detection.
     */
    public static int romType = -1;

    /**
     * Only a live interface read fills this; a MAC taken from preferences is returned without
     * being cached, so the interface is tried again next call.
     */
    private static String ethernetMac = ""; //有线mac地址
    /**
     * Stays -1 until loaded from preferences or parsed from /proc/meminfo.
     */
    private static int totalMemory = -1; //内存总量, 单位为KB

    private static String wifiMac = ""; //wifi mac地址
    /**
     * Values below 1 mean unknown and trigger a fresh lookup.
     */
    private static int cpuCoreCount = -1; // CPU 核数

    /**
     * Empty-string caches: each getter recomputes while its cache is empty, so a lookup that
     * yields an empty value is repeated on every call.
     */
    private static String androidId = "";
    private static String model = "";

    private static String device = "";

    private static String vRomModel = "";

    private static String board = "";

    /**
     * 电视主机型号.
     */
    private static String tvSeries = null;
    /**
     * Overwritten from shared storage on every getClientType call and later possibly by its
     * background task.
     */
    private static String clientType = "";
    private static String extraCache = "";
    private static String manufacturer = "";
    /** 操作系统版本信息 */
    private static String osVersion = null;

    /**
     * getMacAddressByPrefix.
     *
     * @param prefix prefix
     * @return return value.
     */
    private static String getMacAddressByPrefix(String prefix) {
        // Returns the first interface whose name starts with prefix and has a non-empty hardware
        // address, formatted as colon-separated hex pairs; "" when none matches or anything
        // throws.
        String macAddress = "";

        try {
            final Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            if (enumeration == null) {
                return macAddress;
            }

            while (enumeration.hasMoreElements()) {
                final NetworkInterface intf = enumeration.nextElement();

                // Prefix match, e.g. "eth" accepts eth0 and eth1; the first one with an address in
                // enumeration order wins.
                if (intf.getName().startsWith(prefix)) {
                    final byte[] bytes = intf.getHardwareAddress();
                    if (bytes == null || bytes.length == 0) {
                        continue;
                    }

                    StringBuilder builder = new StringBuilder();
                    for (byte b : bytes) {
                        // Each byte becomes two uppercase hex digits plus a colon; Formatter
                        // treats negative bytes as unsigned, so bytes {0x0A, 0xAB} give "0A:AB:"
                        // before trimming.
                        builder.append(String.format("%02X:", b));
                    }

                    // Removes the trailing colon left by the loop, turning "0A:AB:" into "0A:AB".
                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }

                    // Returning here means a later interface with the same prefix is never
                    // consulted.
                    return builder.toString();
                }
            }
        } catch (Throwable ex) {
            CommonLog.error("CommonDeviceUtils", "### get mac address type:" + prefix
                    + ", ex: " + ex.toString());
        }

        return macAddress;
    }

    /**
     * 获取 URL 编码后的设备序列号.
     *
     * @return device serial url encoded.
     */
    public static String getDeviceSn() {
        // 原始的 deviceSn
        String deviceSn = getDeviceSerial();
        // Encoding is only attempted on a non-empty serial; an empty one is returned unchanged.
        if (!TextUtils.isEmpty(deviceSn)) {
            try {
                // UTF-8 form encoding turns spaces into '+' and reserved characters into %XX; if
                // encoding throws, the raw serial is returned.
                deviceSn = URLEncoder.encode(deviceSn, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                CommonLog.error("CommonDeviceUtils", "getDeviceSNEncoded e:" + e.getMessage());
            }
        }

        return deviceSn;
    }

    /**
     * 获取设备的build model.
     *
     * @return build model
     */
    public static String getModel() {
        // Cached only when Build.MODEL is non-empty; unlike getDevice, the value is returned
        // without URL encoding.
        if (!TextUtils.isEmpty(model)) {
            return model;
        }
        String buildModel = "";
        try {
            buildModel = Build.MODEL;
            if (!TextUtils.isEmpty(buildModel)) {
                model = buildModel;
            }
        } catch (Throwable ex) {
            CommonLog.error("CommonDeviceUtils", "### getBuildModel err: " + ex.toString());
        }
        return buildModel;
    }

    /**
     * 获取build.device, 存在URLEncoder转换.
     *
     * @return device name
     */
    public static String getDevice() {
        // After the first non-empty computation the encoded value is returned without re-checking
        // the ROM type.
        if (!TextUtils.isEmpty(device)) {
            return device;
        }
        // Resolves romType first so the branch below never sees the -1 sentinel.
        getVRomType();
        // For ROM_TYPE_KONKA the encoded Build.MODEL is used as the device name; every other type
        // uses the encoded Build.DEVICE.
        if (romType == ROM_TYPE_KONKA) {
            try {
                device = URLEncoder.encode(getModel(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            try {
                device = URLEncoder.encode(Build.DEVICE, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return device;
    }

    /**
     * tvSeries is tested against null, not emptiness, so any non-null result, even "", is kept and
     * the properties are not read again.
     */
    public static String getTvSeries(Context context) {
        if (tvSeries != null) {
            return tvSeries;
        }
        // The generic property is tried first; the type-specific sources below are only consulted
        // when it is empty.
        tvSeries = DeviceUtils.getSystemPropertyOrEmpty("tv.series.model", "");
        if (TextUtils.isEmpty(tvSeries)) {
            getVRomType();
            if (romType == DeviceUtils.ROM_TYPE_SONY) {
                tvSeries = getSonyModelName(context);
            } else if (romType == DeviceUtils.ROM_TYPE_HISENSE || romType == DeviceUtils.ROM_TYPE_TOSIBA
                    || romType == DeviceUtils.ROM_TYPE_PANASONIC) {
                tvSeries = getSystemPropertyOrEmpty("ro.tv.series", "");
            }
        }

        // Stored already URL-encoded, so later calls return the encoded form directly.
        if (!TextUtils.isEmpty(tvSeries)) {
            try {
                tvSeries = URLEncoder.encode(tvSeries, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return tvSeries;
    }

    /**
     * getEthernetMac.
     *
     * @return return value.
     */
    private static String getEthernetMac(Context context) {
        // This all-zero placeholder is returned for a null context or when neither a live read nor
        // a stored copy yields a value.
        String macAddress = "00:00:00:00:00:00";
        if (null == context) {
            return macAddress;
        }

        // The null-context check comes first, so a null context gets the placeholder even when a
        // MAC is already cached.
        if (!TextUtils.isEmpty(ethernetMac)) {
            return ethernetMac;
        }

        // Live read first; on success it is cached and persisted under box_ethernet_mac, otherwise
        // the last persisted value is returned but not cached in memory.
        String mac = getMacAddressByPrefix("eth");
        if (TextUtils.isEmpty(mac)) {
            String newMac = CommonSharedPreferences.getMtaString(context, "box_ethernet_mac", "");
            if (!TextUtils.isEmpty(newMac)) {
                macAddress = newMac;
            }
        } else {

            ethernetMac = mac;
            macAddress = mac;
            CommonSharedPreferences.putMtaString(context, "box_ethernet_mac", ethernetMac);
        }
        return macAddress;
    }

    /**
     * Below API 28 the model name comes from a system property; from 28 on it is the value column
     * of the provider row whose key is model_name.
     */
    private static String getSonyModelName(Context context) {
        // Android 9 以下读取系统属性，之后通过 Sony 的 Provider 读取型号名
        if (Build.VERSION.SDK_INT < 28) {
            return getSystemPropertyOrEmpty("ro.svp.modelname", "");
        }
        String strRes = "";
        Cursor res = null;
        try {
            res = context.getContentResolver().query(Uri.parse("content://com.sony.dtv.provider.modelvariation/info"),
                    new String[]{"value"}, "key = ?", new String[]{"model_name"}, null);
            // Only the first matching row is read; with no provider or no row the result stays "".
            if (res != null && res.moveToFirst()) {
                strRes = res.getString(0);
            }
        } catch (Throwable ex) {
            CommonLog.error("CommonDeviceUtils", "can not access com.sony.dtv.provider:" + ex.getMessage());
        } finally {
            // The cursor is closed even when the query or read throws; errors from close are
            // ignored.
            if (res != null) {
                try {
                    res.close();
                } catch (Throwable ex) {
                }
            }
        }
        return strRes;
    }

    /**
     * 获取有线网络的 mac 地址.
     *
     * @return The network mac address, or "null" if sending the mac address is disabled.
     */
    public static String getEthernetMacAddress(Context context) {
        // Returns the four-character string "null", not a null reference, when the init config
        // disables MAC sending.
        if (UniSDKShell.getInitConfig().isDisableSendMacAddress()) {
            return "null";
        } else {
            return getEthernetMac(context);
        }
    }

    /**
     * 获取wifi mac地址.
     *
     * @return wifi mac
     */
    @SuppressLint("HardwareIds")
    private static String getWifiMac(Context context) {
        String macAddress = "00:00:00:00:00:00";
        if (null == context) {
            return macAddress;
        }

        if (!TextUtils.isEmpty(wifiMac)) {
            return wifiMac;
        }

        String mac = "";
        // Below API 23 the address comes from the connection info of WifiManager; from 23 on it is
        // read from the wlan0 interface.
        if (Build.VERSION.SDK_INT < 23) {
            // Taken from the application context so the service lookup is not tied to an Activity
            // context.
            final WifiManager wifi = (WifiManager) context.getApplicationContext().
                    getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                final WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    mac = info.getMacAddress();
                }
            }
        } else {
            mac = getMacAddressByPrefix("wlan0");
        }

        // Same fallback as the ethernet path, using the box_wifi_mac preference key.
        if (TextUtils.isEmpty(mac)) {
            String newMac = CommonSharedPreferences.getMtaString(context, "box_wifi_mac", "");
            if (!TextUtils.isEmpty(newMac)) {
                macAddress = newMac;
            }
        } else {

            wifiMac = mac;
            macAddress = mac;
            CommonSharedPreferences.putMtaString(context, "box_wifi_mac", wifiMac);
        }
        return macAddress;
    }

    /**
     * 获取当前设备的IP Address.
     *
     * @return ip addresses
     */
    public static HashMap<String, String> getIpAddresses() {
        // Holds at most two entries, keyed "ipv4" and "ipv6"; a later address of the same family
        // replaces an earlier one.
        HashMap<String, String> map = new HashMap<>();
        try {
            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            if (enNetI == null) {
                return map;
            }
            while (enNetI.hasMoreElements()) {
                NetworkInterface netI = enNetI.nextElement();
                // Interfaces that are down are skipped entirely.
                if (!netI.isUp()) {
                    continue;
                }
                for (Enumeration<InetAddress> enumIpAddr =
                     netI.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Addresses that IpAddressUtils rejects as non-routable are ignored before
                    // classification.
                    if (!IpAddressUtils.isRoutableAddress(inetAddress)) {
                        continue;
                    }
                    String address = inetAddress.getHostAddress();
                    // The IPv4 test runs first; only addresses failing it are checked as IPv6, and
                    // anything matching neither is dropped.
                    if (IpAddressUtils.isGlobalIpv4(address)) {
                        map.put("ipv4", address);
                    } else if (IpAddressUtils.isValidIpv6(address)) {
                        map.put("ipv6", address);
                    }
                }
                // Scanning stops only after an interface finishes with both keys present; if
                // interface A gives only ipv4 and B gives both, B's ipv4 replaces A's.
                if (map.size() > 1) {
                    break;
                }
            }
        } catch (Exception e) {
            // On an exception the entries collected so far are still returned.
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 兼容适配特殊机型，比如索尼，海信等.
     *
     * @return ROM_TYPE
     */
    private static int getBrandRomType() {
        // Case-insensitive comparison of Build.BRAND against four brand names; -1 means no match,
        // letting detectRomType fall through to ROM_TYPE_UNKNOWN.
        String brand = Build.BRAND;
        if ("Sony".equalsIgnoreCase(brand)) {
            return DeviceUtils.ROM_TYPE_SONY;
        } else if ("Hisense".equalsIgnoreCase(brand)) {
            return DeviceUtils.ROM_TYPE_HISENSE;
        } else if ("Toshiba".equalsIgnoreCase(brand)) {
            return DeviceUtils.ROM_TYPE_TOSIBA;
        } else if ("Panasonic".equalsIgnoreCase(brand)) {
            return DeviceUtils.ROM_TYPE_PANASONIC;
        }
        return -1;
    }

    /**
     * 获取Rom 类型.
     *
     * @return ROM_TYPE
     */
    private static int getVRomType() {
        // Detection runs at most once per process once romType is non-negative; the value is
        // logged on every call either way.
        if (romType >= 0) {
            CommonLog.info("CommonDeviceUtils", "getVRomType, mVRomType=" + romType);
            return romType;
        }
        detectRomType();
        CommonLog.info("CommonDeviceUtils", "getVRomType, mVRomType=" + romType);
        return romType;
    }

    /**
     * The context is only checked for null; it is not otherwise used.
     */
    public static String getBoard(Context context) {
        if (!TextUtils.isEmpty(board)) {
            return board;
        }
        // Uses the type-specific model only when a type above 0 was detected, the context is
        // non-null and getRomModel returns something non-empty.
        getVRomType();
        if (romType > 0) {
            if (context != null) {
                board = getRomModel(romType);
                if (!TextUtils.isEmpty(board)) {
                    try {
                        board = URLEncoder.encode(board, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The encoded type-specific value is returned here, skipping the Build.BOARD
                    // fallback.
                    return board;
                }
            }
        }

        // Fallback for ROM_TYPE_UNKNOWN, a null context or an empty type-specific value.
        try {
            board = URLEncoder.encode(Build.BOARD, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return board;
    }

    public static String getOsVersion() {
        // An empty result is not kept, so the three properties are read again on each call until
        // one is set.
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = readOsVersionName();
        }
        return osVersion;
    }

    private static String readOsVersionName() {
        // Three properties tried in fixed priority; the first non-empty one wins, and
        // getSystemProperty yields the "" default on reflection failure.
        String osVersion = getSystemProperty("ro.miui.ui.version.name", "");
        if (!TextUtils.isEmpty(osVersion)) {
            return osVersion;
        }
        osVersion = getSystemProperty("ro.build.version.emui", "");
        if (!TextUtils.isEmpty(osVersion)) {
            return osVersion;
        }
        osVersion = getSystemProperty("ro.build.display.id", "");
        if (!TextUtils.isEmpty(osVersion)) {
            return osVersion;
        }
        return "";
    }

    /**
     * Same shape as getBoard, using getRomBuildName for the type-specific value and the encoded
     * model as fallback.
     */
    public static String getVRomModel(Context context) {
        if (!TextUtils.isEmpty(vRomModel)) {
            return vRomModel;
        }

        getVRomType();
        if (romType > 0) {
            if (context != null) {
                vRomModel = getRomBuildName(romType);
                if (!TextUtils.isEmpty(vRomModel)) {
                    try {
                        vRomModel = URLEncoder.encode(vRomModel, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return vRomModel;
                }
            }
        }

        try {
            // If getModel returns "", encoding gives "" and vRomModel stays empty, so the whole
            // lookup repeats on the next call.
            vRomModel = URLEncoder.encode(getModel(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return vRomModel;
    }

    /**
     * getManufacturer.
     *
     * @return manufacturer
     */
    public static String getManufacturer() {
        // Encoded once and cached; an empty encoded value causes a re-read next time.
        if (TextUtils.isEmpty(manufacturer)) {
            String manufacturerParam = Build.MANUFACTURER;
            try {
                manufacturer = URLEncoder.encode(manufacturerParam, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return manufacturer;
    }

    /**
     * 获取wifi mac地址.
     *
     * @return The network mac address, or "null" if sending the mac address is disabled
     */
    public static String getWifiMacAddress(Context context) {
        // Same "null" string contract as getEthernetMacAddress.
        if (UniSDKShell.getInitConfig().isDisableSendMacAddress()) {
            return "null";
        } else {
            return getWifiMac(context);
        }
    }

    /**
     * 获取当前设备 CPU 核数.
     *
     * @return CPU 核数
     */
    public static int getCpuCoreCount() {

        // Lookup order: in-memory cache, the cpu_core_number preference, then a count of per-core
        // directories under /sys/devices/system/cpu.
        if (cpuCoreCount >= 1) {
            return cpuCoreCount;
        }
        // A null context is passed to the preferences helper, so that helper must supply its own
        // context.
        cpuCoreCount = CommonSharedPreferences.getMtaInt(null, "cpu_core_number", -1);
        if (cpuCoreCount > 0) {
            return cpuCoreCount;
        }
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Matches names made of "cpu" and one digit, e.g. cpu0 and cpu3, and excludes siblings
            // such as cpufreq and cpuidle.
            class CpuDirFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    // Check if filename is "cpu", followed by a single digit number
                    return Pattern.matches("cpu[0-9]", pathname.getName());
                }
            }
            File[] files = dir.listFiles(new CpuDirFilter());
            // Only a positive count is cached and persisted; when nothing matches, 1 is returned
            // uncached and the next call rescans.
            if (files != null && files.length > 0) {
                CommonLog.debug("CommonDeviceUtils", "CPU Count: " + files.length);
                cpuCoreCount = files.length;
                CommonSharedPreferences.putMtaInt(null, "cpu_core_number", cpuCoreCount);
            } else {
                // Default to return 1 core
                return 1;
            }
        } catch (Exception ex) {
            CommonLog.error("CommonDeviceUtils", "CPU Count: Failed. " + ex.toString());
            // Errors also yield 1 without touching the cache.
            return 1; // Default to return 1 core
        }

        return cpuCoreCount;
    }

    /**
     * 获得内存总量.
     *
     * @return 内存总量，单位为KB
     */
    public static int getTotalMemory() {

        // Lookup order: in-memory cache, the box_memory_size preference, then the first line of
        // /proc/meminfo.
        if (totalMemory > 0) {
            return totalMemory;
        }
        totalMemory = CommonSharedPreferences.getMtaInt(null, "box_memory_size", -1);
        if (totalMemory > 0) {
            return totalMemory;
        }
        BufferedReader reader = null;
        FileReader fr = null;
        try {
            // /proc/meminfo 文件第一行内容示例如下
            // MemTotal: 456188 kB
            fr = new FileReader("/proc/meminfo");
            // Only the first line is read; splitting "MemTotal: 456188 kB" on whitespace gives
            // ["MemTotal:", "456188", "kB"], so index 1 parses to 456188 KB.
            reader = new BufferedReader(fr, 8 * 1024);
            String values = reader.readLine();
            String[] strs = values == null ? null : values.split("\\s+");
            if (strs != null && strs.length > 1) {
                totalMemory = Integer.parseInt(strs[1]);
                // Persisted only after a successful parse, so a failed read leaves the preference
                // untouched.
                CommonSharedPreferences.putMtaInt(null, "box_memory_size", totalMemory);
            }
        } catch (IOException e) {
            CommonLog.error("CommonDeviceUtils", "getTotalMemory IOException: " + e.toString());
        } catch (NumberFormatException nfe) {
            CommonLog.error("CommonDeviceUtils", "getTotalMemory NumberFormatException: " + nfe.toString());
        } finally {
            // Both readers are closed in finally whether or not parsing succeeded.
            ShellUtils.closeCloseable(fr);
            ShellUtils.closeCloseable(reader);
        }
        // When every source fails this is whatever the preference lookup left, -1 by default.
        return totalMemory;
    }

    /**
     * isTvRom.
     *
     * @return 系统属性 ro.tencent.tvrom 是否为 true
     */
    @SuppressLint("PrivateApi")
    private static boolean isTvRom() {
        // Reads the property with a "false" default; only a case-insensitive "true" counts, and
        // any reflection failure yields false.
        boolean isTvRom = false;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class, String.class);
            final String property = (String) get.invoke(c, "ro.tencent.tvrom", "false");
            if ("true".equalsIgnoreCase(property)) {
                isTvRom = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTvRom;
    }

    /**
     * Picks the model source by ROM type; types without a branch give "".
     */
    private static String getRomModel(int type) {
        String model = "";
        if (type == ROM_TYPE_SKYWORTH) {
            // getClientType(false) may start a background fetch and returns the currently stored
            // value, possibly "".
            model = getClientType(false);
        } else if (type == ROM_TYPE_TPV) {
            // For ROM_TYPE_TPV the product model property is read only when the tvid property is
            // non-empty.
            String tvId = getSystemPropertyOrEmpty("ktc.customer.tvid", "");
            if (!TextUtils.isEmpty(tvId)) {
                model = getSystemPropertyOrEmpty("ro.product.model", "");
            }
        } else if (type == ROM_TYPE_SUU) {
            model = getSystemPropertyOrEmpty("ro.build.skymodel", "");
        } else if (type == ROM_TYPE_CHANGHONG) {
            model = getSystemPropertyOrEmpty("ro.build.firmwaretag", "");
        }

        // Any null from the lookups becomes "" here.
        if (!TextUtils.isEmpty(model)) {
            return model;
        }

        return "";
    }

    /**
     * Returns "" every time, so getDeviceSn also yields "".
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceSerial() {
        return "";
    }

    public static String getDeviceSnWithContext(Context context) {
        return "";
    }

    /**
     * True only for the exact MEDIA_MOUNTED state; read-only mounts and any exception give false.
     */
    public static boolean isExternalStorageMounted() {
        boolean mounted = false;
        try {
            mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mounted;
    }

    /**
     * Cached only when non-empty; a missing context or an exception returns "" and the next call
     * retries.
     */
    public static String getAndroidId() {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        String id = "";
        // The context comes from UniSDKShell, so this returns "" until the shell has one.
        final Context context = UniSDKShell.getContext();
        if (context != null) {
            try {
                id = Settings.System.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                if (!TextUtils.isEmpty(id)) {
                    androidId = id;
                }
            } catch (Throwable ex) {
                CommonLog.error("CommonDeviceUtils", "### getAndroidID err: " + ex.toString());
            }
        }
        return id;
    }

    /**
     * On any reflection failure this logs and returns defaultStr.
     */
    @SuppressLint("PrivateApi")
    private static String getSystemProperty(String platformKey, String defaultStr) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            final Method get = c.getDeclaredMethod("get", String.class, String.class);
            return (String) get.invoke(c, platformKey, defaultStr);
        } catch (Exception e) {
            CommonLog.error("CommonDeviceUtils", "getSysProValue Exception, ex: " + e.toString());
        }
        return defaultStr;
    }

    /**
     * 获取某个系统属性值，比如android.os.SystemProperties.
     *
     * @param key 键名
     * @param def 默认值
     * @return 获取到的值，如果读取系统属性失败，则该函数会返回 ""
     */
    @SuppressLint("PrivateApi")
    public static String getSystemPropertyOrEmpty(String key, String def) {
        // Unlike getSystemProperty, a reflection failure returns "" rather than def; def is used
        // only when the property itself is unset.
        String value = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class, String.class);
            value = (String) get.invoke(c, key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }


    /**
     * 获取TDeviceClientType.
     *
     * @return TDeviceClientType
     */
    public static String getClientType(final boolean isNeedRefresh) {
        // Each call reloads the stored value under "tdeviceinfo", replacing whatever the in-memory
        // field held.
        clientType = CommonShellApi.getSharedString("tdeviceinfo", "");
        // When nothing is stored or a refresh is requested, a fetch is queued on the shared
        // executor and the call returns at once with the stored value; the first call on a fresh
        // install therefore returns "".
        if (TextUtils.isEmpty(clientType) || isNeedRefresh) {
            ThreadPoolMng.getInstance().getCommonRtExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        CommonLog.info("CommonDeviceUtils", "start get ClientType ");
                        Context context = UniSDKShell.getContext();
                        String temDevice = DynamicProxy.getInstance().getTclDeviceClientType(context);
                        // 返回空串时不进行保存
                        if (!TextUtils.isEmpty(temDevice)) {
                            // Storage is written only for a non-empty value that differs from the
                            // current one, so an empty fetch never erases a saved client type.
                            if (!TextUtils.equals(clientType, temDevice)) {
                                // clientType 有变更的时候才进行写入动作
                                clientType = temDevice;
                                CommonShellApi.setSharedValue("tdeviceinfo", clientType);
                                CommonLog.info("CommonDeviceUtils", " ClientType Saved successfully");
                            }
                        }
                        CommonLog.info("CommonDeviceUtils", "end get ClientType ");
                    } catch (Throwable error) {
                        CommonLog.error("CommonDeviceUtils", "getTDeviceClientType error: " + error.getMessage());
                    }

                }
            });


        }
        return clientType;
    }

    /**
     * Probes run in a fixed order and the first match wins: four vendor properties, the client
     * type, the tvrom property, Build.DEVICE, then Build.BRAND, with ROM_TYPE_UNKNOWN last.
     */
    @SuppressLint("PrivateApi")
    private static void detectRomType() {
        try {
            // konka
            Class<?> c = Class.forName("android.os.SystemProperties");
            // One reflective Method is reused for all four property probes.
            Method get = c.getDeclaredMethod("get", String.class, String.class);
            final String konkaVersion = (String) get.invoke(c, "konka.version", "");
            if (!TextUtils.isEmpty(konkaVersion)) {
                romType = ROM_TYPE_KONKA;
                return;
            }

            // TPV
            final String tpvBrand = (String) get.invoke(c, "ro.build.TPV.BRAND", "");
            if (!TextUtils.isEmpty(tpvBrand)) {
                romType = ROM_TYPE_TPV;
                return;
            }

            // sharp
            final String mdName = (String) get.invoke(c, "ro.sharp.modulename", "");
            if (!TextUtils.isEmpty(mdName)) {
                romType = ROM_TYPE_SHARP;
                return;
            }

            // SUU
            final String skyuName = (String) get.invoke(c, "ro.build.skytype", "");
            if (!TextUtils.isEmpty(skyuName)) {
                romType = ROM_TYPE_SUU;
                return;
            }

            // SKYWORTH
            final String cType = getClientType(false);
            if (!TextUtils.isEmpty(cType)) {
                romType = ROM_TYPE_SKYWORTH;
                return;
            }
        } catch (Exception e) {
            // A reflection failure skips the remaining property probes and falls through to the
            // checks below.
            e.printStackTrace();
        }

        if (isTvRom()) {
            romType = ROM_TYPE_VIDEO;
            return;
        }

        // changhong
        if ("ChangHong".equalsIgnoreCase(Build.DEVICE)) {
            romType = ROM_TYPE_CHANGHONG;
            return;
        }
        int brandRomType = getBrandRomType();
        if (brandRomType >= 0) {
            romType = brandRomType;
            return;
        }

        romType = ROM_TYPE_UNKNOWN;
    }

    /**
     * Only three ROM types have a build-name property; every other type returns "", making
     * getVRomModel fall back to the model.
     */
    private static String getRomBuildName(int type) {
        String buildName = "";
        if (type == ROM_TYPE_TPV) {
            buildName = getSystemPropertyOrEmpty("ktc.customer.tvid", "");
        } else if (type == ROM_TYPE_SHARP) {
            buildName = getSystemPropertyOrEmpty("ro.sharp.modulename", "");
        } else if (type == ROM_TYPE_SUU) {
            buildName = getSystemPropertyOrEmpty("ro.build.skytype", "");
        }

        if (!TextUtils.isEmpty(buildName)) {
            return buildName;
        }
        return "";
    }

}
