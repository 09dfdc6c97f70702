/*
 * Holds one entry of a ranking list as a mutable bean filled from JSON keys, with hand-written
 * equality, hashing and text output, and can turn an entry into a jump bean. equals and hashCode
 * work over the same 25 fields and both leave out newPicVt and subTitle, so two entries that
 * differ only in those count as equal and hash alike. transferToJumpBean carries over only the
 * content type and id. Because every property is a var, a bean stored in a hash-based set or map
 * must not have any compared field changed while it is stored, or lookups will miss it.
 */
package com.renrofen.plugin.rank.bean

import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.LiveParam
import com.renrofen.gson.annotations.SerializedName

/**
 * Each SerializedName pairs a primary key in value with an extra accepted key in alternate, so one
 * field can be filled from payloads that use either name. All properties default to null, so a
 * bean can be built empty and filled in piecewise.
 */
data class RankContentBean(
    var index: String? = null,
    @SerializedName(value = "actors", alternate = ["leadingActor"])
    var leadingActor: String? = null,//主演列表label 根据SerializedName中的name取值,如果取不到值,再取第一个值label
    @SerializedName(value = "airtime", alternate = ["year"])
    var year: String? = null,
    var resolution: String? = null,
    @SerializedName(value = "contentUUID", alternate = ["coverId"])
    var coverId: String? = null,
    @SerializedName(value = "area", alternate = ["areaName"])
    var areaName: String? = null,
    var contentType: String? = null,
    var director: String? = null,
    var cInjectId: String? = null,
    @SerializedName(value = "videoClass", alternate = ["subType"])
    var subType: String? = null, //演出形态
    @SerializedName(value = "hImage", alternate = ["newPicHz"])
    var newPicHz: String? = null,
    var newPicVt: String? = null,
    @SerializedName(value = "videoType", alternate = ["typeName"])
    var typeName: String?=null,
    var contentId: String? = null,
    var title: String? = null,
    var subTitle: String? = null,//副标题
    @SerializedName(value = "recentMsg", alternate = ["episodeUpdated"])
    var episodeUpdated: String? = null,
    var payStatus: String? = null,
    var payType: String? = null,
    var vipFlag: String? = null,
    var vipProductId: String? = null,

    var tabId: String? = null,  //榜单的栏目id
    var tabName: String? = null, //榜单的栏目名称
    var liveParams: List<LiveParam>? = null,

    var areaYearTypeTxt: String? = null,//地区·年份·类型字段
    var actorsTxt: String? = null,//主演字段
    var leadingActorText: String? = null //领衔主演

) {
    // newPicVt 和 subTitle 不参与比较
    override fun equals(other: Any?): Boolean {
        // Identity short-circuit: the same instance is equal without checking any field.
        if (this === other) return true
        // A null other has a null javaClass, so null returns false here. Exact class matching
        // keeps equality symmetric.
        if (javaClass != other?.javaClass) return false

        // Safe after the class check above; it smart-casts other so its fields can be read.
        other as RankContentBean

        if (index != other.index) return false
        if (leadingActor != other.leadingActor) return false
        if (year != other.year) return false
        if (resolution != other.resolution) return false
        if (coverId != other.coverId) return false
        if (areaName != other.areaName) return false
        if (contentType != other.contentType) return false
        if (director != other.director) return false
        if (cInjectId != other.cInjectId) return false
        if (subType != other.subType) return false
        if (newPicHz != other.newPicHz) return false
        if (typeName != other.typeName) return false
        if (contentId != other.contentId) return false
        if (title != other.title) return false
        if (episodeUpdated != other.episodeUpdated) return false
        if (payStatus != other.payStatus) return false
        if (payType != other.payType) return false
        if (vipFlag != other.vipFlag) return false
        if (vipProductId != other.vipProductId) return false
        if (tabId != other.tabId) return false
        if (tabName != other.tabName) return false
        // List equality compares element by element, in order, using LiveParam's own equals. Null
        // equals only null, and an empty list is not equal to null.
        if (liveParams != other.liveParams) return false
        if (actorsTxt != other.actorsTxt) return false
        if (areaYearTypeTxt != other.areaYearTypeTxt) return false
        if (leadingActorText != other.leadingActorText) return false

        // Reached only when all 25 compared fields match; newPicVt and subTitle may still differ.
        return true
    }

    // 与 equals 保持一致，不包含 newPicVt 和 subTitle
    override fun hashCode(): Int {
        // A null field contributes 0. For example, index "a" hashes to 97; if leadingActor is null
        // the next step gives 31*97+0 = 3007.
        var result = index?.hashCode() ?: 0
        // The fields are folded in the same order as equals, each multiplied by 31. The set of
        // fields must stay identical to equals, or equal beans could get different hashes.
        result = 31 * result + (leadingActor?.hashCode() ?: 0)
        result = 31 * result + (year?.hashCode() ?: 0)
        result = 31 * result + (resolution?.hashCode() ?: 0)
        result = 31 * result + (coverId?.hashCode() ?: 0)
        result = 31 * result + (areaName?.hashCode() ?: 0)
        result = 31 * result + (contentType?.hashCode() ?: 0)
        result = 31 * result + (director?.hashCode() ?: 0)
        result = 31 * result + (cInjectId?.hashCode() ?: 0)
        result = 31 * result + (subType?.hashCode() ?: 0)
        result = 31 * result + (newPicHz?.hashCode() ?: 0)
        result = 31 * result + (typeName?.hashCode() ?: 0)
        result = 31 * result + (contentId?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (episodeUpdated?.hashCode() ?: 0)
        result = 31 * result + (payStatus?.hashCode() ?: 0)
        result = 31 * result + (payType?.hashCode() ?: 0)
        result = 31 * result + (vipFlag?.hashCode() ?: 0)
        result = 31 * result + (vipProductId?.hashCode() ?: 0)
        result = 31 * result + (tabId?.hashCode() ?: 0)
        result = 31 * result + (tabName?.hashCode() ?: 0)
        // Uses the list's hashCode, which combines its elements' hashes in order, matching the
        // list equality used in equals.
        result = 31 * result + (liveParams?.hashCode() ?: 0)
        result = 31 * result + (areaYearTypeTxt?.hashCode() ?: 0)
        result = 31 * result + (actorsTxt?.hashCode() ?: 0)
        result = 31 * result + (leadingActorText?.hashCode() ?: 0)
        // Int arithmetic may overflow and wrap; that is harmless for a hash value.
        return result
    }

    // The text lists the fields through actorsTxt and prints liveParams under the label
    // liveParamsList. It leaves out newPicVt, subTitle and leadingActorText.
    override fun toString(): String {
        return "RankContentBean(index=$index" +
                ", leadingActor=$leadingActor" +
                ", year=$year" +
                ", resolution=$resolution" +
                ", coverId=$coverId" +
                ", areaName=$areaName" +
                ", contentType=$contentType" +
                ", director=$director" +
                ", cInjectId=$cInjectId" +
                ", subType=$subType" +
                ", newPicHz=$newPicHz" +
                ", typeName=$typeName" +
                ", contentId=$contentId" +
                ", title=$title" +
                ", episodeUpdated=$episodeUpdated" +
                ", payStatus=$payStatus" +
                ", payType=$payType" +
                ", vipFlag=$vipFlag" +
                ", vipProductId=$vipProductId" +
                ", tabId=$tabId" +
                ", tabName=$tabName" +
                ", liveParamsList=$liveParams" +
                ",areaYearTypeTxt=$areaYearTypeTxt" +
                "actorsTxt = $actorsTxt" +
                ")"
    }

    /**
     *
     * 将RankContentBean转换为跳转用的AutoSuggest.DataBean
     *
     * @return AutoSuggest.DataBean
     */
    fun transferToJumpBean(): AutoSuggest.DataBean {
        // Each call builds a new DataBean. Only contentType and contentId are copied; every other
        // DataBean field keeps its default.
        val dataBean = AutoSuggest.DataBean()
        dataBean.contentType = contentType
        dataBean.contentId = contentId
        return dataBean
    }
}
