/*
 * Loads membership data through user-center requests and passes the results to a VipInfoCallback
 * view. Each IntentCallback method starts its own MainScope coroutine with the shared logging
 * handler, so failures are logged rather than rethrown. The alias lookup can also change the
 * stored session, depending on the error code it gets back.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Intent
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.bean.ProductShowEntity
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.usercenter.UserCenterService
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class MemberHeadPersenterK(val view: VipInfoCallback) : IntentCallback {
    /**
     * Shared by all three launches. Uncaught exceptions are only logged, so the view gets no
     * callback when a request fails.
     */
    val exceptionHandler: CoroutineExceptionHandler = LoggingExceptionHandler()

    companion object {
        private const val TAG = "MemberHeadPersenterK"
    }

    override fun onIntentName(prdAlias: String) {
        MainScope().launch(exceptionHandler) {
            val accessToken = StorageManager.getEditor().getToken()
            // Without a stored token, no request is made and the view is not called.
            if (accessToken.isNullOrEmpty()) {
                return@launch
            }
            val dataList = ArrayList<VipInfoEntity>()
            val alias = UserCenterRequest.getVipDetailsByAlias(prdAlias)
            // These codes end the session through logout, and the view is not called.
            if (alias.errorCode == 994003 || alias.errorCode == 60017) {
                logout()
                return@launch
            } else if (alias.errorCode == 992013) {
                // 刷新 ownerToken
                val ownerToken = UserCenterRequest.refreshTencentToken()
                // The refreshed token is saved without retrying the lookup, so the view gets
                // nothing on this call.
                StorageManager.getEditor().saveToken(ownerToken)
                return@launch
            }
            val productEntities = alias.response
            // Only the first product is used. Its expireFlag is stored under its productId, and
            // the view gets at most one entry; an empty response yields an empty list.
            if (productEntities.isNotEmpty()) {
                StorageManager.getEditor().setBooleanByKey(
                    productEntities[0].productId,
                    productEntities[0].expireFlag
                )
                dataList.add(
                    VipInfoEntity(
                        productEntities[0].productName,
                        productEntities[0].expireTime,
                        productEntities[0].expireFlag,
                        productEntities[0].prdAlias,
                        productEntities[0].vipDaysTip
                    )
                )
            }
            view.onVipInfo(dataList)
        }

    }

    override fun onIntentResult(intent: Intent?) {
        MainScope().launch(exceptionHandler) {
            // Both requests run concurrently, and the view is called once both finish.
            val newtv = async { UserCenterRequest.getNewTvVipDetails() }
            val tx = async { UserCenterRequest.getTxVipDetails() }
            view.onVipDetails(intent, newtv.await(), tx.await())
        }
    }

    override fun onIntentList(prdKeys: List<String>) {
        if (prdKeys.isEmpty()) {
            return
        }
        MainScope().launch(exceptionHandler) {
            view.onVipInfoForPay(UserCenterRequest.getVipInfoForPay(prdKeys))
        }
    }

    /**
     * Clears the stored token, marks the user as logged out and clears service data.
     */
    fun logout() {
        StorageManager.getEditor().clearToken()
        StorageManager.getEditor().clearToken()
        UserCenterUtils.setLogin(false)
        UserCenterService.clearData2()
    }

    private class ProductListTypeToken : TypeToken<ArrayList<ProductShowEntity>>()

    private class LoggingExceptionHandler : AbstractCoroutineContextElement(
        CoroutineExceptionHandler
    ), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            TvLogHelper.e("LoginViewPersenterK", "exception->$exception")
        }
    }

}
