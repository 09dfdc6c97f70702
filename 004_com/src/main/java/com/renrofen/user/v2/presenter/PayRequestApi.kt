/*
 * Declares the payment network calls and the payment log reports. queueRequest and queueRetry each
 * take a URL and body and return a Long id, while cancelRequest takes its id as a String.
 */
package com.renrofen.user.v2.presenter

import okhttp3.RequestBody

/**
 * The three report methods are keyed by order code and pay source; only reportPayEvent takes
 * scene, type and channel.
 */
interface PayRequestApi {

    /**
     * 调用网络接口
     */
    fun queueRequest(url: String, body: RequestBody): Long

    /**
     * 调用网络接口
     */
    fun queueRetry(url: String, body: RequestBody): Long

    /**
     * 取消网络请求
     * [id] 请求id
     */
    fun cancelRequest(id: String)

    /**
     * 上报日志接口（过程日志）
     * [orderCode] 订单号
     * [source] 支付来源
     */
    fun reportPayEvent(orderCode: String, source: String, scene: String, type: String?, channel: String)

    /**
     * 上报日志接口（错误日志）
     */
    fun setPayError(orderCode: String, source: String, message: String?)

    /**
     * 上报日志接口（状态日志）
     */
    fun setPayState(orderCode: String, source: String, message: String?)

}
