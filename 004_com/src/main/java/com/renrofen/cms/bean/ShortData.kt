/*
 * Holds one entry for a short-video or feed list, with nullable text fields for playback,
 * category, recommendation and artwork data. Most fields default to null. contentId, contentType,
 * realExclusive, videoType and title default to empty strings, and menuStyle and
 * shortVideoPlayedDuration default to zero. The SerializedName alternates let either key spelling
 * fill the same field. The companion converter turns an ad slot item into an entry with
 * contentType "ad" and keeps the source item in ad, so ads and content can share one list type.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep
import com.renrofen.bean.AdBeanV2
import com.renrofen.gson.annotations.SerializedName

@Keep
data class ShortData(
        //播发码
        var definition: String? = null,
        /**
         * DRM
         */
        var drm: String? = null,

        var headTime: String? = null,

        var materialEndTime: String? = null,

        var materialStartingTime: String? = null,

        var pic496x280: String? = null,

        var positiveTrailer: String? = null,

        var relatedPositives: String? = null,
        /**
         * 二级分类
         */
        var subType: String? = null,

        var tag: String? = null,

        var tailTime: String? = null,
        /**
         * 二级分类编码
         */
        var tcCode: String? = null,

        var tpCode: String? = null,
        /**
         * 三级分类名称
         */
        var typeName: String? = null,
        var jumpQueueFlag: Int? = null,
        /*主推*/
        @SerializedName(value = "contentId", alternate = ["programId"])
        var contentId: String = "",

        /**
         * 区分sets short ad
         */
        var contentType: String = "",

        /**
         * 免费，包含用户租赁
         */
        var realExclusive: String = "",

        var videoType: String = "",
        /**
         * 是否是VIP  1：是  0：不是
         */
        var vipFlag: String? = null,

        //角标样式
        var menuStyle: Int = 0,
        /**
         * short channel
         */
        var contentUUID: String? = null,

        var contentVideoClass: String? = null,
        /**
         * 多分类分类id
         */
        var contentVideoType: String? = null,

        var duration: String? = null,

        var expId: String? = null,

        var extra: String? = null,

        @SerializedName(value = "himage", alternate = ["hImage"])
        var himage: String? = null,

        var logId: String? = null,

        var mediaCode: String? = null,
        /**
         * 角标url 角标需要加载
         */
        var mediaCodeImg: String? = null,

        var mediaId: String? = null,

        var mediaVideoClass: String? = null,
        /**
         * 多分类视频分类
         */
        var mediaVideoType: String? = null,

        var programSetId: String? = null,

        /**
         * recommend 推荐使用
         */
        @SerializedName(value = "retrieveId", alternate = ["retrieve_id"])
        var retrieveId: String? = null,

        /**
         * recommend 推荐使用
         */
        @SerializedName(value = "strategyId", alternate = ["strategy_id"])
        var strategyId: String? = null,

        @SerializedName(value = "sceneId", alternate = ["scene_id"])
        var sceneId: String? = null,

        @SerializedName(value = "sectionId", alternate = ["section_id"])
        var sectionId: String? = null,

        /**
         * 信息流推荐,带出来的副标题
         */
        var subTitle: String? = null,

        var systemSource: String? = null,
        /*主推*/

        /**
         * @see AdBeanV2.AdspacesItem
         */
        var title: String = "",

        var upvoteCount: String? = null,
        var publishDate: String? = null,

        var vimage: Any? = null,

        var isUpload: Int? = 0,

        var weight: String? = null,

        var coverList: String? = null,

        @SerializedName(value = "vid", alternate = ["vId"])
        var vid: String? = null,

        var cInjectId: String? = null,

        var payStatus: String? = null,

        var shortVideoPlayedDuration: Int = 0,

        var definitionConfig: DefinitionConfig? = null,
        /**
         * 自定义广告栏位 由 AdspacesItem Covert
         */
        var ad: AdBeanV2.AdspacesItem? = null,
        /**
         * 01
         */
        var isShortVideo: String? = null,
        /*    电影/连续剧短剧集    */
        var seriessubDetails: List<SeriessubDetail>? = null
){

    // True only when the field is exactly "1". Null, "0", "01" and " 1" all give false.
    fun isShortVideo():Boolean {
        return isShortVideo ==  "1"
    }

    companion object {

        /**
         * 自定广告栏位字段转换
         */
        fun exchangeAdToShortData(item: AdBeanV2.AdspacesItem?): ShortData {
            // Starts from an all-default entry, so every field not set below keeps its default
            // value.
            return ShortData().apply {
                // With a null item or a null id, Kotlin's toString on a null receiver stores the
                // text "null" rather than an empty string. The same holds for himage below.
                this.contentId = item?.id.toString()
                this.contentType = "ad"
                // Stays null when the item or its playTime is null, because the safe call skips
                // toString.
                this.duration = item?.playTime?.toString()
                this.title = item?.title?.toString() ?: ""
                this.himage = item?.imageUrl.toString()
                // Keeps the source item so later code can reach the ad fields that are not copied
                // here.
                this.ad = item
            }
        }
    }
}
