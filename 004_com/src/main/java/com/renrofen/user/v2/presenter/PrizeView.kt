package com.renrofen.user.v2.presenter

import com.renrofen.bean.PrizeData

/**
 * 礼包领取界面
 */
interface PrizeView {
    /**
     *领取成功
     */
    fun onPrizeReceived(result: PrizeData)

    /**
     *领取失败
     */
    fun onPrizeFailed(result: PrizeData)

    /**
     *礼包为空
     */
    fun onPrizeEmpty()
}
