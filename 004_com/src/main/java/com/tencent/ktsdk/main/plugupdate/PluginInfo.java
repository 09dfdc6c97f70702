/*
 * Holds the description of one plugin: its name, file name, library list, type, host version
 * limits, checksum and the directories it may load from. The main constructor reads a JSON string
 * of saved state and picks the current directory. It chooses the update directory when that state
 * says an update is pending or that the last good install came from there, and the base directory
 * otherwise. That choice is stored as a 0/1 directory type, which setPluginVersion reads, so a
 * version is kept only once the type is 1. The other members are plain accessors.
 */
package com.tencent.ktsdk.main.plugupdate;

import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class PluginInfo {
    private static final String TAG = "PluginInfo";

    // 类型
    public static final int type_dex = 1;
    public static final int type_apk = 2;
    public static final int type_so = 3;
    public static final int type_so_res = 4;
    public static final int type_apk_so_res = 5;

    private String pluginName;
    private int pluginVersion;
    private int miniHostVersion;
    private int maxHostVersion;
    private int pluginType;
    private String pluginJarName;
    private String md5Value;
    private boolean isNeedUpdate = false;

    private List<String> libs;

    private String pluginBaseDir;
    private String pluginUpdateDir;
    private String pluginCurrentDir;
    /**
     * Set to 1 when pluginCurrentDir was taken from pluginUpdateDir and to 0 when it was taken
     * from pluginBaseDir; setPluginVersion checks this value.
     */
    private int pluginCurrentDirType;

    public PluginInfo() {
    }

    /**
     * The fields are assigned before initLocalValues runs so that its log line can print
     * pluginName; pluginVersion, md5Value and the host version limits are left for the setters.
     */
    public PluginInfo(String pluginName, String pluginFileName,
                      List<String> libs, String pluginBaseDir, String pluginUpdateDir, int pluginType, String sharpValuesBase) {
        this.pluginName = pluginName;
        this.pluginJarName = pluginFileName;
        this.libs = libs;
        this.pluginBaseDir = pluginBaseDir;
        this.pluginType = pluginType;
        this.pluginUpdateDir = pluginUpdateDir;

        initLocalValues(sharpValuesBase, pluginBaseDir, pluginUpdateDir);
    }

    /**
     * Parses sharpValuesBase as a JSON object, and optInt reads any missing key as 0. Empty or
     * null input and any exception while parsing all end in the same default: no update pending,
     * type 0 and the base directory.
     */
    private void initLocalValues(String sharpValuesBase, String pluginBaseDir, String pluginUpdateDir) {
        try {
            if (!TextUtils.isEmpty(sharpValuesBase)) {
                JSONObject jsonObjectBase = NBSJSONObjectInstrumentation.init(sharpValuesBase);
                // Only the exact value 1 counts as pending; 0, 2 or a missing key all give false.
                boolean isNeedUpdate = jsonObjectBase.optInt("plugin_need_update", 0) == 1;

                int installType = jsonObjectBase.optInt("plugin_last_right_type", 0);
                setNeedUpdate(isNeedUpdate);

                // For example, {"plugin_need_update":0,"plugin_last_right_type":1} still selects
                // the update directory with type 1, because either flag alone is enough, while
                // {"plugin_need_update":0} selects the base directory with type 0.
                if (isNeedUpdate() || installType == 1) {
                    setPluginCurrentDirType(1);
                    setPluginCurrentDir(pluginUpdateDir);
                } else {
                    setPluginCurrentDirType(0);
                    setPluginCurrentDir(pluginBaseDir);
                }
            } else {
                setNeedUpdate(false);
                setPluginCurrentDirType(0);
                setPluginCurrentDir(pluginBaseDir);
            }
        } catch (Exception e) {
            setNeedUpdate(false);
            setPluginCurrentDirType(0);
            setPluginCurrentDir(pluginBaseDir);
        }

        Log.i(TAG, "### initLocalValues plugin:" + pluginName
                + ", currentDirType:" + pluginCurrentDirType);
    }

    public String getPluginBaseDir() {
        return pluginBaseDir;
    }

    public void setPluginBaseDir(String pluginBaseDir) {
        this.pluginBaseDir = pluginBaseDir;
    }

    public String getPluginUpdateDir() {
        return pluginUpdateDir;
    }

    public void setPluginUpdateDir(String pluginUpdateDir) {
        this.pluginUpdateDir = pluginUpdateDir;
    }

    public String getPluginCurrentDir() {
        return pluginCurrentDir;
    }

    public void setPluginCurrentDir(String pluginCurrentDir) {
        this.pluginCurrentDir = pluginCurrentDir;
    }

    public void setPluginCurrentDirType(int pluginCurrentDirType) {
        this.pluginCurrentDirType = pluginCurrentDirType;
    }

    public int getPluginCurrentDirType() {
        return pluginCurrentDirType;
    }

    public void setPluginType(int pluginType) {
        this.pluginType = pluginType;
    }

    public int getPluginType() {
        return pluginType;
    }

    public String getPluginJarName() {
        return pluginJarName;
    }

    public void setPluginJarName(String pluginJarName) {
        this.pluginJarName = pluginJarName;
    }

    public List<String> getLibs() {
        return libs;
    }

    public void setLibs(List<String> libs) {
        this.libs = libs;
    }

    public String getMd5Value() {
        return md5Value;
    }

    public void setMd5Value(String md5Value) {
        this.md5Value = md5Value;
    }

    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }

    public void setNeedUpdate(boolean isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public int getPluginVersion() {
        return pluginVersion;
    }

    /**
     * The passed version is kept only when the current directory type is 1; otherwise 0 is stored.
     * With the no-argument constructor the type starts at 0, so every call stores 0 unless
     * setPluginCurrentDirType(1) came first. A later change to the type does not revise a version
     * already stored.
     */
    public void setPluginVersion(int pluginVersion) {
        if (pluginCurrentDirType == 1) {
            this.pluginVersion = pluginVersion;
        } else {
            this.pluginVersion = 0;
        }
    }

    public int getMiniHostVersion() {
        return miniHostVersion;
    }

    public void setMiniHostVersion(int miniHostVersion) {
        this.miniHostVersion = miniHostVersion;
    }

    public int getMaxHostVersion() {
        return maxHostVersion;
    }

    public void setMaxHostVersion(int maxHostVersion) {
        this.maxHostVersion = maxHostVersion;
    }

}
