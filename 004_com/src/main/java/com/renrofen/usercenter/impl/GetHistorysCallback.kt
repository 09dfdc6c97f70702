/*
 * Converts a history query's records to page beans where they arrive. It then dispatches either
 * GetHistorysEmptyTask or GetHistorysDeliver through dispatchOnWorker, so the action gets its list
 * from that dispatched task.
 */
package com.renrofen.usercenter.impl

import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.usercenter.utils.UserCenterConverter

internal class GetHistorysCallback(private val adapter: UserCenterAdapterImpl,
                                   private val action: (List<UserCenterPageBean.Bean>) -> Unit)
    : (List<UserCenterBean>?) -> Unit {

    override fun invoke(queryBeans: List<UserCenterBean>?) {
        // Null or empty results take the empty-task path. Otherwise the converted list is built
        // first and captured by the deliver task.
        if (queryBeans.isNullOrEmpty()) {
            UserCenterAdapterImpl.dispatchOnWorker(adapter, GetHistorysEmptyTask(action))
        } else {
            val beanList = mutableListOf<UserCenterPageBean.Bean>()
            queryBeans.forEach {
                beanList.add(UserCenterConverter.toPageBean(it))
            }
            UserCenterAdapterImpl.dispatchOnWorker(adapter,
                    GetHistorysDeliver(action, beanList))
        }
    }
}
