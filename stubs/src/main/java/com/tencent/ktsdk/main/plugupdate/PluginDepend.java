/* Stand-in for the Tencent ktsdk shell (not served by any registry): one dependency of a plugin description: the plugin name and the version range it needs. */
package com.tencent.ktsdk.main.plugupdate;

public class PluginDepend {
    private String pluginName;
    private int miniVersion;
    private int maxVersion;

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public int getMiniVersion() {
        return miniVersion;
    }

    public void setMiniVersion(int miniVersion) {
        this.miniVersion = miniVersion;
    }

    /** The version the dependency asks for: the lowest of its range. */
    public int getVersion() {
        return miniVersion;
    }

    public int getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(int maxVersion) {
        this.maxVersion = maxVersion;
    }
}
