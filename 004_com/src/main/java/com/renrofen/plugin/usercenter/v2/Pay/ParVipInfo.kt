/*
 * Holds a VIP period and product details, and converts them to a VipInfoEntity.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep
import com.renrofen.plugin.usercenter.v2.presenter.VipInfoEntity

@Keep
data class ParVipInfo(
    val startTm: String,
    val endTm: String,
    val svcName: String,
    val prdAlias: String,
    val prdName: String,
    val vipState: Boolean
) {
    /**
     * Passes prdName, endTm, vipState and prdAlias in that order, so startTm and svcName are
     * dropped.
     */
    fun translateVipInfoEntity(): VipInfoEntity {
        return VipInfoEntity(
            prdName,
            endTm,
            vipState,
            prdAlias,
            ""
        )
    }
}
