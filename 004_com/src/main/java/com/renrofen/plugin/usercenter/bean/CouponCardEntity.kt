package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep

/**
 * 电子券实体类
 */
@Keep
data class CouponCardEntity(val errorCode: String,
                val errorMessage: String,
                val response: List<CouponCardDialogData>? = emptyList())
