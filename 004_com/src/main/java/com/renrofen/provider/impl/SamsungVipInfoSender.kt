/*
 * Caches the last user or VIP info object it is given and, unless isNotSamsung is true, sends a
 * membership broadcast when that object changes. refreshUserInfo requires a stored token and a
 * non-null object that differs from the cache; it then caches the object and hands it to
 * updateBroadcastInfo. updateBroadcastInfo takes the COMBINED_PKG entry from a
 * UserProvider.UserInfo2 or a NewTvVipDetails and broadcasts it. When no entry is found, it
 * broadcasts empty fields and clears the cache. assignUserInfo writes the cache regardless of
 * flavor, unlike setUserInfo.
 */
package com.renrofen.provider.impl

import android.content.Intent
import com.renrofen.AppContext
import com.renrofen.cms.bean.NewTvVipDetail
import com.renrofen.cms.bean.NewTvVipDetails
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager

object SamsungVipInfoSender {
    const val ACTION_MEMBER_INFO = "com.tv.member.info.toapp"
    const val LOG_TAG = "SamsungVIPInfoSender"

    private var userInfo: Any? = null

    private fun isNotSamsung() = Libs.get().flavor != "samsung"

    fun setUserInfo(userInfo: Any?) {
        if (isNotSamsung()) return
        TvLogHelper.error(LOG_TAG, "setUserInfo: userInfo = $userInfo")
        SamsungVipInfoSender.userInfo = userInfo
    }

    fun refreshUserInfo(userInfo: Any?) {
        if (isNotSamsung()) return
        if (StorageManager.getInstance().getToken().isEmpty()) {
            TvLogHelper.info(LOG_TAG, "refreshUserInfo: userInfo is null")
            return
        }

        // The check uses equals, so an object equal to the cached one is skipped even if it is a
        // different instance.
        if (userInfo == null || userInfo == SamsungVipInfoSender.userInfo) {
            TvLogHelper.debug(
                LOG_TAG, "refreshUserInfo: userInfo无更新 " +
                        "mUserInfo = ${SamsungVipInfoSender.userInfo}" +
                        " \nuserInfo = $userInfo")
            return
        }
        SamsungVipInfoSender.userInfo = userInfo
        updateBroadcastInfo(userInfo)
    }

    fun assignUserInfo(userInfo: Any?) {
        SamsungVipInfoSender.userInfo = userInfo
    }

    fun getUserInfo() = userInfo

    fun updateBroadcastInfo(userInfo: Any?) {
        if (isNotSamsung()) return

        val broadcastInfo = when(userInfo) {
            // 取别名为 COMBINED_PKG 的套餐
            is UserProvider.UserInfo2 -> {
                TvLogHelper.debug(LOG_TAG, "refreshUserInfo: userInfo = $userInfo")
                val vipInfo = userInfo.vipTimeInfo
                    .vipInfoList
                    .firstOrNull { it.prdAliasValue == "COMBINED_PKG" }

                // The id falls back to the stored one when info or its userId is null. With no
                // COMBINED_PKG entry, productAlias is null, which still sends membership_type "0".
                VipBroadcastInfo(
                    vipInfo?.prdAliasValue,
                    userInfo.info?.userId?.toString() ?: StorageManager.getInstance().getUserId(),
                    userInfo.tipMessage.expTime
                )
            }
            is NewTvVipDetails -> {
                TvLogHelper.debug(LOG_TAG, "refreshUserInfo: NewTvVipDetails = $userInfo")
                val packageInfo = userInfo.response.firstOrNull { it.prdAlias == "COMBINED_PKG" }
                if (packageInfo != null)
                    VipBroadcastInfo(packageInfo.prdAlias, packageInfo.userId, packageInfo.expireTime)
                else  null
            }
            is NewTvVipDetail -> {
                TvLogHelper.error(LOG_TAG, "refreshUserInfo: userInfo is NewtvVipDetail= $userInfo")
                // A single NewTvVipDetail returns here, sending nothing and leaving the cache
                // unchanged.
                return
            }
            else -> null
        }
        if (broadcastInfo != null)
            sendBroadcastToSamsung(broadcastInfo.productAlias, broadcastInfo.userId, broadcastInfo.expirationTime)
        else {
            TvLogHelper.debug(LOG_TAG, "broadcastInfo is null")
            sendBroadcastToSamsung("", "", "")
            setUserInfo(null)
        }
    }

    private fun sendBroadcastToSamsung(
        type: String?,
        userId: String? = StorageManager.getInstance().getUserId(),
        expireTime: String?
    ) {
        // Only the alias COMBINED_PKG maps to "1"; any other alias, null or empty, maps to "0".
        TvLogHelper.info(LOG_TAG, "sendOrderBroadcastToSamsung: type = ${if (type == "COMBINED_PKG") "1" else "0" }, userId = $userId, expireTime = $expireTime")

        val intent = Intent(ACTION_MEMBER_INFO).apply {
            putExtra("membership_type", if (type == "COMBINED_PKG") "1" else "0" )
            putExtra("user_id", userId )
            putExtra("membership_expiretime", expireTime )
        }
        AppContext.getContext().sendBroadcast(intent)
    }

    private data class VipBroadcastInfo(val productAlias: String?, val userId: String?, val expirationTime: String?)
}
