/*
 * Looks up the history record for one content id and attaches GetHistoryStateCallback, which hands
 * the record to GetHistoryStateDeliver for JSON delivery.
 */
package com.renrofen.usercenter.impl

import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.service.common.UCCallback

/**
 * 查询已播放进度，并将结果递交给回调
 */
internal class GetHistoryStateTask(private val contentId: String,
                                   private val adapter: UserCenterAdapterImpl,
                                   private val callback: UCCallback)
    : () -> Unit {
    override fun invoke() {
        // If ucHistoryService is null, no lookup runs and no callback fires.
        UserCenterManager.instance.ucHistoryService?.queryByContentId(contentId, GetHistoryStateCallback(adapter, callback))
    }
}
