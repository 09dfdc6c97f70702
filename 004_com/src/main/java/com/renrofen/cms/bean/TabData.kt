/*
 * Mutable holder for one tab entry's display fields, with every value nullable; the top-area play
 * time and reservation count start from fixed default strings.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
class TabData {
    var contentId: String? = null
    var contentType: String? = null
    var image: String? = null
    var subTitle: String? = null
    var title: String? = null
    var typeName: String? = null
    var themeType: String? = null
    /**
     * Every new instance starts with this fixed time string, which stays unless something later
     * assigns the field.
     */
    var playTime: String? = "2025-03-02 01:00:00"//顶部显示播出时间
    var reservationNum: String? = "300万预约"//顶部显示预约数量
    /**
     * Unlike the first seven fields, which start null, realExclusive, name and videoType start as
     * empty strings.
     */
    var realExclusive:String ?= ""
    var name: String?= ""
    var videoType:String? = ""

    /**
     * Prints all twelve fields, starting with name and videoType.
     */
    override fun toString(): String {
        return "TabData(name=$name, videoType=$videoType, contentId=$contentId, contentType=$contentType, title=$title, subTitle=$subTitle, image=$image, typeName=$typeName, themeType=$themeType, playTime=$playTime, reservationNum=$reservationNum, realExclusive=$realExclusive)"
    }

}
