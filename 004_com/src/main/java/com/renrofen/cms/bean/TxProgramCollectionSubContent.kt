/*
 * Holds one program entry of a collection and reports it to playback tracking through
 * ISensorPlayer. Instances come either from Gson deserialization or from fromSubContent copying a
 * SubContent. Several getters fall back to a sibling field when their own value is empty, so the
 * fallback fields must be filled before the primary ones are read. The ISensorPlayer overrides
 * read through these getters, so they also return the fallback values.
 */
package com.renrofen.cms.bean

import com.renrofen.PropertyFlow
import com.renrofen.bean.AdBeanV2
import com.renrofen.gson.annotations.SerializedName
import java.io.Serializable

class TxProgramCollectionSubContent : Serializable, ISensorPlayer {

    companion object {
        /**
         * Replaces every null source value with "", so the non-null String properties never
         * receive null. MAMID and fileSize are always reset to "". ad, videoClass,
         * definitionConfig, relatedConfig and recommendParams are not copied and keep their
         * defaults. The setters store raw values, and the fallbacks apply only when a value is
         * read.
         */
        fun fromSubContent(subContent: SubContent): TxProgramCollectionSubContent {
            val target = TxProgramCollectionSubContent()
            target.year = subContent.year ?: ""
            target.videoType = subContent.videoType ?: ""
            target.contentId = subContent.contentID ?: ""
            target.title = subContent.title ?: ""
            target.realExclusive = subContent.realExclusive ?: ""
            target.issuedate = subContent.issuedate ?: ""
            target.MAMID = ""
            target.duration = subContent.duration ?: ""
            target.recentMsg = subContent.recentMsg ?: ""
            target.lastPublishDate = subContent.lastPublishDate ?: ""
            target.subTitle = subContent.subTitle ?: ""
            target.fileSize = ""
            target.vImage = subContent.vImage ?: ""
            target.movieLevel = subContent.movieLevel ?: ""
            target.ottIsLimitFree = subContent.ottIsLimitFree ?: ""
            target.grade = subContent.grade ?: ""
            target.periods = subContent.periods ?: ""
            target.contentUUID = subContent.contentUUID ?: ""
            target.tag = subContent.tag ?: ""
            target.premiereTime = subContent.premiereTime ?: ""
            target.hImage = subContent.hImage ?: ""
            target.vipProductId = subContent.vipProductId ?: ""
            target.contentType = subContent.contentType ?: ""
            target.vipFlag = subContent.vipFlag ?: ""
            target.drm = subContent.drm ?: ""
            target.seriesSubUUID = subContent.seriesSubUUID ?: ""
            target.seriesSubId = subContent.seriesSubId ?: ""
            target.pic496x280 = subContent.pic496x280 ?: ""
            target.typeName = subContent.typeName ?: ""
            target.publishDate = subContent.publishDate ?: ""
            target.coverList = subContent.coverList ?: ""
            target.vId = subContent.vId ?: ""
            target.headTime = subContent.headTime ?: ""
            target.tpCode = subContent.tpCode ?: ""
            target.cInjectId = subContent.cInjectId ?: ""
            target.tailTime = subContent.tailTime ?: ""
            target.tcCode = subContent.tcCode ?: ""
            target.subType = subContent.subType ?: ""
            target.positiveTrailer = subContent.positiveTrailer ?: ""
            target.programId = subContent.programId ?: ""
            target.payStatus = subContent.payStatus ?: ""
            return target
        }
    }

    var ad: AdBeanV2.AdspacesItem? = null // 广告位

    /**
    发行年份
     */
    var year: String = ""

    /**
     * A null or empty stored value reads as typeName, which is non-null, so this getter never
     * returns null despite the nullable type. For example, videoType null with typeName "电影" reads
     * as "电影".
     */
    var videoType: String? = ""
        get() {
            val value = field ?: ""
            if (value.isEmpty()) {
                return typeName
            }
            return value
        }

    /**
     * An empty stored id reads as programId, and getCpId and getMProgramId both return this value,
     * so both report programId when no contentId was set.
     */
    var contentId: String = ""
        get() {
            if (field.isEmpty()) {
                return programId
            }
            return field
        }

    var title: String = ""

    // 独家标识
    var realExclusive: String = ""

    // 发行时间
    var issuedate: String = ""

    var MAMID: String = ""

    // 节目时长
    var duration: String = ""

    // 剧集更新信息
    var recentMsg: String = ""

    // 最新剧集播出日期
    var lastPublishDate: String = ""

    // 视频子标题
    var subTitle: String = ""

    var fileSize: String = ""

    // 竖图url
    var vImage: String = ""

    // 影片分级
    var movieLevel: String = ""

    /**
     * Unlike most fields this one is nullable and defaults to null, while fromSubContent always
     * leaves it non-null.
     */
    var ottIsLimitFree: String? = null

    var grade: String = ""

    // 期号
    var periods: String = ""

    /**
     * An empty UUID reads as vId, which Gson fills from either the "vId" or the "vid" key.
     */
    var contentUUID: String = ""
        get() {
            if (field.isEmpty()) {
                return vId
            }
            return field
        }

    // 标签
    var tag: String = ""

    // 节目预告时间
    var premiereTime: String = ""

    // 横图url
    var hImage: String = ""
        get() {
            // An empty horizontal image reads as pic496x280, so callers get a picture whenever
            // either field is set.
            if (field.isEmpty()) {
                return pic496x280
            }
            return field
        }

    var vipProductId: String = ""

    var contentType: String = ""

    // vip标识, 为空或 0 表示免费
    var vipFlag: String = ""

    // 收费或免费  0免费  1收费
    var drm: String = ""

    // 为空时, TX 内容取 coverList, 其余取 seriesSubId
    var seriesSubUUID: String = ""
        get() {
            // The fallback is recomputed on each read and never stored, and the "TX" check is a
            // case-sensitive substring match. For example, contentType "TX_MOVIE" with an empty
            // field returns coverList, while "tx" returns seriesSubId.
            var value = field
            if (value.isEmpty()) {
                value = if (contentType.contains("TX")) {
                    coverList
                } else {
                    seriesSubId
                }
            }
            return value
        }

    var seriesSubId: String = ""

    var pic496x280: String = ""

    var typeName: String = ""

    var publishDate: String = ""

    var coverList: String = ""

    /**
     * The alternate name lets JSON that spells the key "vid" fill this field.
     */
    @SerializedName(value = "vId", alternate = ["vid"])
    var vId: String = ""

    var headTime: String = ""

    var tpCode: String = ""

    var cInjectId: String = ""

    var tailTime: String = ""

    var tcCode: String = ""

    var subType: String = ""

    var positiveTrailer: String = ""

    var programId: String = ""

    var payStatus: String = ""

    var videoClass: String? = ""

    var definitionConfig: DefinitionConfig? = null

    /**
     * 播放内容相关数据
     */
    var relatedConfig: PropertyFlow<RelatedData> = PropertyFlow(null)

    var recommendParams: String? = null

    override fun getCpId(): String = contentId

    override fun getCpName(): String = title

    /**
     * The getter never yields null, so the fallback to "" only satisfies the nullable type.
     */
    override fun getFirstLevelProgramType(): String = videoType ?: ""

    /**
     * Content is free only if it is not TX content or drm is not "1", and vipFlag is empty or "0".
     * Example: contentType "TX" with drm "1" gives false whatever vipFlag is, while contentType
     * "VOD" with drm "1" and vipFlag "" gives true.
     */
    override fun isFree(): Boolean = (!contentType.contains("TX") || drm != "1") && (vipFlag.isEmpty() || vipFlag == "0")

    /**
     * A null videoClass is reported as "".
     */
    override fun getSecondLevelProgramType(): String = videoClass ?: ""

    override fun getPlayDuration(): String = duration

    override fun getMProgramId(): String = contentId

    override fun getProgramName(): String = title

    override fun getMDrm(): String = drm

    override fun getMVipFlag(): String = vipFlag
}
