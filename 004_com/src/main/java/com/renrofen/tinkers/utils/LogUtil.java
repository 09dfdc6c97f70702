package com.renrofen.tinkers.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <code>LogUtil</code>
 * <p/>
 * 日志输出工具
 */
@SuppressLint("ShiftFlags")
public final class LogUtil {

    /**
     * Public and non-final, so any caller can change a tag at run time.
     */
    public static String appTag = "[APPLOG][APP]:";//app层
    public static String pageTag = "[APPLOG][PAGE]:"; //行为层
    public static String baseTag = "[APPLOG][BASE]:"; //基类
    public static String networkTag = "[APPLOG][NETWORK]:";//网络层
    public static String coreTag = "[APPLOG][CORE]:";//Core层
    public static String widgetTag = "[APPLOG][WIDGET]:";//UI控件/布局
    /**
     * Same text as widgetTag.
     */
    public static String widgetTag2 = "[APPLOG][WIDGET]:";
    public static String defaultTag = "Tinker_App";

    /**
     * Log Level
     */
    public static final int LEVEL_ALL = -1;
    /**
     * A lower logLevel lets more through. LEVEL_DEFAULT equals LEVEL_ALL (-1), so by default every
     * level check passes. LEVEL_OFF is Integer.MAX_VALUE, so no check passes.
     */
    public static final int LEVEL_DEFAULT = -1;
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_WARN = 2;
    public static final int LEVEL_ERROR = 3;
    public static final int LEVEL_OFF = 0x7fffffff;
    private static int logLevel = LEVEL_DEFAULT;

    private static boolean useStackTrace = true;

    /**
     * getErrorText never returns an empty string: a null ex yields "Throwable is null.". So the
     * indented error block is always appended. Example: "a" with a two-line trace becomes "a\n
     * line1\n  line2\n".
     */
    private static String formatMessage(String message, @Nullable Throwable ex) {
        String error = getErrorText(ex);
        if (!TextUtils.isEmpty(error))
            return message + "\n  " + error.replace("\n", "\n  ") + "\n";
        return message;
    }

    /**
     * Info级别的日志输出。
     *
     * @param message 日志信息
     */
    public static void info(String tag, String message) {
        // Passes when logLevel is LEVEL_ALL or LEVEL_INFO.
        if (logLevel <= LEVEL_INFO) {
            // output disabled
        }
    }

    /**
     * Info级别的日志输出。
     *
     * @param message 日志信息
     * @param ex      异常信息
     */
    public static void infoWithError(String tag, String message, @Nullable Throwable ex) {
        // The level is checked here as well, so formatMessage (and any stack-trace formatting) is
        // skipped when INFO is filtered out.
        if (logLevel <= LEVEL_INFO) {
            info(tag, formatMessage(message, ex));
        }
    }

    /**
     * Warning级别日志输出。
     *
     * @param message 日志消息
     */
    public static void warn(String tag, String message) {
        if (logLevel <= LEVEL_WARN) {
            // output disabled
        }
    }

    /**
     * Warning 级别日志输出。
     *
     * @param message 日志消息
     * @param ex      异常实例
     */
    public static void warnWithError(String tag, String message, @Nullable Throwable ex) {
        if (logLevel <= LEVEL_WARN) {
            warn(tag, formatMessage(message, ex));
        }
    }

    /**
     * Verbose级别的日志输出。
     *
     * @param message 日志信息
     */
    public static void verbose(String tag, String message) {
        // Verbose and debug pass only at logLevel -1 or lower.
        if (logLevel <= LEVEL_ALL) {
            // output disabled
        }
    }

    /**
     * Debug level log output.
     *
     * @param message content of log.
     */
    public static void debug(String tag, String message) {
        if (logLevel <= LEVEL_ALL) {
            // output disabled
        }
    }

    /**
     * Debug level log output.
     *
     * @param tag          model tag to recognize the module from which the log is generated.
     * @param msg          message of log.
     * @param throwable    original throwable object.
     */
    public static void debugWithError(String tag, String msg, @Nullable Throwable throwable) {
        if (logLevel <= LEVEL_ALL) {
            debug(tag, formatMessage(msg, throwable));
        }
    }

    public static void error(String tag, String msg) {
        if (logLevel <= LEVEL_ERROR) {
            // output disabled
        }
    }

    public static void errorWithError(String tag, String msg, @Nullable Throwable throwable) {
        if (logLevel <= LEVEL_ERROR) {
            error(tag, formatMessage(msg, throwable));
        }
    }

    /**
     * 获取Throwable类型的错误信息
     *
     * @param ex Throwable类型对象
     * @return 返回Throwable的错误信息
     */
    private static String getErrorText(@Nullable Throwable ex) {
        // With useStackTrace off, only the throwable's message is used, and "Unknown Error!"
        // stands in for a null or empty one.
        if (ex == null)
            return "Throwable is null.";
        if (!useStackTrace) {
            String message = ex.getMessage();
            if (message == null || message.isEmpty())
                return "Unknown Error!";
            return message;
        } else {
            return android.util.Log.getStackTraceString(ex);
        }
    }

    public static boolean isUseStackTrace() {
        return useStackTrace;
    }

    public static void setUseStackTrace(boolean useStackTrace) {
        LogUtil.useStackTrace = useStackTrace;
    }

    /**
     * Source-only retention: nothing checks the level at run time, so setLogLevel accepts any int.
     */
    @Documented
    @SuppressLint("UniqueConstants")
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevel {
    }

    /**
     * 设置日志输出输出等级
     *
     * @param level 日志输出等级
     * @see LEVEL_ALL
     * @see LEVEL_INFO
     * @see LEVEL_WARN
     * @see LEVEL_ERROR
     * @see LEVEL_OFF
     */
    public static void setLogLevel(@LogLevel int level) {
        LogUtil.logLevel = level;
    }

    public static int getLogLevel() {
        return LogUtil.logLevel;
    }
}
