/*
 * Guesses whether the app runs in an emulator, checking system properties first and then Build
 * fields. System properties are read through reflection on android.os.SystemProperties.get, with
 * the Method looked up once and cached.
 */
package com.jaltalor.platform.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class EmulatorUtil {
    private static final String CLASS_SYSTEM_PROPERTIES = "android.os.SystemProperties";
    private static final String METHOD_GET = "get";
    private static final String EMPTY_STRING = "";
    /**
     * Volatile so a thread sees the cached Method only after another thread has fully set it.
     */
    private static volatile Method sSystemPropertiesGet;

    // 根据 Build 信息判断是否为模拟器
    private static boolean checkBuildIsEmulator() throws Exception {
        // Any single match among the fingerprint, product, model, manufacturer, hardware and brand
        // values marks an emulator; a null field throws, and isEmulator then reports false.
        String product = Build.FINGERPRINT;
        String lowerCase = product.toLowerCase();
        if (lowerCase.contains("vbox") || Build.PRODUCT.equalsIgnoreCase("sdk")) {
            return true;
        }

        String model = Build.MODEL;
        if (model.contains("google_sdk") || model.contains("Emulator")) {
            return true;
        }

        if (Build.MANUFACTURER.contains("Genymotion")) {
            return true;
        }

        if (Build.PRODUCT.contains("google_sdk")) {
            return true;
        }

        if (Build.HARDWARE.equalsIgnoreCase("goldfish")) {
            return true;
        }

        if (Build.BRAND.equalsIgnoreCase("generic")) {
            return true;
        }

        return false;
    }

    /**
     * Empty keys return the default without reflection; any failure in the lookup or the call is
     * logged and also returns the default.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        try {
            if (sSystemPropertiesGet == null) {
                synchronized (EmulatorUtil.class) {
                    // Second check inside the lock keeps two threads from both doing the lookup.
                    if (sSystemPropertiesGet == null) {
                        Class<?> clz = Class
                                .forName(CLASS_SYSTEM_PROPERTIES);
                        sSystemPropertiesGet = clz.getMethod(METHOD_GET, String.class, String.class);
                        sSystemPropertiesGet.setAccessible(true);
                    }
                }
            }
            return (String) sSystemPropertiesGet.invoke(null, key, defaultValue);
        } catch (Exception e) {
            Logger.e(e);
        }
        return defaultValue;
    }

    public static String getSystemProperty(String key) {
        return getSystemProperty(key, EMPTY_STRING);
    }

    /**
     * Either check may throw, and any exception ends the test with false.
     */
    public static boolean isEmulator() {
        try {
            if (isSystemPropertyEmulator())
                return true;

            if (checkBuildIsEmulator())
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Matches hardware containing goldfish, a qemu kernel flag of "1", or a model exactly "sdk"; a
     * property that can't be read comes back as an empty string and matches none of these.
     */
    private static boolean isSystemPropertyEmulator() throws Exception {
        boolean isEmulator = false;
        isEmulator = getSystemProperty("ro.hardware").contains("goldfish");
        if (isEmulator) {
            return true;
        }

        isEmulator = "1".equals(getSystemProperty("ro.kernel.qemu"));
        if (isEmulator) {
            return true;
        }

        isEmulator = getSystemProperty("ro.product.model").equals("sdk");
        return isEmulator;
    }
}
