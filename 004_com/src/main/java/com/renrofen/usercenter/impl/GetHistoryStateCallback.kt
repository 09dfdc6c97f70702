/*
 * Receives the result of a single history record lookup, which may be null, and passes it to a
 * GetHistoryStateDeliver task posted through UserCenterAdapterImpl.dispatchOnWorker.
 */
package com.renrofen.usercenter.impl

import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.common.UCCallback

/**
 * 已播放进度查询回调方法
 */
internal class GetHistoryStateCallback(private val adapter: UserCenterAdapterImpl,
                                       private val callback: UCCallback)
    : (UserCenterBean?) -> Unit {

    override fun invoke(queryBean: UserCenterBean?) {
        UserCenterAdapterImpl.dispatchOnWorker(adapter, GetHistoryStateDeliver(queryBean, callback))
    }
}
