/*
 * Static device helpers that decide from flags, the build flavor, the device model and memory size
 * whether to run in low-memory or special modes, read version and label data from the package
 * manager, throttle rapid clicks and find a MAC address for the device. isLowMemDevice layers
 * process-wide flags, set through the setter methods, over flavor and model lists, then falls back
 * to total RAM or the heap limit. The MAC path runs from getMac(Context) to getDeviceMac, which
 * caches the first non-empty answer of deviceMac in MAC_ADDRESS. deviceMac tries interface, Wi-Fi,
 * file, shell and command-output sources by API level and, as a side effect, updates
 * macAddressWired and macAddressWireless. Many members read Libs.get(), so it must be ready before
 * they are called.
 */
package com.renrofen.libs.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.renrofen.libs.BootGuide;
import com.renrofen.libs.Libs;
import com.renrofen.logging.Logger;
import com.renrofen.pub.uplog.net.NetworkState;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

public class SystemUtils {

    public static final String TAG = SystemUtils.class.getSimpleName();
    /**
     * Heap-limit threshold in bytes (100 MB) that isLowMemDevice compares with Runtime.maxMemory.
     */
    private static final long MAX_LARGE_MEMORY = 100 * 1024 * 1024;
    /**
     * Total-RAM threshold in megabytes that isLowMemDevice applies to one flavor, with equality
     * counting as low: 1536 MB is low and 2048 MB is not.
     */
    private static final int HISENSE_MAX_LARGE_MEMORY = 1536;
    /**
     * Set by asLowMemoryDevice(). It makes isLowMemDevice return true, but only after the flavor
     * and model checks have run, unlike forceLowMemory.
     */
    private static boolean asLowMemoryDevice = false;
    /**
     * Time of the last click that isFastDoubleClick accepted. It starts at 0, so the first call is
     * never a fast click.
     */
    private static long lastClickTime;
    /**
     * disableWeex, forceUseMediaPlayer and forceLowMemory are one-way switches: their setters only
     * set them to true and nothing here clears them.
     */
    private static boolean disableWeex = false;
    private static boolean forceUseMediaPlayer = false;
    private static boolean forceLowMemory = false;

    /**
     * Set in either direction through setSpecial; isSpecialDevice ORs it with its flavor and model
     * list.
     */
    private static boolean special = false;

    static {
        // Logs the build identifiers once, when the class is first loaded, before any helper here
        // returns a result.
        Logger.debug(TAG,"Build PRODUCT=" + Build.PRODUCT);
        Logger.debug(TAG,"Build BRAND=" + Build.BRAND);
        Logger.debug(TAG,"Build FINGERPRINT=" + Build.FINGERPRINT);
        Logger.debug(TAG,"Build MODEL=" + Build.MODEL);
        Logger.debug(TAG,"Build BOARD=" + Build.BOARD);

        Logger.debug(TAG,"Build DEVICE=" + Build.DEVICE);
        Logger.debug(TAG,"Build DISPLAY=" + Build.DISPLAY);
        Logger.debug(TAG,"Build HARDWARE=" + Build.HARDWARE);
        Logger.debug(TAG,"Build ID=" + Build.ID);
        // SUPPORTED_ABIS exists from API 21; older releases only have the single deprecated
        // CPU_ABI field.
        if (Build.VERSION.SDK_INT >= 21) {
            Logger.debug("SystemUtils","Build ABI=" + Arrays.toString(Build.SUPPORTED_ABIS));
        } else {
            //noinspection deprecation
            Logger.debug("SystemUtils","Build ABI=" + Build.CPU_ABI);
        }
    }

    /**
     * 强制使用低内存模式
     */
    public static void setForceLowMemory() {
        Logger.debug("SystemUtils","asLowMemoryDevice()");
        // Checked first in isLowMemDevice, so it decides before any flavor lookup through
        // Libs.get().
        forceLowMemory = true;
    }

    public static void setDisableWeex() {
        Logger.debug("SystemUtils","setDisableWeex()");
        disableWeex = true;
    }

    public static void setFoceUseMediaPlayer() {
        Logger.debug("SystemUtils","setFoceUseMediaPlayer()");
        forceUseMediaPlayer = true;
    }

    /** The user-centre screens ask under these names whether the offline (Weex) pages are off. */
    public static boolean isOfflineSupported() {
        return isDisableWeex();
    }

    public static boolean isSupportedType() {
        return isDisableWeex();
    }

    public static boolean isWebViewSupported() {
        return isDisableWeex();
    }

    public static boolean isDisableWeex() {
        return disableWeex;
    }

    public static boolean isForceUseMediaPlayer() {
        return forceUseMediaPlayer;
    }

    public static void asLowMemoryDevice() {
        asLowMemoryDevice = true;
    }

    /**
     * Uses a 200 ms window; see isFastDoubleClick(long) for how the gap is measured.
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(200);
    }

    public static void setSpecial(boolean special) {
        SystemUtils.special = special;
    }

    public static boolean isSpecialDevice() {
        // True when setSpecial(true) was called, when the flavor is one of four names, or when the
        // model equals one fixed string. Each comparison reads the flavor again through Libs.get()
        // until one matches.
        return (special || TextUtils.equals("jmgo", Libs.get().getFlavor()) ||
                TextUtils.equals("haier", Libs.get().getFlavor()) ||
                TextUtils.equals("gimi", Libs.get().getFlavor()) ||
                TextUtils.equals("xunma2", Libs.get().getFlavor()) ||
                TextUtils.equals(Build.MODEL, "Konka Android TV 648"));
    }

    /**
     * 该渠道的设备需进一步按内存大小判断是否为低内存设备
     *
     * @return
     */
    private static boolean isSureUseLowMemDevice() {
        // The only flavor whose devices isLowMemDevice tests further, by a remote model list and
        // by memory size, instead of declaring them low outright.
        return (TextUtils.equals("hisense", Libs.get().getFlavor())

        );
    }

    /**
     * 按渠道或机型单独列举的低内存设备
     *
     * @return
     */
    private static boolean isForceUseLowMemDevice() {
        // Matches either a flavor name or an exact Build.MODEL string and ends with a model lookup
        // in a separate config class. Any match makes isLowMemDevice return true without checking
        // memory.
        return (TextUtils.equals("philips", Libs.get().getFlavor()) ||
                TextUtils.equals("funshion", Libs.get().getFlavor()) ||
                TextUtils.equals("panda", Libs.get().getFlavor()) ||
                TextUtils.equals("ysten_voice", Libs.get().getFlavor()) ||
                TextUtils.equals("ysyy", Libs.get().getFlavor()) ||
                TextUtils.equals(Build.MODEL, "Konka Android TV 638") ||
                TextUtils.equals(Build.MODEL, "Konka Android MGTV 638") ||
                TextUtils.equals(Build.MODEL, "Konka Android TV 2969") ||
                TextUtils.equals(Build.MODEL, "Konka Android TV 553") ||
                TextUtils.equals(Build.MODEL, "Konka Android TV 551") ||
                TextUtils.equals(Build.MODEL, "HiDPTAndroid Hi3751V551") ||
                TextUtils.equals(Build.MODEL, "Konka Android TV 818") ||
                TextUtils.equals(Build.MODEL, "Konka Android TV 348") ||
                TextUtils.equals(Build.MODEL, "Konka Android TV 2991") ||
                TextUtils.equals(Build.MODEL, "Konka Android TV 2992") ||
                TextUtils.equals(Build.MODEL, "Konka Android TV 2861") ||
                TextUtils.equals(Build.MODEL, "TCL Android TV") ||
                TextUtils.equals(Build.MODEL, "AOSP on r34a0") ||
                LetvDeviceConfig.contains(Build.MODEL));

    }

    /**
     * 暂停时需要释放播放器的机型
     *
     * @return true or false
     */
    public static boolean onPauseReleasePlayer() {
        // Exact Build.MODEL matches only. One of these models also appears in the forced
        // low-memory list.
        return (TextUtils.equals(Build.MODEL, "Konka Android TV 553") ||
                        TextUtils.equals(Build.MODEL, "8N01_Q6A") ||
                        TextUtils.equals(Build.MODEL, "H4S01") ||
                        TextUtils.equals(Build.MODEL, "Tencent_P2"));
    }

    public static boolean isLowMemDevice() {
        // Decision order: forceLowMemory gives true. With no flag and no list match the result is
        // false. asLowMemoryDevice or a forced model or flavor gives true. Only the remaining case
        // reaches the remote list and the memory checks.
        if (forceLowMemory) return true;
        boolean sure = isSureUseLowMemDevice();
        boolean force = isForceUseLowMemDevice();
        if (!(sure || force || asLowMemoryDevice)) {
            return false;
        }
        if (asLowMemoryDevice || force) {
            return true;
        }

        // BootGuide supplies a string under the key LM_DEVICE. A plain substring test against
        // Build.MODEL means any model name contained in that string matches, including a short
        // name found inside a longer one.
        String low_mem_devices = BootGuide.getBaseUrl("LM_DEVICE");
        if (!TextUtils.isEmpty(low_mem_devices ) &&
                low_mem_devices.contains(Build.MODEL)) {
            return true;
        }

        // For the flavor from isSureUseLowMemDevice, total RAM decides: getMemoryInfo in MB is
        // compared with 1536, and equality counts as low.
        if(TextUtils.equals(Libs.get().getFlavor(), "hisense") ) {
            int size = getMemoryInfo();
            Logger.log(TAG, "总内存: "+size+","+HISENSE_MAX_LARGE_MEMORY);
            return size<=HISENSE_MAX_LARGE_MEMORY;
        } else {
            // Otherwise the per-app heap ceiling decides: a maxMemory of 96 MB is below the
            // 104857600-byte threshold and counts as low, while 128 MB does not. Total and free
            // memory are only logged.
            Runtime rt = Runtime.getRuntime();
            long maxMemory = rt.maxMemory();
            long totalMemory = rt.totalMemory();
            long freeMemory = rt.freeMemory();
            Logger.trace(TAG, "maxMemory:" + Long.toString(maxMemory / (1024 * 1024)));
            Logger.trace(TAG, "totalMemory:" + Long.toString(totalMemory / (1024 * 1024)));
            Logger.trace(TAG, "freeMemory:" + Long.toString(freeMemory / (1024 * 1024)));
            return maxMemory < MAX_LARGE_MEMORY;

        }
    }

    public static int getMemoryInfo() {
        ActivityManager am = (ActivityManager) Libs.get().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memory);
        // totalMem is in bytes, so dividing twice by 1024 gives megabytes; for example, 2147483648
        // bytes gives 2048.
        int m = (int) (memory.totalMem / 1024 / 1024);
        // A value under 512 MB is treated as a bad reading and replaced by the /proc/meminfo
        // parse. If that is still under 512, the reflection read replaces it. The last result is
        // returned even if it stays low.
        if (m < 512) {
            m = getMemoryInfo2();
        }
        if (m < 512) {
            m = getMemoryInfo3();
        }
        return m;
    }
    private static int getMemoryInfo2() {
        FileReader fr = null;
        BufferedReader br = null;
        long size = 0;
        try {
            fr = new FileReader("/proc/meminfo");// 解析内存信息的文件
            br = new BufferedReader(fr, 8192);
            // Only the first line is read, which the code takes to be MemTotal in the form name,
            // value and unit separated by whitespace, so ds[1] is the kilobyte count.
            String info = br.readLine();
            String lines = info;
            String []ds = lines.split("\\s+");
            for (int i = 0; i < ds.length; i++) {
                Logger.trace(info, ds[i] + '\t');
            }
            // Kilobytes times 1024 gives bytes, and the return divides by 1024 twice, so 2097152
            // kB ends as 2048 MB.
            size = Long.parseLong(ds[1]) * 1024;
            br.close();
        } catch (IOException e) {
            // An I/O failure while opening or reading the file falls through to the reflective
            // reader.
            return getMemoryInfo3();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fr != null) {
                    br.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (int) (size / 1024 / 1024);
    }
    private static int getMemoryInfo3() {
        long[] mMemInfo = null;
        try {
            /* hidden api, invoked via reflection */
            Class procClazz = Class.forName("android.os.Process");
            // The tag array and the result array are passed in parallel. The code reads slot 0,
            // paired with MemTotal:, as kilobytes.
            String[] memInfoFormat = {"MemTotal:", "MemFree:", "Buffers:", "Cached:"};
            mMemInfo = new long[memInfoFormat.length];
            mMemInfo[0] = 30;
            mMemInfo[1] = -30;
            Object arglist[] = new Object[3];
            arglist[0] = new String("/proc/meminfo");
            arglist[1] = memInfoFormat;
            arglist[2] = mMemInfo;
            // getMethod throws NoSuchMethodException when the platform lacks this method; that is
            // caught below and leads to the return of 0.
            Method readProClines = procClazz.getMethod("readProcLines",
                    String.class, String[].class, long[].class);
            if (readProClines != null) {
                readProClines.invoke(null, arglist);
                Logger.log(TAG, memInfoFormat[0] + " : " + mMemInfo[0] / 1024);
                // Slot 0 divided by 1024 gives megabytes, the same unit getMemoryInfo returns.
                return (int) (mMemInfo[0] / 1024);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // 0 marks failure, and getMemoryInfo passes it on unchanged.
        return 0;
    }


    /**
     * 获取应用程序版本名称信息
     *
     * @param context
     * @return 当前应用的版本名称
     */
    public static synchronized String getVersionName(Context context) {
        // Synchronized on the class. Any failure, such as a missing package, yields an empty
        // string.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     *  判断是否为指定的设备型号
     * @return
     */
    public static boolean notUsedService(){
        // True only when device, model and board all equal the listed values; any difference gives
        // false.
        String hardWare = Build.DEVICE;
        if (TextUtils.equals(hardWare, "rtd299x_tv035") &&
                TextUtils.equals(Build.MODEL,"Konka Android TV 2992") &&
                TextUtils.equals(Build.BOARD,"rtd299x")){
            return true;
        }
        return  false;
    }


    /**
     * 获取应用程序版本号信息
     *
     * @param context
     * @return 当前应用的版本号
     */
    public static synchronized int getVersionCode(Context context) {
        // Same lookup as getVersionName; any failure yields 0.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 判断是否是快速点击
     *
     * @param time 时间间隔 单位毫秒
     * @return true:是false:不是
     */
    public static boolean isFastDoubleClick(long time) {
        // Returns true only when the gap since the last accepted click is strictly between 0 and
        // time. A true result does not move lastClickTime, so the window stays anchored to the
        // last accepted click. With time 200 and a last click at 1000 ms, a click at 1150 is fast.
        // A click at 1250 is not fast and becomes the new anchor. A gap of 0 or a clock that moved
        // backwards counts as a normal click.
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (0 < timeD && timeD < time) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    // 获取唯一设备Mac地址（一机一ID）
    public static String MAC_ADDRESS = "";

    //获取设备mac地址
    private static String getMac() {
        // Reads the wlan0 address through a shell cat and keeps the first line, trimmed.
        String macSerial = null;
        String str = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (IOException ex) {
            Logger.print(ex.toString());
        } finally {
            closeProcess(pp, input);
        }
        // With no output a fixed twelve-digit default is used, so this method never returns null
        // or an empty string. Colons are then stripped and letters uppercased, turning six
        // colon-separated hex pairs into twelve hex digits.
        if (macSerial == null || TextUtils.isEmpty(macSerial)) {
            macSerial = "020000000000";
        }
        return macSerial.replace(":", "").toUpperCase();
    }

    public static String getMac(Context con) {
        // Normalizes the cached address the same way as getMac(): colons removed and letters
        // uppercased. A null or empty value passes through as is.
        String id = getDeviceMac(con);
        if (id != null && !TextUtils.isEmpty(id)) {
            id = id.replace(":", "");
            id = id.toUpperCase();
        }
        Logger.trace(TAG, id);
        return id;
    }


    public static String getDeviceMac(Context con) {
        // Only an empty or null cache triggers deviceMac, so a failed lookup is retried on later
        // calls while a successful one is reused for the life of the process.
        if (TextUtils.isEmpty(MAC_ADDRESS)) {
            MAC_ADDRESS = deviceMac(con);
        }
        return MAC_ADDRESS;
    }

    public static String deviceMac(Context context) {
        String mac_add = "";
        Logger.trace("=====", "Android " + android.os.Build.VERSION.SDK_INT);
        // The source is chosen by API level: below 23 the Wi-Fi connection info, at 23 the wlan0
        // and eth0 files, and from 24 the named network interfaces followed by further fallbacks.
        if (android.os.Build.VERSION.SDK_INT < 23) {
            Logger.log("=====", "6.0以下");
            mac_add = getLocalMacAddressFromWifiInfo(context);
        } else if (android.os.Build.VERSION.SDK_INT < 24 && android.os.Build.VERSION.SDK_INT >= 23) {
            Logger.log("=====", "6.0以上7.0以下");
            mac_add = getMacAddress(context);
        } else if (android.os.Build.VERSION.SDK_INT >= 24) {
            // The wireless interface wins over the wired one when both report an address.
            macAddressWireless = getNetMacAddress("wlan0");
            macAddressWired = getNetMacAddress("eth0");

            if (macAddressWireless == null) {
                macAddressWireless = "";
            }

            if (macAddressWired == null) {
                macAddressWired = "";
            }

            mac_add = macAddressWireless;
            if (TextUtils.isEmpty(macAddressWireless)) {
                mac_add = macAddressWired;
            }

            if (TextUtils.isEmpty(mac_add)) {
                Logger.log("=====","7.0以上");
                // Fallback chain when neither named interface gave an address: first the interface
                // owning the first non-loopback IPv4 address, then the first interface with any
                // hardware address, then parsed command output. getMacAddress() and
                // getMachineHardwareAddress() are each called twice, once to test and once to use.
                if (!TextUtils.isEmpty(getMacAddress())) {
                    Logger.log("=====","7.0以上1");
                    mac_add = getMacAddress();
                } else if (!TextUtils.isEmpty(getMachineHardwareAddress())) {
                    Logger.log("=====","7.0以上2");
                    mac_add = getMachineHardwareAddress();
                } else {
                    Logger.log("=====","7.0以上3");
                    mac_add = getLocalMacAddressFromBusybox();
                }


                // Each link-type field gets the found address only if NetworkState reports that
                // connection type as connected; otherwise it is cleared.
                if (!NetworkState.isWiredConnected(context)) {
                    macAddressWired = "";
                } else {
                    macAddressWired = mac_add;
                }

                if (!NetworkState.isWirelessConnected(context)) {
                    macAddressWireless = "";
                } else {
                    macAddressWireless = mac_add;
                }
            }
        }

        // An empty result, or one that is all zeros once colons are removed, is rejected, and the
        // named-interface lookup then runs again whatever the API level.
        if (!TextUtils.isEmpty(mac_add) && !"000000000000".equals(mac_add.replace(":", ""))) {
            return mac_add;
        }

        macAddressWireless = getNetMacAddress("wlan0");
        macAddressWired = getNetMacAddress("eth0");
        if (macAddressWireless == null) {
            macAddressWireless = "";
        }

        if (macAddressWired == null) {
            macAddressWired = "";
        }

        mac_add = macAddressWireless;
        if (TextUtils.isEmpty(macAddressWireless)) {
            mac_add = macAddressWired;
        }

        // Last resort: getMac() always yields a non-empty string, so this path ends with a value
        // in both mac_add and macAddressWireless.
        if (TextUtils.isEmpty(mac_add)) {
            mac_add = getMac();
            macAddressWireless = mac_add;
            if (macAddressWireless == null) {
                macAddressWireless = "";
            }
        }


        return mac_add;
    }

    /**
     * Returns the uppercase colon-separated address of the interface whose name matches exactly.
     * It returns an empty string when the interface is absent, has no hardware address, or
     * enumeration throws.
     */
    private static String getNetMacAddress(String nicName) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nicName.equals(nif.getName())) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X on a byte prints two hex digits even for negative values, so a byte
                        // of -1 becomes FF. The trailing colon is removed after the loop.
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    // 根据wifi获取本地Mac
    public static String getLocalMacAddressFromWifiInfo(Context context) {
        String mac_add = "";
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                mac_add = info.getMacAddress();
            }
            // Besides returning the address Wi-Fi reports, this copies that same value into
            // macAddressWired or macAddressWireless for each connection type NetworkState reports
            // as connected, and clears the other. Any exception leaves an empty result.
            if (!NetworkState.isWiredConnected(context)) {
                macAddressWired = "";
            } else {
                macAddressWired = mac_add;
            }

            if (!NetworkState.isWirelessConnected(context)) {
                macAddressWireless = "";
            } else {
                macAddressWireless = mac_add;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mac_add;
    }

    /**
     * Last addresses recorded per link type. Several lookup methods overwrite them as a side
     * effect, so they reflect the most recent lookup.
     */
    public static String macAddressWired = "";
    public static String macAddressWireless = "";

    /**
     * 获取mac
     *
     * @param context Context
     * @return String
     */
    private static String getMacAddress(Context context) {
        // 如果是6.0以下，直接通过wifimanager获取
        if (Build.VERSION.SDK_INT < 23) {
            String macAddress = getMacAddress0(context);
            if (!TextUtils.isEmpty(macAddress)) {
                return macAddress;
            }
        }

        // 如果是6.0-7.0 获取wlan地址
        String macSerial = "";
        String str = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (Exception ex) {
            Logger.log("----->NetInfoManager", "getMacAddress:" + ex.toString());
        } finally {
            closeProcess(pp, input);
        }
        // The wlan0 value, possibly empty, is stored in macAddressWireless whether or not the
        // wired read below succeeds.
        macAddressWireless = (macSerial == null ? "" : macSerial);

        // 获取有线地址
        String wiredStr = "";
        try {
            // Seventeen characters is the length of six hex pairs joined by five colons, which
            // drops the trailing newline. A missing file or shorter content throws, and the method
            // then returns the wlan0 value instead.
            wiredStr = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            macAddressWired = wiredStr == null ? "" : wiredStr;
            String wifimac = macSerial;
            // Wireless wins; the wired address is returned only when wlan0 gave nothing.
            if (wifimac == null || "".equals(wifimac)) {
                wifimac = wiredStr;
            }
            return wifimac;
        } catch (Exception e) {
            Logger.print(e.toString());
            Logger.log("----->NetInfoManager", "getMacAddress:" + e.toString());
        }
        return macSerial;
    }

    /**
     * just wifi mac for 6.0 below
     *
     * @param context Context
     * @return String
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getMacAddress0(Context context) {
        // Without ACCESS_WIFI_STATE, or when the query throws, the result is an empty string.
        if (isAccessWifiStateAuthorized(context)) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            try {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                return wifiInfo.getMacAddress();
            } catch (Exception e) {
                Logger.log("----->NetInfoManager", "getMacAddress0:" + e.toString());
            }
        }
        return "";
    }

    /**
     * Check ACCESS_WIFI_STATE Permission
     *
     * @param context Context
     * @return boolean
     */
    private static boolean isAccessWifiStateAuthorized(Context context) {
        // checkCallingOrSelfPermission covers both this process and an IPC caller; only
        // PERMISSION_GRANTED counts as authorized.
        if (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE")) {
            Logger.log("----->NetInfoManager", "isAccessWifiStateAuthorized:access wifi state is enabled");
            return true;
        } else {
            return false;
        }
    }

    private static String loadFileAsString(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    /**
     * Reads in 4096-character chunks until read returns -1, appending only the characters actually
     * read each time.
     */
    private static String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }

    private static String getMacAddress() {
        String strMacAddr = null;
        try {
            // 获取本地InetAddress对象
            InetAddress ip = getLocalInetAddress();
            // The interface is found through the first non-loopback IPv4 address. If there is
            // none, the lookup fails, the exception is swallowed and null is returned.
            byte[] b = NetworkInterface.getByInetAddress(ip)
                    .getHardwareAddress();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                if (i != 0) {
                    buffer.append(':');
                }
                // Masking with 0xFF turns a signed byte into 0 to 255. A single hex digit gets a
                // leading zero through 0 + str, which concatenates as text, so 10 becomes 0a and
                // then 0A after uppercasing.
                String str = Integer.toHexString(b[i] & 0xFF);
                buffer.append(str.length() == 1 ? 0 + str : str);
            }
            strMacAddr = buffer.toString().toUpperCase();
        } catch (Exception e) {
        }
        return strMacAddr;
    }

    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            // 列举
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface
                    .getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {// 是否还有元素
                NetworkInterface ni = en_netInterface.nextElement();// 得到下一个元素
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();// 得到一个ip地址的列举
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    // An address containing a colon is IPv6 text, so only IPv4 is kept. A rejected
                    // address resets ip to null, so the outer loop moves on to the next interface.
                    if (!ip.isLoopbackAddress()
                            && !ip.getHostAddress().contains(":"))
                        break;
                    else
                        ip = null;
                }

                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            Logger.print(e.toString());
        }
        return ip;
    }

    /**
     * 获取第一个可用网卡的硬件地址

     * @return
     */
    public static String getMachineHardwareAddress() {
        // Enumeration order decides which interface wins. Interfaces without a hardware address
        // give null from bytesToString and are skipped. Returns null when enumeration fails or no
        // interface has an address.
        Enumeration interfaces= null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            Logger.print( e.toString());
        }
        String hardWareAddress = null;
        NetworkInterface iF = null;
        if (interfaces == null) {
            return null;
        }
        while (interfaces.hasMoreElements()) {
            iF = (NetworkInterface)interfaces.nextElement();
            try {
                hardWareAddress = bytesToString(iF.getHardwareAddress());
                if (hardWareAddress != null)
                    break;
            } catch (SocketException e) {
                Logger.print(e.toString());
            }
        }
        return hardWareAddress;
    }

    private static String bytesToString(byte[] bytes) {
        // Null or empty input returns null, which getMachineHardwareAddress uses to skip the
        // interface. Otherwise the output has the same colon-separated uppercase form as
        // getNetMacAddress.
        if ((bytes == null) || (bytes.length == 0)) {
            return null;
        }

        StringBuilder ret = new StringBuilder();
        for (byte b : bytes) {
            ret.append(String.format("%02X:", b));
        }
        if (ret.length() > 0) {
            ret.deleteCharAt(ret.length() - 1);
        }
        return ret.toString();
    }

    public static String getLocalMacAddressFromBusybox() {

        String result;
        // callCmd returns the output up to the first line mentioning HWaddr. The text after that
        // marker, minus its last character, is taken as the address, so it can keep a leading
        // space. When no line matches, the whole concatenated output is returned unchanged.
        result = callCmd("busybox ifconfig", "HWaddr");
        if (result == null) return "网络异常";
        if (result.length() > 0 && result.contains("HWaddr")) {
            result = result.substring(result.indexOf("HWaddr") + 6, result.length() - 1);
        }
        return result;
    }

    /**
     * Collects output lines up to and including the first line that contains filter. It
     * returns an empty string on failure and never null.
     */
    private static String callCmd(String cmd, String filter) {
        String line = "";
        StringBuilder sb = new StringBuilder();
        Process proc = null;
        BufferedReader br = null;
        try {
            proc = Runtime.getRuntime().exec(cmd);
            InputStreamReader is = new InputStreamReader(proc.getInputStream());
            br = new BufferedReader(is);

            // Lines are concatenated without separators. Reading stops at the first matching line,
            // which is appended too, or at the end of output. On failure, whatever was collected
            // so far is returned.
            while ((line = br.readLine()) != null && line.contains(filter) == false) {
                sb.append(line);
            }
            if (line != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            Logger.print(e.toString());
        } finally {
            closeProcess(proc, br);
        }
        return sb.toString();
    }

    private static void closeProcess(Process proc, Reader reader) {
        try {
            // The reader is closed first, and the process is destroyed even if closing fails.
            if (reader != null) {
                reader.close();
            }
        } catch (IOException e) {
            Logger.print(e.toString());
        }
        if (proc != null) {
            proc.destroy();
        }
    }

    /**
     * 判断是否在UI线程中执行
     *
     * @return
     */
    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @SuppressLint("MissingPermission")
    public static void restartApp(Context context) {
        // The launch intent is started before the process kills itself, so the request for the new
        // activity has already gone to the system. One flavor skips killBackgroundProcesses.
        Intent intent = context.getApplicationContext()
                .getPackageManager()
                .getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        if(!"tcl".equals(Libs.get().getFlavor())){ // 该渠道不结束后台进程
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                am.killBackgroundProcesses(context.getApplicationContext().getPackageName());
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static String getAppName() {
        try {
            PackageManager packageManager = Libs.get().getContext().getPackageManager();
            // The label is resolved through its resource id; a missing package yields null.
            int labelRes = packageManager.getPackageInfo(Libs.get().getContext().getPackageName(), 0).applicationInfo.labelRes;
            return Libs.get().getContext().getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.print(e.toString());
            return null;
        }
    }
}
