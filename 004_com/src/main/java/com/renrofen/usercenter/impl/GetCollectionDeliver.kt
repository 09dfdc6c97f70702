/*
 * When run, converts the collection records captured at construction into page beans and passes
 * them to the action. GetCollectionCallback posts this task.
 */
package com.renrofen.usercenter.impl

import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.usercenter.utils.UserCenterConverter

/**
 * 回调给调用方
 */
internal class GetCollectionDeliver(private val queryBeans: List<UserCenterBean>?,
                                    private val action: (List<UserCenterPageBean.Bean>) -> Unit)
    : () -> Unit {
    override fun invoke() {
        // isNullOrEmpty smart-casts queryBeans to non-null for the else branch. Both null and
        // empty input give the action an empty list.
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
