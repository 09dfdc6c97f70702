/*
 * Resolves where plugins and their upgrade info live, and starts a plugin update check. A lazily
 * created singleton keeps the context, the two paths and the current PluginUpdateManager. Start
 * must run before GetPluginPath or GetPluginInfoPath return anything but null, and it calls quit
 * on any earlier update manager before replacing it. The ParsePluginConfig overloads read a JSON
 * config file or string into a PluginConfig with Gson. unInstance drops the context and the shared
 * instance, so the next getInstance builds a fresh one.
 */
package com.renrofen.host.plugin;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.host.plugin.bean.PluginConfig;
import com.qihoo360.replugin.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.locks.ReentrantLock;

@NBSInstrumented
public class PluginEngine {
    // 指定插件目录的名称
    public static final String PLUGIN_DIRECTORY_NAME = "plugins";
    private static final String TAG ="PluginEngine" ;
    private final static int BUFFER_SIZE_256 = 256;

    private Context mContext=null;
    private PluginUpdateManager mUpdateManager =null;

    /**
     * Static lock that Start holds around CheckPlugins; other code in the package can take it so
     * it does not run alongside that check.
     */
    protected static ReentrantLock mLock = new ReentrantLock();

    private static PluginEngine sInstance = null;

    private String mPluginPath;
    private String mPluginUpgradeInfoPath;

    private PluginEngine() {
    }

    public static PluginEngine getInstance() {
        if (sInstance == null) {
            synchronized (PluginEngine.class) {
                if (sInstance == null) {
                    sInstance = new PluginEngine();
                }
            }
        }

        return sInstance;
    }

    public void unInstance() {
        mContext = null;
        sInstance = null;
    }

    /**
     * Synchronized on the instance, so two Start calls cannot interleave their path setup or their
     * manager swap.
     */
    public synchronized boolean Start(Context context) {

        Log.d(TAG, "PluginEngine Start");

        mContext = context;

        try {
            // 获取插件路径
            String state = Environment.getExternalStorageState();
            // With storage mounted, the path is <external storage root>/plugins in canonical form;
            // otherwise it is <app files dir>/plugins.
            if (!TextUtils.isEmpty(state) && state.equals(Environment.MEDIA_MOUNTED)) {
                //如果sdcard可用，使用sdcard的路径
                StringBuilder pluginPath = new StringBuilder(BUFFER_SIZE_256);
                pluginPath.append(Environment.getExternalStorageDirectory().getCanonicalPath());
                pluginPath.append(File.separator);
                pluginPath.append(PluginEngine.PLUGIN_DIRECTORY_NAME);
                pluginPath.trimToSize();
                mPluginPath = pluginPath.toString();
            } else {
                //否则使用内部路径
                mPluginPath = getApkFilePath();
            }
        } catch (IOException e) {
            // If the canonical path lookup fails, mPluginPath keeps its previous value, which is
            // null on the first Start.
            e.printStackTrace();
        }

        // Upgrade info always goes under internal storage, even when plugins use external storage;
        // this must follow the mContext assignment because getApkFilePath returns null without a
        // context.
        mPluginUpgradeInfoPath= getApkFilePath();

        Log.i(TAG, "pluginPath:" + mPluginPath);
        Log.i(TAG, "pluginUpgradeInfoPath:" + mPluginUpgradeInfoPath);

        // An existing manager is stopped before a new one replaces it, so repeated Start calls
        // leave only one manager active.
        if (mUpdateManager != null) {
            mUpdateManager.quit();
            mUpdateManager = null;
        }

        mUpdateManager = new PluginUpdateManager(mContext);

        mLock.lock();
        mUpdateManager.CheckPlugins();
        mLock.unlock();

        return true;
    }



    protected PluginConfig ParsePluginConfig(File confiFile) {
        PluginConfig config = null;
        // Returns null when the file is null, missing or unreadable, but an empty PluginConfig
        // when reading throws IOException, so callers see two different failure results.
        if (confiFile != null && confiFile.exists() && confiFile.canRead()) {
            try {
                String confiFileStr = FileUtils.readFileToString(confiFile, Charset.defaultCharset());
                Log.d(TAG,"get confiFileStr:" + confiFileStr);
                config = ParsePluginConfig(confiFileStr);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG,"get confiFile error:" + confiFile.getPath());
                config = new PluginConfig();
            }
        } else {
            Log.e(TAG,"ParsePluginConfig configFile error");
        }

        return config;
    }

    /**
     * Returns null for a null string and for any exception raised while parsing.
     */
    protected PluginConfig ParsePluginConfig(String configString) {
        PluginConfig config = null;

        if (configString == null) {
            Log.e(TAG,"configString is null");
        } else {
            try {
                GsonBuilder builder = new GsonBuilder();
                // Only fields marked with @Expose are filled; other keys in the JSON are ignored.
                builder.excludeFieldsWithoutExposeAnnotation();
                Gson gson = builder.create();
                return gson.fromJson(configString, PluginConfig.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
            Log.e(TAG,"插件配置文件解析错误");
        }

        return config;
    }




    protected String GetPluginPath() {
        return mPluginPath;
    }

    protected String GetPluginInfoPath() {
        return this.mPluginUpgradeInfoPath;
    }

    /**
     * Returns <files dir>/plugins in canonical form, or null when no context is set yet or the
     * path cannot be resolved.
     */
    private String getApkFilePath() {
        String apkFilePath = null;
        if (mContext != null) {
            try {
                StringBuilder pluginPath = new StringBuilder(BUFFER_SIZE_256);
                pluginPath.append(mContext.getFilesDir().getCanonicalPath());
                pluginPath.append(File.separator);
                pluginPath.append(PluginEngine.PLUGIN_DIRECTORY_NAME);
                pluginPath.trimToSize();
                apkFilePath = pluginPath.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return apkFilePath;

    }
}
