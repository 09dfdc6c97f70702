package com.renrofen.libs;

/**
 * Where static helpers of a plugin (LogReporter, CmsServiceHelper) find the plugin entry: the
 * PluginBase of this plugin, and the app's plugin entry that resolves the other plugins' remotes.
 */
public final class BridgeHolder {

    private static final BridgeHolder INSTANCE = new BridgeHolder();

    /**
     * Set by the PluginBase constructor; a later plugin replaces the earlier one. Null before.
     */
    public PluginBase plugin;

    /**
     * Resolves remotes by binder name ("cmsRemote", "logRemote" ...): the app's plugin entry
     * (PluginLib), taken once it exists.
     */
    public BasePlugin remoteProvider;

    private BridgeHolder() {
    }

    public static BridgeHolder getInstance() {
        if (INSTANCE.remoteProvider == null) {
            INSTANCE.remoteProvider = PluginLib.get().getPlugin();
        }
        return INSTANCE;
    }
}
