/*
 * Installs a downloaded APK by launching the system installer activity, but only when the file's
 * MD5 matches the digest stored under "screenmd5" in the "VersionMd5" store. installApk checks the
 * URI path, records it as the APK path, confirms the file exists and passes it to installFromFile.
 * installFromFile builds the installer intent's data URI by API level: a FileProvider content URI
 * from API 24, otherwise a DownloadManager or file URI after a chmod 644. A matching digest sends
 * a local start-install broadcast and starts the installer; a mismatch shows a toast instead.
 */
package com.renrofen.plugin.details.screen;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrofen.AppContext;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.log.TvLogHelper;
import com.renrofen.base.utils.MD5Util;
import com.renrofen.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

/**
 * 描述：apk安装
 */
public class ScreenInstaller {
    public static final String TAG2 = "ScreenInstaller";

    /**
     * The downloadId is only read on devices below API 24 and below Marshmallow, where
     * DownloadManager supplies the install URI.
     */
    public static void installApk(Uri uri, long downloadId) {
        if (uri == null || TextUtils.isEmpty(uri.getPath())) {
            TvLogHelper.error(TAG2, "Installer uri or path is null");
            return;
        }


        TvLogHelper.error(TAG2, "----installApk: ----");

        File file = new File(uri.getPath());

        // The path is stored before the existence check, so it is recorded even when the file
        // turns out to be missing.
        StorageManager.getStoreFactory().setApkPath(uri.getPath());

        if (!file.exists()) {
            TvLogHelper.error(TAG2, "----installApk: ----!file.exists()");
            return;
        }

        installFromFile(file, downloadId);
    }

    private static void installFromFile(File file, long downloadId) {
        Intent installIntent = new Intent();
        if (Build.VERSION.SDK_INT >= 24) {
            TvLogHelper.debug(TAG2,  " > 24");
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The authority is the package name plus ".fileProvider"; getUriForFile throws unless
            // a FileProvider with that authority covers the file's directory.
            Uri uriForFile = FileProvider.getUriForFile(AppContext.getContext(),
                    AppContext.getContext().getPackageName() + ".fileProvider", file);
            installIntent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
        } else {
            TvLogHelper.debug(TAG2, " < 24");
            Uri downloadUri;
            DownloadManager downloadManager = (DownloadManager) AppContext.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager == null)
                return;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                downloadUri = downloadManager.getUriForDownloadedFile(downloadId);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                downloadUri = Uri.fromFile(file);
            } else {
                downloadUri = null;
            }
            try {
                // Setting mode 644 lets other processes, such as the installer, read the file
                // through a plain file URI. An IOException here is only printed and the install
                // still continues.
                Process process = Runtime.getRuntime().exec("chmod 644 " + file.getCanonicalPath());
                try {
                    process.waitFor();
                } catch (InterruptedException ie) {
                    // Restoring the interrupt flag keeps the interruption visible to the caller
                    // after waitFor is abandoned; the process is still destroyed in finally.
                    Thread.currentThread().interrupt();
                } finally {
                    process.destroy();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            installIntent.setDataAndType(downloadUri, "application/vnd.android.package-archive");
        }

        String versionMd5 = StorageManager.getNamedStore("VersionMd5").getString(
                "screenmd5", "");
        String fileMd5 = MD5Util.getFileMD5(file);

        TvLogHelper.info(TAG2, "versionMd5: === " + versionMd5);
        TvLogHelper.info(TAG2, "fileMD5: === " + fileMd5);

        // An empty stored digest or a failed file digest ends the method silently, with no toast
        // and no install.
        if (TextUtils.isEmpty(versionMd5) || TextUtils.isEmpty(fileMd5)) {
            return;
        }
        // The comparison ignores case, so an upper-case stored hex digest still matches a
        // lower-case computed one.
        if (versionMd5.equalsIgnoreCase(fileMd5)) {
            // The broadcast only reaches receivers registered with LocalBroadcastManager in this
            // process, and it is sent before the installer starts.
            LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(new Intent("com.renrofen.cboxtv.screen.start_install"));
            // The activity is started from the application context, which requires
            // FLAG_ACTIVITY_NEW_TASK.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setAction(Intent.ACTION_VIEW);
            AppContext.getContext().startActivity(installIntent);
        } else {
            ToastUtil.createToast(AppContext.getContext(), "下载文件有误,请重新下载", Toast.LENGTH_SHORT).show();
        }
    }

}
