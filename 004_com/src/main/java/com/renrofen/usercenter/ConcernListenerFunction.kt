/*
 * Adapts a nullable ListCallBack to a Function1 over page beans; when no listener was given,
 * invoke does nothing.
 */
package com.renrofen.usercenter

import com.renrofen.libs.uc.UserCenterPageBean

internal class ConcernListenerFunction(private val listener: UserCenterService.ListCallBack?) : Function1<List<UserCenterPageBean.Bean>, Unit> {
    override fun invoke(beans: List<UserCenterPageBean.Bean>) {
        listener?.onResult(beans)
    }
}
