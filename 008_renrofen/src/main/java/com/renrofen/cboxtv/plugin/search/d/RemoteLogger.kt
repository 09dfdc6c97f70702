/*
 * Forwards a text line to the host's remote log interface registered as logRemote, and prints any
 * failure instead of throwing it.
 */
package com.renrofen.cboxtv.plugin.search.d

import com.renrofen.cboxtv.plugin.search.SearchPlugin
import com.renrofen.plugin.ad.UpLogRemote2

object RemoteLogger {

    @JvmStatic
    fun log(content: String) {
        try {
            (SearchPlugin.getAppInfo().getPluginInterface<UpLogRemote2>("logRemote"))
                    .log(2, content)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
