/*
 * Abstracts a source that fetches, stores and returns an optional terminal configuration.
 */
package com.renrofen.scene

import com.renrofen.cms.TerminalConfig

interface ConfigSource {
    suspend fun fetchData(): TerminalConfig?
    fun setData(config: TerminalConfig?)
    fun getData(): TerminalConfig?
}
