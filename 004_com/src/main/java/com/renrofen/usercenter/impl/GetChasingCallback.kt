/*
 * Turns a nullable list of user-center records into page beans, converting each one in order
 * through UserCenterConverter, and hands the list to the wrapped action.
 */
package com.renrofen.usercenter.impl

import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.usercenter.utils.UserCenterConverter

internal class GetChasingCallback(private val action: (List<UserCenterPageBean.Bean>) -> Unit)
    : (List<UserCenterBean>?) -> Unit {

    override fun invoke(queryBeans: List<UserCenterBean>?) {
        // Null and empty input both reach the action as an empty list, so the action runs once
        // either way.
        if (queryBeans == null || queryBeans.isEmpty()) {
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
