package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Intent

/**
 * Contract for member header requests. Each call only starts a request and returns nothing, so
 * results have to arrive through a callback.
 */
interface IMemberHeadPersenterK{

    /**
     * 获取会员信息接口请求
     *
     * @param intent Intent?
     * @param enddataTime1 String?
     * @param enddataTime2 String?
     */
     fun getVipInfo(intent: Intent?, enddataTime1: String?, enddataTime2: String?)

    /**
     * 根据产品别名获取产品信息接口请求
     *
     * @param prdAlias String          //产品别名(prd_alias,多个使用逗号分割)
     * @param enddataTime1 String?
     */
    fun getVipDetailsByAlias(prdAlias: String, enddataTime1: String?)

}
