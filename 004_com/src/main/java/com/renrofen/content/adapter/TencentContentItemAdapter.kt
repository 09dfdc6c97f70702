/*
 * Exposes a TencentContent record through the ContentItem interface, renaming its fields to the
 * interface's names and reading them on every access.
 */
package com.renrofen.content.adapter

import com.renrofen.cms.bean.TencentContent
import com.renrofen.content.ContentItem

/**
 * When data is null, every property returns null, and setData swaps the backing record in place.
 */
class TencentContentItemAdapter(private var data: TencentContent?) : ContentItem<TencentContent> {

    override fun getData(): TencentContent? {
        return data
    }

    override fun setData(data: TencentContent?) {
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
    /**
     * The horizontal and vertical images come from the newPicHz and newPicVt fields.
     */
    override val hImage: String?
        get() = data?.newPicHz
    override val vImage: String?
        get() = data?.newPicVt
    /**
     * The content id is taken from seriessubId.
     */
    override val contentId: String?
        get() = data?.seriessubId
    override val payStatus: String?
        get() = data?.payStatus
    /**
     * Area, video type and video class map to areaName, typeName and subType respectively.
     */
    override val area: String?
        get() = data?.areaName
    override val videoType: String?
        get() = data?.typeName
    override val videoClass: String?
        get() = data?.subType
    override val episodeUpdated: String?
        get() = data?.episodeUpdated
    override val vipFlag: String?
        get() = data?.vipFlag
}
