/*
 * Works out the on-disk layout of the proxy plugin under the app's files directory, checks whether
 * a stored plugin item and its extraction records are still usable, and decides what must be
 * re-extracted. Paths are built as files/ktsdk_proxy/<version>/{app,dexs,libs}. getExtractState
 * compares the name, CRC and modification time in each PluginLoadCallback record with the files on
 * disk to choose a value from 0 to 3. clearInvalidCache deletes version directories that none of
 * the "last", "current" and "update" items in ProxyDataManager points to.
 */
package com.tencent.ktsdk.main.proxy.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.proxy.ProxyUtils;
import com.tencent.ktsdk.main.proxy.dexload.PluginUtils;
import com.tencent.ktsdk.main.proxy.extract.IoUtils;
import com.tencent.ktsdk.main.shellmodule.ShellLog;

import java.io.File;
import java.util.List;

public class ProxyDataUtils {
    private final static String TAG = "ProxyDataUtils";

    /**
     * Null or empty tags are not reserved; only the three slot names that isVersionInUse reads
     * from ProxyDataManager count.
     */
    public static boolean isReservedTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        return tag.equals("current") || tag.equals("update")
                || tag.equals("last");
    }

    /**
     * An item is usable only with a positive version and status 3; after that, the load and fail
     * counters decide.
     */
    public static boolean isItemValid(ProxyDataItem item) {
        if (item == null) {
            return false;
        }

        // 版本有问题
        if (item.getVersion() <= 0) {
            return false;
        }

        // 状态有问题
        if (3 != item.getStatus()) {
            return false;
        }

        // Once an item has loaded three or more times, failures are ignored: loadCount 5 with
        // failCount 10 still returns true.
        if (3 <= item.getLoadCount()) {
            return true;
        }

        // With fewer than three loads, up to three failures are tolerated: failCount 3 passes and
        // failCount 4 fails.
        return 3 >= item.getFailCount();
    }


    /**
     * Root that holds one subdirectory per plugin version; clearInvalidCache prunes entries
     * directly under it.
     */
    public static String getProxyRoot() {
        return UniSDKShell.getContext().getFilesDir().getAbsolutePath() + File.separator + "ktsdk_proxy";
    }

    public static String getCacheRoot() {
        return UniSDKShell.getContext().getFilesDir().getAbsolutePath() + File.separator + "proxy_cache";
    }

    /**
     * The dex count includes the master dex, so exactly one more than the recorded list is
     * required. For example, count 3 with 2 records gives 3 - 2 = 1, which is valid. A null list
     * is treated as empty, so count 1 with no list is also valid.
     */
    public static boolean isExtractInfoValid(PluginLoadCallback pluginLoadCallback) {
        if (pluginLoadCallback == null) {
            return false;
        }

        int dexNum = pluginLoadCallback.getDexCount();
        if (dexNum <= 0) {
            return false;
        }
        if (pluginLoadCallback.getDexList() != null) {
            dexNum -= pluginLoadCallback.getDexList().size();
        }
        if (dexNum != 1) {
            return false;
        }

        int soVerifyNum = pluginLoadCallback.getLibCount();
        // -1 marks a missing library list, so any positive lib count fails against it; a lib count
        // of 0 or below needs no list.
        int soExtractNum = -1;
        if (pluginLoadCallback.getLibList() != null) {
            soExtractNum = pluginLoadCallback.getLibList().size();
        }
        if (soVerifyNum > 0) {
            return soVerifyNum == soExtractNum;
        } else {
            return true;
        }
    }

    /**
     * The version number becomes the directory name, and isVersionInUse relies on this when it
     * matches directory names against versions.
     */
    public static String getItemDir(@NonNull ProxyDataItem proxyDataItem) {
        return getProxyRoot() + File.separator + proxyDataItem.getVersion();
    }

    public static String getDexDir(@NonNull ProxyDataItem proxyDataItem) {
        return getItemDir(proxyDataItem) + File.separator + "dexs";
    }

    public static String getLibDir(@NonNull ProxyDataItem proxyDataItem) {
        return getItemDir(proxyDataItem) + File.separator + "libs";
    }

    public static String getAppDir(@NonNull ProxyDataItem proxyDataItem) {
        return getItemDir(proxyDataItem) + File.separator + "app";
    }

    /**
     * For version 12 this gives files/ktsdk_proxy/12/app/ktsdk_12.apk when combined by getApkFile.
     */
    public static String getApkName(@NonNull ProxyDataItem proxyDataItem) {
        return "ktsdk_" + proxyDataItem.getVersion() + ".apk";
    }

    @NonNull
    public static File getApkFile(@NonNull ProxyDataItem proxyDataItem) {
        String apkDir = getAppDir(proxyDataItem);
        String apkName = getApkName(proxyDataItem);
        return new File(apkDir, apkName);
    }

    /**
     * Negative stored counts are reset to 0 before incrementing, so -5 becomes 1, and the value
     * stops at Integer.MAX_VALUE instead of wrapping.
     */
    public static void increaseLoadCount(ProxyDataItem proxyDataItem) {
        if (proxyDataItem == null) {
            return;
        }
        int loadCount = proxyDataItem.getLoadCount();
        if (loadCount < 0) {
            loadCount = 0;
        }
        if (loadCount < Integer.MAX_VALUE) {
            ++loadCount;
        }
        proxyDataItem.setLoadCount(loadCount);
    }

    /**
     * Same clamping as increaseLoadCount, applied to the fail counter that isItemValid reads.
     */
    public static void increaseFailCount(ProxyDataItem proxyDataItem) {
        if (proxyDataItem == null) {
            return;
        }
        int failCount = proxyDataItem.getFailCount();
        if (failCount < 0) {
            failCount = 0;
        }
        if (failCount < Integer.MAX_VALUE) {
            ++failCount;
        }
        proxyDataItem.setFailCount(failCount);
    }

    /**
     * 检测代理插件Apk文件是否有效
     *
     * @param proxyDataItem 代理资源对象
     * @return 检测结果
     */
    public static boolean isApkValid(ProxyDataItem proxyDataItem) {
        // Fails when the item is null, it has no expected MD5, or the APK file is missing;
        // otherwise it hashes the file.
        if (proxyDataItem == null) {
            ShellLog.e(TAG, "### checkProxyItemApkValid proxyDataItem null.");
            return false;
        }

        String expectedMd5 = proxyDataItem.getMd5();
        if (TextUtils.isEmpty(expectedMd5)) {
            ShellLog.e(TAG, "### checkProxyItemApkValid expected md5 null.");
            return false;
        }

        File fileObj = getApkFile(proxyDataItem);
        if (!fileObj.exists()) {
            ShellLog.e(TAG, "### checkProxyItemApkValid not exist file:" + fileObj.getAbsolutePath());
            return false;
        }

        // The comparison ignores case, so upper- and lowercase hex digests both match the stored
        // value.
        String curMd5 = PluginUtils.checkMD5(fileObj);
        if (expectedMd5.equalsIgnoreCase(curMd5)) {
            return true;
        } else {
            ShellLog.e(TAG, "### checkProxyItemApkValid file md5 wrong, expected:" + expectedMd5
                    + ", actual:" + curMd5);
            return false;
        }
    }

    /**
     * Returns true when the dexs directory no longer matches the callback's records, meaning the
     * secondary dexes must be extracted again.
     */
    private static boolean needsDexExtract(@NonNull final ProxyDataItem proxyDataItem, @NonNull final PluginLoadCallback pluginLoadCallback) {
        int dexNum = pluginLoadCallback.getDexCount();
        if (dexNum <= 0) {
            ShellLog.i(TAG, "### verifyDexInfoNeedExtract dexNum <= 0 need extract.");
            return true;
        }
        // only master apk
        if (dexNum == 1) {
            ShellLog.i(TAG, "### verifyDexInfoNeedExtract only master dex, not need extract.");
            return false;
        }
        List<PluginLoadCallback.ExtractRecord> dexList = pluginLoadCallback.getDexList();
        // Records cover only secondary dexes, so the list must hold exactly dexCount - 1 entries.
        if (dexList == null || dexList.size() != (dexNum - 1)) {
            ShellLog.i(TAG, "### verifyDexInfoNeedExtract dexList num wrong need extract.");
            return true;
        }
        for (PluginLoadCallback.ExtractRecord dexInfo : dexList) {
            String fileName = dexInfo.name;
            long crc = dexInfo.crc;
            File file = new File(getDexDir(proxyDataItem), fileName);
            if (!file.exists()) {
                ShellLog.i(TAG, "### verifyDexInfoNeedExtract not exist need extract:" + file.getAbsolutePath());
                return true;
            }
            try {
                // Uses IoUtils.getZipCrc, the same helper BaseExtractor uses when it records dex
                // entries, so matching files give equal values; any exception also forces
                // re-extraction.
                long lastCrc = IoUtils.getZipCrc(file);
                if (crc != lastCrc) {
                    ShellLog.i(TAG, "### verifyDexInfoNeedExtract crc wrong, except:" + crc
                            + ", now:" + lastCrc + ", file:" + file.getAbsolutePath());
                    return true;
                }
                // The modification time must match exactly, so a file that was touched or replaced
                // also triggers extraction.
                long lastModified = dexInfo.lastModified;
                if (lastModified != file.lastModified()) {
                    ShellLog.i(TAG, "### verifyDexInfoNeedExtract lastModify wrong, except:" + lastModified
                            + ", now:" + file.lastModified() + ", file:" + file.getAbsolutePath());
                    return true;
                }
            } catch (Exception e) {
                ShellLog.i(TAG, "### verifyDexInfoNeedExtract getZipCrc file:" + file.getAbsolutePath()
                        + ", ex:" + e.toString());
                return true;
            }
        }

        ShellLog.i(TAG, "### verify dex ok");
        return false;
    }

    /**
     * Same checks as needsDexExtract against the libs directory, but it uses getFileCrc and
     * expects the list size to equal libCount itself.
     */
    private static boolean needsLibExtract(@NonNull final ProxyDataItem proxyDataItem, @NonNull final PluginLoadCallback pluginLoadCallback) {
        int soNum = pluginLoadCallback.getLibCount();
        // A lib count of 0 means no libraries were recorded. A negative count skips this branch,
        // and the list-size check then returns true.
        if (soNum == 0) {
            // not support so
            ShellLog.i(TAG, "### verifyLibInfoNeedExtract soNum == 0 not need extract.");
            return false;
        }
        List<PluginLoadCallback.ExtractRecord> libList = pluginLoadCallback.getLibList();
        if (libList == null || libList.size() != soNum) {
            ShellLog.i(TAG, "### verifyLibInfoNeedExtract soList num wrong need extract.");
            return true;
        }
        for (PluginLoadCallback.ExtractRecord soInfo : libList) {
            String fileName = soInfo.name;
            long crc = soInfo.crc;
            File file = new File(getLibDir(proxyDataItem), fileName);
            if (!file.exists()) {
                ShellLog.i(TAG, "### verifyLibInfoNeedExtract not exist need extract:" + file.getAbsolutePath());
                return true;
            }
            try {
                long lastCrc = IoUtils.getFileCrc(file);
                if (crc != lastCrc) {
                    ShellLog.i(TAG, "### verifyLibInfoNeedExtract crc wrong, except:" + crc
                            + ", now:" + lastCrc + ", file:" + file.getAbsolutePath());
                    return true;
                }
                long lastModified = soInfo.lastModified;
                if (lastModified != file.lastModified()) {
                    ShellLog.i(TAG, "### verifyLibInfoNeedExtract lastModify wrong, except:" + lastModified
                            + ", now:" + file.lastModified() + ", file:" + file.getAbsolutePath());
                    return true;
                }
            } catch (Exception e) {
                ShellLog.i(TAG, "### verifyLibInfoNeedExtract getFileCrc file:" + file.getAbsolutePath()
                        + ", ex:" + e.toString());
                return true;
            }
        }
        ShellLog.i(TAG, "### verify so ok");
        return false;
    }

    /**
     * 返回值：0 无需提取，1 提取dex，2 提取so，3 全部提取
     */
    public static int getExtractState(@NonNull final ProxyDataItem proxyDataItem, final PluginLoadCallback pluginLoadCallback) {
        // Forced type 3, or no callback at all, extracts everything without looking at disk. Types
        // 1 and 2 force only the dex or library part, and the other part is still checked.
        int forceFlag = ProxyUtils.getProxyForceType();
        if (forceFlag == 3) {
            return 3;
        }
        if (pluginLoadCallback == null) {
            return 3;
        }
        boolean dexUpdate = false;
        boolean libUpdate = false;
        if (forceFlag == 1) {
            dexUpdate = true;
        } else if (forceFlag == 2) {
            libUpdate = true;
        }

        if (!dexUpdate) {
            dexUpdate = needsDexExtract(proxyDataItem, pluginLoadCallback);
        }
        if (!libUpdate) {
            libUpdate = needsLibExtract(proxyDataItem, pluginLoadCallback);
        }

        // Combines the two flags: dex only gives 1, libs only gives 2, both give 3. For example,
        // force type 2 with verified dexes returns 2.
        if (dexUpdate && libUpdate) {
            return 3;
        } else if (dexUpdate) {
            return 1;
        } else if (libUpdate) {
            return 2;
        } else {
            return 0;
        }
    }


    /**
     * Never returns null, so callers can read fields without checking.
     */
    public static ProxyRecord orEmptyRecord(ProxyRecord record) {
        return record != null ? record : new ProxyRecord();
    }

    /**
     * Releases the item and the callback independently; either may be null.
     */
    public static void releaseRecord(ProxyRecord record) {
        if (record == null) {
            return;
        }
        ProxyDataItem proxyDataItem = record.proxyDataItem;
        if (proxyDataItem != null) {
            proxyDataItem.release();
        }
        PluginLoadCallback pluginLoadCallback = record.pluginLoadCallback;
        if (pluginLoadCallback != null) {
            pluginLoadCallback.release();
        }
    }

    /**
     * 拼接DexPath字符串，用于自定义加载业务dex
     *
     * @param masterDexPath     主apk的路径
     * @param proxyDataItem     proxy 数据对象
     * @param pluginLoadCallback 提取记录
     * @return 拼接后的DexPath
     */
    public static String appendDexPaths(String masterDexPath, @NonNull final ProxyDataItem proxyDataItem, @NonNull PluginLoadCallback pluginLoadCallback) {
        // Subtracts the master dex. If the list is absent or its size differs, only the master
        // path is returned, so a partial path list is never built.
        int dexNum = pluginLoadCallback.getDexCount() - 1;
        if (dexNum <= 0) {
            return masterDexPath;
        }
        List<PluginLoadCallback.ExtractRecord> dexList = pluginLoadCallback.getDexList();
        if (dexList == null) {
            ShellLog.e(TAG, "### get dex path list null");
            return masterDexPath;
        }
        int appNum = dexList.size();
        if (dexNum != appNum) {
            ShellLog.e(TAG, "### get dex path num wrong, expected:" + dexNum + ", actual:" + appNum);
            return masterDexPath;
        }
        // Entries are joined with ':' for the dex loader, for example
        // "base.apk:files/ktsdk_proxy/12/dexs/classes2.zip".
        StringBuilder sb = new StringBuilder(masterDexPath);
        for (PluginLoadCallback.ExtractRecord dexRec : dexList) {
            String fileName = dexRec.name;
            String filePath = ProxyDataUtils.getDexDir(proxyDataItem)
                    + File.separator + fileName;
            sb.append(":");
            sb.append(filePath);
        }
        String result = sb.toString();
        ShellLog.i(TAG, "### get dex path:" + result);
        return result;
    }

    /**
     * 清理代理目录中不属于上次、当前及更新版本的目录
     */
    public static void clearInvalidCache() {
        // Runs the filter over every direct child of the proxy root and recursively deletes each
        // child that the filter selects.
        File proxyFile = new File(getProxyRoot());
        if (!proxyFile.exists()) {
            ShellLog.i(TAG, "### clearInvalidProxyData baseDir not exist");
            return;
        }
        File[] delVersionFiles = proxyFile.listFiles(pathname -> ProxyDataUtils.shouldDeleteDir(pathname));
        // listFiles returns null when the root is not a readable directory, so nothing is deleted
        // in that case.
        if (delVersionFiles == null) {
            ShellLog.i(TAG, "### clearInvalidProxyData not need to delete");
            return;
        }
        for (File verFile : delVersionFiles) {
            PluginUtils.recursionDeleteFile(verFile);
        }
    }

    /**
     * Logs the keep or delete decision for each child path.
     */
    private static boolean shouldDeleteDir(File pathname) {
        boolean storedValue = !isVersionInUse(pathname);
        if (storedValue) {
            ShellLog.i(TAG, "### clearInvalidProxyData delete:" + pathname.getAbsolutePath());
        } else {
            ShellLog.i(TAG, "### clearInvalidProxyData keep:" + pathname.getAbsolutePath());
        }
        return storedValue;
    }

    /**
     * Reads all three slots on every call, so the result reflects ProxyDataManager's state at the
     * moment the filter runs.
     */
    private static boolean isVersionInUse(@NonNull File pathname) {
        ProxyDataItem lastProxyObj = ProxyDataManager.getInstance().getItem("last");
        ProxyDataItem curProxyObj = ProxyDataManager.getInstance().getItem("current");
        ProxyDataItem updateProxyObj = ProxyDataManager.getInstance().getItem("update");

        // Plain files are never "in use", so shouldDeleteDir marks every non-directory child of
        // the root for deletion.
        if (!pathname.isDirectory()) {
            return false;
        }

        // A directory is kept when its name equals the positive version of the last, current or
        // update item, for example "12" for version 12.
        if (lastProxyObj != null && lastProxyObj.getVersion() > 0
                && String.valueOf(lastProxyObj.getVersion()).equalsIgnoreCase(pathname.getName())) {
            return true;
        }
        if (curProxyObj != null && curProxyObj.getVersion() > 0
                && String.valueOf(curProxyObj.getVersion()).equalsIgnoreCase(pathname.getName())) {
            return true;
        }

        return updateProxyObj != null && updateProxyObj.getVersion() > 0
                && String.valueOf(updateProxyObj.getVersion()).equalsIgnoreCase(pathname.getName());
    }
}
