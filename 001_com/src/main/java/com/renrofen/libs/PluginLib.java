/*
 * Lazily created, process-wide holder of the current plugin. Each BasePlugin constructor stores
 * itself here, so the plugin constructed last replaces any earlier one.
 */
package com.renrofen.libs;

/**
 *  持有当前插件的单例
 */

public final class PluginLib {

    private static PluginLib instance;
    private BasePlugin mPlugin;

    public static PluginLib get() {
        if (instance == null) {
            synchronized (PluginLib.class) {
                if (instance == null) {
                    instance = new PluginLib();
                }
            }
        }
        return instance;
    }

    private PluginLib() {
    }

    public void setPlugin(BasePlugin plugin) {
        mPlugin = plugin;
    }

    /**
     * Returns null until some BasePlugin has been constructed.
     */
    public BasePlugin getPlugin() {
        return mPlugin;
    }

}
