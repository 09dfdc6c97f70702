/*
 * Receives boot-guide and terminal configuration from the boot tasks, along with readiness and
 * error notifications, and exposes a CoroutineScope.
 */
package com.renrofen.cms.tasks

import com.renrofen.cms.TerminalConfig
import kotlinx.coroutines.CoroutineScope

interface IBootDelegate {
    fun parse(serverInfo: String?, from: String)
    fun parseTerminal(serverInfo: TerminalConfig?, from: String)
    fun notifyBootGuidePrepared(block: () -> Unit)
    fun notifyServerConfigReady()
    fun onConfigPrepared(serverMap: MutableMap<String, Any>, block: () -> Unit)
    fun onRequestBootGuideError(throwable: Throwable?)
    fun onRequestTerminalError(throwable: Throwable?)
    val scope: CoroutineScope
}
