/*
 * Receives the loaded list of VipInfoEntity items in one call.
 */
package com.renrofen.user

import com.renrofen.plugin.usercenter.v2.presenter.VipInfoEntity

interface VipListCallback {
    fun onVipListLoaded(vipList: List<VipInfoEntity>)
}
