/*
 * Wraps a LocalPluginUpdater for the given directory in a DynamicPluginManager, or returns null
 * when the updater's getLatest() yields null.
 */
package com.renrofen.plugins

import com.renrofen.plugins.utils.LocalPluginUpdater
import com.tencent.shadow.dynamic.host.DynamicPluginManager
import com.tencent.shadow.dynamic.host.PluginManager
import java.io.File

object PluginManagerFactory {

    fun createPluginManager(pluginRootDir: File?): PluginManager? {
        val updater = LocalPluginUpdater(pluginRootDir)
        // getLatest() is called only as a null check here, and its result is not passed on.
        return if (updater.getLatest() != null) DynamicPluginManager(updater) else null
    }

}
