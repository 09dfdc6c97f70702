package com.renrofen.cms.bean

/**
 * 定义请求开关业务。
 *
 * @alertType 弹窗类型
 * @loginPic 登录弹窗背景大图
 * @unLoginPic 未登录弹窗背景大图
 * @gap 单次弹窗间隔
 * @alterDay 累计天数限制
 * @totalLimit 累计限制弹窗次数上限
 */
data class AlertData(
        val alertType: String?,
        val alterDay: Int,
        val gap: Int,
        val loginPic: String?,
        val mainStrategyId: String?,
        var programs: List<PortraitProgram>?,
        val subStrategyId: String?,
        val tacticMsg: String?,
        val totalLimit: Int,
        val unLoginPic: String?,
        val reportData: String?
)
