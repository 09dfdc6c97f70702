/*
 * Callback object that only writes each upload result and its description to the debug log under
 * the log screen's tag.
 */
package com.renrofen.plugin.usercenter.v2

import com.renrofen.logging.Logger
import com.renrofen.logger.callback.UploadCallback

object TencentUploadLogCallback : UploadCallback {
    override fun onUploadResult(result: Boolean, desc: String) {
        Logger.debug("TvLogActivity", "tencent upload result=$result desc=$desc")
    }

}
