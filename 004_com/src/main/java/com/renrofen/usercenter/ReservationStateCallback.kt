/*
 * Acts on the outcome of a reservation-state lookup, so the caller's UCCallback is answered either
 * with "exist" or by the result of an add request.
 */
package com.renrofen.usercenter

import android.content.Context
import com.renrofen.log.TvLogHelper
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback

internal class ReservationStateCallback(
    private val context: Context?,
    private val data: UpdateRemindSucData?,
    private val callback: UCCallback
) : UCCallback {
    override fun onFailed(resultBean: ResultBean) {
        TvLogHelper.debug(
            "UserCenterService",
            "getReservationOneClickStates onFailed: " + resultBean.error_description
        )
        // A failed lookup never reaches the caller; it falls back to adding the reservation, and
        // that request's own success or failure is what the caller sees.
        UserCenterService.addReservationOneClick(context, data, callback)
    }

    override fun onSuccess(result: String?) {
        TvLogHelper.debug("UserCenterService", "getReservationOneClickStates onSuccess: $result")
        // An existing reservation is reported as success; any other state adds one.
        if (result == "exist") {
            callback.onSuccess("exist")
        } else {
            UserCenterService.addReservationOneClick(context, data, callback)
        }
    }
}
