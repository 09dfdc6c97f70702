/*
 * Task that calls the action with an empty list when a history query returns nothing.
 */
package com.renrofen.usercenter.impl

import com.renrofen.libs.uc.UserCenterPageBean

internal class GetHistorysEmptyTask(private val action: (List<UserCenterPageBean.Bean>) -> Unit)
    : () -> Unit {
    override fun invoke() {
        action(emptyList())
    }
}
