/*
 * Exposes a Content record through the ContentItem interface, reading each field straight from the
 * current data on every access.
 */
package com.renrofen.content.adapter

import com.renrofen.cms.bean.Content
import com.renrofen.content.ContentItem

/**
 * The data can be replaced through setData, and every property then reflects the new record.
 */
class ContentItemAdapter(private var data: Content?) : ContentItem<Content> {

    override fun getData(): Content? {
        return data
    }

    override fun setData(data: Content?) {
        this.data = data
    }

    override val contentType: String?
        get() = data?.contentType
    override val actionType: String?
        get() = data?.actionType
    override val title: String?
        get() = data?.title
    override val subTitle: String?
        get() = data?.subTitle
    override val hImage: String?
        get() = data?.hImage
    override val vImage: String?
        get() = data?.vImage
    /**
     * The interface's contentId maps to the record's contentID field.
     */
    override val contentId: String?
        get() = data?.contentID
    override val payStatus: String?
        get() = data?.payStatus
    override val area: String?
        get() = data?.area
    override val videoType: String?
        get() = data?.videoType
    override val videoClass: String?
        get() = data?.videoClass
    /**
     * This value is fixed and is never read from the record.
     */
    override val episodeUpdated: String?
        get() = ""
    override val vipFlag: String?
        get() = data?.vipFlag
}
