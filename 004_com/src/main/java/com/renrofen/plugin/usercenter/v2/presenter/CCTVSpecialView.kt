/*
 * View callbacks for the program-ranking screen, with a success method each for update time,
 * program list, latest-content info, QR code and content, and one fail() without arguments. Most
 * results arrive nullable, so implementers must handle a missing payload.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.LatestContentInfo
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.plugin.usercenter.QRCodeEntity
import com.renrofen.plugin.usercenter.v2.CCTVSpecialEntity

/**
 * 节目排行*/
interface CCTVSpecialView {
    fun getProgramTimeSuccess(updateTime:String)
    fun getProgramSuccess(result: CCTVSpecialEntity?, autoUpdate: Boolean, list: List<TencentSubContent>)
    fun getLatestContentInfoSuccess(result: LatestContentInfo?, tencentSubContent:TencentSubContent, isClick: Boolean)
    fun getQRCodeSuccess(result: QRCodeEntity?)
    fun fail()
    fun getTcContentSuccess(content: Content?)
}
