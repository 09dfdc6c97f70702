/*
 * Loads a single bundled plugin jar into the app at startup, copying it out of the app's assets
 * into a private files directory when needed. A lazily created singleton sets up the install paths
 * and the base plugin info from the shell context. load() then checks the plugin model flag and
 * re-extracts the assets if the shell version changed or the checksums disagree. It then injects
 * the jar through DexClassHelper. Results reach the listener as 0 for success or 1 for a load
 * failure, while init and model failures are reported directly as 110 and 109.
 */
package com.tencent.ktsdk.main.proxy.dexload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ShellLog;
import com.tencent.ktsdk.main.shellmodule.ShellUtils;
import com.tencent.ktsdk.main.shellmodule.UniSdkEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PluginLoader {
    private static final String basePluginName = "unisdk";
    private static final String basePluginJarName = "unisdk.jar";
    private static final String basePluginXmlName = "unisdk.xml";
    private static final String DYNAMIC_LOAD_TAG = "DynamicLoadDex";
    public static int MODEL_BASE = 1;
    public static int MODEL_ALL = 2;
    public static int MODEL_NONE;
    public static int pluginModelType;
    private final static int PLUGIN_ERROR_FAIL_OF_FILE_NOT_EXIST = 103; /** 文件不存在 */
    /**
     * These failure codes are stored in loadResult and appear only in the log line of
     * onLoadFinished; the listener receives 1 for every one of them.
     */
    private final static int PLUGIN_ERROR_FAIL_OF_IOEXCEPTION = 104;
    private final static int PLUGIN_ERROR_FAIL_OF_OTHER_EXCEPTION = 105;
    @SuppressLint("StaticFieldLeak")
    private static PluginLoader instance = null;
    /**
     * Set once, by getInstance from init's result; load refuses to run while it is false, and
     * nothing in this class resets it, so a failed init stays failed.
     */
    private static boolean initSucceeded = false;
    private Context context = null;
    private LoadFinishListener loadListener = null;
    private PluginInfo basePluginInfo = null;
    private File pluginInstallDir = null;
    boolean loadStarted = false;
    int loadResult = -1; //-1:unload, 0:load success, others load fail
    public static long loadStartTime;
    public static long loadEndTime;
    /**
     * Filled in initBasePluginInfo and read by extractBasePluginIfNeeded for the version code and
     * name recorded at the last extraction.
     */
    private Map<String, Object> sharedPrefsMap = new HashMap<String, Object>();
    public static int loadAttempts;

    private PluginLoader() {

    }

    /**
     * Synchronized so concurrent first calls create and initialize only one instance; init always
     * uses the shell's global context rather than one supplied by the caller.
     */
    public static synchronized PluginLoader getInstance() {
        if (instance == null) {
            instance = new PluginLoader();
            initSucceeded = instance.init(UniSDKShell.getContext());
        }
        return instance;
    }

    /**
     * The base plugin lives in a subfolder named after it, e.g.
     * ".../files/plugin_install_base/unisdk", which is where the descriptor and jar are checked
     * and loaded.
     */
    private boolean initBasePluginInfo() {
        sharedPrefsMap = PluginUtils.getSharepreferenceMap(this.context);
        String basePath = this.getInstallBasePath() + File.separator + basePluginName;
        this.basePluginInfo = new PluginInfo(basePluginName, basePluginJarName, basePath, 1);
        return true;
    }

    /**
     * load assigns pluginModelType before extraction runs, so this check sees the flag for the
     * current load.
     */
    private boolean checkBasePlugNeedDepress() {
        ShellLog.i(DYNAMIC_LOAD_TAG, "### checkBasePlugNeedDepress mPluginModelType: " + PluginLoader.pluginModelType);
        return (PluginLoader.pluginModelType == 1 && this.checkPlugNeedDepress(this.basePluginInfo.getPath(), basePluginName, basePluginXmlName, basePluginJarName));
    }


    /**
     * Returns null on any open or parse error, which checkPlugNeedDepress treats as having no
     * bundled checksum.
     */
    private PluginDesc getAssetsPluginDesc(String path) {
        ShellLog.i(DYNAMIC_LOAD_TAG, "### getAssetsPluginDescValue path: " + path);
        InputStream in = null;
        PluginDesc pluginDesc = null;
        try {
            in = this.context.getAssets().open(path);
            // 获得desc
            pluginDesc = PluginUtils.getDescXML(in);
        } catch (Exception e) {
            ShellLog.e(DYNAMIC_LOAD_TAG, "### getAssetsPluginDescValue Exception: " + e.toString());
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (Exception e) {
                    ShellLog.e(DYNAMIC_LOAD_TAG, "### getAssetsPluginDescValue close Exception: " + e.toString());
                }
        }

        return pluginDesc;
    }


    private boolean init(Context context) {
        boolean flag = true;
        this.context = context;
        // Order matters: initPaths sets pluginInstallDir, which initBasePluginInfo uses to build
        // the base path, and the short-circuit skips building the info when the paths fail.
        if (!this.initPaths() || !this.initBasePluginInfo()) {
            flag = false;
        }

        return flag;
    }

    /**
     * 加载plugin
     *
     * @param loadListener listener of load feadback
     */
    public void load(LoadFinishListener loadListener) {
        if (!PluginLoader.initSucceeded) {
            ShellLog.e(DYNAMIC_LOAD_TAG, "init failed.");
            if (loadListener != null) {
                loadListener.loadFinish(110);
            }
            return;
        }
        // Stored before loading so that onLoadFinished can report to the listener once a result
        // exists.
        this.loadListener = loadListener;

        // Only a flag of 1 loads anything; every other value ends with code 109.
        pluginModelType = PluginUtils.getPluginModelFlag();
        if (pluginModelType == 1) {
            //只有basePlugin
            this.loadStarted = true;
            // Extraction must run before loadPlugin so the jar on disk matches what is bundled in
            // assets.
            this.extractBasePluginIfNeeded();
            ShellLog.i(DYNAMIC_LOAD_TAG, "### load dex begin");
            loadStartTime = System.currentTimeMillis();
            loadPlugin(this.basePluginInfo);
            return;
        }
        ShellLog.e(DYNAMIC_LOAD_TAG, "load plugin stop: not has assets/plugin_base.");
        if (loadListener != null) {
            loadListener.loadFinish(109);
        }

    }


    private boolean initPaths() {
        boolean succeeded = true;
        try {
            // The files directory must exist and be readable and writable before any install path
            // is derived from it.
            if (!this.context.getFilesDir().exists() || !this.context.getFilesDir().canRead() || !this.context.getFilesDir().canWrite()) {
                ShellLog.e(DYNAMIC_LOAD_TAG, "initPath failed, dir error");
                succeeded = false;
            } else {
                // dir is (/data/data/package name/files/)
                this.pluginInstallDir = new File(this.context.getFilesDir().getAbsolutePath() + File.separator + "plugin_install_base");
                ShellLog.i(DYNAMIC_LOAD_TAG, "initPath succeed");
            }
        } catch (Exception e) {
            succeeded = false;
            ShellLog.e(DYNAMIC_LOAD_TAG, "initPath failed, " + e.toString());
        }
        return succeeded;
    }


    /**
     * 获得已安装的desc信息
     */
    private PluginDesc getInstalledBasePluginDesc(String path) {
        ShellLog.i(DYNAMIC_LOAD_TAG, "### getInstallBasePluginDescValue path: " + path);
        FileInputStream in = null;
        PluginDesc pluginDesc = null;

        try {
            File file = new File(path);
            // A missing descriptor returns null without logging an error, which simply means
            // nothing is installed yet.
            if (!file.exists())
                return null;
            in = new FileInputStream(file);
            pluginDesc = PluginUtils.getDescXML(in);
        } catch (Exception e) {
            ShellLog.e(DYNAMIC_LOAD_TAG, "### getBasePluginDescValue Exception: " + e.toString());
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (Exception e) {
                    ShellLog.e(DYNAMIC_LOAD_TAG, "### getBasePluginDescValue close Exception: " + e.toString());
                }
        }

        return pluginDesc;
    }


    /**
     * @param savePath 本地存放路径
     * @param saveName 本地存放文件名
     * @param descName desc名
     * @param utfName  存放的文件名
     */
    private boolean checkPlugNeedDepress(String savePath, String saveName, String descName, String utfName) {

        boolean ret = false;

        // When this guard trips on the four arguments, the method reports that no re-extraction is
        // needed.
        if (ShellUtils.isEmptyStringOrString3(savePath, saveName, descName, utfName)) {
            return false;
        }

        // desFileName is the installed descriptor on disk, while utfFileName is the asset path of
        // the bundled one, e.g. "plugin_install_base/unisdk/unisdk.xml".
        String desFileName = savePath + File.separator + descName;
        String utfFileName = "plugin_install_base" + File.separator + saveName + File.separator + descName;

        PluginDesc pluginDesc = getInstalledBasePluginDesc(desFileName);
        String md5DesJar = "";

        if (pluginDesc != null && pluginDesc.files != null) {
            // The descriptor's files map is keyed by file name, so this looks up the checksum
            // recorded for the jar, e.g. "unisdk.jar".
            md5DesJar = pluginDesc.files.get(utfName);
            ShellLog.i(DYNAMIC_LOAD_TAG, "### checkBasePlugNeedDepress md5BaseJar: " + md5DesJar);
        }

        String md5UtfJar = "";


        pluginDesc = getAssetsPluginDesc(utfFileName);

        if (pluginDesc != null && pluginDesc.files != null) {
            md5UtfJar = pluginDesc.files.get(utfName);
            ShellLog.i(DYNAMIC_LOAD_TAG, "### checkBasePlugNeedDepress md5AssetsJar: " + md5UtfJar);
        }

        // Example: the asset checksum is "A" and the installed one is "B", or the installed one is
        // absent, so the answer is true. When both match or the asset has none, the jar file
        // decides. A missing jar gives true, as does a computed MD5 that differs from a non-empty
        // asset checksum.
        if (!TextUtils.isEmpty(md5UtfJar) && !md5UtfJar.equalsIgnoreCase(md5DesJar)) {
            ret = true;
            ShellLog.i(DYNAMIC_LOAD_TAG, "### checkBasePlugNeedDepress need reset plugInfo");
        } else {
            File plugJarFile = new File(savePath, utfName);
            if (!plugJarFile.exists()) {
                ShellLog.i(DYNAMIC_LOAD_TAG, "### plugJarFile not exist need reset plugInfo");
                return true;
            } else {
                String plugJarFileMd5 = PluginUtils.checkMD5(plugJarFile);
                if (!TextUtils.isEmpty(md5UtfJar) && !md5UtfJar.equalsIgnoreCase(plugJarFileMd5)) {
                    ShellLog.i(DYNAMIC_LOAD_TAG, "### file md5 wrong, need reset plugInfo, plugJarFileMd5:" + plugJarFileMd5);
                    return true;
                }
            }
        }
        return ret;
    }

    private void extractBasePluginIfNeeded() {

        //判断是否需要内置插件的解压工作 比对LastBuild vnCode vnName
        int vnCode = (int) UniSdkEnvironment.getRunningVersionCode();
        String vnName = UniSdkEnvironment.getRunningAllVersionName();
        // Values recorded at the last successful extraction; comparing them with the running shell
        // forces a fresh extraction after any change of app version.
        int lastVnCode = (Integer) sharedPrefsMap.get("plugin_last_depress_shell_vncode");
        String lastVnName = (String) sharedPrefsMap.get("plugin_last_depress_shell_vnname");

        ShellLog.i(DYNAMIC_LOAD_TAG, "vnCode: " + lastVnCode + ", shellVerCode: " + vnCode + ", lastBuild: " + lastVnName + ", shellVerName: " + vnName);

        // For example, a stored code of 5 against a running code of 6 gives true, and so does an
        // equal code with a different version name.
        boolean needReInitBaseFile = (vnCode != lastVnCode || !lastVnName.equals(vnName));

        if (needReInitBaseFile || checkBasePlugNeedDepress()) {
            try {
                // The whole install dir and the optimized dex output are removed before copying,
                // so stale files from an older jar do not sit beside the new one.
                if (this.pluginInstallDir != null) {
                    PluginUtils.recursionDeleteFile(this.pluginInstallDir);
                }
                PluginUtils.deleteOptDexInOptPath(this.context);
                PluginUtils.copyAssetDirToFiles(context, "plugin_install_base", this.context.getFilesDir().getAbsolutePath());
                // The version is saved only after the copy returns without an exception. If
                // copying throws, the stored version stays old, and a version-triggered extraction
                // is tried again on the next load.
                PluginUtils.saveString(this.context, "plugin_last_depress_shell_vnname", vnName);
                PluginUtils.saveInt(this.context, "plugin_last_depress_shell_vncode", vnCode);
                ShellLog.i(DYNAMIC_LOAD_TAG, "plugin first depress success");

            } catch (Exception e) {
                ShellLog.e(DYNAMIC_LOAD_TAG, "plugin first depress exception msg = " + e.getMessage());
            }
        }

    }

    private void loadPlugin(final PluginInfo plugin) {
        final String pluginName = plugin.getName();
        String pluginInstallPath = pluginInstallDir + File.separator + pluginName;
        final File pluginZipFile = new File(pluginInstallPath, plugin.getFileName());

        ShellLog.i(DYNAMIC_LOAD_TAG, "loadPlugins base path: " + pluginInstallDir + File.separator + pluginName + File.separator
                + plugin.getFileName());

        // Fallback for when the jar is still absent, e.g. after a failed extraction: only this
        // plugin's own subfolder is wiped and copied again from assets.
        if (!pluginZipFile.exists()) { //base插件不存在 访问assets取出最新base文件
            //复制后进行load
            try {
                PluginUtils.recursionDeleteFile(new File(pluginInstallPath));  //删除base目录下的所有比对的base文件
                String first_base_path = "plugin_install_base" + File.separator + pluginName;
                PluginUtils.copyAssetDirToFiles(this.context, first_base_path, this.context.getFilesDir().getAbsolutePath());
            } catch (Exception e) {
                ShellLog.e(DYNAMIC_LOAD_TAG, "plugin update dir first depress exception msg = " + e.getMessage());
            }
        }

        // Checked again because the copy above may have created the jar or may have failed
        // quietly.
        if (pluginZipFile.exists()) {
            try {
                DexClassHelper.injectDexLoader(pluginZipFile.getAbsolutePath(), null, this.context);
                ShellLog.i(DYNAMIC_LOAD_TAG, "plugin load success.");
                this.onLoadFinished(plugin.getName(), 0);

            } catch (Exception e) {
                ShellLog.e(DYNAMIC_LOAD_TAG, "plugin base dir exception msg = " + e.getMessage());

                // IOException maps to 104; any other exception maps to 105.
                int exceptionFileType = PLUGIN_ERROR_FAIL_OF_OTHER_EXCEPTION;
                if (e instanceof IOException) {
                    exceptionFileType = PLUGIN_ERROR_FAIL_OF_IOEXCEPTION;
                }
                this.onLoadFinished(plugin.getName(), exceptionFileType);
            }
        } else {
            ShellLog.i(DYNAMIC_LOAD_TAG, "base file isn't exist");
            //load 失败回调
            this.onLoadFinished(plugin.getName(), PLUGIN_ERROR_FAIL_OF_FILE_NOT_EXIST);
        }

    }

    /**
     * Returns an empty string when initPaths never set the install dir.
     */
    private String getInstallBasePath() {
        String path = "";
        if (this.pluginInstallDir == null)
            return path;
        else
            path = this.pluginInstallDir.getAbsolutePath();
        return path;
    }

    /**
     * Synchronized; only a result for "unisdk" (case ignored) updates loadResult. The listener is
     * called once loadResult is no longer -1, with 0 passed through and any other code collapsed
     * to 1. Load time is the difference between the end and start timestamps.
     */
    private synchronized void onLoadFinished(String name, int result) {
        ShellLog.i(DYNAMIC_LOAD_TAG, "###loadFinishCallback :" + name + ", code:" + result);

        if (basePluginName.equalsIgnoreCase(name)) {
            this.loadResult = result;
        }
        if (this.loadListener != null && this.loadResult != -1) {
            loadEndTime = System.currentTimeMillis();
            ShellLog.i(DYNAMIC_LOAD_TAG, "### load dex end cost:" + (loadEndTime - loadStartTime));
            if (this.loadResult == 0) {
                this.loadListener.loadFinish(0);
            } else {
                this.loadListener.loadFinish(1);
            }
        }

    }

    /**
     * Codes seen by implementers: 0 loaded, 1 load failed, 109 model flag not 1, 110 init failed.
     */
    public interface LoadFinishListener {
        void loadFinish(int resultCode);
    }

}
