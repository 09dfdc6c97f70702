/*
 * Builds log text and hands it to one shared CsvFormatStrategy, pairing each level name with a
 * fixed tag string. The level methods come in two forms: one takes a message and a Throwable and
 * appends that Throwable's stack trace text, and the other joins any number of values with spaces.
 * collectDeviceInfo gathers the package's version data and the readable fields of Build and
 * Build.VERSION through reflection into an insertion-ordered map. printDeviceInfo turns that map
 * into "key = value" lines and passes them to Logger.v, but only while Logger.DISK_WRITER is true.
 */
package com.jaltalor.platform.utils.logger;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Desc: 日志记录器
 */
public class DiskLogger {
    private static final String TAG = "DiskLogger";
    /**
     * Built once when the class loads and shared by every logging method below, so all output goes
     * through this single default-configured strategy.
     */
    private static CsvFormatStrategy formatStrategy = CsvFormatStrategy.newBuilder().build();

    public static Map<String, String> collectDeviceInfo(Context context) {
        Map<String, String> deviceInfoMap = new LinkedHashMap<>();
        deviceInfoMap.put("packageName", context.getPackageName());

        try {
            PackageManager e = context.getPackageManager();
            PackageInfo info = e.getPackageInfo(context.getPackageName(), 1);
            // If the lookup throws NameNotFoundException, the catch below leaves versionName and
            // versionCode out of the map rather than failing the whole collection.
            if (info != null) {
                // A null versionName is stored as the text "null", so the map never holds a null
                // value.
                String versionName = info.versionName == null ? "null" : info.versionName;
                String versionCode = info.versionCode + "";
                deviceInfoMap.put("versionName", versionName);
                deviceInfoMap.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException ex) {
        }

        Field[] fields = Build.class.getDeclaredFields();
        Field[] fieldsVersion = Build.VERSION.class.getDeclaredFields();

        Field[] fieldArray = fields;
        int count = fields.length;

        int index;
        Field fieldNew;
        // Build fields are added first and Build.VERSION fields second, and both use the bare
        // field name as the key; a repeated name replaces the earlier value but keeps its original
        // position in the LinkedHashMap.
        for (index = 0; index < count; ++index) {
            fieldNew = fieldArray[index];

            try {
                // Made accessible so non-public fields can be read too; any field that still can't
                // be read, or that throws, is skipped by the empty catch.
                fieldNew.setAccessible(true);
                deviceInfoMap.put(fieldNew.getName(), parseToString(fieldNew));
            } catch (Exception ex) {
            }
        }

        fieldArray = fieldsVersion;
        count = fieldsVersion.length;

        for (index = 0; index < count; ++index) {
            fieldNew = fieldArray[index];

            try {
                fieldNew.setAccessible(true);
                deviceInfoMap.put(fieldNew.getName(), parseToString(fieldNew));
            } catch (Exception ex) {
            }
        }

        return deviceInfoMap;
    }

    /**
     * 输出DEBUG日志
     *
     * @param tag     tag
     * @param message message
     * @param t       Throwable
     */
    public static void d(String tag, String message, Throwable t) {
        // The trace text is appended with no separator, so a null Throwable turns message "x" into
        // "xNull Throwable.".
        formatStrategy.log("DEBUG", "XMTV_SDK", message + parseThrowable(t));
    }

    /**
     * 输出ERROR日志
     *
     * @param tag     tag
     * @param message message
     * @param t       Throwable
     */
    public static void e(String tag, String message, Throwable t) {
        formatStrategy.log("ERROR", "XMTV_SDK", message + parseThrowable(t));
    }

    /**
     * 输出INFO日志
     *
     * @param tag     tag
     * @param message message
     * @param t       Throwable
     */
    public static void i(String tag, String message, Throwable t) {
        formatStrategy.log("INFO", "XMTV_SDK", message + parseThrowable(t));
    }

    private static String parseThrowable(Throwable t) {
        if (t == null) {

            return "Null Throwable.";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        // Each cause in the chain is then printed as its own full trace after the main one, all
        // into the same writer.
        for (Throwable cause = t.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(pw);
        }
        // Closing flushes the PrintWriter so the StringWriter holds the complete text before it is
        // read.
        pw.close();
        return sw.toString();
    }

    public static String parseToString(Field field) throws IllegalAccessException {
        // Passing null reads a static field; on an instance field this throws, and
        // collectDeviceInfo's catch skips that field.
        Object obj = field.get(null);
        if (obj == null) {
            return "Null";
        }
        // String arrays are shown as their elements, for example "[a, b]", while any other value
        // uses its own toString.
        if (obj instanceof String[]) {
            return Arrays.toString((String[]) obj);
        } else {
            return obj.toString();
        }
    }

    public static void printDeviceInfo() {
        // When disk writing is off, no device data is collected at all.
        if (Logger.DISK_WRITER) {
            Map<String, String> deviceInfoMap = DiskLogger.collectDeviceInfo(AppInstance.get());
            //输出设备信息
            StringBuilder sbDeviceInfo = new StringBuilder();
            // Three blank lines before and after set the device block apart from the surrounding
            // log text.
            sbDeviceInfo.append("\n");
            sbDeviceInfo.append("\n");
            sbDeviceInfo.append("\n");
            for (String key : deviceInfoMap.keySet()) {
                sbDeviceInfo.append(key);
                sbDeviceInfo.append(" = ");
                sbDeviceInfo.append(deviceInfoMap.get(key));

                sbDeviceInfo.append("\n");
            }
            sbDeviceInfo.append("\n");
            sbDeviceInfo.append("\n");
            sbDeviceInfo.append("\n");
            Logger.v("init() printDeviceInfo()"
                    , sbDeviceInfo.toString());
        }
    }

    /**
     * 输出VERBOSE日志
     *
     * @param tag     tag
     * @param message message
     * @param t       Throwable
     */
    public static void v(String tag, String message, Throwable t) {
        formatStrategy.log("VERBOSE", "XMTV_SDK", message + parseThrowable(t));
    }


    /**
     * 输出WARN日志
     *
     * @param tag     tag
     * @param message message
     * @param t       Throwable
     */
    public static void w(String tag, String message, Throwable t) {
        formatStrategy.log("WARN", "XMTV_SDK", message + parseThrowable(t));
    }

    /**
     * 输出DEBUG日志
     *
     * @param messages message
     */
    public static void d(Object... messages) {
        // Each value, null included as "null", is followed by one space, so d("a", 1) logs "a 1 "
        // and a call with no arguments logs an empty string.
        StringBuilder sb = new StringBuilder();
        for (Object message : messages) {
            sb.append(message);
            sb.append(" ");
        }
        formatStrategy.log("DEBUG", "XMTV_SDK", sb.toString());
    }

    /**
     * 输出ERROR日志
     *
     * @param messages message
     */
    public static void e(Object... messages) {
        StringBuilder sb = new StringBuilder();
        for (Object message : messages) {
            sb.append(message);
            sb.append(" ");
        }
        formatStrategy.log("ERROR", "XMTV_SDK", sb.toString());
    }

    /**
     * 输出INFO日志
     *
     * @param messages message
     */
    public static void i(Object... messages) {
        StringBuilder sb = new StringBuilder();
        for (Object message : messages) {
            sb.append(message);
            sb.append(" ");
        }
        formatStrategy.log("INFO", "XMTV_SDK", sb.toString());
    }

    /**
     * 输出VERBOSE日志
     *
     * @param messages message
     */
    public static void v(Object... messages) {
        StringBuilder sb = new StringBuilder();
        for (Object message : messages) {
            sb.append(message);
            sb.append(" ");
        }
        formatStrategy.log("VERBOSE", "XMTV_SDK", sb.toString());
    }

    /**
     * 输出WARN日志
     *
     * @param messages message
     */
    public static void w(Object... messages) {
        StringBuilder sb = new StringBuilder();
        for (Object message : messages) {
            sb.append(message);
            sb.append(" ");
        }
        formatStrategy.log("WARN", "XMTV_SDK", sb.toString());
    }
}
