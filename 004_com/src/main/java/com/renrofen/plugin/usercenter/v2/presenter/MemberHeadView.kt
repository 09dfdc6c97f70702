/*
 * Declares the single callback a member header gets: a list of VipInfoEntity.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface MemberHeadView {
    fun getVipInfoSuccess(vipInfos : List<VipInfoEntity>)
}
