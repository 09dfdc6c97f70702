/*
 * Wraps a lambda over a list of page beans as a named Function1 class whose invoke passes the list
 * on unchanged.
 */
package com.renrofen.usercenter

import com.renrofen.libs.uc.UserCenterPageBean

internal class LBHistoryActionFunction(private val action: (data: List<UserCenterPageBean.Bean>) -> Unit) : Function1<List<UserCenterPageBean.Bean>, Unit> {
    override fun invoke(beans: List<UserCenterPageBean.Bean>) {
        action(beans)
    }
}
