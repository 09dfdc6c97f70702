package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Intent
import com.renrofen.cms.bean.NewTvVipDetails
import com.renrofen.cms.bean.TxVipDetails
import com.renrofen.plugin.usercenter.v2.data.VipDetailsByAlias

interface VipInfoCallback {

    /**
     * The whole VIP entry list is delivered in one call.
     */
    fun onVipInfo(vipInfos: List<VipInfoEntity>)

    /**
     * The NewTV and the Tencent memberships of the user. Unless a view handles them itself, each
     * membership becomes one entry and the list goes to onVipInfo (NewTV first).
     */
    fun onVipDetails(intent: Intent?, newTvVipDetails: NewTvVipDetails, txVipDetails: TxVipDetails) {
        val list = ArrayList<VipInfoEntity>()
        newTvVipDetails.response?.forEach {
            list.add(VipInfoEntity(it.productName, it.expireTime, it.expireFlag, it.prdAlias, it.vipDaysTip))
        }
        txVipDetails.response?.forEach {
            list.add(VipInfoEntity(it.productName, it.endDatetime, it.vip, null, it.vipDaysTip))
        }
        onVipInfo(list)
    }

    /**
     * The memberships of the products just paid for. Unless a view handles them itself, they go
     * to onVipInfo like any other.
     */
    fun onVipInfoForPay(vipDetailsByAlias: VipDetailsByAlias) {
        val list = ArrayList<VipInfoEntity>()
        vipDetailsByAlias.response?.forEach {
            list.add(VipInfoEntity(it.productName, it.expireTime, it.expireFlag, it.prdAlias, it.vipDaysTip))
        }
        onVipInfo(list)
    }
}
