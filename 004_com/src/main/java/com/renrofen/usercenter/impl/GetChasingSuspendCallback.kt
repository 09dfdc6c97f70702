/*
 * Connects a list query result to a coroutine: it converts the records to page beans and resumes
 * the given continuation with them, or with an empty list on null or empty input.
 */
package com.renrofen.usercenter.impl

import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.usercenter.utils.UserCenterConverter
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class GetChasingSuspendCallback(private val continuation: CancellableContinuation<List<UserCenterPageBean.Bean>>)
    : (List<UserCenterBean>?) -> Unit {

    override fun invoke(queryBeans: List<UserCenterBean>?) {
        if (queryBeans == null || queryBeans.isEmpty()) {
            continuation.resume(emptyList())
        } else {
            val beanList = mutableListOf<UserCenterPageBean.Bean>()
            queryBeans.forEach {
                beanList.add(UserCenterConverter.toPageBean(it))
            }
            // A CancellableContinuation can be resumed only once, so this callback must run a
            // single time per continuation.
            continuation.resume(beanList)
        }
    }
}
