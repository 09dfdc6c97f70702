/*
 * Turns a nullable list of user-center records into page beans, one per record in order, and
 * passes the list to the action on the calling thread.
 */
package com.renrofen.usercenter.impl

import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.usercenter.utils.UserCenterConverter

internal class GetConcernsCallback(private val action: (List<UserCenterPageBean.Bean>) -> Unit)
    : (List<UserCenterBean>?) -> Unit {

    override fun invoke(queryBeans: List<UserCenterBean>?) {
        // Null and empty input both produce an empty list, so the action runs once either way.
        if (queryBeans.isNullOrEmpty()) {
            action(emptyList())
        } else {
            val beanList = mutableListOf<UserCenterPageBean.Bean>()
            queryBeans.forEach {
                beanList.add(UserCenterConverter.toPageBean(it))
            }
            action(beanList)
        }
    }
}
