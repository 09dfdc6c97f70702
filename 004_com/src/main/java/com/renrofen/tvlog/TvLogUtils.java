/*
 * Collects device and app facts for log lines: app name and version, storage and memory, CPU load,
 * network type, local IPv4 address, a carrier label, build fields and a root guess. Each method is
 * a standalone static query with no shared state. Most read Android system services or Build
 * fields; getCpuUsed reads /proc/stat and getProcessCpuRate runs a shell command. Methods that
 * take a Context, other than getAppName, use it without a null check.
 */
package com.renrofen.tvlog;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

class TvLogUtils {

    protected static final String TAG = "TvLogUtils";


    /**
     * Returns null for a null context, and also when the label lookup throws, because any
     * Throwable is caught.
     */
    protected static String getAppName(Context mContext) {
        String appName = null;
        if (mContext == null) {
            return null;
        }
        try {
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo info = mContext.getApplicationInfo();
            appName = String.valueOf(pm.getApplicationLabel(info));
        } catch (Throwable e) {
            String pInfo = "getAppName >> e:" + e.toString();
        }
        return appName;
    }

    /**
     * Reports free external storage in MiB, using integer division and the suffix "Mb". For
     * example, 4096-byte blocks × 262144 free blocks = 1073741824 bytes, and /1024/1024 gives
     * "1024Mb". When storage is not mounted the result is "0Mb", though StatFs is still built
     * first.
     */
    protected static String getAvailableSize() {
        String BLOCK_SIZE_MBYTE = "Mb";
        String state = Environment.getExternalStorageState();
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        String SIZE = "0" + BLOCK_SIZE_MBYTE;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            SIZE = (blockSize * availableBlocks / 1024 / 1024) + BLOCK_SIZE_MBYTE;
        }
        return SIZE;
    }

    /**
     * Measures overall CPU load by sampling the first line of /proc/stat twice, 360 ms apart. Load
     * = busy-time delta / (busy + idle) delta. For example, busy 1000→1090 and idle 5000→5010 give
     * 90/100 = "90.00%". An IOException yields "0%"; a parse error is not caught and propagates.
     */
    protected static String getCpuUsed() {
        String CPU = "0%";
        long totalJiffies[] = new long[2];
        long totalIdle[] = new long[2];
        try {
            RandomAccessFile rfFirst = new RandomAccessFile("/proc/stat", "r");
            // Splitting on single spaces leaves an empty entry after "cpu", so indexes 2–8 are
            // user, nice, system, idle, iowait, irq and softirq. Index 5 (idle) is kept apart from
            // the busy sum.
            String loadStatistics[] = rfFirst.readLine().split(" ");
            totalJiffies[0] += Long.parseLong(loadStatistics[2])
                    + Long.parseLong(loadStatistics[3])
                    + Long.parseLong(loadStatistics[4])
                    + Long.parseLong(loadStatistics[6])
                    + Long.parseLong(loadStatistics[7])
                    + Long.parseLong(loadStatistics[8]);
            totalIdle[0] += Long.parseLong(loadStatistics[5]);
            try {
                // This pause is the sampling window. The two readings are cumulative counters, so
                // only their difference is meaningful.
                Thread.sleep(360);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Rewinds so that the second readLine reads the first line again with updated
            // counters.
            rfFirst.seek(0);
            String loadStatistics2[] = rfFirst.readLine().split(" ");
            rfFirst.close();
            totalJiffies[1] += Long.parseLong(loadStatistics2[2])
                    + Long.parseLong(loadStatistics2[3])
                    + Long.parseLong(loadStatistics2[4])
                    + Long.parseLong(loadStatistics2[6])
                    + Long.parseLong(loadStatistics2[7])
                    + Long.parseLong(loadStatistics2[8]);
            totalIdle[1] += Long.parseLong(loadStatistics2[5]);
            float occupy = (float) (totalJiffies[1] - totalJiffies[0])
                    / ((totalJiffies[1] + totalIdle[1]) - (totalJiffies[0] + totalIdle[0]));
            DecimalFormat format = new DecimalFormat("0.00%");
            CPU = format.format(occupy);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return CPU;
    }

    protected static String getDeviceBrand() {
        String mDeviceBrand = Build.BRAND;
        return mDeviceBrand;
    }

    /**
     * Walks the interfaces in enumeration order and returns the first non-loopback IPv4 address.
     * When there is none, it returns the four-letter string "null", not a null reference.
     */
    protected static String getLocalIPAddress() throws SocketException {
        Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
        while (en.hasMoreElements()) {
            NetworkInterface anInterface = en.nextElement();
            Enumeration<InetAddress> enumIpAddr = anInterface.getInetAddresses();
            while (enumIpAddr.hasMoreElements()) {
                InetAddress mInetAddress = enumIpAddr.nextElement();
                if (!mInetAddress.isLoopbackAddress()) {
                    if (mInetAddress instanceof Inet4Address) {
                        return mInetAddress.getHostAddress().toString();
                    }
                }
            }
        }
        return "null";
    }

    /**
     * Available memory in MiB from ActivityManager, using integer division. When availMem is not
     * positive, the result is "0Mb".
     */
    protected static String getMemoryInfo(Context mContext) {
        String BLOCK_SIZE_MBYTE = "Mb";
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        String MEMORY = "0" + BLOCK_SIZE_MBYTE;
        if (outInfo.availMem > 0) {
            MEMORY = outInfo.availMem / 1024 / 1024 + BLOCK_SIZE_MBYTE;
        }
        return MEMORY;
    }

    /**
     * Maps the active network type to "mobile", "wifi" or "ethernet". Any other type becomes its
     * number as text, and no active network gives "no intenet".
     */
    protected static String getNetState(Context mContext) {
        String mNetState = "";
        ConnectivityManager connectivityManager = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            mNetState = "getNetState: " + networkInfo.getType();
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                mNetState = "mobile";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                mNetState = "wifi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                mNetState = "ethernet";
            } else {
                mNetState = "" + networkInfo.getType();
            }
        } else {
            mNetState = "no intenet";
        }
        return mNetState;
    }

    /**
     * Builds a new formatter on each call and formats the current time in the device's default
     * time zone.
     */
    protected static String getNowTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    /**
     * Chooses a fixed label from the prefix of the subscriber ID. A null ID gives the no-SIM
     * label, and an unmatched prefix gives an empty string.
     */
    protected static String getOperator(Context mContext) {
        TelephonyManager telManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telManager.getSubscriberId();// IMSI
        String tag = "运营商代码" + imsi;
        if (imsi == null) {
            return "无sim卡";
        } else if (imsi.startsWith("46000") || imsi.startsWith("46002")
                || imsi.startsWith("46007")) {
            return "中国移动";
        } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
            return "中国联通";
        } else if (imsi.startsWith("46003")) {
            return "中国电信";
        } else {
            return "";
        }
    }

    /**
     * Runs "top -n 1" and parses only the first non-blank line. That line is expected to look like
     * "User 5%, System 3%, ...": splitting on "%" gives "User 5" and ", System 3", and the numbers
     * after "User" and "System" are summed, giving 8 here. Only IOException is caught, so a line
     * of another shape throws out of the method.
     */
    protected static int getProcessCpuRate() {
        int cpuRate = 0;
        StringBuilder tv = new StringBuilder();
        Process p = null;
        BufferedReader br = null;
        try {
            String Result;
            p = Runtime.getRuntime().exec("top -n 1");    // 安卓可用top命令查看进程cpu，内存使用情况
            br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while ((Result = br.readLine()) != null) {
                if (Result.trim().length() < 1) {
                    continue;
                } else {
                    String[] CPUusr = Result.split("%");
                    tv.append("USER:" + CPUusr[0] + "\n");
                    String[] CPUusage = CPUusr[0].split("User");
                    String[] SYSusage = CPUusr[1].split("System");
                    tv.append("CPU:" + CPUusage[1].trim() + " length:" + CPUusage[1].trim().length() +
                            "\n");
                    tv.append("SYS:" + SYSusage[1].trim() + " length:" + SYSusage[1].trim().length() +
                            "\n");
                    cpuRate = Integer.parseInt(CPUusage[1].trim()) + Integer.parseInt(SYSusage[1].trim());
                    // Stops after the first non-blank line, so later output is never read.
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, so the child process is destroyed and the reader closed
            // even when parsing throws.
            if (p != null) {
                p.destroy();
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        System.out.println(cpuRate + "");
        return cpuRate;
    }

    protected static String getSdkVersion() {
        String sdkVersion = "1.0.1";
        return sdkVersion;
    }

    protected static String getSystemModel() {
        String mSystemModel = Build.MODEL;
        return mSystemModel;
    }

    protected static String getSystemVersion() {
        String mSystemVersion = Build.VERSION.RELEASE;
        return mSystemVersion;
    }

    /**
     * Total external storage in decimal megabytes, unlike getAvailableSize, which uses 1024. For
     * example, 4096 × 262144 = 1073741824 bytes gives 1073. Returns -1 when storage is not
     * mounted.
     */
    protected static long getTotalSize() {
        String state = Environment.getExternalStorageState();
        File path = Environment.getExternalStorageDirectory();

        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long SIZE = -1;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            long TOTAL = (blockSize * totalBlocks / 1000 / 1000);
            SIZE = TOTAL;
        }
        return SIZE;
    }

    /**
     * Returns 0 when the app's own package cannot be found.
     */
    protected static int getVersionCode(Context mContext) {
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = mContext.getPackageManager().
                    getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns an empty string when the app's own package cannot be found.
     */
    protected static String getVersionName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return verName;
    }

    /**
     * True only when the ACCESS_WIFI_STATE permission check returns PERMISSION_GRANTED.
     */
    private static boolean isAccessWifiStateAuthorized(Context mContext) {
        if (PackageManager.PERMISSION_GRANTED ==
                mContext.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE"))
            return true;
        else
            return false;
    }

    /**
     * 判断当前手机是否有ROOT权限
     */
    protected static boolean isRoot() {
        // Any one sign is enough: a listed file exists, or the build tags contain "test-keys".
        boolean bRootFileExist = false;
        String[] strArray = {
                "/su",
                "/su/bin/su",
                "/sbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/data/local/su",
                "/system/xbin/su",
                "/system/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/system/bin/cufsdosck",
                "/system/xbin/cufsdosck",
                "/system/bin/cufsmgr",
                "/system/xbin/cufsmgr",
                "/system/bin/cufaevdd",
                "/system/xbin/cufaevdd",
                "/system/bin/conbb",
                "/system/xbin/conbb"
        };
        // Stops at the first listed path that exists.
        for (String strFile : strArray) {
            File file = new File(strFile);
            if (file.exists()) {
                bRootFileExist = true;
                break;
            }
        }

        // Checked separately from the files, so a test-keys build reports true even when none of
        // the listed files exist.
        String buildTags = android.os.Build.TAGS;
        if ((buildTags != null && buildTags.contains("test-keys"))) {
            return true;
        }

        if (bRootFileExist) {
            return true;
        } else {
            return false;
        }
    }

}
