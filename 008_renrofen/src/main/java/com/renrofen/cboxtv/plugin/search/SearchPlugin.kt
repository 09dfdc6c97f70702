/*
 * Plugin entry point named "search". The instance built last is stored for static access through
 * getAppInfo.
 */
package com.renrofen.cboxtv.plugin.search

import com.renrofen.libs.AbstractPluginApplication
import com.renrofen.libs.PluginBase

class SearchPlugin(application: AbstractPluginApplication) : PluginBase(application) {

    companion object {
        /**
         * Reading this before any SearchPlugin is constructed throws
         * UninitializedPropertyAccessException.
         */
        lateinit var plugin: SearchPlugin
        @JvmStatic
        fun getAppInfo() = plugin
    }

    init {
        plugin = this
    }

    override fun getPluginName(): String {
        return "search"
    }

}
