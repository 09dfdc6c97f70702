package com.renrofen.plugin.usercenter.v2

import androidx.annotation.Keep

import com.renrofen.cms.bean.TencentSubContent

/**
 * 功能描述：CCTV专区block实体类
 */
@Keep
data class BlockCCTVSpecialEntity(
        var errorMessage: String?,
        var errorCode: String?,
        var data: List<TencentSubContent>?
)
