/*
 * Fetches the terminal config from CMS, scoped to the scene name when one is set. It keeps the
 * config in memory and saves it as JSON under the scene's directory key, the same key
 * LocalConfigRepository reads. A blank name falls back to the request without a scene.
 */
package com.renrofen.scene.repository

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.TerminalConfig
import com.renrofen.n1.storage.StorageManager
import com.renrofen.scene.ConfigSource
import com.renrofen.scene.ScenePack
import com.renrofen.utils.JsonUtil

class RemoteRepository(private val config: ScenePack.SceneConfig, private var terminalConfig: TerminalConfig? = null) :
    ConfigSource {

    override suspend fun fetchData(): TerminalConfig? {
        config.name.run {
            val remote = if (!this.isNullOrEmpty()) {
                CmsRequests.getTerminalConfigWithSceneSuspend(this)
            } else {
                CmsRequests.getTerminalConfigSuspend()
            }
            // The result is cached and written to storage even when it is null, replacing the
            // value saved earlier.
            setData(remote)
            StorageManager.getConfig().put(config.directory, JsonUtil.toJson(getData()))
        }
        return getData()
    }

    override fun setData(terminalConfig: TerminalConfig?) {
        this.terminalConfig = terminalConfig
    }

    override fun getData(): TerminalConfig? {
        return terminalConfig
    }
}
