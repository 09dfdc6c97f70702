package com.renrofen.utils

import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentSubContent

import kotlin.jvm.JvmStatic

object PromotionFilter {
    /**
     * Removes promotion items from the sub contents of [content] and returns the new index of
     * the first non-promotion item at or after [startIndex], or the remaining size if none is found.
     *
     * @param content the content whose sub contents are filtered
     * @param startIndex the original start index
     */
    @JvmStatic
    fun indexOfSubContent(content: Content?, startIndex: Int): Int {
        // Remember the first non-promotion ID before removing anything, because removal shifts the
        // indices. If nothing qualifies at or after startIndex, the size left after removal is
        // returned.
        val data = content?.data
        if (data != null) {
            val size = data.size
            var locatedContentID = ""
            for (i in startIndex until size) {
                val item = data[i]
                if (item.isPromotion != "1") {
                    locatedContentID = item.contentID.toString()
                    break
                }
            }
            // This removal changes the content's own list, so callers see the filtered list
            // afterwards.
            val iterator = data.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.isPromotion == "1") iterator.remove()
            }
            // Example: [A, P, B] with startIndex 1 locates B. After removal the list is [A, B], so
            // 1 is returned.
            for (i in data.indices) {
                val item = data[i]
                if (item.contentID == locatedContentID) {
                    // Requested video is located
                    return i
                }
            }
        }
        return data?.size ?: 0
    }

    /**
     * Removes promotion items from the sub data of [content] and returns the new index of
     * the first non-promotion item at or after [startIndex], or the remaining size if none is found.
     *
     * @param content the content whose sub data is filtered
     * @param startIndex the original start index
     */
    @JvmStatic
    fun indexOfTencentSubContent(content: TencentContent?, startIndex: Int): Int {
        // Same steps as indexOfSubContent, matching items by vid instead of contentID.
        val data = content?.subData
        if (data != null) {
            val size = data.size
            var locatedContentID = ""
            for (i in startIndex until size) {
                val item = data[i]
                if (item.isPromotion != "1") {
                    locatedContentID = item.vid.toString()
                    break
                }
            }
            val iterator = data.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.isPromotion == "1") iterator.remove()
            }
            for (i in data.indices) {
                val item = data[i]
                if (item.vid == locatedContentID) {
                    // Requested video is located
                    return i
                }
            }
        }
        return data?.size ?: 0
    }
}
