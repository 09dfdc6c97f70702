package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep

/**
 * 电子券亮卡对话框信息
 *   * @property showAmt 显示的金额
 *   * @property amtUnit 金额单位
 *   * @property dlgImg 图标
 *   * @property skipFlag 是否跳转首页（默认不跳转）
 *   * @property dlgPrdIds 产品ID
 *   * @property allPrdIds 所有可使用的PrdID
 */
@Keep
data class CouponCardDialogData(val dlgCode: String,
                val dlgDes: String,
                val showAmt: String,
                val amtUnit: String? = "元",
                val skipFlag: Boolean? = false,
                val dlgImg: String,
                val dlgPrdIds: List<String>? = emptyList(),
                val allPrdIds: List<String>? = emptyList()
                )
