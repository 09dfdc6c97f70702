/*
 * Maps a nullable UserCenterBean list to page beans through UserCenterConverter for the stored
 * action, in the same way as ReservationBeanListConsumer.
 */
package com.renrofen.usercenter.impl

import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.usercenter.utils.UserCenterConverter

internal
class SubscribesConsumer(private val action: (List<UserCenterPageBean.Bean>) -> Unit) : (List<UserCenterBean>?) -> Unit {

    override fun invoke(list: List<UserCenterBean>?) {
        // A null or empty list still invokes the action, with emptyList().
        if (list == null || list.isEmpty()) {
            action(emptyList())
        } else {
            val array = arrayListOf<UserCenterPageBean.Bean>()
            array.addAll(
                list.map {
                    UserCenterConverter.toPageBean(it)
                }
            )
            action(array)
        }
    }
}
