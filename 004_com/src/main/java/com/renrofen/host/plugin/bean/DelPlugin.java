/*
 * Gson-mapped record naming a plugin to delete by its name and version code, both kept as strings.
 */
package com.renrofen.host.plugin.bean;

import com.google.gson.annotations.Expose;

public class DelPlugin {

    @Expose
    private String pluginName;
    /**
     * The version code is a String here, while Plugin holds it as an int.
     */
    @Expose
    private String pluginVersionCode;

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginVersionCode() {
        return pluginVersionCode;
    }

    public void setPluginVersionCode(String pluginVersionCode) {
        this.pluginVersionCode = pluginVersionCode;
    }
}
