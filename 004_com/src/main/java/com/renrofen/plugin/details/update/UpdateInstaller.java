/*
 * Installs a downloaded update APK. installApk sets a fresh install ID and the target version,
 * checks the uri and file, and saves the path; startInstallApk then builds a view intent whose
 * data URI depends on the API level. The installer only launches when the file's MD5 matches the
 * one stored in the VersionMd5 preferences, after an upgrade log is sent and a local start_install
 * broadcast goes out. A mismatch raises an RxBus failure event and a toast instead.
 * upgradeLogUpload sends a log line to the UpLog service, or hands it to UpLoadCache while that
 * service isn't ready.
 */
package com.renrofen.plugin.details.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.renrofen.host.libary.UpLoadCache;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.Md5Utils;
import com.renrofen.utils.RxBus;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.pub.uplog.IUpLog;
import com.renrofen.pub.uplog.UpLogProxy;

import java.io.File;
import java.io.IOException;

public class UpdateInstaller {
    public static final String TAG = "UpdateInstaller";
    /**
     * Set again on every installApk call, even when the uri is rejected, and used as the last
     * field of the upgrade log line.
     */
    private static String mInstallId;
    /**
     * The target version reported in the upgrade log line.
     */
    private static String mNewVersion;

    public static void installApk(Uri uri, long mId, String newVersion) {
        // MD5 of the MAC address with colons removed and upper-cased, followed by the current time
        // in milliseconds, so repeated calls on one device differ by timestamp.
        mInstallId = Md5Utils.md5(SystemUtils.getDeviceMac(Host.getContext()).replace(":", "").toUpperCase()
                + System.currentTimeMillis());
        mNewVersion = newVersion;
        if (uri == null || TextUtils.isEmpty(uri.getPath())) {
            Log.e(TAG, "Installer uri or path is null");
            return;
        }
        Log.e(TAG, "----installApk: ----");
        File file = new File(uri.getPath());
        // The path is saved before the existence check, so a path to a missing file is still
        // stored.
        SharePreferenceUtils.saveUpdateApkPath(Host.getContext(), uri.getPath());
        if (!file.exists()) {
            Log.e(TAG, "----installApk: ----!file.exists()");
            return;
        }
        startInstallApk(file, mId);
    }

    private static void startInstallApk(File file, long mId) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d(TAG, " > 24");
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(Host.getContext(), Host.getContext().getPackageName() + ".fileProvider", file)
                    , "application/vnd.android.package-archive");
        } else {
            Log.d(TAG, " < 24");
            intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            DownloadManager dm = (DownloadManager) Host.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm == null) return;
            //获取下载要安装的Apk文件存放路径
            Uri apkUri = null;
            // Below API 23 the URI comes from DownloadManager by download ID mId; on API 23 it is
            // a plain file URI. This branch only runs below 24, so apkUri is set in both cases.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                apkUri = dm.getUriForDownloadedFile(mId);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                apkUri = Uri.fromFile(file);
            }
            try {
                // Sets mode 644 (owner read/write, everyone read) so the package installer can
                // read the file through a plain file URI; an IOException is only printed.
                Process process = Runtime.getRuntime().exec("chmod 644 " + file.getCanonicalPath());
                try {
                    process.waitFor();
                } catch (InterruptedException ie) {
                    // Restores the interrupt flag that waitFor cleared.
                    Thread.currentThread().interrupt();
                } finally {
                    // Destroys the chmod process whether waitFor finished or was interrupted.
                    process.destroy();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }
        String md5 = Host.getContext().getSharedPreferences("VersionMd5", Context.MODE_PRIVATE)
                .getString("versionmd5", null);
        String apkMD5 = com.renrofen.host.utils.Md5Utils.getFileMD5(file);
        // If either MD5 is empty, the method ends with no install, no event and no toast. On a
        // match, the log line sent is "1,3,<current version code>,<new version>,,<install id>".
        if (!(TextUtils.isEmpty(md5) || TextUtils.isEmpty(apkMD5))) {
            //将接收到的信息的md5码和下载好的apk文件的md5码进行对比
            if (md5.equalsIgnoreCase(apkMD5)) {
                // upload logs
                upgradeLogUpload("1,3,"
                        + DeviceUtil.getAppVersionCode(Host.getContext())
                        + "," + mNewVersion
                        + ",," + mInstallId);
                //比对通过进行正常的安装
                LocalBroadcastManager.getInstance(Host.getContext()).sendBroadcast(new Intent("com.renrofen.cboxtv.start_install"));
                // Needed because the activity is started from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                Host.getContext().startActivity(intent);
            } else {
                // Sends the value version_up_faild under the key up_version_is_success, then shows
                // a toast asking the user to go back and download again.
                RxBus.getInstance().dispatch("up_version_is_success", "version_up_faild");
                Toast.makeText(Host.getContext(), "下载文件有误,请返回页面,重新下载", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void upgradeLogUpload(final String content) {
        final IUpLog remote = UpLogProxy.getInstance();
        try {
            // When the service is missing or not initialised, the upload is wrapped in a Runnable
            // for UpLoadCache, and that Runnable reads the proxy instance again when it runs.
            if (remote == null || !remote.isInit()) {
                UpLoadCache.getInstance().put(new Runnable() {
                    @Override
                    public void run() {
                        IUpLog remote = UpLogProxy.getInstance();
                        Log.e("logsdk", "插件更新日志上报 remote=" + remote);
                        remote.uploadLog(80, content);

                    }
                });
                return;
            }
            remote.uploadLog(80, content);
        } catch (Exception e) {
            Log.e(TAG, "upload log upload error:" + e.getMessage());
            e.printStackTrace();
        }
    }
}
