/*
 * Adapts a RankContentBean to ISearchDataTransferWrapper so rank content can be listed as a search
 * item. Most getters read one field of the bean and yield null when the bean is null. Subtitle,
 * grade and highlight name are always empty strings. Item type is fixed at 5 and span size at 4.
 */
package com.renrofen.cboxtv.plugin.search.wrapper

import com.renrofen.cms.bean.ISearchDataTransferWrapper
import com.renrofen.plugin.rank.bean.RankContentBean

class SearchRankContentTransferWrapper(
        val data: RankContentBean?,
        val rankTitle: String?,
        val rankId: String?
) : ISearchDataTransferWrapper {

    override fun gotTitle(): String? {
        return data?.title
    }

    override fun gotSubTitle(): String? {
        return ""
    }

    override fun gotImage(): String? {
        return data?.newPicVt
    }

    override fun gotRecentMsg(): String? {
        return data?.episodeUpdated
    }

    override fun gotActors(): String? {
        return data?.leadingActorText
    }

    override fun gotVideoType(): String? {
        return data?.typeName
    }

    override fun gotYear(): String? {
        return data?.year
    }

    override fun gotContentId(): String? {
        return data?.contentId
    }

    override fun gotGrade(): String? {
        return ""
    }

    override fun gotContentType(): String? {
        return data?.contentType
    }

    override fun gotHighLightName(): String? {
        return ""
    }

    /**
     * Same value as gotContentId, so items are identified by content id.
     */
    override val itemId: String?
        get() = data?.contentId

    override val searchItemType: Int
        get() = 5

    override val spanSize: Int
        get() = 4

    override fun gotVipFlag(): String? {
        return data?.vipFlag
    }

    override fun gotData(): Any? {
        return data
    }

    /**
     * Matches equals: both depend only on data, so wrappers holding equal beans hash alike.
     */
    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }

    /**
     * rankTitle and rankId take no part, so two wrappers around equal beans are equal even when
     * their ranks differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so a subclass instance is never equal to this
        // one.
        if (other?.javaClass != javaClass) return false

        other as SearchRankContentTransferWrapper

        if (data != other.data) return false
        return true
    }

}
