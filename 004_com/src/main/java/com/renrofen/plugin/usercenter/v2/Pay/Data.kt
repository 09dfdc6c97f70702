/*
 * Holds a pay page's display settings as one immutable value: image references (most with a
 * separate focused variant), colors, text strings, a page id and a header switch.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class Data(
        val background: String,
        val bigImg: String,
        val bigImgFocus: String,
        val bigTitleColor: String?,
        val bigTitleTxt: String,
        val copyrightColor: String?,
        val expirationColor: String,
        val nicknameColor: String,
        val orderImg: String,
        val orderImgFocus: String,
        val pageId: String,
        val priceColor: String,
        val priceColorFocus: String,
        val protImg: String,
        val protImgFocus: String,
        val ruleImg: String,
        val ruleImgFocus: String,
        val smallImg: String,
        val smallImgFocus: String,
        val timeColor: String?,
        val timeColorTop: String?,
        val tipColor: String?,
        val tipTxt: String,
        val titleColor: String,
        val titleColorFocus: String,
        val topBackground: String?,
        val txtColor: String,
        val txtColorFocus: String,
        val arrowImg: String,                 //查看权益箭头Img
        val qrMask: String,
        val loginImg: String,                 //登录按钮背景Img
        val loginImgFocus: String,            //登录按钮焦点背景Img
        val titleSwitch: Int,              //页头、标题开关0关闭 1开启
        val topBackgroundNew: String?
)
