/*
 * Adapts a fetched content record into a serializable collection item that reports itself through
 * the ISensorPlayer interface. The companion factory fromContent copies the source fields across
 * one by one and turns null strings into empty strings. The interface getters then read those
 * copied fields: contentId serves as both program and cp id, title as both program and cp name,
 * and videoType and videoClass give the two program-type levels. Getters with no matching field
 * call the interface's own default bodies, and sub-content is whatever has been added to the data
 * list.
 */
package com.renrofen.cms.bean

import java.io.Serializable

class TxProgramCollectionContent : Serializable, ISensorPlayer {
    var vip4kFlag: String = ""
    var contentId: String = ""
    var description: String = ""
    var language: String = ""
    var title: String = ""
    var MAMID: String = ""
    var duration: String = ""
    var is4k: String = ""
    var recentMsg: String = ""
    var categoryIDs: String = ""
    var subTitle: String = ""
    var backgroundImg: String = ""
    var vImage: String = ""
    var movieLevel: String = ""
    var seriesType: String = ""
    var definition: String = ""
    var vipProductId: String = ""
    var contentType: String = ""
    var recentNum: String = ""
    var area: String = ""
    var screenwriter: String = ""
    var new_realExclusive: String = ""
    var priceNum: String = ""
    var videoType: String = ""
    var director: String = ""
    var csContentIDs: String = ""
    var grade: String = ""
    /**
     * Defaults to 1 rather than 0. fromContent overwrites it with the source value unchanged, so
     * any number, including 0 or negative, passes through.
     */
    var continuations: Int = 1
    var premiereChannel: String = ""
    /**
     * Null only on an instance built directly. fromContent substitutes an empty list for a null
     * source, so after the factory it is never null.
     */
    var personIds: List<String>? = null
    var contentUUID: String = ""
    var hImage: String = ""
    /**
     * Copied as a raw Int with no range check, and 0 is the default.
     */
    var hasUpdateNewTime: Int = 0
    var videoClass: String = ""

    var vipFlag: String = ""

    var recommendParams: String = ""

    /**
     * Starts empty, and fromContent never fills it. The sub-content a caller sees is only what has
     * been added to this list afterwards.
     */
    var data: MutableList<TxProgramCollectionSubContent> = ArrayList()

    /**
     * Returns the same contentId as getCpId below. A change to how the id is stored therefore
     * affects both accessors.
     */
    override fun getMProgramId(): String = contentId

    /**
     * These overrides call the interface's default body through super<ISensorPlayer>, so they
     * report exactly what the interface would return without them.
     */
    override fun getProgramSetId(): String {
        return super<ISensorPlayer>.getProgramSetId()
    }

    override fun getProgramSetName(): String {
        return super<ISensorPlayer>.getProgramSetName()
    }

    override fun getLbName(): String {
        return super<ISensorPlayer>.getLbName()
    }

    override fun getLbId(): String {
        return super<ISensorPlayer>.getLbId()
    }

    override fun getProgramThemeName(): String {
        return super<ISensorPlayer>.getProgramThemeName()
    }

    override fun getProgramThemeId(): String {
        return super<ISensorPlayer>.getProgramThemeId()
    }

    override fun getProgramGroupName(): String {
        return super<ISensorPlayer>.getProgramGroupName()
    }

    override fun getProgramGroupId(): String {
        return super<ISensorPlayer>.getProgramGroupId()
    }

    /**
     * Hands back the stored duration string untouched, with no parsing. It is empty when the
     * source duration was null.
     */
    override fun getPlayDuration(): String {
        return duration
    }

    override fun getMDrm(): String {
        return super<ISensorPlayer>.getMDrm()
    }

    override fun isTrial(): Boolean {
        return super<ISensorPlayer>.isTrial()
    }

    override fun getMVipFlag(): String = vipFlag
    override fun getCpId(): String = contentId
    override fun getProgramName(): String = title

    override fun getCpName(): String = title

    /**
     * Always reports free, whatever vipFlag, vip4kFlag, vipProductId or priceNum hold.
     */
    override fun isFree(): Boolean {
        return true
    }

    /**
     * Returns the data list itself rather than a copy, so later additions to data show up in what
     * earlier callers received.
     */
    override fun getSubContent(): List<ISensorPlayer> = data

    override fun getFirstLevelProgramType(): String {
        return videoType
    }

    override fun getSecondLevelProgramType(): String {
        return videoClass
    }

    override fun getTvShowId(): String {
        return super<ISensorPlayer>.getTvShowId()
    }

    override fun getTvShowName(): String {
        return super<ISensorPlayer>.getTvShowName()
    }

    companion object {
        /**
         * Builds a fresh instance on every call and copies each field from content. Each nullable
         * string becomes "" when null, so a null title becomes "" and both getProgramName and
         * getCpName then return "". The Int fields continuations and hasUpdateNewTime are copied
         * directly. The data list is left empty.
         */
        fun fromContent(content: Content): TxProgramCollectionContent {
            val programCollectionContent = TxProgramCollectionContent()
            programCollectionContent.vip4kFlag = content.vip4kFlag ?: ""
            programCollectionContent.contentId = content.contentID ?: ""
            programCollectionContent.description = content.description ?: ""
            programCollectionContent.language = content.language ?: ""
            programCollectionContent.title = content.title ?: ""
            programCollectionContent.MAMID = content.mamid ?: ""
            programCollectionContent.duration = content.duration ?: ""
            programCollectionContent.is4k = content.`is4k` ?: ""
            programCollectionContent.recentMsg = content.recentMsg ?: ""
            programCollectionContent.categoryIDs = content.categoryIDs ?: ""
            programCollectionContent.subTitle = content.subTitle ?: ""
            programCollectionContent.backgroundImg = content.backgroundImg ?: ""
            programCollectionContent.vImage = content.vImage ?: ""
            programCollectionContent.movieLevel = content.movieLevel ?: ""
            programCollectionContent.seriesType = content.seriesType ?: ""
            programCollectionContent.definition = content.definition ?: ""
            programCollectionContent.vipProductId = content.vipProductId ?: ""
            programCollectionContent.contentType = content.contentType ?: ""
            programCollectionContent.recentNum = content.recentNum ?: ""
            programCollectionContent.area = content.area ?: ""
            programCollectionContent.screenwriter = content.screenwriter ?: ""
            programCollectionContent.new_realExclusive = content.new_realExclusive ?: ""
            programCollectionContent.priceNum = content.priceNum ?: ""
            programCollectionContent.videoType = content.videoType ?: ""
            programCollectionContent.director = content.director ?: ""
            programCollectionContent.csContentIDs = content.csContentIDs ?: ""
            programCollectionContent.grade = content.grade ?: ""
            programCollectionContent.continuations = content.continuations
            programCollectionContent.premiereChannel = content.premiereChannel ?: ""
            // Replaces a null source with emptyList(), which keeps personIds non-null after the
            // factory.
            programCollectionContent.personIds = content.personIds ?: emptyList()
            programCollectionContent.contentUUID = content.contentUUID ?: ""
            programCollectionContent.hImage = content.hImage ?: ""
            programCollectionContent.hasUpdateNewTime = content.hasUpdateNewTime
            programCollectionContent.videoClass = content.videoClass ?: ""
            programCollectionContent.vipFlag = content.vipFlag ?: ""
            programCollectionContent.recommendParams = content.recommendParams ?: ""
            return programCollectionContent
        }
    }
}
