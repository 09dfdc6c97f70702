/*
 * Task that passes a list of page beans, already built by GetHistorysCallback, to the action.
 */
package com.renrofen.usercenter.impl

import com.renrofen.libs.uc.UserCenterPageBean

internal class GetHistorysDeliver(private val action: (List<UserCenterPageBean.Bean>) -> Unit,
                         private val beanList: MutableList<UserCenterPageBean.Bean>)
    : () -> Unit {
    override fun invoke() {
        action(beanList)
    }
}
