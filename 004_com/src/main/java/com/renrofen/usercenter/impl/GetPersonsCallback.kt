/*
 * Converts each user-center record in a nullable result list to a page bean with
 * UserCenterConverter and gives the collected list to the action on the calling thread.
 */
package com.renrofen.usercenter.impl

import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.usercenter.utils.UserCenterConverter

internal class GetPersonsCallback(private val action: (List<UserCenterPageBean.Bean>) -> Unit)
    : (List<UserCenterBean>?) -> Unit {

    override fun invoke(queryBeans: List<UserCenterBean>?) {
        // A null or empty result still calls the action, with an empty list.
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
