/*
 * Wraps a caller's UCCallback for deleting a reservation: a failure is logged with its error
 * description and forwarded, and a success is logged, reported through UserCenterService, then
 * forwarded.
 */
package com.renrofen.usercenter

import android.content.Context
import com.renrofen.log.TvLogHelper
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback

internal class DeleteReservationCallback(
    private val callback: UCCallback,
    private val context: Context?,
    private val data: UpdateRemindSucData?
) : UCCallback {
    override fun onFailed(resultBean: ResultBean) {
        TvLogHelper.error(
            "UserCenterService",
            "deleteReservationOneClick onFailed: " + resultBean.error_description
        )
        callback.onFailed(resultBean)
    }

    override fun onSuccess(result: String?) {
        TvLogHelper.debug("UserCenterService", "deleteReservationOneClick onSuccess: $result")
        // The report runs before the caller hears of success, so it is not skipped if the caller's
        // handler throws.
        UserCenterService.reportReservation(context, data)
        callback.onSuccess(result)
    }
}
