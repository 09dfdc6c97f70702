/*
 * Singleton that asks a remote hotfix service whether a patch exists for this app build and
 * device, then downloads, installs or rolls back a Tinker patch. init stores the application
 * context and config, then calls requestHotfix, which sends build and device details in a query
 * string. A reply with state 1 leads to downloadPatch; state 2 leads to cleaning the installed
 * patch. Progress goes out through PatchListenerProvider. State is kept in the TinkerPrefs keys
 * tinker_path_url, need_init_tinker, need_init_tinker_path and have_tinker_path, which
 * TinkerHelper reads on the next start. init must run first, because every other method uses the
 * context it sets.
 */
package com.renrofen.tinkers;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.renrofen.tinkers.configs.TinkerConfigBuilder;
import com.renrofen.tinkers.configs.TinkerDesc;
import com.renrofen.tinkers.listener.PatchListenerProvider;
import com.renrofen.tinkers.response.TinkerResponse;
import com.renrofen.tinkers.utils.DownloadUtil;
import com.renrofen.tinkers.utils.GsonUtils;
import com.renrofen.tinkers.utils.LogUtil;
import com.renrofen.tinkers.utils.TinkerPrefs;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * @描述 热修复
 */

public class HotfixManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance. Only
     * the application context is ever stored here.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile HotfixManager instance;
    /**
     * Null until init runs.
     */
    private Context context;

    private HotfixManager() {
    }

    /**
     * Holds the hardware code normalized by formatHardwareCode. It stays empty if init returns
     * early.
     */
    private String hardwareCode = "";

    /**
     * Strips colons and uppercases, so "aa:bb:cc:01" becomes "AABBCC01".
     */
    private String formatHardwareCode(String str) {
        str = str.replace(":", "");
        str = str.toUpperCase();
        return str;
    }

    /**
     * Downloads the patch at url into a new timestamped directory. On success it either installs
     * the patch now or marks it for installation on the next start. All exceptions are swallowed
     * here, so a failure only shows up through the listener callbacks.
     */
    private void downloadPatch(final String url) {
        try {
            LogUtil.error(LogUtil.defaultTag, "开始下载补丁");
            final String dir = createPatchDir();
            DownloadUtil.getInstance().downloadFile(url, dir,
                    new DownloadUtil.DownloadProgressListener() {
                        @Override
                        public void onDownloadFailed() {
                            LogUtil.error(LogUtil.defaultTag, " ，onDownloadFailed");
                            PatchListenerProvider.getInstance().onDownloadFailure(url);
                        }

                        @Override
                        public void onProgress(int progress) {
                            PatchListenerProvider.getInstance().onDownloadProgress(progress);
                        }

                        @Override
                        public void onDownloadSuccess() {
                            try {
                                LogUtil.error(LogUtil.defaultTag, " ，onDownloadSuccess");
                                PatchListenerProvider.getInstance().onDownloadSuccess(url);
                                // The URL is recorded right after a successful download.
                                // requestHotfix compares against it, so the same patch URL is not
                                // fetched again.
                                TinkerPrefs.put(context, "tinker_path_url", url);
                                ArrayList fileList =
                                        listPatchFiles(dir);
                                //判断是否是自动安装补丁
                                if (TinkerConfigBuilder.getInstance().getConfig().getOrDefault(TinkerDesc.CAN_AUTO_PATH, true) && fileList.size() > 0) {
                                    LogUtil.error(LogUtil.defaultTag, "Tinker.isTinkerInstalled():" + Tinker.isTinkerInstalled());
                                    // If Tinker is not loaded yet, the patch path is saved and
                                    // need_init_tinker is set. shouldInitTinker then makes the
                                    // next launch install Tinker, and TinkerHelper.init applies
                                    // the saved path.
                                    if (!Tinker.isTinkerInstalled()) {
                                        LogUtil.error(LogUtil.defaultTag, "开始下载补丁成功，Tinker没有初始化，下次启动初始化Tinker");
                                        TinkerPrefs.put(context, "need_init_tinker", true);
                                        TinkerPrefs.put(context, "need_init_tinker_path", dir + "/" + fileList.get(0));                                    } else {
                                        LogUtil.error(LogUtil.defaultTag, "开始安装补丁");
                                        try {
                                            // The path is saved before installing, so
                                            // TinkerHelper.init can retry it on a later start. It
                                            // is cleared again in onApplySuccess.
                                            TinkerPrefs.put(context, "need_init_tinker_path", dir + "/" + fileList.get(0));
                                            TinkerInstaller.onReceiveUpgradePatch(context, dir + "/" + fileList.get(0));
                                        } catch (Exception e) {
                                            LogUtil.error(LogUtil.defaultTag, "安装补丁异常：" + e);
                                        }


                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Builds a path string of the form <app-private odex dir>/<current millis>, so each download
     * gets a distinct directory name. It only builds the string; the directory itself is not
     * created here. Returns null if building the string throws.
     */
    private String createPatchDir() {
        long now = System.currentTimeMillis();
        File odexDir = context.getDir("odex", Context.MODE_PRIVATE);
        StringBuilder sb = new StringBuilder(256);
        try {
            sb.append(odexDir).append(File.separator).append(now);
            sb.trimToSize();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static HotfixManager getInstance() {
        if (instance == null) {
            synchronized (HotfixManager.class) {
                if (instance == null) {
                    instance = new HotfixManager();
                }
            }
        }
        return instance;
    }


    /**
     * 请求热修复信息
     */
    private void requestHotfix(final Application application) {
        // Falls back to 1 if the package info lookup fails.
        int versionCode = 1;
        try {
            PackageManager packageManager = application.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    application.getApplicationContext().getPackageName(),
                    0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String BASE_URL = "https://hotfix.example/";

            String DEV_BASE_URL = "https://dev.hotfix.example/";

            // When DEBUG is set, a configured BASE_URL overrides the dev default. Otherwise it
            // overrides the production default.
            if ((boolean) TinkerConfigBuilder.getInstance().getConfig().getOrDefault(TinkerDesc.DEBUG, false)) {
                DEV_BASE_URL = TinkerConfigBuilder.getInstance().getConfig().getOrDefault(TinkerDesc.BASE_URL
                        , DEV_BASE_URL);
                BASE_URL = DEV_BASE_URL;
            } else {
                BASE_URL = TinkerConfigBuilder.getInstance().getConfig().getOrDefault(TinkerDesc.BASE_URL
                        , BASE_URL);
            }

            String append = "bradypod/service/hotfix";
            StringBuilder planFellow = new StringBuilder();
            try {
                // Every free-text device value is URL-encoded. If any append throws, the query
                // keeps only the parts built before the exception and is still sent.
                planFellow.append("?channelCode=")
                        .append((String) TinkerConfigBuilder.getInstance().getConfig().get(TinkerDesc.CHANNEL_CODE))
                        .append("&versionCode=")
                        .append(versionCode)
                        .append("&appKey=")
                        .append((String) TinkerConfigBuilder.getInstance().getConfig().get(TinkerDesc.APP_KEY))
                        .append("&apiLevel=")
                        .append(Build.VERSION.SDK_INT)
                        .append("&modelCode=")
                        .append(URLEncoder.encode(Build.MODEL, "UTF-8"))
                        .append("&hardwareCode=")
                        .append(URLEncoder.encode(hardwareCode, "UTF-8"))
                        .append("&tvId=")
                        .append(URLEncoder.encode(Build.SERIAL, "UTF-8"));

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A configured empty base URL turns off the request entirely.
            if (BASE_URL.equals("")) {
                return;
            }

            LogUtil.error(LogUtil.defaultTag, BASE_URL + append + planFellow.toString());
            DownloadUtil.getInstance().requestUrl(BASE_URL + append + planFellow.toString(), new DownloadUtil.DownloadCallback() {
                @Override
                public void onDownloadSuccess(String s) {
                    TinkerResponse tinkerResponse;
                    try {
                        LogUtil.error(LogUtil.defaultTag, "DownloadUtil" + ",下载补丁onSuccess: " + s);
                        tinkerResponse = GsonUtils.fromJson3(s, TinkerResponse.class);
                    } catch (Exception e) {
                        return;
                    }
                    // Continues only for a parsed reply whose code is exactly 1 and whose result
                    // has a non-null state. Any other reply is ignored without logging.
                    if (tinkerResponse == null || tinkerResponse.getCode() == null || tinkerResponse.getCode().intValue() != 1 || tinkerResponse.getResult() == null || tinkerResponse.getResult().getState() == null) {
                        return;
                    }
                    try {
                        switch (tinkerResponse.getResult().getState()) {
                            case 1:
                                String url = tinkerResponse.getResult().getUrl();
                                // A null URL, or one equal to the last downloaded URL, is skipped.
                                // A new URL is downloaded only when CAN_AUTO_DOWNLOAD_PATH is on
                                // (the default).
                                if (url != null && !url.equals(TinkerPrefs.get(context, "tinker_path_url", ""))) {
                                    if (TinkerConfigBuilder.getInstance().getConfig().getOrDefault
                                            (TinkerDesc.CAN_AUTO_DOWNLOAD_PATH, true)) {
                                        downloadPatch(url);
                                    }
                                }

                                break;
                            case 2:
                                // 回退时的异常直接忽略
                                try {
                                    // Rollback acts only when have_tinker_path is true, a flag set
                                    // by TinkerHelper once a patch has applied.
                                    Boolean verity = (Boolean) TinkerPrefs.get(context, "have_tinker_path", false);
                                    if (verity != null && verity) {
                                        if (!Tinker.isTinkerInstalled()) {
                                            LogUtil.error(LogUtil.defaultTag, "需要回退,Tinker没有初始化");

                                            // With Tinker not loaded, the patch cannot be cleaned
                                            // yet. The flag makes the next launch install Tinker,
                                            // and the next state-2 reply then reaches the cleaning
                                            // branch.
                                            TinkerPrefs.put(context, "need_init_tinker", true);
                                        } else {
                                            // After cleaning, all four prefs are reset. This lets
                                            // a later state-1 reply download a patch again, even
                                            // from the same URL.
                                            TinkerInstaller.cleanPatch(context);
                                            TinkerPrefs.put(context, "need_init_tinker", false);
                                            TinkerPrefs.put(context, "need_init_tinker_path", "");
                                            TinkerPrefs.put(context, "tinker_path_url", "");
                                            TinkerPrefs.put(context, "have_tinker_path", false);
                                            PatchListenerProvider.getInstance().onCleanPatch();
                                            LogUtil.error(LogUtil.defaultTag, "删除补丁成功");
                                        }
                                    }
                                } catch (Exception e) {
                                    return;
                                }

                                break;
                        }
                    } catch (Exception e) {
                        try {
                            LogUtil.error(LogUtil.defaultTag, " TinkerConfig，onDownloadFailed");
                        } catch (Exception e2) {

                        }
                    }
                }

                @Override
                public void onDownloadFailed() {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * True only when READ_EXTERNAL_STORAGE is granted to the stored context, so it requires init
     * first.
     */
    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(context,
                "android.permission.READ_EXTERNAL_STORAGE")
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Compares the calling thread's looper with the main looper.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Returns bare file names, not full paths; callers prefix the directory themselves. Only
     * regular files whose names end in "apk" are kept, and subdirectories are ignored.
     */
    public ArrayList listPatchFiles(String path) {
        File file = new File(path);
        File[] fileList = file.listFiles();
        ArrayList list = new ArrayList();
        for (File f : fileList) {
            if (f.isFile()) { //判断是否为文件。
                System.out.println("文 件：" + f.getName()); //获取文件名称
                String name = f.getName();
                if (name.endsWith("apk")) {
                    list.add(name);
                }
            }
        }
        return list;
    }


    /**
     * The context is stored before the key check, so it is set even when init returns early for an
     * empty appKey or channelCode. Those arguments must be non-null.
     */
    public void init(Application application, String appKey, String channelCode, String hardwareCode) {
        this.context = application.getApplicationContext();
        if (appKey.equals("") || channelCode.equals("")) {
            return;
        }
        this.hardwareCode = formatHardwareCode(hardwareCode);
        TinkerConfigBuilder.getInstance().getConfig().setAppKey(appKey);
        TinkerConfigBuilder.getInstance().getConfig().setChannelCode(channelCode);
        // The hotfix request runs unless ENABLE_HOTFIX is explicitly set to false.
        if ((boolean) TinkerConfigBuilder.getInstance().getConfig().getOrDefault(TinkerDesc.ENABLE_HOTFIX, true)) {
            try {
                requestHotfix(application);
            } catch (Exception e) {

            }
        }
    }


    /**
     * A fixed string; it does not depend on the build config.
     */
    public String getVersion() {
        return "1.0";
    }

}
