/*
 * Static helpers that ask the Android package manager, activity manager, secure settings and
 * system properties about this app, other apps and the device, plus two hex digest helpers. Each
 * method is independent and keeps no state. Most read through the Context passed in and return an
 * empty string, zero or a default when a lookup fails, instead of throwing.
 */
package com.renrofen.base.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;

import com.renrofen.base.log.Log;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class SystemUtil {

    private static final String TAG = SystemUtil.class.getSimpleName();

    /**
     * System property key that getTerminalType reads through reflection.
     */
    private static final String TERMINAL_TYPE_KEY = "ro.product.model";

    /**
     * 检查广播接收器是否存在
     *
     * @param context
     * @param action
     * @return
     */
    public static boolean checkBroadcastReceivers(Context context, String action) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action);
        // Flags 0 requests no extra resolve info; the result is true when at least one registered
        // receiver matches an implicit intent with this action.
        List<ResolveInfo> resolveInfoList = packageManager.queryBroadcastReceivers(intent, 0);
        return resolveInfoList != null && resolveInfoList.size() > 0;
    }

    /**
     * 获取手机唯一标识ID
     *
     * @param context
     * @return
     */
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // 获取一个APK包信息
    public static PackageInfo getApkApplicationInfo(Context context, String strPath) {

        PackageManager pm = context.getPackageManager();
        // Parses an APK file on disk that need not be installed; GET_ACTIVITIES fills the
        // activities array of the returned info.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(strPath, PackageManager.GET_ACTIVITIES);
        return packageInfo;
    }

    /**
     * 获取 Meta Data
     *
     * @param context
     * @return
     */
    public static String getApplicationMetaData(Context context, String name) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = null;
        try {
            info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e);
        }

        // Any meta-data type is turned into text with String.valueOf, so an integer entry 5 comes
        // back as "5"; a missing package, bundle or key gives an empty string.
        if (info != null && info.metaData != null && info.metaData.get(name) != null) {
            return String.valueOf(info.metaData.get(name));
        }

        return "";
    }

    public static String getCurrentProcessName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return "";
        }
        // Finds this process's name by matching its own pid against the running process list; an
        // empty string means no entry matched.
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }


    public static Handler getNewHandlerInOtherThread(String threadName, Handler.Callback callback) {
        // Each call starts a new thread with its own looper; getLooper waits until that looper is
        // ready, and the thread keeps running until the caller quits its looper.
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        return new Handler(thread.getLooper(), callback);
    }

    public static String getOperatorCode(Context context) {
        // Used when the meta-data bundle is absent or the package lookup fails; if the bundle
        // exists but holds no integer "operatorCode", Bundle.getInt yields 0 instead.
        int operatorCode = 10;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                operatorCode = appInfo.metaData.getInt("operatorCode");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e);
        }
        return String.valueOf(operatorCode);
    }

    public static List<Integer> getProcessPid(Context context, String targetName) {
        List<Integer> picList = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> procList = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        for (int i = 0; i < procList.size(); i++) {
            ActivityManager.RunningAppProcessInfo processInfo = procList.get(i);
            String pName = processInfo.processName;
            int pid = processInfo.pid;
            // Collects the pid of every running process whose name equals targetName exactly;
            // several processes can share a name, hence a list.
            if (pName.equals(targetName)) {
                Log.d("processName", "pkgList = " + processInfo.pkgList[0]
                        + "pName = " + pName);
                picList.add(pid);
            }
        }
        return picList;
    }

    public static String getProcessWork(Context context, String targetName) {
        List<ActivityManager.RunningAppProcessInfo> procList = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        for (int i = 0; i < procList.size(); i++) {
            ActivityManager.RunningAppProcessInfo processInfo = procList.get(i);
            String pName = processInfo.processName;
            if (pName.equals(targetName)) {
                Log.d("processName", "pkgList = " + processInfo.pkgList[0]
                        + " processName = " + pName);
                // Returns the first package hosted by the first matching process.
                return processInfo.pkgList[0];
            }
        }
        return "";
    }

    //获取签名字符串
    public static String getSignatureString(Signature sig, String type) {
        //指纹信息
        String fingerprint = "error!";
        try {
            //获取信息摘要
            byte[] publicKey = sig.toByteArray();
            MessageDigest mSHA1;
            // type is a MessageDigest algorithm name; an unknown name is caught below and leaves
            // "error!" as the result.
            mSHA1 = MessageDigest.getInstance(type);
            if (mSHA1 != null) {
                byte[] digest = mSHA1.digest(publicKey);
                StringBuilder hexString = new StringBuilder();
                for (byte aDigest : digest) {
                    // OR-ing 0x100 forces three hex digits, so dropping the first keeps a
                    // zero-padded pair: byte 0x0A gives 0x10A, then "10a", then "0a".
                    String appendString = Integer.toHexString(0xFF & aDigest | 0x100).substring(1,
                            3);
                    hexString.append(appendString);
                }
                fingerprint = hexString.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e);
        }
        return fingerprint;
    }

    @SuppressLint("PrivateApi,HardwareIds")
    public static String getTerminalType() {
        String terminalType = "";
        try {
            // SystemProperties is not public SDK API, so its static get(String) is reached by
            // reflection; any failure is printed and leaves an empty string.
            Class cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", new Class[]{String.class});
            terminalType = (String) method.invoke(cls, new Object[]{TERMINAL_TYPE_KEY});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return terminalType;
    }

    // 获取应用版本号
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e);
        }
        // 0 signals that the package info could not be read.
        return pi != null ? pi.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo pi = null;
        // Unlike the other helpers, this one accepts a null Context and then returns an empty
        // string.
        if (context != null) {
            try {
                pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, e);
            }
        } else {
            Log.d(TAG, "getVersionName Context=null");
        }
        return pi != null ? pi.versionName : "";
    }

    /**
     * 判断某个App是否已经安装
     *
     * @param context
     * @param targetPackage 包名
     * @return
     */
    public static boolean isAppInstalled(Context context, String targetPackage) {
        final PackageManager pm = context.getPackageManager();
        // Scans every installed package with no extra flags and compares names exactly, returning
        // true on the first match.
        List<PackageInfo> list = pm.getInstalledPackages(0);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PackageInfo info = list.get(i);
                if (info.packageName.equals(targetPackage)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static String toMD5(String plainText) throws NoSuchAlgorithmException {
        // getBytes uses the platform default charset, so the same text can hash differently where
        // that default differs.
        byte[] secretBytes = MessageDigest.getInstance("MD5").digest(plainText.getBytes());
        StringBuilder md5code = new StringBuilder();
        for (byte secretByte : secretBytes) {
            String tmp = Integer.toHexString(0xFF & secretByte);
            // Bytes below 0x10 give a single hex digit and get a leading 0, keeping the result at
            // 32 characters.
            if (tmp.length() < 2) {
                md5code.append(0);
            }
            md5code.append(tmp);
        }
        return md5code.toString();
    }

}
