/*
 * Asks the collection service whether the given content id and type exist, and sends the result
 * through the adapter's UI-thread wrapper of the callback. An empty id or type skips the query and
 * reports an unknown error with the message Illegal Argument.
 */
package com.renrofen.usercenter.impl

import android.text.TextUtils
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils

/**
 * 查询收藏状态，并将结果递交给回调
 */
internal class GetCollectionStatesTask(private val contentId: String,
                                       private val contentType: String,
                                       private val adapter: UserCenterAdapterImpl,
                                       private val callback: UCCallback)
    : () -> Unit {

    override fun invoke() {
        // TextUtils.isEmpty checks only for null or zero length, so a value made only of spaces
        // passes this check.
        if (!TextUtils.isEmpty(contentId) && !TextUtils.isEmpty(contentType)) {
            val queryBean = UserCenterBean()
            queryBean.content = contentId
            queryBean.content_type = contentType
            // If ucCollectionService is null, the callback is never called.
            UserCenterManager.instance.ucCollectionService?.exist(queryBean, adapter.runOnUIThreadCallback(callback))
        } else {
            adapter.runOnUIThreadCallback(callback).onFailed(UCUtils.createUnknownErrorResult("Illegal Argument."))
        }
    }
}
