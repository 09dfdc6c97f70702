/*
 * Routes SDK log calls either to the xlog engine through XLogImpl or, until that engine is up,
 * into the shared UniSdkLogBuffer. initLog must run first. It sets the initialized flag, and every
 * level method and flush checks that flag on each call. Once initialized, each level method
 * returns the engine's result: 0 when written, -1 when filtered by level. Before that, each
 * returns -1 after handing the message to the buffer.
 */
package com.tencent.ktsdk.common.log;

import android.util.Log;

import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.UniSdkCommonLog;
import com.tencent.ktsdk.main.shellmodule.UniSdkEnvironment;
import com.tencent.ktsdk.main.shellmodule.UniSdkLogBuffer;
import com.tencent.ktsdk.main.shellmodule.UniSdkProxyInner;

/**
 * 日志输出类：日志引擎初始化成功时写入xlog，否则暂存到日志缓冲
 */
public class CommonLog {
    /***是否Debug模式.*/
    private static boolean debugMode = false;
    /***日志引擎是否初始化成功.*/
    private static boolean initialized = false;


    public static void initLog(String path, String dataFolder, boolean isDebug, int fileSize, int expiredDays) {

        try {
            // A size from the init config replaces the caller's fileSize only when it lies in (0,
            // 3145728]; for example 2097152 replaces it, while 0 or 4194304 leaves the passed
            // fileSize in place.
            int sdkInnerFileSize = UniSDKShell.getInitConfig().getXLogFileMaxSize();
            if (sdkInnerFileSize > 0 && sdkInnerFileSize <= 3 * 1024 * 1024) {
                fileSize = sdkInnerFileSize;
            }
            // On a first call initialized is still false, so this line goes to the buffer, and so
            // do the debug lines that XLogImpl.initLog writes through this class.
            debug("TVCommonLog", "### initLog fileSize:" + fileSize);
            XLogImpl.initLog(path, dataFolder, isDebug, fileSize, expiredDays);
            // Copied from XLogImpl rather than set to true, because XLogImpl.initLog returns
            // without opening the engine when path is empty.
            initialized = XLogImpl.isInitialized();
            debugMode = isDebug;
        } catch (Throwable e) {
            debug("TVCommonLog", "### initLog ex:" + e.toString());
            initialized = false;
        }
        // Runs after either outcome. The proxy and its common log may be null, and the buffer is
        // told whether initialization failed.
        UniSdkProxyInner uniSdkProxyInner = UniSdkEnvironment.getSdkInnerProxyInterface();
        UniSdkCommonLog uniSdkCommonLog = uniSdkProxyInner == null ? null : uniSdkProxyInner.getSdkCommonLog();
        UniSdkLogBuffer.getInstance().attachLog(uniSdkCommonLog,!initialized);
    }


    /***
     * 输出debug日志
     */
    public static int debug(String tag, String msg) {
        if (initialized) {
            return XLogImpl.debug(tag, msg);
        }else {
            UniSdkLogBuffer.getInstance().addLog(Log.DEBUG,tag,msg);
        }
        // Here -1 means the message was handed to the buffer rather than written by the engine.
        return -1;
    }

    /***
     * 输出info日志
     */
    public static int info(String tag, String msg) {
        if (initialized) {
            return XLogImpl.info(tag, msg);
        }else {
            UniSdkLogBuffer.getInstance().addLog(Log.INFO,tag,msg);
        }
        return -1;
    }

    /***
     * 输出warn日志
     */
    public static int warn(String tag, String msg) {

        if (initialized) {
            return XLogImpl.warn(tag, msg);
        }else {
            UniSdkLogBuffer.getInstance().addLog(Log.WARN,tag,msg);
        }
        return -1;
    }

    /***
     * 输出error日志
     */
    public static int error(String tag, String msg) {

        if (initialized) {
            return XLogImpl.error(tag, msg);
        }else {
            UniSdkLogBuffer.getInstance().addLog(Log.ERROR,tag,msg);
        }
        return -1;
    }

    /***
     * 输出verbose日志
     */
    public static int verbose(String tag, String msg) {

        if (initialized) {
            return XLogImpl.verbose(tag, msg);
        }else {
            UniSdkLogBuffer.getInstance().addLog(Log.VERBOSE, tag, msg);
        }
        return -1;
    }

    /***
     * 输出异常日志
     */
    public static int logException(String tag, Throwable tr) {
        String msg = Log.getStackTraceString(tr);
        return error(tag, msg);
    }

    /***
     * 输出异常日志
     */
    public static int logExceptionWithMessage(String tag, String msg, Throwable tr) {
        // The message and the trace are joined by a newline into a single error entry.
        return error(tag, msg + "\n" + Log.getStackTraceString(tr));
    }

    /***
     * 刷新日志缓存
     */
    public static void flush(boolean sync) {
        // Only the engine's cache is flushed, and only after successful initialization; messages
        // held in the buffer are not touched.
        if (initialized) {
            XLogImpl.flush(sync);
        }
    }

    /**
     * Holds the isDebug argument of the last initLog call that did not throw; false before any
     * such call.
     */
    public static boolean isDebugMode(){
        return debugMode;
    }
}
