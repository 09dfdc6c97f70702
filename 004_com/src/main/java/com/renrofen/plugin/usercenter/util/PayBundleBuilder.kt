/*
 * Packs a content object into an Android Bundle of string extras for a pay screen, plus an int
 * vipSource that is always written last. Each supported type writes its own set of id, type,
 * product, title, image and source keys. vipSource stays -1 unless a branch sets it: Content,
 * RaceContent and TxMatchContent give 0, and Tencent content gives 0, 1 or -1 depending on
 * cInjectId, vipFlag and payStatus.
 */
package com.renrofen.plugin.usercenter.util

import android.os.Bundle
import android.text.TextUtils
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.TencentContent

object PayBundleBuilder {
    @JvmStatic
    fun buildPayBundle(data: Any?): Bundle {
        val payBundle = Bundle()
        // The -1 default is kept for null or unmatched input and for MaiduiduiContent, whose
        // branch never assigns vipSource.
        var vipSource = -1
        // when takes the first branch whose type matches, so an object that matches several types
        // gets only the earlier branch's keys.
        when (data) {
            is TencentContent -> {
                payBundle.putString("contentId", data.seriessubId)
                payBundle.putString("contentUUID", data.coverId)
                payBundle.putString("contentType", data.contentType)
                payBundle.putString("vipProductId", data.vipProductId)
                payBundle.putString("verticalImage", data.newPicVt)
                payBundle.putString("contentLevel", data.typeName)
                payBundle.putString("title", data.title)
                payBundle.putString("source", if ("1" == data.cInjectId) {"TX_CP"} else {"PURE_TX"})
                // For cInjectId "1", a non-empty vipFlag other than "0" gives 0 and puts vipFlag.
                // An empty or "0" vipFlag falls through to payStatus: if that is empty or "8", the
                // result is -1 with no payStatus key; otherwise it is 1. For example, vipFlag "0"
                // with payStatus "2" gives vipSource 1 and payStatus "2".
                if ("1" == data.cInjectId) {
                    if (TextUtils.isEmpty(data.vipFlag) || "0" == data.vipFlag) {
                        if (TextUtils.isEmpty(data.payStatus) || "8" == data.payStatus) {
                            vipSource = -1
                        } else {
                            vipSource = 1
                            payBundle.putString("payStatus", data.payStatus)
                        }
                    } else {
                        vipSource = 0
                        payBundle.putString("vipFlag", data.vipFlag)
                    }
                } else {
                    // Any other cInjectId value gives 1 and puts payStatus, even when it is null.
                    vipSource = 1
                    payBundle.putString("payStatus", data.payStatus)
                }
            }
            is MaiduiduiContent -> {
                payBundle.putString("contentId", data.seriessubId)
                payBundle.putString("contentUUID", data.uuid)
                payBundle.putString("contentType", data.contentType)
                // vipProductId is left empty and a fixed PRODUCT_KEY is set instead, a key that no
                // other branch writes.
                payBundle.putString("vipProductId", "")
                payBundle.putString("PRODUCT_KEY", "TVB_HEAP_VIP")
                payBundle.putString("verticalImage", data.newPicVt)
                payBundle.putString("contentLevel", data.typeName)
                payBundle.putString("title", data.title)
                payBundle.putString("source", "MAIDUIDUI")
                payBundle.putString("payStatus", data.payStatus)
            }
            is Content -> {
                payBundle.putString("contentId", data.contentID)
                payBundle.putString("contentUUID", data.contentUUID)
                payBundle.putString("contentType", data.contentType)
                payBundle.putString("vipProductId", data.vipProductId)
                payBundle.putString("title", data.title)
                payBundle.putString("MAMID", data.mamid)
                payBundle.putString("source", "NEWTV")
                payBundle.putString("vipFlag", data.vipFlag)
                payBundle.putString("verticalImage", data.vImage)
                payBundle.putString("contentLevel", data.videoType)
                vipSource = 0
            }
            is RaceContent -> {
                payBundle.putString("contentId", data.contentId)
                payBundle.putString("contentUUID", data.contentUUID)
                payBundle.putString("contentType", data.contentType)
                payBundle.putString("vipProductId", data.vipProductId)
                payBundle.putString("title", data.title)
                payBundle.putString("source", "NEWTV")
                payBundle.putString("vipFlag", data.vipFlag)
                payBundle.putString("verticalImage", data.vImage)
                payBundle.putString("contentLevel", data.videoType)
                vipSource = 0
            }
            is MatchBean.TxMatchContent -> {
                payBundle.putString("contentId", data.contentId)
                // contentId fills both contentId and contentUUID, and contentLevel is not set for
                // this type.
                payBundle.putString("contentUUID", data.contentId)
                payBundle.putString("contentType", data.contentType)
                payBundle.putString("vipProductId", data.vipProductId)
                payBundle.putString("title", data.title)
                payBundle.putString("source", "NEWTV")
                payBundle.putString("vipFlag", data.vipFlag)
                payBundle.putString("verticalImage", data.vImage)
                vipSource = 0
            }
        }
        payBundle.putInt("vipSource", vipSource)
        return payBundle
    }
}
