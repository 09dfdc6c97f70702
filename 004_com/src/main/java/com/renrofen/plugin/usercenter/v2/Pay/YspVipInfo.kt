/*
 * Holds one VIP product's expiry data and converts it into a VipInfoEntity.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep
import com.renrofen.plugin.usercenter.v2.presenter.VipInfoEntity

@Keep
data class YspVipInfo(
        val productId: Long,
        val prdAlias: String,
        val expireTime: String,
        val childrenId: String,
        val productName: String,
        val expireFlag: Boolean
) {
    /**
     * Passes fields by position, drops productId and childrenId, and always supplies an empty
     * string as the fifth argument.
     */
    fun translateVipInfoEntity(): VipInfoEntity {
        return VipInfoEntity(
                productName, expireTime, expireFlag, prdAlias, ""
        )
    }
}
