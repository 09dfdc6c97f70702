/*
 * Loads the last saved terminal config from storage, keyed by the scene's directory, and keeps it
 * in memory. fetchData parses the stored JSON, caches it through setData and resumes with getData.
 * getData returns whatever was last set.
 */
package com.renrofen.scene.repository

import com.renrofen.cms.TerminalConfig
import com.renrofen.n1.storage.StorageManager
import com.renrofen.scene.ConfigSource
import com.renrofen.scene.ScenePack
import com.renrofen.utils.JsonUtil
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class LocalConfigRepository(private val config: ScenePack.SceneConfig, private var terminalConfig: TerminalConfig? = null) :
    ConfigSource {

    override suspend fun fetchData(): TerminalConfig? = suspendCancellableCoroutine { continuation ->
        val lastData = StorageManager.getConfig().getString(config.directory, "")
        // An empty string means nothing was saved, so the call resumes with null and leaves the
        // cached config as it was.
        if (lastData.isNotEmpty()) {
            setData(JsonUtil.fromJson(lastData, TerminalConfig::class.java))
            continuation.resume(getData())
        } else {
            continuation.resume(null)
        }
    }

    override fun setData(terminalConfig: TerminalConfig?) {
        this.terminalConfig = terminalConfig
    }

    override fun getData(): TerminalConfig? {
        return terminalConfig
    }
}
