/*
 * The same four callbacks as PluginEventListener: start, finish, success with version, and
 * failure.
 */
package com.renrofen.plugins.i;

public interface PluginStatusListener {
    void onStart(String pluginId);

    void onFinish(String pluginId);

    void onSuccess(String pluginId, String versionName);

    void onFailure(String pluginId, String message);
}
