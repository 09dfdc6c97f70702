/*
 * After a payment, queries VIP info for the given product keys and shows it, with the same token
 * check and error-code handling as loadVipInfo. The response holds two lists. yspVips entries
 * update the stored package flags and per-product state before conversion. parVips entries are
 * converted as they are, and only TX_SINGLE_VIP updates the stored TX state.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import kotlinx.coroutines.CoroutineScope

/**
 * 支付成功后，查询用户Vip信息
 */
internal suspend fun MemberHeadPersenterK.loadVipInfoForPay(scope: CoroutineScope, prdkeys: List<String>) {
    val userToken = StorageManager.getEditor().getUserToken()
    if (userToken.isNullOrEmpty()) {
        return
    }

    // A single request covers all keys; no concurrent second request is made here.
    val vipDetails = UserCenterRequest.getVipInfo(prdkeys)

    if (vipDetails.errorCode == "994003" || vipDetails.errorCode == "60017") {
        // 登录失效
        logout()
        return
    }
    if (vipDetails.errorCode != "992013") {
        // token 有效
        val list = ArrayList<VipInfoEntity>()
        if (vipDetails.response.yspVips.isNotEmpty()) {
            for (i in vipDetails.response.yspVips) {
                // Alias handling matches processSingleVipDetails, except that productId is
                // converted with toString() before storage.
                when (i.prdAlias) {
                    "LIVE_MOVIE_VIP" -> {
                        StorageManager.getEditor().setLiveMovieVip(i.expireFlag)
                        StorageManager.getEditor().setLiveMovieProductId(i.productId.toString())
                    }
                    "CMGM_UNITE_PKG" -> {
                        StorageManager.getEditor().setUnitePkgVip(i.expireFlag)
                        if (i.expireFlag) StorageManager.getEditor().setCombinedPkgVip(true)
                    }
                    "COMBINED_PKG" -> { StorageManager.getEditor().setCombinedPkgVip(i.expireFlag) }
                }

                // 用来保存信息
                StorageManager.getEditor().putProductVipState(i.productId.toString(),i.expireFlag)

                list.add(i.translateVipInfoEntity())
            }
        }
        // parVips entries are appended after all yspVips entries, which fixes their display order.
        if (vipDetails.response.parVips.isNotEmpty()) {
            for (j in vipDetails.response.parVips) {
                list.add(j.translateVipInfoEntity())
                if (j.prdAlias == "TX_SINGLE_VIP") {
                    // 记录下超级影视付费状态
                    StorageManager.getEditor().setTxVipState(j.vipState)
                }
            }
        }
        // The list is shown even when both response lists are empty.
        view.showVipInfo(list)
    } else {
        // token失效, 刷新Token
        val token = UserCenterRequest.refreshTencentToken()
        // The refreshed token is stored, but the query is not run again.
        StorageManager.getEditor().setOwnerToken(token)
    }
}
