/*
 * Runs a collection query with the supplied QueryInfo and attaches GetCollectionCallback, which
 * forwards the converted beans to the action.
 */
package com.renrofen.usercenter.impl

import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.sqlite.QueryInfo

/**
 * 查询收藏数据
 */
internal class GetCollectionQueryTask(private val queryInfo: QueryInfo,
                                      private val adapter: UserCenterAdapterImpl,
                                      private val action: (List<UserCenterPageBean.Bean>) -> Unit)
    : () -> Unit {
    override fun invoke() {
        // When ucCollectionService is null, nothing is queried and the action is never called.
        UserCenterManager.instance.ucCollectionService?.query(queryInfo, GetCollectionCallback(adapter, action))
    }
}
