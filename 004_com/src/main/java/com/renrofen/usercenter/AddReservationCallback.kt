/*
 * Wraps a caller's UCCallback for the add-reservation request: a failure is logged with its error
 * description and passed straight through.
 */
package com.renrofen.usercenter

import android.content.Context
import com.renrofen.log.TvLogHelper
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback

internal class AddReservationCallback(
    private val callback: UCCallback,
    private val context: Context?,
    private val data: UpdateRemindSucData?
) : UCCallback {
    override fun onFailed(resultBean: ResultBean) {
        TvLogHelper.error(
            "UserCenterService",
            "addReservationOneClick onFailed: " + resultBean.error_description
        )
        callback.onFailed(resultBean)
    }

    override fun onSuccess(result: String?) {
        // Success is not forwarded here; the wrapped callback goes to UserCenterService along with
        // context and data, which finishes the flow.
        UserCenterService.onReservationOneClickSuccess(context, data, result, callback)
    }
}
