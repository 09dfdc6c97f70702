/*
 * Downloads, checks and stages a new proxy APK for the item held in the state machine's shared
 * ProxyDataRecord. On entry it persists the item as downloading and clears the cache. It then
 * downloads into the cache root with up to three attempts, verifies the file, and copies it into
 * the item's app directory. Success moves to installState; any failure moves to completeState,
 * which deletes the cache and clears the pending data. Cache and target paths come from
 * ProxyDataUtils for the item, so all three steps must resolve the same file name.
 */
package com.tencent.ktsdk.main.proxy.upgrade.state;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.proxy.ProxyUtils;
import com.tencent.ktsdk.main.proxy.data.ProxyDataItem;
import com.tencent.ktsdk.main.proxy.data.ProxyDataManager;
import com.tencent.ktsdk.main.proxy.data.ProxyDataUtils;
import com.tencent.ktsdk.main.proxy.dexload.PluginUtils;
import com.tencent.ktsdk.main.proxy.upgrade.ProxyUpgradeUtils;
import com.tencent.ktsdk.main.shellmodule.ShellLog;
import com.tencent.ktsdk.main.shellmodule.ShellUtils;
import com.tencent.ktsdk.main.shellmodule.UniSdkEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ProxyUpgradeDownloadState extends ProxyUpgradeState {

    ProxyUpgradeDownloadState() {
        stateName = "ProxyStateDownload";
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        // The item must already be stored in the shared record before this state is entered;
        // without it there is nothing to fetch.
        ProxyDataItem item = stateMachine.getProxyData().proxyDataItem;
        if (null == item) {
            ShellLog.e(stateName, "proxyDataItem null");
            stateMachine.switchState(this, ProxyUpgradeStateMachine.completeState);
            return;
        }

        // 标记正在下载状态
        markDownloading(item);
        // 清空所有缓存数据
        ProxyUpgradeUtils.deleteUpgradeCache();
        // 下载
        int ret = downloadProxyApk(item);
        // ret is 0 on success, 1 for a non-200 response and 2 for any exception; any non-zero
        // value ends the run.
        if (0 != ret) {
            stateMachine.switchState(this, ProxyUpgradeStateMachine.completeState);
            return;
        }
        // 验证
        if (!verifyDownloadedApk(item)) {
            stateMachine.switchState(this, ProxyUpgradeStateMachine.completeState);
            return;
        }
        // 转移文件
        if (!copyApkToProxyDir(item)) {
            stateMachine.switchState(this, ProxyUpgradeStateMachine.completeState);
            return;
        }
        // Reached only when download, verification and copy all succeeded.
        stateMachine.switchState(this, ProxyUpgradeStateMachine.installState);
    }

    /**
     * Status 1 is written and saved through ProxyDataManager under the "update" key before any
     * file work starts.
     */
    private static void markDownloading(@NonNull ProxyDataItem item) {
        //标记正在下载状态
        item.setStatus(1);
        ProxyDataManager.getInstance().saveItem(item, "update");
    }

    /**
     * Runs downloadApk at most three times and stops at the first 0. If all three fail, it returns
     * the code from the last attempt.
     */
    private int downloadProxyApk(@NonNull ProxyDataItem item) {
        //尝试n次下载
        int count = 3;
        int ret = 0;
        do {
            // The logged number is count - 1, so the three attempts print 2, 1 and 0.
            ShellLog.i(stateName, " downloadProxyApk, retry time : " + (count - 1));
            ret = downloadApk(item, ProxyDataUtils.getCacheRoot());
            if (0 == ret) {
                ShellLog.i(stateName, "downloadProxyApk ok.");
                return 0;
            }
            ShellLog.e(stateName, "downloadProxyApk fail ret:" + ret);
        } while (--count > 0);

        return ret;
    }

    /**
     * Copies the verified APK from the cache into the item's app directory. On success the whole
     * cache root is deleted. If the copy fails, the entire per-item directory is removed, not just
     * the partly written file.
     */
    private boolean copyApkToProxyDir(@NonNull ProxyDataItem item) {
        // 拷贝文件
        File cacheApkFile = new File(ProxyDataUtils.getCacheRoot(), ProxyDataUtils.getApkName(item));
        if (!cacheApkFile.exists()) {
            ShellLog.e(stateName, "cacheApkFile not exist: " + cacheApkFile.getAbsolutePath());
            return false;
        }

        File proxyDir = new File(ProxyDataUtils.getAppDir(item));
        // An existing directory is reused; mkdirs runs only when it is missing.
        if (!proxyDir.exists() && !proxyDir.mkdirs()) {
            ShellLog.e(stateName, "mkdirs fail: " + proxyDir.getAbsolutePath());
            return false;
        }

        File proxyApkFile = new File(proxyDir, ProxyDataUtils.getApkName(item));
        if (!ProxyUtils.copyFile(cacheApkFile, proxyApkFile)) {
            ShellLog.e(stateName, "copy fail, from:" + cacheApkFile.getAbsolutePath() + ", to:" + proxyApkFile.getAbsolutePath());
            // 删除目标目录
            PluginUtils.recursionDeleteFile(proxyDir);
            return false;
        }
        //清空下载目录
        PluginUtils.recursionDeleteFile(new File(ProxyDataUtils.getCacheRoot()));

        return true;
    }

    /**
     * Checks run in this order: MD5, archive parsing, exact version match, newer than host, newer
     * than current (proxy mode only), then host API match. Only after every check passes does it
     * set hostApiVersion and proxyName on the in-memory item; it does not save them.
     */
    private boolean verifyDownloadedApk(@NonNull ProxyDataItem item) {
        File cacheApkFile = new File(ProxyDataUtils.getCacheRoot(), ProxyDataUtils.getApkName(item));
        if (!cacheApkFile.exists()) {
            ShellLog.e(stateName, "verify cacheApkFile not exist: " + cacheApkFile.getAbsolutePath());
            return false;
        }

        // check md5
        String mda5 = PluginUtils.checkMD5(cacheApkFile);
        // An empty checksum counts as a mismatch; the hex comparison ignores case.
        if (TextUtils.isEmpty(mda5) || !mda5.equalsIgnoreCase(item.getMd5())) {
            ShellLog.e(stateName, "verify md5 fail expected:" + item.getMd5() + ", actual:" + mda5);
            return false;
        }

        String packageAbsPath = cacheApkFile.getAbsolutePath();
        PackageManager pm = UniSDKShell.getContext().getPackageManager();
        // GET_META_DATA is needed so applicationInfo.metaData is filled for getHostApiVersion and
        // getProxyName.
        PackageInfo info = pm.getPackageArchiveInfo(packageAbsPath, PackageManager.GET_META_DATA);
        if (null == info || null == info.applicationInfo) {
            ShellLog.e(stateName, "verify get packageInfo null");
            return false;
        }

        // check versionCode
        if (item.getVersion() != info.versionCode) {
            ShellLog.e(stateName, "verify versionCode fail expected:" + item.getVersion() + ", actual:" + info.versionCode);
            return false;
        }

        // The package must be strictly newer than the host: with host 100, version 100 is rejected
        // and 101 passes.
        if (item.getVersion() <= UniSdkEnvironment.getHostVersionCode()) {
            ShellLog.e(stateName, "verify host versionCode fail package:" + item.getVersion() + ", host:" + UniSdkEnvironment.getHostVersionCode());
            return false;
        }

        ProxyDataItem current = ProxyDataManager.getInstance().getItem("current");
        // Checked only in proxy mode and only when a "current" item exists. For example, with
        // current at 105, a package at 105 is rejected.
        if (UniSdkEnvironment.isRunningProxyMode() && null != current && item.getVersion() <= current.getVersion()) {
            ShellLog.e(stateName, "verify current versionCode fail package:" + item.getVersion() + ", current:" + current.getVersion());
            return false;
        }

        // check hostApiVersion
        int hostApiVersion = getHostApiVersion(info);
        // The values must be equal. A package without the meta-data key reads -1 and fails unless
        // the host also reports -1.
        if (UniSdkEnvironment.getHostApiVersion() != hostApiVersion) {
            ShellLog.e(stateName, "verify hostApi fail expected:" + UniSdkEnvironment.getHostApiVersion() + ", actual:" + hostApiVersion);
            return false;
        }

        item.setHostApiVersion(hostApiVersion);
        item.setProxyName(getProxyName(info));

        ShellLog.i(stateName, "verifyDownloadedApkFile ok.");

        return true;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private int downloadApk(@NonNull ProxyDataItem item, @NonNull String downloadPath) {
        String fileUrl = item.getDownloadUrl();
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try {
            File rspFile = new File(downloadPath, ProxyDataUtils.getApkName(item));
            if (rspFile.getParentFile() != null) {
                rspFile.getParentFile().mkdirs();
            }
            rspFile.createNewFile();

            conn = ProxyUpgradeUtils.openConnection(fileUrl);

            int rspCode = conn.getResponseCode();
            // 响应200时返回文件实体
            if (rspCode == 200) {
                inputStream = conn.getInputStream();
                // 响应的数据长度
                String strLen = conn.getHeaderField("Content-Length");
                // A missing header gives -1, which turns off progress logging. A non-numeric
                // value, or one above Integer.MAX_VALUE, makes parseInt throw; the catch below
                // turns that into return code 2.
                long len = TextUtils.isEmpty(strLen) ? -1 : Integer.parseInt(strLen);
                fileOutputStream = new FileOutputStream(rspFile);
                writeStreamWithProgress(inputStream, fileOutputStream, len);
            } else {
                ShellLog.e(stateName, "http rsp fail responseCode:" + rspCode);
                return 1;
            }

            return 0;

        } catch (Exception e) {
            ShellLog.e(stateName, "downloadWithConfigAndPath Exception: " + e.getMessage());

        } finally {
            ShellUtils.closeCloseable(inputStream);
            ShellUtils.closeCloseable(fileOutputStream);
            ProxyUpgradeUtils.closeConnection(conn);
        }

        return 2;

    }

    /**
     * Copies in chunks of up to 1024 bytes until read returns -1, then flushes. When total is
     * positive, it logs progress about every 5%.
     */
    private void writeStreamWithProgress(InputStream inputStream, FileOutputStream fileOutputStream, long total) throws Exception {
        long currentTotal = 0;
        int percentage = 0;
        byte[] tmpArr = new byte[1024];
        int readByte;
        while ((readByte = inputStream.read(tmpArr, 0, 1024)) > -1) {
            fileOutputStream.write(tmpArr, 0, readByte);
            currentTotal += readByte;
            if (0 < total) {
                float p = (float) ((double) currentTotal / total);
                // percentage is the next threshold to log. Example: total 100000 with 1024-byte
                // reads: the first chunk gives p = 0.0102, so 1 >= 0 logs and the threshold
                // becomes 5. No more logs follow until about the fifth chunk, where p*100 reaches
                // 5. A wrong Content-Length that lets p go above 1 stops the logging.
                if (p <= 1 && (int) (p * 100) >= percentage) {
                    ShellLog.i(stateName, "downloadFile download percentage: " + p);
                    percentage += 5;
                    if (percentage >= 100) {
                        percentage = 100;
                    }
                }
            }
        }
        fileOutputStream.flush();
    }

    /**
     * Returns -1 when the archive has no metadata or lacks the key.
     */
    private static int getHostApiVersion(@NonNull PackageInfo info) {
        if (null != info.applicationInfo && null != info.applicationInfo.metaData) {
            return info.applicationInfo.metaData.getInt("com.tencent.ktsdk.proxy.hostApi", -1);
        } else {
            return -1;
        }
    }

    /**
     * Returns an empty string when the metadata or key is missing.
     */
    private static String getProxyName(@NonNull PackageInfo info) {
        if (null != info.applicationInfo && null != info.applicationInfo.metaData) {
            return info.applicationInfo.metaData.getString("com.tencent.ktsdk.proxy.name", "");
        } else {
            return "";
        }
    }

}
