/*
 * Turns a nullable list of UserCenterBean into page beans with UserCenterConverter and hands the
 * result to the stored action.
 */
package com.renrofen.usercenter.impl

import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.usercenter.utils.UserCenterConverter

internal
class ReservationBeanListConsumer(private val action: (List<UserCenterPageBean.Bean>) -> Unit) : (List<UserCenterBean>?) -> Unit {

    override fun invoke(list: List<UserCenterBean>?) {
        // A null list and an empty list both give the action an empty list, so the action never
        // receives null.
        if (list == null || list.isEmpty()) {
            action(emptyList())
        } else {
            val array = arrayListOf<UserCenterPageBean.Bean>()
            array.addAll(
                list.map { origin ->
                    UserCenterConverter.toPageBean(origin)
                }
            )
            action(array)
        }
    }

}
