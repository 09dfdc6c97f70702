package com.renrofen.plugin.usercenter.v2.presenter

interface VipInfoCallback {

    /**
     * The whole VIP entry list is delivered in one call.
     */
    fun onVipInfo(vipInfos: List<VipInfoEntity>)
}
