/*
 * Receives collection query results without converting them here, and passes them to a
 * GetCollectionDeliver task posted through UserCenterAdapterImpl.dispatchOnWorker.
 */
package com.renrofen.usercenter.impl

import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.bean.UserCenterBean

/**
 * 查询收藏数据后回调
 */
internal class GetCollectionCallback(private val adapter: UserCenterAdapterImpl,
                                     private val action: (List<UserCenterPageBean.Bean>) -> Unit)
    : (List<UserCenterBean>?) -> Unit {

    override fun invoke(queryBeans: List<UserCenterBean>?) {
        UserCenterAdapterImpl.dispatchOnWorker(adapter, GetCollectionDeliver(queryBeans, action))
    }
}
