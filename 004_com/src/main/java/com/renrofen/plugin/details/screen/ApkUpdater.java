/*
 * Downloads an APK with FileDownloader and, once the file is complete, checks it against a stored
 * MD5 and hands it to the system package installer. A caller configures it through the nested
 * Builder, whose build() starts the download at once, so URL, file name and close listener must be
 * set before build(). Download callbacks turn byte counts into a percentage and post it through
 * progressHandler, which fans it out to the registered DownloadProgressListener objects.
 * Completion, download errors and setup exceptions all call closeListener before installing or
 * showing a failure toast. The file path is recomputed from fileName and the build flavor both
 * when downloading and when installing, so neither may change in between.
 */
package com.renrofen.plugin.details.screen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.renrofen.AppContext;
import com.renrofen.base.utils.MD5Util;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Libs;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.plugin.details.update.DownloadProgressListener;
import com.renrofen.utils.FileUtil;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载 apk 并安装
 */
public class ApkUpdater {

    private long downloadId;
    private Context context;
    private String downloadUrl;
    private String fileName;
    private String description;
    private static final String TAG = "Screen";
    private static final String APK_SUFFIX = ".apk";
    /**
     * Invoked on completion, on a download error and on a setup failure; it may be null, which
     * each call site checks.
     */
    public ScreenPopup.CloseListener closeListener;
    private String appName;

    private static final int requestCode = 123;

    /**
     * 是否静默下载
     */
    private boolean silent = false;
    private DownloadManager downloadManager;
    /**
     * Set by startDownload; it stays null if setup threw before the task was created, which
     * pauseDownload tolerates.
     */
    private BaseDownloadTask downloadTask;
    /**
     * Created lazily by addProgressListener, so null means no listener was ever added.
     */
    private ArrayList<DownloadProgressListener> progressListeners;
    /**
     * Built without an explicit Looper, so it binds to the looper of the thread that constructs
     * the ApkUpdater and delivers listener callbacks there. The Bundle keys curBytes, totalBytes
     * and progress must match the ones written in the progress callback.
     */
    private Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            Bundle data = message.getData();
            long curBytes = data.getLong("curBytes");
            long totalBytes = data.getLong("totalBytes");
            float progress = data.getFloat("progress");

            if (progressListeners != null && !progressListeners.isEmpty()) {
                for (DownloadProgressListener listener : progressListeners) {
                    listener.onProgress(totalBytes, curBytes, progress);
                }
            }
            // Returning false lets the Handler's own handleMessage run as well; it is not
            // overridden here.
            return false;
        }
    });

    /**
     * Each Builder constructs its own ApkUpdater in its constructor, because updater is an
     * instance field and is always null at that point; every setter writes straight into that
     * instance.
     */
    public static class Builder {
        private ApkUpdater updater;

        public Builder() {
            if (updater == null) {
                synchronized (ApkUpdater.class) {
                    if (updater == null) {
                        updater = new ApkUpdater();
                    }
                }
            }
        }

        /**
         * 设置静默下载
         */
        public Builder setSilent() {
            this.updater.silent = true;
            return this;
        }

        public Builder asBuilder() {
            return this;
        }

        public Builder setDescription(String description) {
            this.updater.description = description;
            return this;
        }


        public Builder setFileName(String fileName) {
            this.updater.fileName = fileName;
            return this;
        }

        public Builder setAppName(String appName) {
            this.updater.appName = appName;
            return this;
        }

        public Builder setCloseListener(ScreenPopup.CloseListener closeListener) {
            this.updater.closeListener = closeListener;
            return this;
        }

        public Builder setContext(Context context) {
            this.updater.context = context;
            return this;
        }


        public Builder setDownloadUrl(String downloadUrl) {
            this.updater.downloadUrl = downloadUrl;
            return this;
        }

        /**
         * Starts the download before returning, so an empty URL surfaces here as a
         * NullPointerException.
         */
        public ApkUpdater build() {
            updater.startDownload();
            return updater;
        }
    }

    /**
     * 上报异动状态
     */
    private void reportUpgradeStatus(String type) {
        ISensorTarget target = SensorDataSdk.getSensorTarget(context);
        if (target != null) {
            target.putValue("upgradeStatus", type);
            target.putValue("lastVersion", SystemUtils.getVersionName(AppContext.getContext()));
            target.trackEvent("appUpgrade");
        }
    }

    /**
     * 运行时权限
     */
    private String[] storagePermissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @SuppressLint("SuspiciousIndentation")
    private void startDownload() {
        // An empty or null URL stops the whole flow with an exception thrown out of build().
        if (TextUtils.isEmpty(downloadUrl)) {
            throw new NullPointerException("downloadUrl must not be null");
        }

        // Ensures the saved file has an .apk extension: Screen becomes Screen.apk, while
        // Screen.apk is left as it is.
        if (!fileName.endsWith(APK_SUFFIX)) {
            fileName += APK_SUFFIX;
        }

        if (!TextUtils.isEmpty(fileName)) {
            try {
                // Initializes FileDownloader with the application context before getImpl() is
                // used; exceptions from setup or task creation land in the catch below.
                FileDownloader.setup(AppContext.getContext());
                // setForceReDownload(true) makes the library fetch the file again even if one
                // already exists at the target path.
                downloadTask = FileDownloader.getImpl().create(downloadUrl)
                        .setPath(getApkFilePath())
                        .setForceReDownload(true)
                        .setListener(new FileDownloadListener() {
                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes,
                                                   int totalBytes) {
                                TvLogHelper.e(TAG, "pending");
                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes,
                                                    int totalBytes) {
                                Bundle bundle = new Bundle();
                                float progress;
                                // Scales to a 0 to 100 percentage. Multiplying by 100L first keeps
                                // the product in long range, since an int soFarBytes above about
                                // 21 MB would overflow when multiplied by 100. Example: 2,500,000
                                // of 10,000,000 bytes gives 25.0; a total of 0 or less gives 0.
                                progress = totalBytes > 0 ? (float) ((100L * soFarBytes) / (double) totalBytes) : 0f;

                                TvLogHelper.e(TAG, "progress:发生更新值 = " + progress);
                                // Progress is relayed through progressHandler instead of calling
                                // listeners here, so listeners run on the handler's looper thread.
                                Message message = progressHandler.obtainMessage();
                                bundle.putLong("curBytes", soFarBytes);
                                bundle.putLong("totalBytes",totalBytes);
                                bundle.putFloat("progress", progress);
                                message.setData(bundle);
                                progressHandler.sendMessage(message);
                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes,
                                                  int totalBytes) {
                                TvLogHelper.e(TAG, "paused");
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                TvLogHelper.e(TAG, "下载完成");
                                // Closes the popup first, then installs from a freshly computed
                                // path, which equals the download target only while fileName and
                                // the flavor are unchanged.
                                if (closeListener != null) {
                                    closeListener.onClose();
                                }
                                installApk(getApkFilePath());
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                TvLogHelper.e(TAG, "error = " + e.getMessage());
                                TvLogHelper.d(TAG,
                                        "error taskId:" + task.getId() + ",e:" + e.getLocalizedMessage());
                                // Cancels the task before closing the popup and telling the user
                                // the download failed.
                                task.cancel();
                                if (closeListener != null) {
                                    closeListener.onClose();
                                }
                                ToastUtil.createToast(AppContext.getContext(), "下载失败", Toast.LENGTH_LONG).show();;
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {
                                TvLogHelper.e(TAG, "warn");
                            }
                        });
                downloadTask.start();

            } catch (Exception e) {
                // Setup failures are handled like a download error: the popup closes and a failure
                // toast is shown.
                e.printStackTrace();
                if (closeListener != null) {
                    closeListener.onClose();
                }
                ToastUtil.createToast(AppContext.getContext(), "下载失败", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * 获取apk文件的存储路径
     */
    private String getApkFilePath() {
        // Returns null if building the path throws; otherwise the public Downloads directory plus
        // /Screen.apk for xiaomi flavors, or the directory from FileUtil.getCacheDirectory plus
        // /Screen.apk for all others.
        String filePath = null;
        try {
            StringBuilder builder = new StringBuilder(256);
            if (isXiaomiFlavor()) {
                builder.append(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
            } else {
                builder.append(FileUtil.getCacheDirectory(AppContext.getContext(), "")
                        .getAbsolutePath());
            }
            builder.append(File.separator).append(fileName);
            builder.trimToSize();
            TvLogHelper.d(TAG, "get apk file path=" + builder);
            filePath = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * Verifies the downloaded file and launches the system installer with it; every exception is
     * logged and swallowed, so the caller learns nothing of a failed install.
     */
    private void installApk(String filePath) {
        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            // Runs before the installer starts so the file, which may sit in app-private cache
            // storage, can be read by the installer's process.
            makeWorldReadable(filePath);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(filePath);
            // The expected MD5 is the one ScreenPopup.show stored from its bean; an empty value
            // skips verification, while a mismatch aborts with a re-download toast and no install.
            String versionMd5 = StorageManager.getNamedStore("VersionMd5").getString("screenmd5", "");
            // Digests are compared ignoring case, so ABC1 and abc1 match.
            if (!TextUtils.isEmpty(versionMd5) && !versionMd5.equalsIgnoreCase(MD5Util.md5sum(file))) {
                ToastUtil.createToast(AppContext.getContext(), "下载文件有误,请重新下载", Toast.LENGTH_SHORT).show();
                return;
            }

            TvLogHelper.debug("updater-------installApk");
            if (sdkVersion >= Build.VERSION_CODES.N) {
                TvLogHelper.debug("updater-------Build.VERSION.SDK_INT >= Build.VERSION_CODES.N");
                Uri contentUri = FileProvider
                        .getUriForFile(AppContext.getContext(), "com.renrofen.cboxtv.fileprovider",
                                file);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Added after setFlags because setFlags replaces the whole flag set; in the other
                // order the read grant would be lost.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //设置intent的data和Type属性
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                // Grants read and write access on the content URI to every package whose activity
                // can handle the install intent, in addition to the flag carried by the intent.
                List<ResolveInfo> resInfoList = AppContext.getContext().getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    AppContext.getContext().grantUriPermission(packageName, contentUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                TvLogHelper.e("updater -- " + sdkVersion);

            } else {
                //非N及以上版本设置即可
                TvLogHelper.e("updater -- installApk  else");
                // NEW_TASK is required because the activity is started from the application
                // context, not from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            TvLogHelper.e("updater --  appUpgrade");
            AppContext.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            TvLogHelper.e("updater --  Exception");
        }
    }

    /**
     * Runs the external chmod 644 command on the file, giving the owner read and write and
     * everyone else read access, and waits for it to exit. A non-zero exit code is only logged; a
     * failed start or an interrupted wait is logged and ignored, so installation goes ahead either
     * way.
     */
    private void makeWorldReadable(String filePath) {
        try {
            String[] cmd = {"chmod", "644", filePath};
            Process process = Runtime.getRuntime().exec(cmd);
            int exitCode = process.waitFor();
            process.destroy();
            TvLogHelper.d(TAG, "run permission 644 exit=" + exitCode);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            TvLogHelper.debug("updater-------resetPermission--exception");
        }


    }

    public static void showToast(Context context, String message) {
        ToastUtil.createToast(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True only for the flavors xiaomi and xiaomi_stage; it picks the public Downloads directory
     * in getApkFilePath.
     */
    private boolean isXiaomiFlavor() {
        return "xiaomi".equals(Libs.get().getFlavor())
                || "xiaomi_stage".equals(Libs.get().getFlavor());
    }


    /**
     * Duplicates, judged by contains and so by equals, are ignored, so adding the same listener
     * twice still yields one callback per update.
     */
    public void addProgressListener(DownloadProgressListener progressListener) {
        if (progressListeners == null) {
            progressListeners = new ArrayList<DownloadProgressListener>();
        }

        if (!progressListeners.contains(progressListener)) {
            progressListeners.add(progressListener);
        }

    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public long getDownloadId() {
        return downloadId;
    }


    /**
     * Removing before any listener was added does nothing, but removing a listener that is not
     * registered throws NullPointerException.
     */
    public void removeProgressListener(DownloadProgressListener progressListener) {
        if (progressListeners == null) {
            return;
        }

        if (progressListeners.contains(progressListener)) {
            progressListeners.remove(progressListener);
        } else {
            throw new NullPointerException("this progressListener not attch Updater");
        }
    }

    /**
     * Does nothing if no task was created, for example when setup threw before downloadTask was
     * assigned.
     */
    public void pauseDownload() {
        if (downloadTask != null) {
            downloadTask.pause();
        }
    }
}
