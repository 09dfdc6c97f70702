/*
 * Order record whose strings default to empty and whose integer order_status defaults to -1 when
 * not given.
 */
package com.ximalaya.tv.sdk.http.bean.payment

data class OrderStatus(
        val uid: String = "",
        val trade_order_no: String = "",
        val distribute_item_type: String = "",
        val pay_content: String = "",
        val order_status:Int = -1
)
