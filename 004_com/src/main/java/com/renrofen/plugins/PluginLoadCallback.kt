package com.renrofen.plugins

import com.renrofen.plugins.response.UpdateResponse
import com.renrofen.plugins.utils.PluginConfig
import com.renrofen.plugins.utils.PluginLog
import com.tencent.shadow.dynamic.host.LoadCallback

class PluginLoadCallback(private val list: MutableList<UpdateResponse.ExtraItem>, private val index: Int): LoadCallback {
    override fun onLoadSuccess() {
        if (list[index].appName == PluginLoader.hostPartName) {
            PluginLog.debug("预加载成功" + list[index].appName)
            PluginConfig.getInstance().isEnabled = true
        }
    }

    override fun onLoadError() {
    }
}
