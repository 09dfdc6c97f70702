/*
 * Installs a downloaded update APK and reports the install through a log service hosted in a
 * plugin. installApk stores an install id and the new version in static fields and saves the APK
 * path, then startInstallApk builds a view intent whose Uri form depends on the API level. The
 * install starts only when the file's MD5 matches the one stored under versionmd5; on a mismatch
 * it posts a failure over RxBus and shows a toast. upgradeLogUpload sends the report at once or
 * queues it until the log service is ready.
 */
package com.renrofen.host.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.renrofen.host.libary.UpLoadCache;
import com.renrofen.host.update.util.VerifyUtil;
import com.renrofen.host.utils.Host;
import com.renrofen.host.utils.SystemUtils;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.Md5Utils;
import com.renrofen.libs.util.RxBus;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.publib.UpLogRemote;
import com.qihoo360.replugin.RePlugin;

import java.io.File;
import java.io.IOException;

public class UpdateInstaller {

    public static final String TAG = "UpdateInstaller";
    /**
     * Static and shared across calls: installApk sets them and startInstallApk reads them to build
     * the log, so a later call overwrites an earlier one's values.
     */
    private static String mInstallId;
    private static String mNewVersion;

    public static void installApk(Uri uri, long downId, String newVersion) {
        // 设置安装id
        /*
        格式：安装ID=MD5 (设备的MAC+当前时间的毫秒数)
        设备的MAC 删除:&大写
         */
        String deviceMac = SystemUtils.getDeviceMac(Host.getContext());
        // Example: MAC aa:bb:cc:dd:ee:01 becomes AABBCCDDEE01, then a millisecond count such as
        // 123 is appended, and the MD5 of AABBCCDDEE01123 is the id.
        mInstallId = Md5Utils.md5(deviceMac.replace(":", "").toUpperCase() + System.currentTimeMillis());
        mNewVersion = newVersion;
        if (uri == null || TextUtils.isEmpty(uri.getPath())) {
            Log.e(TAG, "Installer uri or path is null");
            return;
        }
        Log.e(TAG, "----installApk: ----");
        File file = new File(uri.getPath());
        // The path is saved before the existence check, so it is stored even when the file turns
        // out to be missing.
        SharePreferenceUtils.saveUpdateApkPath(Host.getContext(), uri.getPath());
        if (!file.exists()) {
            Log.e(TAG, "----installApk: ----!file.exists()");
            return;
        }
        startInstallApk(file, downId);
    }

    private static void startInstallApk(File apkFile, long downId) {
        Intent intent = new Intent();
        // From API 24 a file Uri cannot be handed to another app, so the APK is shared through a
        // FileProvider with authority package name plus .fileProvider, with read and write grants.
        if (Build.VERSION.SDK_INT >= 24) {
            Log.d(TAG, " > 24");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            Uri contentUri = FileProvider.getUriForFile(Host.getContext()
                    , Host.getContext().getPackageName() + ".fileProvider"
                    , apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            Log.d(TAG, " < 24");
            intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager mDownloadManager = (DownloadManager) Host.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            if (mDownloadManager == null) {
                return;
            }
            Uri uri = null;
            // Below API 23 the Uri comes from DownloadManager for downId; on API 23 a plain file
            // Uri is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                uri = mDownloadManager.getUriForDownloadedFile(downId);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                //Android 6.0
                uri = Uri.fromFile(apkFile);
            }

            try {
                // Makes the APK world-readable so another process can read it; failures are only
                // printed and the install goes on.
                Process process = Runtime.getRuntime().exec(new String[]{"chmod", "644", apkFile.getCanonicalPath()});
                try {
                    process.waitFor();
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                } finally {
                    process.destroy();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }

        SharedPreferences sharedPreferences = Host.getContext().getSharedPreferences("VersionMd5", Context.MODE_PRIVATE);
        String lastFileMD5 = sharedPreferences.getString("versionmd5", null);
        String currentFileMD5 = VerifyUtil.getFileMD5(apkFile);

        // With no stored MD5 or no hash for the file, it returns quietly: no install and no
        // failure signal.
        if (TextUtils.isEmpty(lastFileMD5) || TextUtils.isEmpty(currentFileMD5)) {
            return;
        }

        if (lastFileMD5.equalsIgnoreCase(currentFileMD5)) {
            //升级日志上报
            //上报的内容：1,3,旧版本号,新版本号,,安装ID
            String log = "1,3," +
                    DeviceUtil.getAppVersionCode(Host.getContext()) +
                    "," +
                    mNewVersion +
                    ",," +
                    mInstallId;
            // Example: current version 100, new version 101 and install id X give 1,3,100,101,,X,
            // with the fifth field left empty.
            upgradeLogUpload(log);
            // 发送广播，通知开始安装
            LocalBroadcastManager.getInstance(Host.getContext()).sendBroadcast(new Intent("com.renrofen.cboxtv.start_install"));
            //启动安装流程
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Host.getContext().startActivity(intent);
            return;
        } else {
            RxBus.get().post("up_version_is_success", "version_up_faild");
            Toast.makeText(Host.getContext(),
                    "下载文件有误,请返回页面,重新下载",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void upgradeLogUpload(final String log) {
        //升级日志上报，日志服务未就绪时先缓存
        IBinder logRemoteBinder = RePlugin.fetchBinder("publib", "logRemote");
        UpLogRemote uplogremote = UpLogRemote.Stub.asInterface(logRemoteBinder);
        try {
            if (uplogremote != null && uplogremote.isInit()) {
                uplogremote.uploadLog(80, log);
            } else {
                // The queued task fetches the binder again when it runs, because the one fetched
                // now was null or not yet initialised.
                UpLoadCache.getInstance().put(new Runnable() {
                    @Override
                    public void run() {
                        IBinder logRemoteBinder = RePlugin.fetchBinder("publib", "logRemote");
                        UpLogRemote upLogRemote = UpLogRemote.Stub.asInterface(logRemoteBinder);
                        Log.e("logsdk", "插件更新日志上报 remote=" + upLogRemote);
                        try {
                            upLogRemote.uploadLog(80,log);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception from the binder calls, including a RemoteException from isInit or
            // uploadLog, is logged and the report is dropped.
            Log.e(TAG, "upload log upload error:" + e.getMessage());
            e.printStackTrace();
        }
    }
}
