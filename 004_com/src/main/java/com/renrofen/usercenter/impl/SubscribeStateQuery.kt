/*
 * Runs the subscription lookup for a bean that is already built. It does no argument checks of its
 * own, so callers such as SubscribeStateAction must check first.
 */
package com.renrofen.usercenter.impl

import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.common.UCCallback

/**
 * 查询是否订阅
 */
internal
class SubscribeStateQuery(
    private val ucBean: UserCenterBean,
    private val adapter: UserCenterAdapterImpl,
    private val callback: UCCallback
) : () -> Unit {

    override fun invoke() {
        // A null ucSubscribeService skips the call, and then the callback is never invoked.
        UserCenterManager.getInstance().ucSubscribeService?.exist(
            ucBean,
            adapter.runOnUIThreadCallback(callback)
        )
    }

}
