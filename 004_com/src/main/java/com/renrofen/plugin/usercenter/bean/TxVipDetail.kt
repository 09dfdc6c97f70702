package com.renrofen.plugin.usercenter.bean

/**
 * 腾讯视频VIP会员详情
 */
data class TxVipDetail(

        val startDatetime: String,//开始日期，时间
        val endDatetime: String,//结束日期，时间
        val serviceName: String,//业务产品名称
        val end: String,//结束时间戳
        val start: String,//开始时间戳
        val vip: Boolean,//是否是VIP会员
        val vipId: String,//VIP id
        val bidType: String,
        val productName: String//产品名称

)
