/*
 * Callbacks for a plugin's start, finish, success with version, and failure with message.
 */
package com.renrofen.plugins.i;

public interface PluginEventListener {
    void onStart(String pluginId);

    void onFinish(String pluginId);

    void onSuccess(String pluginId, String versionName);

    void onFailure(String pluginId, String message);
}
