/*
 * Collects identifiers of the running app and device: package name, version name, an MD5 of the
 * installed APK, a SHA-1 of the signing certificate, and a device id. Each getter caches its
 * result in a static field and returns "" rather than null when nothing could be read. The device
 * id is built once from the telephony id and the Wi-Fi MAC, joined by "-", and saved to the
 * default shared preferences. Reading the MAC may start a background thread that turns Wi-Fi on to
 * poll for it; the caller blocks on macListener until that thread reports back.
 */
package com.sdk.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import tv.newtv.cboxtv.AppContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

public final class DeviceInfo {
    private static int cachedFlags = -1;
    private static String cachedSignatureHash;
    private static String cachedVersionName;
    private static String cachedPackageName;
    private static String macAddress;
    /**
     * Set by the callback and tested under the same lock before waiting, so a MAC delivered before
     * the wait starts is not missed. It is never reset, so only the first fetch ever waits.
     */
    private static boolean macReceived;
    private static String cachedDeviceUuid;
    private static String cachedApkHash;
    private static final MacCallback macListener = new MacCallback() {

        @Override
        public void onMacAddress(String address) {
            // Inside the anonymous class, this is macListener itself, the same monitor
            // getDeviceUuid waits on. notifyAll therefore releases that waiting caller.
            synchronized (this) {
                macReceived = true;
                macAddress = address;
                notifyAll();
            }
        }
    };

    /**
     * A missing context leaves the cache empty, so the lookup is retried on the next call.
     */
    public static String getPackageName() {
        if (!TextUtils.isEmpty(cachedPackageName)) {
            return cachedPackageName;
        }
        Context context = AppContext.getContext();
        if (context != null) {
            cachedPackageName = context.getPackageName();
        }
        if (cachedPackageName == null) {
            return "";
        }
        return cachedPackageName;
    }

    /**
     * Hashes the installed APK file, giving 32 upper-case hex characters. While the result is
     * empty, the hash is recomputed on each call.
     */
    public static String getApkHash() {
        if (!TextUtils.isEmpty(cachedApkHash)) {
            return cachedApkHash;
        }
        Context context = AppContext.getContext();
        if (context != null) {
            String path = context.getPackageResourcePath();
            cachedApkHash = computeFileMd5(new File(path));
        }
        if (cachedApkHash == null) {
            return "";
        }
        return cachedApkHash;
    }

    /**
     * Returns null when there is no context or the package manager lookup throws.
     */
    private static PackageInfo getPackageInfo2(int flags) {
        PackageInfo pi = null;
        try {
            Context context = AppContext.getContext();
            if (context == null) {
                return null;
            }
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return pi;
    }

    /**
     * Uses the saved id when it is valid. Otherwise it builds "<telephony id>-<mac>" and saves the
     * result only if it passes isValidDeviceId.
     */
    private static String getDeviceUuid() {
        if (TextUtils.isEmpty(cachedDeviceUuid)) {
            // 先从sharepreference读取
            String uuid = SharedPrefs.getValue(AppContext.getContext(), null, "device_uuid", null);
            if (isValidDeviceId(uuid)) {
                cachedDeviceUuid = uuid;
            }
        }
        String deviceId = cachedDeviceUuid;
        //如果保存的物理id错误 或者第一次得到物理id的时候，重新获取物理id
        if (TextUtils.isEmpty(deviceId)) {
            TelephonyManager tm = (TelephonyManager) AppContext.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String tmDevice = tm.getDeviceId();
            if (!TextUtils.isEmpty(tmDevice)) {
                // Removing dashes keeps the separator added below as the first "-", which
                // isValidDeviceId relies on.
                tmDevice = tmDevice.trim().replaceAll("-", "");
            }
            String wifiAddress = macAddress;
            if (wifiAddress == null) {
                // fetchMacAddress may call back on this same thread before wait is reached, which
                // is why macReceived is checked under the lock. Otherwise this waits without a
                // timeout until the polling thread reports, after at most about 60 polls of 500
                // ms.
                fetchMacAddress(macListener);
                synchronized (macListener) {
                    try {
                        if (!macReceived) {
                            macListener.wait();
                        }
                    } catch (InterruptedException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                if (macAddress == null) {
                    wifiAddress = "";
                } else {
                    wifiAddress = macAddress;
                }
            }
            if (!TextUtils.isEmpty(wifiAddress)) {
                // Strips separators, so "AA:BB:CC:11:22:33" becomes "AABBCC112233".
                wifiAddress = wifiAddress.trim().replaceAll("-|\\.|:", "");
            }
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(tmDevice)) {
                builder.append(tmDevice);
                builder.append("-");
            }
            if (!TextUtils.isEmpty(wifiAddress)) {
                builder.append(wifiAddress);
            }
            // For example, telephony id "12345" and MAC "AABBCC112233" give "12345-AABBCC112233".
            // With no telephony id the result is just the MAC, which has no dash, so it is
            // returned but not saved.
            deviceId = builder.toString();
            if (isValidDeviceId(deviceId)) {
                SharedPrefs.putValue(AppContext.getContext(), null, "device_uuid", deviceId);
            }
        }
        return deviceId;
    }

    /**
     * Reports null when there is no Wi-Fi service or something throws, and reports at once when a
     * MAC is already available. Otherwise it starts a thread that turns Wi-Fi on, polls every 500
     * ms up to 60 times, turns Wi-Fi off and reports whatever it got, which may be null. Being
     * static synchronized, it holds the class lock only while starting that thread.
     */
    private static synchronized void fetchMacAddress(final MacCallback callback) {
        try {
            final WifiManager wifiManager = (WifiManager) AppContext.getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                if (callback != null) {
                    callback.onMacAddress(null);
                }
                return;
            }
            String macAddress = wifiManager.getConnectionInfo().getMacAddress();
            if (callback == null || macAddress == null) {
                final Object locker = new Object();
                new Thread() {
                    @Override
                    public void run() {
                        wifiManager.setWifiEnabled(true);
                        // wifi ON
                        int count = 60;
                        String macAddr = wifiManager.getConnectionInfo().getMacAddress();
                        while (macAddr == null && count-- > 0) {
                            synchronized (locker) {
                                try {
                                    // No other code can notify the private locker object, so this
                                    // is effectively a 500 ms sleep between polls.
                                    locker.wait(500);
                                    macAddr = wifiManager.getConnectionInfo().getMacAddress();
                                } catch (InterruptedException e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        }
                        wifiManager.setWifiEnabled(false);
                        // wifi OFF
                        if (callback != null) {
                            callback.onMacAddress(macAddr);
                        }
                    }
                }.start();
            } else {
                callback.onMacAddress(macAddress);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onMacAddress(null);
            }
        }
    }

    /**
     * Returns "" until a non-empty versionName has been read; the lookup is retried on each call
     * until then.
     */
    public static String getVersionName() {
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        PackageInfo pi = getPackageInfo2(PackageManager.GET_CONFIGURATIONS);
        if (pi != null) {
            cachedVersionName = pi.versionName;
        }
        if (cachedVersionName == null) {
            return "";
        }
        return cachedVersionName;
    }

    /**
     * Returns null when the path is not a regular file or reading fails. The file is read in
     * 1024-byte chunks into a single MD5 digest.
     */
    private static String computeFileMd5(File file) {
        String ret = null;
        if (file.isFile()) {
            MessageDigest digest;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                return null;
            }

            ret = bytesToHex(digest.digest());
        }
        return ret;
    }

    private static String bytesToHex(byte[] buffer) {
        if (buffer == null) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < buffer.length; i++) {
            String hString = "0123456789ABCDEF";
            // Masking with 0xff before shifting keeps negative bytes from sign-extending, so byte
            // -1 becomes "FF" and 0x3A becomes "3A".
            hex.append(hString.charAt((buffer[i] & 0xff) >> 4));
            hex.append(hString.charAt(buffer[i] & 0xf));
        }
        String ret = hex.toString();
        ret = ret.trim().toUpperCase(Locale.US);
        return ret;
    }

    /**
     * Needs non-empty text after the first "-". For example "123-AB" passes, while "AB" fails, and
     * "123-" fails because split drops the trailing empty part.
     */
    private static boolean isValidDeviceId(String deviceId) {
        boolean valid = false;
        if (!TextUtils.isEmpty(deviceId)) {
            String[] split = deviceId.split("-");
            if (split.length > 1 && !TextUtils.isEmpty(split[1])) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Produces SHA-1 of the DER encoding of the first signing certificate as 40 upper-case hex
     * characters. Any failure leaves the cache empty and returns "".
     */
    public static String getSignatureHash() {
        if (!TextUtils.isEmpty(cachedSignatureHash)) {
            return cachedSignatureHash;
        }
        try {
            PackageInfo pi = getPackageInfo2(PackageManager.GET_SIGNATURES);
            if (pi != null) {
                byte[] sig1 = pi.signatures[0].toByteArray();
                ByteArrayInputStream in = new ByteArrayInputStream(sig1);
                CertificateFactory fact = CertificateFactory.getInstance("X509");
                X509Certificate cer = (X509Certificate) fact.generateCertificate(in);
                MessageDigest shaDig = MessageDigest.getInstance("SHA1");
                String temp = bytesToHex(shaDig.digest(cer.getEncoded()));
                cachedSignatureHash = temp;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (cachedSignatureHash == null) {
            return "";
        }
        return cachedSignatureHash;
    }

    /**
     * Caches whatever getDeviceUuid returns, even an id that failed validation. Only an empty
     * result falls back to the fixed default.
     */
    public static String getDeviceId2() {
        // 已经获取到值，返回
        if (!TextUtils.isEmpty(cachedDeviceUuid)) {
            return cachedDeviceUuid;
        }
        cachedDeviceUuid = getDeviceUuid();
        // 如果为空，使用默认的
        if (TextUtils.isEmpty(cachedDeviceUuid)) {
            return "862258032599061-020000000000";
        }
        return cachedDeviceUuid;
    }

    private interface MacCallback {
        void onMacAddress(String macAddress);
    }
}
