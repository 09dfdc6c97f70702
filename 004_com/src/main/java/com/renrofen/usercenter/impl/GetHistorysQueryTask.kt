/*
 * Runs a history query with the limit forced to 30 and routes the results through
 * GetHistorysCallback.
 */
package com.renrofen.usercenter.impl

import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.sqlite.QueryInfo

/**
 * 查询播放历史记录
 */
internal class GetHistorysQueryTask(private val queryInfo: QueryInfo?,
                                    private val adapter: UserCenterAdapterImpl,
                                    private val action: (List<UserCenterPageBean.Bean>) -> Unit)
    : () -> Unit {
    override fun invoke() {
        // The limit is written into the caller's own QueryInfo object, so the change stays after
        // this task ends. A null queryInfo is passed on unchanged.
        queryInfo?.let { it.limit = 30 }
        UserCenterManager.instance.ucHistoryService?.query(queryInfo, GetHistorysCallback(adapter, action))
    }
}
