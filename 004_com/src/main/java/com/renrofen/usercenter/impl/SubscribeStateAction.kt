/*
 * Checks the arguments of a subscription query and builds its bean. The service lookup itself is
 * left to a SubscribeStateQuery, which is handed to the adapter's dispatchOnWorker.
 */
package com.renrofen.usercenter.impl

import android.text.TextUtils
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils

/**
 * 查询是否订阅
 */
internal
class SubscribeStateAction(
    private val contentID: String,
    private val contentType: String,
    private val adapter: UserCenterAdapterImpl,
    private val callback: UCCallback
) : () -> Unit {

    override fun invoke() {
        // The check runs before dispatch, so bad input fails at once and no SubscribeStateQuery is
        // created.
        if (TextUtils.isEmpty(contentID) || TextUtils.isEmpty(contentType)) {
            adapter.runOnUIThreadCallback(callback).onFailed(
                UCUtils.createUnknownErrorResult("Illegal Argument.")
            )
            return
        }
        val bean = UserCenterBean()
        bean.content = contentID
        bean.content_type = contentType
        // The raw callback is passed on unwrapped; SubscribeStateQuery wraps it with
        // runOnUIThreadCallback when it calls the service.
        adapter.dispatchOnWorker(
            SubscribeStateQuery(
                bean,
                adapter,
                callback
            )
        )
    }

}
