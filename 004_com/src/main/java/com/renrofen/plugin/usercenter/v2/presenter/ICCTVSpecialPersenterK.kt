/*
 * Presenter contract for the program-ranking screen, covering content, program list, update time,
 * QR code and latest info, where fixedData may be null.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.TencentSubContent

/**
 * 节目排行
 */
interface ICCTVSpecialPersenterK {
    fun getTcContent(contentId: String)

    fun getPrograms(uuid: String, autoUpdate: Boolean, fixedData: String?)

    fun getProgramsTime(uuid: String)

    fun getQRCode(uuid: String, with: Int, mac: String)

    fun getLatestContentInfo(tencentSubContent: TencentSubContent, isClick: Boolean)
}
