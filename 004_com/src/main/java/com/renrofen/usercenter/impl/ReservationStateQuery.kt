/*
 * Checks whether content is reserved. The id and the type must both be non-empty; otherwise the
 * wrapped callback gets an "Illegal Argument." failure and the service is not called.
 */
package com.renrofen.usercenter.impl

import android.text.TextUtils
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils

internal
class ReservationStateQuery(
    private val contentID: String,
    private val contentType: String,
    private val adapter: UserCenterAdapterImpl,
    private val callback: UCCallback
) : () -> Unit {

    override fun invoke() {
        if (TextUtils.isEmpty(contentID) || TextUtils.isEmpty(contentType)) {
            adapter.runOnUIThreadCallback(callback).onFailed(
                UCUtils.createUnknownErrorResult("Illegal Argument.")
            )
            return
        }
        val bean = UserCenterBean()
        bean.content = contentID
        bean.content_type = contentType
        // The service gets the callback wrapped by runOnUIThreadCallback, so success and failure
        // both reach the caller through that wrapper. A null ucReservationService skips the call,
        // and then the callback never fires.
        UserCenterManager.getInstance().ucReservationService?.exist(
            bean,
            adapter.runOnUIThreadCallback(callback)
        )
    }

}
