/*
 * Carries two button labels, an image link and an optional Program jump, which is null by default.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep
import com.renrofen.cms.bean.Program

@Keep
data class ReCampaign(
    val exitButtonText: String,//取消按钮文字
    val stayButtonText: String,//留下按钮文字
    val reImage: String,//图片链接
    val operationJump: Program? = null
)
