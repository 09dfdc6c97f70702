/*
 * Sets up the plugin directories, decides which jar plugins to load ("unisdk" alone, or "unisdk"
 * plus "unisdk_player"), and puts each jar into class loading at startup. getInstance runs
 * initParam once: initPath picks a writable storage root, and init builds one PluginInfo per
 * plugin from stored preference values. loadPlugin must come after that. It first redeploys the
 * base copies from assets if the shell version or a packaged md5 has changed, then calls
 * loadPlugins for each plugin. loadPlugins tries the current jar, then the base copy. It queues an
 * entry in PluginReportMng and sends its code to loadFinishCallback. loadFinishCallback combines
 * the per-plugin codes into one PluginLoadCallback result.
 */
package com.tencent.ktsdk.main.plugupdate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.proxy.dexload.DexClassHelper;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 加载Dex类
 */
public class DynamicLoadDex {
    private static final String TAG = "DynamicLoadDex";
    private Context mContext = null;
    private PluginLoadCallback pluginLoadCallback = null;
    private PluginInfo unisdkInfo = null; // unisdk插件信息
    private PluginInfo playerInfo = null; // unisdk_player插件信息
    private File mPluginInstallDir = null; // 插件安装路径
    private File mPluginBaseDir = null; // 插件的base
    private File mPluginCacheDir = null; // 下载插件的缓存路径
    /**
     * Replaced in init() by the stored preference map. Besides per-plugin version strings,
     * checkNeedDepressBase reads the last deployed shell version code and name from it.
     */
    private Map<String, Object> mLocalValues = null; // 存储的version和type
    public static int mDexLoadRst = 0;
    // 0成功，1是初次加载失败，2是校验版本失败
    public static int DEX_LOAD_SUCCESS = 0;
    public static int DEX_LOAD_FAIL = 1;
    public static int DEX_LOAD_CHECK_FAIL = 2;
    /**
     * Set when loadPlugin starts and again when the combined callback fires; the difference is
     * logged as the load cost.
     */
    public static long mDexStartLoadTime;
    public static long mDexEndLoadTime;
    /**
     * Taken from PluginUtils.getPluginModelFlag() on each loadPlugin call. Value 1 loads only
     * unisdk, 3 loads both plugins, and any other value stops with code 109.
     */
    public static int mPluginModelType;
    private static DynamicLoadDex instance;
    /**
     * Result of the single initParam call made in getInstance. When it is false, every loadPlugin
     * call reports 110 and returns.
     */
    private static boolean isInit = false; // init参数
    boolean mIsNeedLoadUnisdk = false;
    boolean mIsNeedLoadPlayer = false;
    /**
     * Per-plugin result codes, where -1 means that plugin has not finished. The combined callback
     * fires only when both codes differ from -1.
     */
    int mLoadCodeUnisdk = -1;
    int mLoadCodePlayer = -1;

    /**
     * Creates the singleton lazily under the class lock and runs initParam only on that first
     * creation. Later calls reuse the stored isInit result, even if it is false.
     */
    public static synchronized DynamicLoadDex getInstance() {
        if (instance == null) {
            instance = new DynamicLoadDex();
            isInit = instance.initParam(UniSDKShell.getContext()); // 初始化路径失败，表示加载失败!!!
        }
        return instance;
    }

    private DynamicLoadDex() {
        // Placeholder only; init() swaps in the map read from preferences.
        mLocalValues = new HashMap<String, Object>(); // 存储的值
    }

    /**
     * Stores the callback, picks the plugins to load from the model flag, redeploys the base
     * copies if needed, then loads. The result arrives through loadFinishCallback, in mode 3
     * possibly on a pool thread.
     */
    public void loadPlugin(PluginLoadCallback pluginLoadCallback) {
        if (isInit == false) {
            Log.e(TAG, "init failed.");
            if (pluginLoadCallback != null) {
                pluginLoadCallback.loadFinish(110);
            }
            return;
        }
        this.pluginLoadCallback = pluginLoadCallback;

        mPluginModelType = PluginUtils.getPluginModelFlag();
        if (1 == mPluginModelType) {
            mIsNeedLoadUnisdk = true;
            mIsNeedLoadPlayer = false;
            // The player is not loaded in this mode, so its code is preset to done. That lets the
            // unisdk result alone trigger the callback.
            mLoadCodePlayer = 0;
        } else if (3 == mPluginModelType) {
            mIsNeedLoadUnisdk = true;
            mIsNeedLoadPlayer = true;
        } else {
            Log.e(TAG, "load plugin stop: not has assets/plugin_base.");
            if (pluginLoadCallback != null) {
                pluginLoadCallback.loadFinish(109);
            }
            return;
        }

        // Must run before any jar is loaded, so that stale base and install directories are
        // replaced from assets first. Its return value is ignored, so a failed redeploy still goes
        // on to load.
        checkNeedDepressBase(); // 做一次启动解压插件assets
        Log.i(TAG, "### load dex begin");
        mDexStartLoadTime = System.currentTimeMillis();

        // In mode 3 the two plugins load at the same time: unisdk on the common executor and the
        // player on the calling thread. loadFinishCallback is synchronized, so the two result
        // writes and the completion check do not interleave.
        if (3 == mPluginModelType) {
            ThreadPoolMng.getInstance().getCommonExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    loadPlugins(unisdkInfo);
                }
            });
            loadPlugins(playerInfo);
        } else {
            loadPlugins(unisdkInfo);
        }
    }

    /**
     * initPath must run first, because init builds paths from the directories it sets. The &&
     * skips init when no storage root is found, and the method then returns false.
     */
    public boolean initParam(Context context) {
        // 准备参数
        this.mContext = context;
        return (initPath() && init());
    }

    /**
     * 初始化插件的基本信息
     *
     * @return yes:初始化成功 no:初始化失败
     */
    private boolean init() {
        // A plugin version that was never saved comes back as null and is passed to PluginInfo
        // unchanged.
        mLocalValues = PluginUtils.getSharepreferenceMap(UniSDKShell.getContext());

        // Each plugin gets a base path under plugin_install_base and an update path under
        // plugin_install. For example, <root>/plugin_install/unisdk, where root is the directory
        // initPath chose.
        String pathUnisdk = getPluginInstallDir() + File.separator + "unisdk";
        String pathBaseName = getPluginBaseDir() + File.separator + "unisdk";
        String sharVer = (String) mLocalValues.get("unisdk");
        unisdkInfo = new PluginInfo("unisdk", "unisdk.jar", null, pathBaseName, pathUnisdk, 1, sharVer);
        if (unisdkInfo == null) {
            return false;
        }

        String pathPlayer = getPluginInstallDir() + File.separator + "unisdk_player";
        String pathPlayerBaseName = getPluginBaseDir() + File.separator + "unisdk_player";
        String sharVerPlayer = (String) mLocalValues.get("unisdk_player");
        playerInfo = new PluginInfo("unisdk_player", "unisdk_player.jar", null, pathPlayerBaseName, pathPlayer, 1, sharVerPlayer);
        return (playerInfo != null);
    }

    /**
     * 初始化插件文件目录
     *
     * @return yes:成功 no:失败
     */
    private boolean initPath() {
        try {
            // 优先使用私有路径
            if (mContext.getFilesDir().exists() == true && mContext.getFilesDir().canRead() && mContext.getFilesDir().canWrite()) {
                mPluginInstallDir = new File(mContext.getFilesDir().getAbsolutePath() + File.separator + "plugin_install");
                mPluginBaseDir = new File(mContext.getFilesDir().getAbsolutePath() + File.separator + "plugin_install_base");
                mPluginCacheDir = new File(mContext.getFilesDir().getAbsolutePath() + File.separator + "plugin_cache");
                Log.i(TAG, "initPath succeed");
                return true;
            } else {
                // 尝试使用sdCard里的空间
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File sdcardPath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (sdcardPath != null) {
                        mPluginInstallDir = new File(sdcardPath.getAbsolutePath() + File.separator + "plugin_install");
                        mPluginBaseDir = new File(sdcardPath.getAbsolutePath() + File.separator + "plugin_install_base");
                        mPluginCacheDir = new File(sdcardPath.getAbsolutePath() + File.separator + "plugin_cache");
                        Log.i(TAG, "initPath succeed on sdcard");
                        return true;
                    }
                } else {
                    Log.e(TAG, "initPath failed, dir error");
                    return false;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "initPath failed, " + e.toString());
            return false;
        }
        return false;
    }

    /**
     * 获取安装目录下base插件的描述信息
     *
     * @param xmlPath
     * @return
     */
    private PluginDescValue getBasePluginDescValue(String xmlPath) {
        Log.i(TAG, "### getInstallBasePluginDescValue path: " + xmlPath);
        PluginDescValue pluginDescValue = null;
        FileInputStream inputStream = null;
        try {
            File xmlFile = new File(xmlPath);
            if (xmlFile.exists()) {
                inputStream = new FileInputStream(xmlFile);
                pluginDescValue = PluginUtils.getDescXML(inputStream);
            }
        } catch (Exception e) {
            Log.e(TAG, "### getBasePluginDescValue Exception: " + e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Log.e(TAG, "### getBasePluginDescValue close Exception: " + e.toString());
                }
            }
        }
        return pluginDescValue;
    }

    /**
     * 获取安装包的描述信息
     *
     * @param pluginXmlPath
     * @return
     */
    private PluginDescValue getAssetsPluginDescValue(String pluginXmlPath) {
        Log.i(TAG, "### getAssetsPluginDescValue path: " + pluginXmlPath);
        PluginDescValue pluginDescValue = null;
        InputStream in = null;
        try {
            in = mContext.getAssets().open(pluginXmlPath);
            pluginDescValue = PluginUtils.getDescXML(in);
        } catch (Exception e) {
            Log.e(TAG, "### getAssetsPluginDescValue Exception: " + e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Log.e(TAG, "### getAssetsPluginDescValue close Exception: " + e.toString());
                }
            }
        }
        return pluginDescValue;
    }

    /**
     * 检查安装包与安装目录的jar的md5是否一致
     *
     * @param baseDir
     * @param moduleName
     * @param xmlPath
     * @param jarPath
     */
    private boolean isAssetsPlugMd5NotEqualWithBase(String baseDir, String moduleName, String xmlPath, String jarPath) {
        if (TextUtils.isEmpty(baseDir) || TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(xmlPath)
                || TextUtils.isEmpty(jarPath)) {
            return false;
        }

        String md5BaseJar = "";
        String md5AssetsJar = "";
        String xmlFilePath = baseDir + File.separator + xmlPath;
        String xmlAssetsPath = "plugin_install_base" + File.separator + moduleName + File.separator + xmlPath;
        PluginDescValue desc = getBasePluginDescValue(xmlFilePath);
        if (desc != null && desc.mFilesMD5 != null) {
            md5BaseJar = desc.mFilesMD5.get(jarPath);
            Log.i(TAG, "### checkBasePlugNeedDepress md5BaseJar: " + md5BaseJar);
        }

        desc = getAssetsPluginDescValue(xmlAssetsPath);
        if (desc != null && desc.mFilesMD5 != null) {
            md5AssetsJar = desc.mFilesMD5.get(jarPath);
            Log.i(TAG, "### checkBasePlugNeedDepress md5AssetsJar: " + md5AssetsJar);
        }
        if (!TextUtils.isEmpty(md5AssetsJar) && !md5AssetsJar.equalsIgnoreCase(md5BaseJar)) {
            Log.i(TAG, "### checkBasePlugNeedDepress need reset plugInfo");
            return true;
        }

        return false;
    }

    /**
     * 主要做安装包覆盖升级时，版本控制后，assets的base/相应插件文件夹下描述文件与安装目录下的描述文件中的
     * key和value是一致的， 直接取key，对比md5值来判断是否需要删除缓存文件
     *
     * @return
     */
    private boolean checkBasePlugNeedDepress() {
        Log.e(TAG, "### checkBasePlugNeedDepress mPluginModelType: " + mPluginModelType);
        if (1 == mPluginModelType) {
            if (unisdkInfo != null && unisdkInfo.getPluginCurrentDirType() == 0
                    && isAssetsPlugMd5NotEqualWithBase(unisdkInfo.getPluginCurrentDir(), "unisdk",
                    "unisdk.xml", "unisdk.jar")) {
                return true;
            }
        } else if (3 == mPluginModelType) {
            if (unisdkInfo != null && unisdkInfo.getPluginCurrentDirType() == 0 && playerInfo != null
                    && playerInfo.getPluginCurrentDirType() == 0) {
                if (isAssetsPlugMd5NotEqualWithBase(unisdkInfo.getPluginCurrentDir(), "unisdk",
                        "unisdk.xml", "unisdk.jar")) {
                    return true;
                }

                if (isAssetsPlugMd5NotEqualWithBase(playerInfo.getPluginCurrentDir(), "unisdk_player",
                        "unisdk_player.xml", "unisdk_player.jar")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查是否需要进行部署Base
     *
     * @return yes:部署成功或无需部署, no:部署异常
     */
    private boolean checkNeedDepressBase() {
        // Redeploys when the stored shell version code or name differs from the current shell, or
        // when the md5 check finds a changed asset. Returns false only when the redeploy throws,
        // which also queues report code 6.
        int vnCode = PluginUtils.getShellVersCode();
        String shellVerName = PluginUtils.getShellVersName();
        int lastVersCode = (Integer) mLocalValues.get("plugin_last_depress_shell_vncode");
        String lastVersName = (String) mLocalValues.get("plugin_last_depress_shell_vnname");
        Log.i(TAG, "vnCode: " + lastVersCode + ", shellVersCode: " + vnCode + ", lastBuild: " + lastVersName
                + ", shellVerName: " + shellVerName);
        // 安装包版本,安装包版本号是否一致,或再次判断安装包的描述文件是否改变了。
        if (vnCode != lastVersCode || !(lastVersName.equals(shellVerName)) || checkBasePlugNeedDepress()) {
            try {
                // 删除base的路径
                if (mPluginBaseDir != null) {
                    // Base, install and optimized-dex outputs are all removed before copying, so
                    // no jar or odex from the previous package is picked up afterwards.
                    PluginUtils.recursionDeleteFile(mPluginBaseDir);
                }
                // 删除插件安装路径
                if (mPluginInstallDir != null) {
                    PluginUtils.recursionDeleteFile(mPluginInstallDir);
                }
                // 需要删除所有的odex文件
                PluginUtils.deleteOptDexInOptPath(mContext);
                // 再把插件复制过来
                PluginUtils.copyAssetDirToFiles(mContext, "plugin_install_base", mContext.getFilesDir().getAbsolutePath());
                // 保存当前部署的版本信息
                PluginUtils.saveString(mContext, "plugin_last_depress_shell_vnname", shellVerName);
                PluginUtils.saveInt(mContext, "plugin_last_depress_shell_vncode", vnCode);
                Log.i(TAG, "plugin first depress success");
            } catch (Exception e) {
                Log.e(TAG, "plugin first depress exception msg = " + e.getMessage());
                PluginReportMng.getInstance().addToReportList(6, null, "depress assets_base exception" + e.getMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * 加载插件
     *
     * @param pluginInfo 插件信息
     */
    private void loadPlugins(PluginInfo pluginInfo) {
        // 状态重置安装
        if (pluginInfo.isNeedUpdate()) {
            // Clears the pending-update flag in memory and in per-module storage, so this load
            // attempt consumes it.
            pluginInfo.setNeedUpdate(false);
            PluginUtils.saveIntForModule(mContext, pluginInfo.getPluginName(),
                    "plugin_need_update", 0);
        }

        // 每次都会判断是否可正常加载Jar
        Log.i(TAG, "loadPlugins path: " + pluginInfo.getPluginCurrentDir() + File.separator + pluginInfo.getPluginJarName());
        // Uses whatever directory PluginInfo reports as current. A successful load records that
        // directory type as the last right type and returns.
        File pluginFile = new File(pluginInfo.getPluginCurrentDir(), pluginInfo.getPluginJarName());
        if (pluginFile.exists()) {
            try {
                // 加载升级或者base
                Log.i(TAG, "loadPlugins:" + pluginInfo.getPluginName() + ", size:" + pluginFile.length());
                String mediaPath = pluginFile.getAbsolutePath();
                Log.i(TAG, "loadPlugins mediaPath: " + mediaPath);
                DexClassHelper.injectDexLoader(mediaPath, null, mContext);
                Log.i(TAG, "plugin load successs type = " + pluginInfo.getPluginCurrentDirType());
                loadFinishCallback(pluginInfo.getPluginName(), pluginInfo.getPluginCurrentDirType(),
                        0);
                PluginReportMng.getInstance().addToReportList(102, pluginInfo,
                        "load success type=" + pluginInfo.getPluginCurrentDirType());
                return;
            } catch (Exception e) {
                // A failure is only logged; control falls through to the base copy below.
                Log.e(TAG, "plugin update dir exception msg = " + e.getMessage());
            }
        }

        // 如果失败了或者file不存在直接读base 首先判断下是不是需要安装
        String basePath = mPluginBaseDir + File.separator + pluginInfo.getPluginName();
        File fileTmp = new File(basePath, pluginInfo.getPluginJarName());

        // 如果这边返回的不是base base有可能需要安装
        Log.i(TAG, "loadPlugins base path: " + mPluginBaseDir + File.separator + pluginInfo.getPluginName() + File.separator
                + pluginInfo.getPluginJarName());
        // Reinstalls this plugin's base when its jar is missing, or when the current directory was
        // type 0 and reached this point. It deletes both its base and install directories before
        // copying the asset folder, so any update copy is discarded too. Copy errors are only
        // logged, and the existence check below decides the outcome.
        if (!fileTmp.exists() || pluginInfo.getPluginCurrentDirType() == 0) {
            try {
                PluginUtils.recursionDeleteFile(new File(basePath));
                String installDir = mPluginInstallDir + File.separator + pluginInfo.getPluginName();
                PluginUtils.recursionDeleteFile(new File(installDir));
                String fromDir = "plugin_install_base" + File.separator + pluginInfo.getPluginName();
                PluginUtils.copyAssetDirToFiles(mContext, fromDir, mContext.getFilesDir().getAbsolutePath());
            } catch (Exception e) {
                Log.e(TAG, "plugin update dir first depress exception msg = " + e.getMessage());
            }
        }

        if (fileTmp.exists()) {
            try {
                String mediaPath = fileTmp.getAbsolutePath();
                DexClassHelper.injectDexLoader(mediaPath, null, mContext);
                Log.i(TAG, "plugin load successs type = 0");
                // A base load is always recorded as type 0, which loadFinishCallback stores as the
                // last right type.
                loadFinishCallback(pluginInfo.getPluginName(), 0, 0);
                // 升级包失败了直接切换到base，并且状态设置base
                if (pluginInfo.getPluginCurrentDirType() == 1) {
                    pluginInfo.setPluginCurrentDirType(0);
                    pluginInfo.setPluginBaseDir(pluginInfo.getPluginBaseDir());
                    // 上报升级包失败
                    PluginReportMng.getInstance().addToReportList(4, pluginInfo, "load update fail and base success!");

                } else {
                    PluginReportMng.getInstance().addToReportList(102, pluginInfo,
                            "load base success!");
                }
            } catch (Exception e) {
                Log.e(TAG, "plugin base dir exception msg = " + e.getMessage());
                PluginReportMng.getInstance().addToReportList(5, pluginInfo, "load base fail msg:" + e.getMessage());
                /**
                 * 分为IO和非IO俩类异常
                 */
                if (e instanceof IOException) {
                    loadFinishCallback(pluginInfo.getPluginName(), 0, 104);
                } else {
                    loadFinishCallback(pluginInfo.getPluginName(), 0, 105);
                }
            }
        } else {
            Log.i(TAG, "base file isn't exist");
            PluginReportMng.getInstance().addToReportList(5, pluginInfo, "file not exist filename = " + fileTmp.getAbsolutePath());
            // 上报时需要特殊指定，因为获取不到正确的base路径了
            loadFinishCallback(pluginInfo.getPluginName(), pluginInfo.getPluginCurrentDirType(), 103);
        }
    }

    /**
     * Returns an empty string rather than null until initPath has set the directory.
     * getPluginBaseDir and getPluginCacheDir below follow the same rule.
     */
    public String getPluginInstallDir() {
        if (mPluginInstallDir == null) {
            return "";
        }
        return mPluginInstallDir.getAbsolutePath();
    }

    public String getPluginBaseDir() {
        if (mPluginBaseDir == null) {
            return "";
        }
        return mPluginBaseDir.getAbsolutePath();
    }

    public String getPluginCacheDir() {
        if (mPluginCacheDir == null) {
            return "";
        }
        return mPluginCacheDir.getAbsolutePath();
    }

    /**
     * 上报加载结果回调
     *
     * @param pluginName 插件模块名
     * @param installType 安装类型
     * @param code 上报的结果码 0:成功
     */
    private synchronized void loadFinishCallback(String pluginName, int installType, int code) {
        Log.i(TAG, "###loadFinishCallback :" + pluginName + ", installType:" + installType + ", code:" + code);
        if ("unisdk".equalsIgnoreCase(pluginName)) {
            mLoadCodeUnisdk = code;
        }
        if ("unisdk_player".equalsIgnoreCase(pluginName)) {
            mLoadCodePlayer = code;
        }

        PluginUtils.saveIntForModule(mContext, pluginName, "plugin_last_right_type",
                installType);
        // 如果插件回调已经回调完毕
        if (pluginLoadCallback != null && mLoadCodeUnisdk != -1 && mLoadCodePlayer != -1) {
            mDexEndLoadTime = System.currentTimeMillis();
            Log.i(TAG, "### load dex end cost:" + (mDexEndLoadTime - mDexStartLoadTime));
            if (mLoadCodeUnisdk == 0 && mLoadCodePlayer == 0) {
                pluginLoadCallback.loadFinish(0);
            } else { // 这里可能需要根据类型进行处理
                pluginLoadCallback.loadFinish(mLoadCodeUnisdk != 0 ? mLoadCodeUnisdk : mLoadCodePlayer);
            }
        }
    }

    // 回调给shellObj的加载状态
    public interface PluginLoadCallback {
        /**
         * 插件加载完成回调 code 0成功, code 109 assets没有plugin文件夹， code 110 没有初始化
         */
        public void loadFinish(int code);
    }
}
