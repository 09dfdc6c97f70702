/*
 * Reacts to a product alias message by fetching VIP details on a main-thread coroutine and
 * reporting them to the VipListCallback. The flow goes from onMessage through a token check and
 * the request, then branches on errorCode: two codes call logout, one refreshes and stores the
 * token, and any other code caches the first entry's expiry flag and hands the view a list of at
 * most one VipInfoEntity. Exceptions inside the coroutine go to a handler that only logs them.
 */
package com.renrofen.user

import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.plugin.usercenter.v2.presenter.VipInfoEntity
import com.renrofen.usercenter.UserCenterService
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class DZHeadLayoutPersenterK(val view: VipListCallback) : MessageCallback {

    val exceptionHandler: CoroutineExceptionHandler = LoggingExceptionHandler(CoroutineExceptionHandler)

    override fun onMessage(prdAlias: String) {
        // Each message starts a fresh MainScope, so the coroutine is tied to no lifecycle and
        // overlapping messages run independently.
        MainScope().launch(exceptionHandler) {
            // Without a stored token, the view gets no callback at all.
            if (StorageManager.getEditor().getToken().isEmpty()) {
                return@launch;
            }
            val list = ArrayList<VipInfoEntity>()
            val result = UserCenterRequest.getVipDetailsByAlias(prdAlias)
            if (994003 == result.errorCode || 60017 == result.errorCode) {
                logout()
                return@launch;
            }
            // 992013: refresh the owner token instead of delivering the VIP list
            if (result.errorCode == 992013) {
                val newStr = UserCenterRequest.refreshTencentToken();
                StorageManager.getEditor().saveToken(newStr)
                return@launch;
            } else {
                // Only the first response entry is used, and an empty response still calls
                // onVipListLoaded, with an empty list.
                result.response.let {
                    if (it.isNotEmpty()) {
                        StorageManager.getEditor().setBooleanByKey(
                            it[0].productId,
                            it[0].expireFlag
                        )
                        list.add(
                            VipInfoEntity(
                                it[0].productName,
                                it[0].expireTime,
                                it[0].expireFlag,
                                it[0].prdAlias,
                                it[0].vipDaysTip
                            )
                        )
                    }
                    view.onVipListLoaded(list);
                }
            }
        }
    }

    /**
     * Reached from onMessage for the two logout codes, and it does not notify the view.
     */
    fun logout() {
        StorageManager.getEditor().clear()
        UserCenterUtils.setLogin(false)
        UserCenterService.clearData2()
    }

    private class LoggingExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            TvLogHelper.error("LoginViewPersenterK", "exception->$exception")
        }
    }

    companion object {
        private const val TAG = "DZHeadLayoutPersenterK"
    }

}
