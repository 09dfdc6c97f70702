/*
 * Helpers for the proxy loader: file copying, directory creation and clearing, and the persisted
 * proxy switches. The on/off state and the force type live in the private SharedPreferences file
 * proxy_info, under the keys proxy_state and force_type. Each getter returns 0 when UniSDKShell
 * has no Context yet, and each setter then does nothing. setProxyLoadSuccess closes the loop that
 * ProxyManager opens by raising the fail count.
 */
package com.tencent.ktsdk.main.proxy;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.proxy.data.ProxyDataItem;
import com.tencent.ktsdk.main.proxy.data.ProxyDataManager;
import com.tencent.ktsdk.main.proxy.data.ProxyDataUtils;
import com.tencent.ktsdk.main.proxy.dexload.PluginUtils;
import com.tencent.ktsdk.main.shellmodule.ShellLog;
import com.tencent.ktsdk.main.shellmodule.ShellUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ProxyUtils {
    private static final String TAG = "ProxyUtils";

    public static final String PROXY_INFO_SP = "proxy_info";
    public static final String PROXY_CONFIG_KEY_AVAILABLE = "available";
    public static final String PROXY_CONFIG_KEY_FORCE_EXTRACT_TYPE = "force_extract_type";

    public static final int PROXY_STATE_CLOSE = 0;
    public static final int PROXY_STATE_OPEN = 1;

    public static final String DEFAULT_PROXY_ENTRY_CLASS = "com.tencent.ktsdk.common.proxy.ProxyImpl";

    public static final String PROXY_META_DATA_NAME = "com.tencent.ktsdk.proxy.name";
    public static final String PROXY_META_DATA_HOST_API = "com.tencent.ktsdk.proxy.hostApi";
    public static final String PROXY_META_DATA_ENTRY_CLASS = "com.tencent.ktsdk.proxy.entryClass";

    /**
     * Streams the file in 2 KB chunks and returns false on any exception, including a missing
     * source. FileOutputStream truncates the target, so its old contents are replaced, and a
     * failure can leave it partly written.
     */
    public static boolean copyFile(File fromFile, File toFile) {
        FileInputStream fis = null;
        FileOutputStream fout = null;

        final int buffSize = 2048;
        byte[] buff = new byte[buffSize];
        try {
            fis = new FileInputStream(fromFile);
            fout = new FileOutputStream(toFile);
            int hasReadNum = 0;
            // read returns -1 only at the end of the stream. A 0-byte read keeps the loop going
            // and writes nothing.
            while ((hasReadNum = fis.read(buff,0, buffSize)) > -1) {
                fout.write(buff, 0, hasReadNum);
            }
            fout.flush();
        } catch (Exception e) {
            return false;
        } finally {
            // Output is closed before input, and both are closed on every path, including the
            // return false in the catch block.
            ShellUtils.closeCloseable(fout);
            ShellUtils.closeCloseable(fis);
        }
        return true;
    }

    /**
     * Creates the directory and any parents if they are absent. A failure, or an existing path
     * that is not a directory, is only logged, and nothing is returned to the caller.
     */
    public static void makeDirFile(File dirFile) {
        if (dirFile == null) {
            return;
        }
        if (dirFile.exists()) {
            if (!dirFile.isDirectory()) {
                ShellLog.e(TAG, "### makeDirFile not dir, file:" + dirFile.getAbsolutePath());
            }
        } else if (!dirFile.mkdirs()) {
            ShellLog.e(TAG, "### makeDirFile failed to create dir'" + dirFile.getAbsolutePath() + "'");
        }
    }

    /**
     * Deletes the directory's contents but keeps the directory itself. A null, missing or
     * non-directory path returns without change.
     */
    public static void clearDirFile(File dirFile) {
        if (dirFile == null) {
            return;
        }
        if (!dirFile.exists()) {
            return;
        }
        if (!dirFile.isDirectory()) {
            ShellLog.e(TAG, "### clearDirFile not dir, file:" + dirFile.getAbsolutePath());
            return;
        }

        File[] files = dirFile.listFiles();
        // listFiles returns null on an I/O error, and that case is treated like an empty
        // directory.
        if (files == null || files.length <= 0) {
            return;
        }

        for (File file : files) {
            PluginUtils.recursionDeleteFile(file);
        }
    }

    /**
     * Acts only in proxy mode with a stored current item. It resets the fail count to 0 and raises
     * the load count, which undoes the increment that checkAndLoadProxy made before the proxy was
     * used.
     */
    public static void setProxyLoadSuccess() {
        if (!ProxyManager.getInstance().isProxyMode()) {
            return;
        }
        ProxyDataItem proxyItem = ProxyDataManager.getInstance().getItem("current");
        if (proxyItem == null) {
            return;
        }
        proxyItem.setFailCount(0);
        ProxyDataUtils.increaseLoadCount(proxyItem);
        ProxyDataManager.getInstance().saveItem(proxyItem, "current");
        ShellLog.i(TAG, "setProxyLoadSuccess: " + proxyItem.describe());
    }

    /**
     * 获取proxy模式开关存储值
     *
     * @return 0-关, 1-开，默认开
     */
    public static int getProxyModeState() {
        // With no Context yet, 0 (closed) is returned. With a Context, a missing key yields 1
        // (open), and any SharedPreferences exception also ends in 0.
        int state = 0;
        Context context = UniSDKShell.getContext();
        if (context == null) {
            return state;
        }

        try {
            SharedPreferences pf = context.getSharedPreferences(PROXY_INFO_SP, Context.MODE_PRIVATE);
            state = pf.getInt("proxy_state", 1);
        } catch (Exception e) {
            ShellLog.e(TAG, "getProxyModeState Exception:" + e.toString());
        }
        return state;
    }

    /**
     * 设置proxy模式开关存储值
     *
     * @param state 0-关, 1-开
     */
    public static void setProxyModeState(int state) {
        Context context = UniSDKShell.getContext();
        if (context == null) {
            return;
        }

        try {
            SharedPreferences pf = context.getSharedPreferences(PROXY_INFO_SP, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pf.edit();
            editor.putInt("proxy_state", state);
            // apply() writes to disk asynchronously, but the in-memory value is visible to
            // getProxyModeState at once.
            editor.apply();
            ShellLog.i(TAG, "setProxyModeState:" + state);
        } catch (Exception e) {
            ShellLog.e(TAG, "setProxyModeState Exception:" + e.toString());
        }
    }

    /**
     * Returns 0 when no Context is set, no value is stored or reading fails.
     */
    public static int getProxyForceType() {
        int type = 0;
        Context context = UniSDKShell.getContext();
        if (context == null) {
            return type;
        }

        try {
            SharedPreferences pf = context.getSharedPreferences(PROXY_INFO_SP, Context.MODE_PRIVATE);
            type = pf.getInt("force_type", 0);
            ShellLog.i(TAG, "getProxyForceType:" + type);
        } catch (Exception e) {
            ShellLog.e(TAG, "getProxyForceType Exception:" + e.toString());
        }
        return type;
    }

    public static void setProxyForceType(int type) {
        Context context = UniSDKShell.getContext();
        if (context == null) {
            return;
        }

        try {
            SharedPreferences pf = context.getSharedPreferences(PROXY_INFO_SP, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pf.edit();
            editor.putInt("force_type", type);
            editor.apply();
            ShellLog.i(TAG, "setProxyForceType:" + type);
        } catch (Exception e) {
            ShellLog.e(TAG, "setProxyForceType Exception:" + e.getMessage());
        }
    }
}
