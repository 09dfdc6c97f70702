/*
 * Logs the success result string at debug level under the UserCenterAdapterImpl tag. It then
 * passes the same string, unchanged, to the wrapped callback's onSuccess.
 */
package com.renrofen.usercenter.impl

import com.renrofen.log.TvLogHelper
import com.renrofen.uc.service.common.UCCallback

internal
class SuccessCallbackRunnable(
    private val result: String,
    private val originalCallback: UCCallback
) : () -> Unit {
    override fun invoke() {
        TvLogHelper.debug("UserCenterAdapterImpl", "runOnUIThreadCallback onSuccess result: $result")
        originalCallback.onSuccess(result)
    }

}
