/*
 * Collects device-level helpers for a TV app. These cover click and request throttling kept in
 * static timestamps, feature switches that OR a runtime local flag with SystemConfig's center,
 * memory sizing, app restart, version lookup, and resolution of a device MAC that feeds a cached
 * device id. getDeviceMac chooses a source by SDK level and then falls back through network
 * interfaces, sysfs files and shell commands. As a side effect it writes the public wlanMac and
 * ethMac fields. getDeviceId then hands the result to MacIdManager and caches it. Loading the
 * class logs build and heap details once.
 */
package com.renrofen.utils;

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

import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.Libs;
import com.renrofen.log.TvLogHelper;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SystemUtils
 */
public class SystemUtils {

    private static final long MAX_CACHE_BYTES = 100 * 1024 * 1024L;
    /**
     * Epoch milliseconds of the last call that passed isThrottled. One value is shared by
     * isThrottled, shouldThrottle and isFastClick.
     */
    private static       long lastThrottleTime;

    /**
     * Per-key pass timestamps for isThrottledByKey. The map is created on first use, and entries
     * are only added or overwritten.
     */
    private static Map<String, Long> throttleTimes;

    /**
     * Set by markInitialized. Once it is true, isMemoryLimitedMode returns true without reading
     * config or memory.
     */
    private static boolean initialized;

    public static final String TAG         = "c1";
    /**
     * When memory control mode is on, total memory at or below this many MB counts as
     * memory-limited.
     */
    private static final int    MEM_THRESHOLD_MB = 1024;

    @Deprecated
    private static boolean overrideFlag    = false;

    /**
     * Local override set by forceMediaPlayer(). It is ORed with the config switch in
     * shouldUseMediaPlayer, and nothing here clears it.
     */
    private static boolean forceMediaPlayer = false;

    /**
     * Local override set by disableWeex(). It is ORed with the config switch in isWeexDisabled and
     * stays set for the process.
     */
    private static boolean disableWeex      = false;

    // 启动时打印设备与内存信息
    static {
        // Runs once when the class loads. It logs build identifiers and the runtime heap figures
        // in MB, each value in bytes divided by 1048576.
        String simpleName = SystemUtils.class.getSimpleName();
        TvLogHelper.debug(simpleName, "Build PRODUCT=" + Build.PRODUCT);
        TvLogHelper.debug(simpleName, "Build BRAND=" + Build.BRAND);
        TvLogHelper.debug(simpleName, "Build FINGERPRINT=" + Build.FINGERPRINT);
        TvLogHelper.debug(simpleName, "Build MODEL=" + Build.MODEL);
        TvLogHelper.debug(simpleName, "Build BOARD=" + Build.BOARD);
        TvLogHelper.debug(simpleName, "Build DEVICE=" + Build.DEVICE);
        TvLogHelper.debug(simpleName, "Build DISPLAY=" + Build.DISPLAY);
        TvLogHelper.debug(simpleName, "Build HARDWARE=" + Build.HARDWARE);
        TvLogHelper.debug(simpleName, "Build ID=" + Build.ID);
        Runtime runtime     = Runtime.getRuntime();
        long    maxMemory   = runtime.maxMemory();
        long    totalMemory = runtime.totalMemory();
        long    freeMemory  = runtime.freeMemory();
        TvLogHelper.info(simpleName, "maxMemory:" + Long.toString(maxMemory / 1048576L));
        TvLogHelper.info(simpleName, "totalMemory:" + Long.toString(totalMemory / 1048576L));
        TvLogHelper.info(simpleName, "freeMemory:" + Long.toString(freeMemory / 1048576L));
        // SUPPORTED_ABIS exists only from API 21; older releases offer only the single CPU_ABI
        // string.
        if (Build.VERSION.SDK_INT >= 21) {
            TvLogHelper.debug("SystemUtils", "Build ABI=" + Arrays.toString(Build.SUPPORTED_ABIS));
        } else {
            TvLogHelper.debug("SystemUtils", "Build ABI=" + Build.CPU_ABI);
        }
    }

    /**
     * Returns true while the previous pass is less than interval ms old. Otherwise it records now
     * as the pass time and returns false. A throttled call does not extend the window. Example
     * with interval 200: a pass at 1000, then a call at 1150 is throttled, and a call at 1250
     * passes and moves the mark to 1250.
     */
    public static boolean isThrottled(long interval) {
        long current = System.currentTimeMillis();
        // A delta of zero or below passes, for example two calls in the same millisecond or a
        // clock set backwards. The first call passes because lastThrottleTime starts at 0.
        if (0 < (current - lastThrottleTime) &&
            (current - lastThrottleTime) < interval) {
            return true;
        } else {
            lastThrottleTime = current;
            return false;
        }
    }

    /**
     * isThrottled with the usual 200 ms window (key presses, repeated clicks).
     */
    public static boolean shouldThrottle() {
        return isThrottled(200);
    }

    /**
     * Applies the isThrottled rule with a separate timestamp per key, so throttling one key never
     * blocks another.
     */
    public static boolean isThrottledByKey(String key, long interval) {
        if (throttleTimes == null) {
            throttleTimes = new HashMap<>();
        }
        long current     = System.currentTimeMillis();
        // A key not seen before counts as last passed at 0, so its first call passes unless
        // interval exceeds the current epoch time.
        long lastRequest = throttleTimes.get(key) == null ? 0 : throttleTimes.get(key);
        long delta       = current - lastRequest;
        if (0 < delta &&
            delta < interval) {
            return true;
        } else {
            throttleTimes.put(key, current);
            return false;
        }
    }

    /** Whether a screen releases its player when paused (the DML switch PAUSE_FINISH_PLAYER). */
    public static boolean shouldReleasePlayerOnPause() {
        return SystemConfig.getCenter().isPauseFinishPlayer();
    }

    /** Whether a screen pauses its player when paused (the same DML switch). */
    public static boolean shouldPauseOnBackground() {
        return shouldReleasePlayerOnPause();
    }

    /** shouldReleasePlayerOnPause under the name the collection screen asks by. */
    public static boolean shouldReleaseOnPause() {
        return shouldReleasePlayerOnPause();
    }

    public static boolean shouldUseMediaPlayer() {
        // True when either the local override or the config switch asks for the system
        // MediaPlayer.
        return forceMediaPlayer || SystemConfig.getCenter().isForceMediaPlayer();
    }

    public static boolean isMemoryLimitedMode() {

        if(initialized) return true;

        // Checks run in order: the initialized flag, a memory mode value of "2" from config, and
        // then, only when memory control mode is on, total RAM against MEM_THRESHOLD_MB.
        if ("2".equals(SystemConfig.getCenter().getSystemMemoryMode())) {
            return true;
        }

        // 内存控制标志位
        boolean isMemControlMemMode = SystemConfig.getCenter().isMemoryControlMode();
        TvLogHelper.info(TAG, "isMemControlMemMode: " + isMemControlMemMode);

        if (isMemControlMemMode) {
            int memSize = getTotalMemoryMb();
            TvLogHelper.error(TAG, "总内存: " + memSize + "," + MEM_THRESHOLD_MB);
            // The comparison is inclusive: 1024 MB gives true, 1025 MB gives false.
            return memSize > MEM_THRESHOLD_MB ? false : true;
        } else {
            return false;
        }

    }

    public static boolean isMainThread() {
        // A thread without a Looper gets null here, so it returns false.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNotSupported() {
        return false;
    }

    private static boolean isSupported() {
        return true;
    }

    /**
     * Reads the whole file into a String through readAll, using the platform default charset.
     * Exceptions propagate to the caller.
     */
    private static String readFileToString(String path) throws Exception {
        FileReader   fileReader = new FileReader(path);
        String       content    = readAll(fileReader);
        fileReader.close();
        return content;
    }

    /**
     * Copies the reader in 4096-char chunks until read returns -1. It does not close the reader;
     * the caller owns it.
     */
    private static String readAll(Reader rd) throws Exception {
        StringBuilder sb = new StringBuilder();
        char[]        buffer = new char[4096];
        for (int n = rd.read(buffer); n >= 0; n = rd.read(buffer)) {
            sb.append(buffer, 0, n);
        }
        return new String(sb);
    }

    public static boolean isRtd299xTv() {
        // True only when DEVICE, MODEL and BOARD all equal these fixed strings.
        return TextUtils.equals(Build.DEVICE, "rtd299x_tv035") &&
                TextUtils.equals(Build.MODEL, "Konka Android TV 2992") &&
                TextUtils.equals(Build.BOARD, "rtd299x");
    }

    public static boolean isWeexDisabled() {
        // True when disableWeex() has been called or the config switch disables it.
        return disableWeex || SystemConfig.getCenter().isWeexDisabled();
    }

    /**
     * 200ms 内重复触发视为快速点击
     */
    public static boolean isFastClick() {
        // Shares lastThrottleTime with shouldThrottle, so a pass through either one throttles the
        // other for the next 200 ms.
        return isThrottled(200L);
    }

    public static boolean isSonyFlavor() {
        // Either the build flavor from Libs or the config flag marks this variant.
        return TextUtils.equals(Libs.get().getFlavor(), "sony") || SystemConfig.getCenter().isSony();
    }

    public static boolean isConfigEnabled() {
        return SystemConfig.getCenter().isConfigEnabled();
    }

    public static boolean isTclFlavor() {
        return TextUtils.equals("tcl", Libs.get().getFlavor());
    }

    @SuppressLint("MissingPermission")
    public static void restartApp(Context context) {
        // getLaunchIntentForPackage returns null for a package with no launcher activity, so this
        // method requires one.
        Intent i = context.getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
        // Background processes are killed on every flavor except the one that isTclFlavor matches.
        if (!"tcl".equals(Libs.get().getFlavor())) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                am.killBackgroundProcesses(context.getApplicationContext().getPackageName());
            }
        }
        // Killing the current process ends the app right after the new launch is requested, so
        // code after a call to restartApp does not run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void disableWeex() {
        TvLogHelper.debug("SystemUtils", "setDisableWeex()");
        disableWeex = true;
    }

    public static void forceMediaPlayer() {
        TvLogHelper.debug("SystemUtils", "setFoceUseMediaPlayer()");
        forceMediaPlayer = true;
    }

    public static void setOverrideFlag(boolean flag) {
        overrideFlag = flag;
    }

    /**
     * No method here resets this, so memory-limited mode then lasts for the rest of the process.
     */
    public static void markInitialized() {
        initialized = true;
    }

    /**
     * MAC 字节转为 XX:XX 格式
     */
    private static String formatMacBytes(byte[] macBytes) {
        // Null or empty input gives null, which getMacFromInterfaces uses to skip interfaces that
        // have no hardware address.
        if (macBytes == null || macBytes.length == 0) {
            return null;
        }
        StringBuilder mac = new StringBuilder();
        for (byte macByte : macBytes) {
            // %02X prints a negative byte as its unsigned value, so 0xFF becomes "FF". Bytes 0x0A
            // and 0x1B give "0A:1B:", and the trailing colon is removed below.
            mac.append(String.format("%02X:", macByte));
        }
        if (mac.length() > 0) {
            mac.deleteCharAt(mac.length() - 1);
        }
        return mac.toString();
    }

    /**
     * 执行cmd命令获取数据
     */
    private static String runCommandUntil(String commond, String untilString) {
        // Collects stdout lines up to and including the first line containing untilString.
        // Lines are joined with no separator. On failure the exception is logged and
        // whatever was read is returned, so the result is never null.
        StringBuilder result = new StringBuilder();
        Process p = null;
        BufferedReader input = null;
        try {
            // exec splits the command on whitespace and runs it without a shell, so pipes and
            // redirection are not interpreted.
            p     = Runtime.getRuntime().exec(commond);
            InputStreamReader isr   = new InputStreamReader(p.getInputStream());
            input = new BufferedReader(isr);
            String            line;
            while ((line = input.readLine()) != null) {
                result.append(line);
                if (line.contains(untilString)) {
                    break;
                }
            }
        } catch (Exception ex) {
            TvLogHelper.error(ex.toString());
        } finally {
            // The process is destroyed in finally, which also stops a command whose output loop
            // broke early.
            closeProcess(p, input);
        }
        return result.toString();
    }

    /**
     * Closes the reader first, logging an IOException without rethrowing it, then destroys the
     * process. Either argument may be null.
     */
    private static void closeProcess(Process p, Reader reader) {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (IOException e) {
            TvLogHelper.error(e.toString());
        }
        if (p != null) {
            p.destroy();
        }
    }

    /**
     * get device id resolved from network interface
     */

    public static String getDeviceMac(Context context) {
        String mac = null;
        int    sdk = android.os.Build.VERSION.SDK_INT;
        TvLogHelper.info("=====", "Android " + sdk);
        // Below API 23 the MAC comes from the Wi-Fi connection info.
        if (sdk < 23) {
            TvLogHelper.error("=====", "6.0以下");
            mac = getMacFromWifi(context);
        } else if (sdk >= 23 && sdk < 24) {
            TvLogHelper.error("=====", "6.0以上7.0以下");
            mac = getMacForMarshmallow(context);
        } else if (sdk >= 24) {
            mac = getMacByInterfaceName("wlan0");
            String ethMac = getMacByInterfaceName("eth0");
            // Records each interface's address, or empty when it is missing, before preferring
            // wlan0 over eth0.
            SystemUtils.wlanMac = (mac == null) ? "" : mac;
            SystemUtils.ethMac = (ethMac == null) ? "" : ethMac;
            if (TextUtils.isEmpty(mac)) {
                mac = ethMac;
            }
            if (TextUtils.isEmpty(mac)) {
                TvLogHelper.error("=====", "7.0以上");
                // Each fallback is called once to test it and again to take the value, so the
                // interface scan or command can run twice.
                if (!TextUtils.isEmpty(getMacFromNetworkInterface())) {
                    TvLogHelper.error("=====", "7.0以上1");
                    mac = getMacFromNetworkInterface();
                } else if (!TextUtils.isEmpty(getMacFromInterfaces())) {
                    TvLogHelper.error("=====", "7.0以上2");
                    mac = getMacFromInterfaces();
                } else {
                    TvLogHelper.error("=====", "7.0以上3");
                    mac = getMacFromIfconfig();
                }
                // The single fallback value goes to whichever link NavigationManager reports as
                // connected. Both fields can receive it, or neither.
                SystemUtils.ethMac = NavigationManager.isEthernetConnected(context) ? mac : "";
                SystemUtils.wlanMac = NavigationManager.isWifiConnected(context) ? mac : "";
            }
        }
        // Runs after every branch. An empty address, or one that is all zeros once colons are
        // removed, triggers a second pass over wlan0, eth0 and then the wlan0 sysfs file.
        if (TextUtils.isEmpty(mac) || "000000000000".equals(mac.replace(":", ""))) {
            mac = getMacByInterfaceName("wlan0");
            String ethMac = getMacByInterfaceName("eth0");
            SystemUtils.wlanMac = (mac == null) ? "" : mac;
            SystemUtils.ethMac = (ethMac == null) ? "" : ethMac;
            if (TextUtils.isEmpty(mac)) {
                mac = ethMac;
            }
            if (TextUtils.isEmpty(mac)) {
                // getWlan0Mac never returns null or empty, so this pass always ends with a value,
                // in uppercase with no colons.
                mac = getWlan0Mac();
                SystemUtils.wlanMac = (mac != null) ? mac : "";
            }
        }
        return mac;
    }



    public static String getAppLabel() {
        int appLabelID = 0;
        try {
            // Reads this app's label resource id and resolves it as a string. A failed package
            // lookup is logged and gives null.
            PackageInfo packageInfo = Libs.get().getContext().getPackageManager()
                .getPackageInfo(Libs.get().getContext().getPackageName(), 0);
            appLabelID = packageInfo.applicationInfo.labelRes;
            return Libs.get().getContext().getResources().getString(appLabelID);
        } catch (PackageManager.NameNotFoundException e) {
            TvLogHelper.error(e.toString());
            return null;
        }
    }

    /**
     * 获取device id
     */
    public static String deviceId = "";

    /**
     * 无线网卡mac地址
     */
    public static String wlanMac = "";


    /**
     * Wired-interface MAC as last written by the MAC lookups, or empty when unknown. getDeviceMac
     * and its helpers set it as a side effect.
     */
    public static String ethMac = "";
    public static String getDeviceId(Context context) {
        // Only a non-empty result is cached, so an empty resolution is retried on the next call.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = MacIdManager.resolveMac(getDeviceMac(context), context);
        }
        return deviceId;
    }

    /**
     * Returns the first non-loopback address whose text has no colon, meaning IPv4, in interface
     * enumeration order. It returns null if there is none or listing fails.
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {//遍历所有的网络接口
                NetworkInterface            ni            = en_netInterface.nextElement();//得到每一个网络接口绑定的对象
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();//每一个网络接口对象又可能绑定多个IP地址，继续循环遍历
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    //地址不是回送地址且不是IPv6地址时选用该地址
                    if (!ip.isLoopbackAddress() && !ip.getHostAddress().contains(":"))
                        break;
                    else
                        ip = null;
                }
                // ip is reset to null after each rejected address, so a non-null value here means
                // the inner loop broke on a match.
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            TvLogHelper.error(e.toString());
        }
        return ip;
    }

    /**
     * get mac address resolved from ifconfig
     */
    public static String getMacFromIfconfig() {
        // Output lines are joined with no separator, up to the first line containing HWaddr.
        String result = runCommandUntil("busybox ifconfig", "HWaddr");
        if (result == null) {
            return "网络异常";
        }
        if (result.length() > 0 && result.contains("HWaddr")) {
            // Keeps the text after HWaddr and drops the last character. For "... HWaddr
            // AA:BB:CC:DD:EE:FF " this gives " AA:BB:CC:DD:EE:FF" with the leading space. Without
            // HWaddr the raw output, possibly empty, is returned.
            return result.substring(result.indexOf("HWaddr") + 6, result.length() - 1);
        }
        return result;
    }

    /**
     * get mac address resolved from wifi state
     */
    public static String getMacFromWifi(Context context) {
        // Starts as empty, so a null connection info or an exception returns an empty string.
        // ethMac and wlanMac are set from this value according to which link is connected.
        String macAddress = "";
        try {
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo    wifiInfo;
            wifiInfo = wifiMgr.getConnectionInfo();
            if (wifiInfo != null) {
                macAddress = wifiInfo.getMacAddress();
            }
            SystemUtils.ethMac = NavigationManager.isEthernetConnected(context) ? macAddress : "";
            SystemUtils.wlanMac = NavigationManager.isWifiConnected(context) ? macAddress : "";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return macAddress;
    }


    private static String getWlan0Mac() {
        String mac = null;
        Process pp = null;
        LineNumberReader input = null;
        try {
            // Takes the first line of the wlan0 sysfs address file, trimmed.
            pp   = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader isr  = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(isr);
            String            line = "";
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    mac = line.trim();
                    break;
                }
            }
        } catch (IOException e) {
            TvLogHelper.error(e.toString());
        } finally {
            closeProcess(pp, input);
        }
        // With nothing read, a fixed default string is returned, so the result is never null.
        if (mac == null || TextUtils.isEmpty(mac)) {
            return "020000000000";
        }
        return mac.replace(":", "").toUpperCase();
    }
    /**
     * 返回去掉冒号的设备ID，字母大写
     */
    public static String getFormattedDeviceId(Context context) {
        String deviceId = SystemUtils.getDeviceId(context);
        if (deviceId != null && !TextUtils.isEmpty(deviceId)) {
            deviceId = deviceId.replace(":", "");
            deviceId = deviceId.toUpperCase();
        }
        TvLogHelper.info(TAG, deviceId);
        return deviceId;
    }

    /**
     * Finds the interface that carries the first local IPv4 address and formats its hardware
     * address in uppercase, separated by colons. Any failure, such as no address or no hardware
     * address, is swallowed and gives null.
     */
    private static String getMacFromNetworkInterface() {
        String sMacAdress = null;
        try {
            NetworkInterface ne            = NetworkInterface.getByInetAddress(getLocalInetAddress());
            byte[]           macAddressBytes = ne.getHardwareAddress();
            StringBuffer     macText        = new StringBuffer();
            for (int i = 0; i < macAddressBytes.length; i++) {
                if (i != 0) {
                    macText.append(':');
                }
                String s = Integer.toHexString(macAddressBytes[i] & 0xFF);
                // & 0xFF turns a negative byte into 0–255, and 0 + s prefixes "0" to a single hex
                // digit: 0x05 gives "05", and -1 gives "ff", which is then uppercased.
                macText.append(s.length() == 1 ? 0 + s : s);
            }
            //字母大写
            sMacAdress = macText.toString().toUpperCase();
        } catch (Exception e) {
        }
        return sMacAdress;
    }

    private static String getMacForMarshmallow(Context context) {
        String wifiMac;
        if (Build.VERSION.SDK_INT < 23) {
            wifiMac = getWifiConnectionMac(context);
            if (!TextUtils.isEmpty(wifiMac)) {
                return wifiMac;
            }
        }
        String localMac = "";
        Process  pp = null;
        LineNumberReader input = null;
        try {
            String   line;
            // The first line of the wlan0 sysfs file becomes wlanMac.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir   = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            while (null != (line = input.readLine())) {
                localMac = line.trim();
                break;
            }
        } catch (Exception e) {
            TvLogHelper.error("----->NetInfoManager", "getMacAddress:" + e.toString());
        } finally {
            closeProcess(pp, input);
        }
        SystemUtils.wlanMac = (localMac == null) ? "" : localMac;
        try {
            String macByFile = readFileToString("/sys/class/net/eth0/address");
            // The eth0 file text is uppercased and cut to 17 characters, the length of six
            // colon-separated bytes. substring throws on shorter text, and the catch then returns
            // localMac.
            macByFile = macByFile.toUpperCase().substring(0, 17);
            SystemUtils.ethMac = (macByFile == null) ? "" : macByFile;
            // wlan0's value wins when it is non-empty; otherwise eth0's value is returned.
            if (localMac != null && !"".equals(localMac)) {
                return localMac;
            } else {
                return macByFile;
            }
        } catch (Exception e) {
            TvLogHelper.error(e.toString());
            TvLogHelper.error("----->NetInfoManager", "getMacAddress:" + e.toString());
        }
        return localMac;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getWifiConnectionMac(Context context) {
        // WifiManager is queried only with ACCESS_WIFI_STATE granted. Otherwise, or if the query
        // throws, an empty string is returned.
        if (SystemUtils.hasWifiStatePermission(context)) {
            WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            try {
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                return wifiInfo.getMacAddress();
            } catch (Exception e) {
                TvLogHelper.error("----->NetInfoManager", "getMacAddress0:" + e.toString());
            }
        }
        return "";
    }



    /*获取mac地址*/
    public static String getMacFromInterfaces() {
        // Returns the formatted address of the first interface, in enumeration order, that has a
        // hardware address. Interfaces whose lookup throws are skipped. Null is returned when none
        // qualify or the list cannot be read.
        Enumeration<NetworkInterface> ens = null;
        try {
            ens = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            TvLogHelper.error(e.toString());
        }
        if (ens == null) {
            return null;
        } else {
            while (ens.hasMoreElements()) {
                NetworkInterface nif = ens.nextElement();
                try {
                    String mac = formatMacBytes(nif.getHardwareAddress());
                    if (mac != null) {
                        return mac;
                    }
                } catch (SocketException e) {
                    TvLogHelper.error(e.toString());
                }
            }
        }
        return null;
    }

    public static int getTotalMemoryMb() {
        ActivityManager am = (ActivityManager) Libs.get().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // totalMem is in bytes, so 2147483648 gives 2048 MB, which is returned directly. Only a
        // value below 512 MB triggers the /proc/meminfo reads below, and each one is tried in
        // turn.
        int totalMemorySize = (int) (mi.totalMem / 1024 / 1024);
        if (totalMemorySize < 512) {
            totalMemorySize = readMemInfoMb();
            if (totalMemorySize < 512) {
                totalMemorySize = readProcMemInfoMb();
            }
        }
        return totalMemorySize;
    }


    private static int readMemInfoMb() {
        String   firstLine = "";
        String[] tokens    = null;

        BufferedReader in = null;
        try {
            in = new BufferedReader(
                    new FileReader("/proc/meminfo"),
                    8192);
            // The first /proc/meminfo line is parsed, and its second whitespace-separated field is
            // taken as kB.
            firstLine = in.readLine();
            if (firstLine == null) {

                return readProcMemInfoMb();
            } else {
                tokens = firstLine.split("\\s+");
                for (String token : tokens) {
                    TvLogHelper.info(firstLine, token + "\t");
                }

                // "MemTotal: 2048000 kB" gives 2048000 × 1024 bytes, which is 2000 MB. A malformed
                // number is not caught here, while an empty file or an IOException falls back to
                // readProcMemInfoMb.
                long memBytes = Long.parseLong(tokens[1]) * 1024;
                in.close();
                return (int) (memBytes / 1024 / 1024);
            }
        } catch (IOException e) {
            return readProcMemInfoMb();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private static int readProcMemInfoMb() {
        Class               clazz    = null;
        Method              method   = null;
        try {
            clazz = Class.forName("android.os.Process");
            // Calls android.os.Process.readProcLines reflectively with /proc/meminfo, four key
            // names and a four-slot long array, then reads the first slot as kB.
            method = clazz.getMethod("readProcLines", String.class, String[].class, long[].class);
            Object[] args         = {new String("/proc/meminfo"), new String[]{"MemTotal:", "MemFree:", "Buffers:", "Cached:"}, new long[4]};
            long[]   memInfoSizes = (long[]) args[2];
            memInfoSizes[0] = 30;
            memInfoSizes[1] = -30;
            if (method != null) {
                method.invoke(null, args);
                TvLogHelper.error(TAG, ((String[]) args[1])[0] + " : " + memInfoSizes[0] / 1024);
                // Slot 0 divided by 1024 gives MB. Any reflection failure caught below is printed,
                // and the method returns 0.
                return (int) (memInfoSizes[0] / 1024);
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

        return 0;
    }

    /**
     * Formats the named interface's hardware address as uppercase hex separated by colons. It
     * returns an empty string, never null, when the interface is absent, has no address, or the
     * lookup throws.
     */
    private static String getMacByInterfaceName(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName.equals(intf.getName())) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) {
                        return "";
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) {
                        buf.append(String.format("%02X:", aMac));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }


    /**
     * 软件版本号
     */
    public synchronized static int getVersionCode(Context context) {
        // Returns 0 when the package lookup fails.
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm            = context.getPackageManager();
            PackageInfo    pi            = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * 软件版本名称
     */
    public synchronized static String getVersionName(Context context) {
        // Returns an empty string when the lookup fails; a package with no versionName gives null.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm            = context.getPackageManager();
            PackageInfo    pi            = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private static boolean hasWifiStatePermission(Context context) {
        // Checks the permission for the calling process or this one. It logs only when the
        // permission is granted.
        if (context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") ==
                PackageManager.PERMISSION_GRANTED) {
            TvLogHelper.error("----->NetInfoManager", "isAccessWifiStateAuthorized:access wifi state is enabled");
            return true;
        } else {
            return false;
        }
    }

}
