/*
 * Asks the chasing service whether the given content id and type exist, and sends the answer to
 * the caller's callback through the adapter's UI-thread wrapper. If either argument is empty, no
 * query is made and the callback fails with an unknown-error result.
 */
package com.renrofen.usercenter.impl

import android.text.TextUtils
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils

internal class GetChasingStatesTask(private val contentId: String,
                                    private val contentType: String,
                                    private val adapter: UserCenterAdapterImpl,
                                    private val callback: UCCallback)
    : () -> Unit {
    override fun invoke() {
        if (!TextUtils.isEmpty(contentId) && !TextUtils.isEmpty(contentType)) {
            val queryBean = UserCenterBean()
            queryBean.content = contentId
            queryBean.content_type = contentType
            // If ucChasingService is null, the safe call skips the query and the callback is never
            // invoked.
            UserCenterManager.instance.ucChasingService?.exist(queryBean, adapter.runOnUIThreadCallback(callback))
        } else {
            adapter.runOnUIThreadCallback(callback).onFailed(UCUtils.createUnknownErrorResult("Illegal Argument."))
        }
    }
}
