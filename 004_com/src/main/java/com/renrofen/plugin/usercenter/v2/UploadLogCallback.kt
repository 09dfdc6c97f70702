/*
 * Callback object that writes each upload result and its description to the debug log and does
 * nothing more.
 */
package com.renrofen.plugin.usercenter.v2

import com.renrofen.logging.Logger
import com.renrofen.logger.callback.UploadCallback

object UploadLogCallback:UploadCallback{
    override fun onUploadResult(result: Boolean, desc: String) {
        Logger.debug("TvLogActivity","upload result=$result desc=$desc")
    }

}
