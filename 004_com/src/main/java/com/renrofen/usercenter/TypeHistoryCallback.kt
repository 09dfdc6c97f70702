/*
 * Forwards a UCCallback unchanged, but on success first stores the current time in milliseconds
 * under "uc_type_history"; a failure leaves the stored time as it was.
 */
package com.renrofen.usercenter

import com.renrofen.n1.storage.StorageManager
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback

internal class TypeHistoryCallback(
    private val callback: UCCallback
) : UCCallback {
    override fun onFailed(resultBean: ResultBean) {
        callback.onFailed(resultBean)
    }

    override fun onSuccess(result: String?) {
        StorageManager.getEditor().put("uc_type_history", System.currentTimeMillis())
        callback.onSuccess(result)
    }
}
