/*
 * Mutable live-check request fields, each null until assigned, plus a private terminal descriptor
 * created together with every request.
 */
package com.renrofen.cms.bean

import com.renrofen.libs.Libs
import com.renrofen.utils.SystemUtils

class LiveChkRequest {
    var id: String? = null
    var appKey: String? = null
    var contentType: String? = null
    var channelId: String? = null
    var pid: String? = null
    var fastFlag: Boolean? = null

    /**
     * Built eagerly each time a LiveChkRequest is constructed.
     */
    private val terminalDTO = TerminalDTO()

    class TerminalDTO {
        private val versionNo: String = "3.1"
        // Computed once per TerminalDTO at construction, from SystemUtils using the Libs context.
        val versionCode: Int = SystemUtils.getVersionCode(Libs.get().context)
    }
}
