/*
 * Turns a content object of one of several known types into a Bundle of play parameters.
 * buildBundle checks the runtime type, copies that type's fields under fixed string keys, and
 * picks a source tag, a category and an integer vipSource along the way. The category starts as
 * LIVE and vipSource as 1, and each branch may override them before both are written last. Null or
 * unrecognized input yields a Bundle holding only vipSource -1 and category VOD.
 */
package com.renrofen.plugin.usercenter

import android.os.Bundle
import android.text.TextUtils
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.TencentContent

/**
 * 根据内容对象构造参数 Bundle
 */
object PlayParamsBuilder {

    fun buildBundle(item: Any?): Bundle {
        val bundle = Bundle()
        var category = "LIVE"
        var vipSource = 1
        if (item is TencentContent) {
            bundle.putString("contentId", item.seriessubId)
            bundle.putString("contentUUID", item.coverId)
            bundle.putString("contentType", item.contentType)
            bundle.putString("vipProductId", item.vipProductId)
            bundle.putString("verticalImage", item.newPicVt)
            bundle.putString("contentLevel", item.typeName)
            bundle.putString("title", item.title)
            // A cInjectId of exactly "1" gives TX_CP; any other value, null included, gives
            // PURE_TX, which copies payStatus and sets vipSource 1.
            bundle.putString("source", if ("1" == item.cInjectId) "TX_CP" else "PURE_TX")
            if ("1" != item.cInjectId) {
                bundle.putString("payStatus", item.payStatus)
                vipSource = 1
                category = "VOD"
            } else {
                item.let {
                    // Within TX_CP, an empty or "0" vipFlag makes vipSource depend on payStatus:
                    // empty or "8" gives -1 with no payStatus key, while any other value, e.g.
                    // "2", gives 1 and is stored.
                    if (TextUtils.isEmpty(it.vipFlag) || "0" == it.vipFlag) {
                        vipSource = if (TextUtils.isEmpty(it.payStatus) || "8" == it.payStatus) {
                            -1
                        } else {
                            bundle.putString("payStatus", it.payStatus)
                            1
                        }
                        category = "VOD"
                    } else {
                        // A non-empty vipFlag other than "0" gives vipSource 0 and is passed
                        // through under the vipFlag key.
                        vipSource = 0
                        bundle.putString("vipFlag", it.vipFlag)
                        category = "VOD"
                    }
                }
            }
        } else if (item is MaiduiduiContent) {
            bundle.putString("contentId", item.seriessubId)
            bundle.putString("contentUUID", item.uuid)
            bundle.putString("contentType", item.contentType)
            bundle.putString("vipProductId", "")
            // vipProductId is stored as an empty string and a fixed PRODUCT_KEY is supplied
            // alongside it.
            bundle.putString("PRODUCT_KEY", "TVB_HEAP_VIP")
            bundle.putString("verticalImage", item.newPicVt)
            bundle.putString("contentLevel", item.typeName)
            bundle.putString("title", item.title)
            bundle.putString("source", "MAIDUIDUI")
            bundle.putString("payStatus", item.payStatus)
            category = "VOD"
            vipSource = -1
        } else if (item is Content) {
            bundle.putString("contentId", item.contentID)
            bundle.putString("contentUUID", item.contentUUID)
            bundle.putString("contentType", item.contentType)
            bundle.putString("vipProductId", item.vipProductId)
            bundle.putString("title", item.title)
            bundle.putString("MAMID", item.mamid)
            bundle.putString("source", "NEWTV")
            bundle.putString("vipFlag", item.vipFlag)
            bundle.putString("verticalImage", item.vImage)
            bundle.putString("contentLevel", item.videoType)
            val contentType = item.contentType
            // This check decides only the category: a contentType containing "TV" keeps LIVE,
            // while one like "MOVIE", or null, gives VOD; vipSource is then set to 0 either way.
            vipSource = if (contentType != null && contentType.contains("TV")) 1 else 0
            if (vipSource == 0) {
                category = "VOD"
            }
            vipSource = 0
        } else if (item is RaceContent) {
            bundle.putString("contentId", item.contentId)
            bundle.putString("contentUUID", item.contentUUID)
            bundle.putString("contentType", item.contentType)
            bundle.putString("vipProductId", item.vipProductId)
            bundle.putString("title", item.title)
            bundle.putString("source", "NEWTV")
            bundle.putString("vipFlag", item.vipFlag)
            bundle.putString("verticalImage", item.vImage)
            bundle.putString("contentLevel", item.videoType)
            vipSource = 0
        } else if (item is MatchBean.TxMatchContent) {
            bundle.putString("contentId", item.contentId)
            // The same id is stored as both contentId and contentUUID, and the category stays
            // LIVE.
            bundle.putString("contentUUID", item.contentId)
            bundle.putString("contentType", item.contentType)
            bundle.putString("vipProductId", item.vipProductId)
            bundle.putString("title", item.title)
            bundle.putString("source", "NEWTV")
            bundle.putString("vipFlag", item.vipFlag)
            bundle.putString("verticalImage", item.vImage)
            vipSource = 0
        } else {
            vipSource = -1
            category = "VOD"
        }
        // These keys are written after the branches, so every path, including the fallback, sets
        // both; other keys are put only by the matching branch, and a missing key reads back as
        // null.
        bundle.putInt("vipSource", vipSource)
        bundle.putString("category", category)

        return bundle
    }
}
