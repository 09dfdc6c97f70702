package com.renrofen.plugins

import com.renrofen.plugins.response.UpdateResponse
import com.renrofen.plugins.utils.PluginConfig
import com.tencent.shadow.dynamic.host.ProcessCallback

class PluginProcessCallback(private val list: MutableList<UpdateResponse.ExtraItem>, private val index: Int):
    ProcessCallback {
    override fun onProcessSuccess() {
        if (list[index].appName == PluginLoader.hostPartName) {
            PluginConfig.getInstance().isEnabled = true
        }
    }

    override fun onProcessError() {
    }
}
