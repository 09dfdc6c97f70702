package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Intent

/**
 * Every request takes a nullable Intent, so implementations must handle a missing one. arg and
 * expId are also nullable.
 */
interface IProductListPersenterK{
    /**
     * 产品列表接口请求
     *
     * @param intent Intent?
     */
    fun getProduct(intent: Intent?)

    /**
     * 获取产品
     *
     * @param arg Any?
     * @param intent Intent?
     * @param expId String?
     */
    fun preScan(arg: Any?, intent: Intent?, expId: String?)

    /**
     * 获取用户状态
     *
     * @param arg Any?
     * @param intent Intent?
     * @param expId String?
     */
    fun login(arg:Any?, intent: Intent?, expId: String?)
}
