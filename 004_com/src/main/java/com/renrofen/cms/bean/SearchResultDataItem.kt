/*
 * Holds one search hit parsed from JSON by its SerializedName keys and exposes it through the
 * ISearchDataTransferWrapper getters, most of which return a field unchanged. The derived flags
 * isPerson and isShorVideo, together with the transient isRecommend, choose both the item type and
 * the span size, checked in the same order. toSubContent copies the routing and tracking fields
 * into a SubContent, taking title and images from the person fields when the hit is a person.
 * Equality and hashing use only twelve display and identity fields.
 */
package com.renrofen.cms.bean

import com.renrofen.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a key missing from the JSON leaves it null. hippyUri is read
 * from the key hippy and also from hippyUri. isRecommend is a transient field, so a serializer
 * that skips transient fields, as Gson does by default, leaves it false until code sets it.
 */
open class SearchResultDataItem(
        @SerializedName("title") val title: String? = null,
        @SerializedName("externalUrl") val externalUrl: String? = null,
        @SerializedName("pinYinFull") val pinYinFull: String? = null,
        @SerializedName("year") val year: String? = null,
        @SerializedName("videoType") val videoType: String? = null,
        @SerializedName("contentId") val contentId: String? = null,
        @SerializedName("realExclusive") val realExclusive: String? = null,
        @SerializedName("heatValueCompare") val heatValueCompare: String? = null,
        @SerializedName("resolution") val resolution: String? = null,
        @SerializedName("pinYin") val pinYin: String? = null,
        @SerializedName("movieLevel") val movieLevel: String? = null,
        @SerializedName("vImage") val vImage: String? = null,
        @SerializedName("grade") val grade: String? = null,
        @SerializedName("isShortVideo") val isShortVideo: String? = null,
        @SerializedName("contentUUID") val contentUUID: String? = null,
        @SerializedName("hImage") val hImage: String? = null,
        @SerializedName("contentType") val contentType: String? = null,
        @SerializedName("heatValue") val heatValue: String? = null,
        @SerializedName("payStatus") val payStatus: String? = null,
        @SerializedName("drm") val drm: String? = null,
        @SerializedName("vipFlag") val vipFlag: String? = null,
        @SerializedName("timestamp") val timestamp: Long? = null,
        @SerializedName("actors") val actors: String? = null,
        @SerializedName("subTitle") val subTitle: String? = null,
        @SerializedName("alias") val alias: String? = null,
        @SerializedName("roleExtend") val roleExtend: String? = null,
        @SerializedName("topic") val topic: String? = null,
        @SerializedName("contentIp") val contentIp: String? = null,
        @SerializedName("serialExtend") val serialExtend: String? = null,
        @SerializedName("recentMsg") val recentMsg: String? = null,
        @SerializedName("headUrl") val headUrl: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("highLightName") val highLightName: String? = null,
        @SerializedName("actionType") val actionType: String? = null,
        @SerializedName("weexUri") var weexUri: String? = null,
        @SerializedName(value = "hippy", alternate = ["hippyUri"]) var hippyUri: String? = null,
        @SerializedName("log_id") val logId: String? = null,
        @SerializedName("apkParam") val apkParam: String? = null,
        @SerializedName("weight") val weight: String? = null,
        @SerializedName("retrieve_id") val retrieveId: String? = null,
        @SerializedName("exp_id") val expId: String? = null,
        @SerializedName("strategy_id") val strategyId: String? = null,
        @SerializedName("mamId") val mamId: String? = null,
        @Transient
        var isRecommend: Boolean = false
) : ISearchDataTransferWrapper {

    override fun gotTitle(): String? = title

    override fun gotSubTitle(): String? = subTitle

    override fun gotContentId(): String? = contentId

    override fun gotContentType(): String? = contentType

    override fun gotVideoType(): String? = videoType

    // Returns vImage only; hImage and headUrl are not consulted here, even for person items.
    override fun gotImage(): String? = vImage

    override fun gotYear(): String? = year

    override fun gotGrade(): String? = grade

    // Returns the item itself, so callers reach every field, not just the ones the getters expose.
    override fun gotData(): Any? = this

    override fun gotHighLightName(): String? = highLightName

    override fun gotActors(): String? = actors

    override fun gotRecentMsg(): String? = recentMsg

    override fun gotVipFlag(): String? = vipFlag

    /**
     * 是否是人名的类型
     */
    val isPerson: Boolean
        get() = "person" == contentType

    /**
     * 是否是短视频的类型
     */
    val isShorVideo: Boolean
        get() = "1" == isShortVideo

    override val exObj: Any?
        get() = super.exObj

    // Short video is checked first, then person, then recommend. For example, an item with
    // isShortVideo "1" and contentType "person" yields 6, not 7; an item matching none of the
    // three yields 5.
    override val searchItemType: Int
        get() = when {
            isShorVideo -> 6
            isPerson -> 7
            isRecommend -> 8
            else -> 5
        }

    override val itemId: String?
        get() = contentId

    // Uses the same check order as searchItemType: short video gives 3, person gives 2, and both
    // recommended and plain items give 4.
    override val spanSize: Int
        get() = when {
            isShorVideo -> 3
            isPerson -> 2
            isRecommend -> 4
            else -> 4
        }

    override fun getVisible(): Int = super.getVisible()

    fun toSubContent(): SubContent {
        val subContent = SubContent()
        subContent.contentType = contentType
        subContent.contentID = contentId
        subContent.actionType = actionType
        subContent.contentUUID = contentUUID

        subContent.weexUri = weexUri
        subContent.hippyUri = hippyUri

        subContent.exp_id = expId
        subContent.strategy_id = strategyId
        subContent.retrieve_id = retrieveId
        subContent.log_id = logId
        subContent.weight = weight
        // Person hits carry their picture in headUrl and their label in name, so both image fields
        // get headUrl and title gets name. Other hits copy title only; their images and
        // highLightName are not assigned here.
        if (isPerson) {
            subContent.hImage = headUrl
            subContent.vImage = headUrl
            subContent.highLightName = highLightName
            subContent.title = name
        } else {
            subContent.title = title
        }

        return subContent
    }

    // Only twelve fields are compared. year, grade, timestamp, weexUri, hippyUri, the tracking ids
    // and isRecommend are ignored, so two hits that differ only there are equal. The is check also
    // accepts instances of subclasses of this open class.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SearchResultDataItem) {
            return false
        }
        return title == other.title
                && subTitle == other.subTitle
                && contentId == other.contentId
                && contentUUID == other.contentUUID
                && contentType == other.contentType
                && actionType == other.actionType
                && videoType == other.videoType
                && vipFlag == other.vipFlag
                && highLightName == other.highLightName
                && recentMsg == other.recentMsg
                && vImage == other.vImage
                && hImage == other.hImage
    }

    override fun hashCode(): Int {
        // Built from the same twelve fields as equals.
        return listOf(title, subTitle, contentId, contentUUID, contentType, actionType,
                videoType, vipFlag, highLightName, recentMsg, vImage, hImage).hashCode()
    }
}
