/*
 * Logs a failed result under the UserCenterAdapterImpl tag at error level. It then passes the same
 * ResultBean on to the wrapped callback's onFailed each time it is invoked.
 */
package com.renrofen.usercenter.impl

import com.renrofen.log.TvLogHelper
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback

internal
class FailedCallbackRunnable(
    private val resultBean: ResultBean,
    private val originalCallback: UCCallback
) : () -> Unit {
    override fun invoke() {
        TvLogHelper.error("UserCenterAdapterImpl", "runOnUIThreadCallback onFailed resultBean: $resultBean")
        originalCallback.onFailed(resultBean)
    }

}
