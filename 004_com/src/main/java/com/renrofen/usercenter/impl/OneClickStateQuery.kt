/*
 * Checks the one-click reservation state for a column. An empty column id fails at once through
 * the adapter's wrapped callback. Otherwise a UserCenterBean is built from the column id and
 * content type and sent to the one-click service.
 */
package com.renrofen.usercenter.impl

import android.text.TextUtils
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils

internal
class OneClickStateQuery(
    private val columnId: String,
    private val adapter: UserCenterAdapterImpl,
    private val callback: UCCallback,
    private val contentType: String
) : () -> Unit {

    override fun invoke() {
        // Only columnId is checked here, so an empty contentType still reaches the service.
        if (TextUtils.isEmpty(columnId)) {
            adapter.runOnUIThreadCallback(callback).onFailed(
                UCUtils.createUnknownErrorResult("Illegal Argument.")
            )
            return
        }
        val bean = UserCenterBean()
        bean.content = columnId
        bean.content_type = contentType
        // Type 4 is set here but not in ReservationStateQuery, which otherwise builds the same
        // kind of bean.
        bean.type = 4
        // If ucReservationOneClickService is null, the safe call does nothing and the callback is
        // never called.
        UserCenterManager.getInstance().ucReservationOneClickService?.existOneClick(
            bean,
            adapter.runOnUIThreadCallback(callback)
        )
    }

}
