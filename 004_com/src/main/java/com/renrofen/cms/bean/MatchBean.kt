/*
 * Defines the data shapes for match and category content, with very little logic. CateNode forms a
 * category tree, and TxMatchContent exposes its sub-list and id through DbTarget and
 * BaseDataContent. MatchTime groups Match records under a start time, and its equality rests on
 * that time alone. Match adds an alias for its upload flag and a Tencent check derived from
 * contentType. MatchResult wraps any payload together with an error message and an error code.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep
import com.renrofen.cms.interf.DbTarget
import java.util.Locale

@Keep
class MatchBean {

    /**
     * child holds nodes of this same type, so one value can carry a category tree of any depth.
     * The last three fields default to null, so seven constructor arguments are enough.
     */
    @Keep
    data class CateNode(
            var addrCode: String?,
            var cateType: String?,
            var searchCondition: String?,
            var id: String?,
            var title: String?,
            var hImage: String?,
            var child: List<CateNode>?,
            var listMode: String? = null,
            var reservationSwitch: String? = null,
            var recommendSwitch: String? = null
    )


    class TxMatchContent : DbTarget<TencentSubContent>, BaseDataContent {
        /**
         * Falls back to an empty string when contentId is null, whereas getDbTargetContentId below
         * passes the null through.
         */
        override fun getBaseId(): String {
            return contentId ?: ""
        }

        var subTitle: String? = null

        var subData: List<TencentSubContent>? = null

        var liveUrls: List<LiveUrls>? = null         //直播播放地址

        var liveParam: List<LiveParam>? = null       //直播参数

        var streamPayConfig: List<StreamPayConfig>? = null

        var matchType: String? = null

        var bgImage: String? = null                 //背景图

        var categoryId: String? = null

        var parentCategoryId: String? = null

        var contentType: String? = null

        var vipFlag: String? = null

        var vipProductId: String? = null

        var programId: String? = null

        var contentId: String? = null

        var title: String? = null

        var matchStatus: String? = null

        var gameStartTime: String? = null

        var leftTeamName: String? = null

        var leftTeamLogo: String? = null

        var leftTeamScore: String? = null

        var rightTeamName: String? = null

        var rightTeamLogo: String? = null

        var rightTeamScore: String? = null

        var competitionId: String? = null

        var matchDesc: String? = null

        var payStatus: String? = null

        var vip4kFlag: String? = null

        var vImage: String? = null

        /**
         * Starts at 0 rather than null, unlike every other field of this class.
         */
        var realExclusive: Int? = 0

        /**
         * Covers only part of the fields: subTitle, subData, the live and pay lists, the image and
         * category fields and realExclusive are not printed.
         */
        override fun toString(): String {
            return "TxMatchContent(vip4kFlag=$vip4kFlag, leftTeamScore=$leftTeamScore, matchDesc=$matchDesc, rightTeamScore=$rightTeamScore, title=$title, rightTeamLogo=$rightTeamLogo, rightTeamName=$rightTeamName, matchStatus=$matchStatus, gameStartTime=$gameStartTime, leftTeamLogo=$leftTeamLogo, leftTeamName=$leftTeamName, vipProductId=$vipProductId, payStatus=$payStatus, vipFlag=$vipFlag, programId=$programId, contentId=$contentId, contentType=$contentType)"
        }

        /**
         * Hands back subData itself, which is null until it is assigned.
         */
        override fun getDbTargetSubList(): List<TencentSubContent>? {
            return subData
        }

        override fun getDbTargetContentId(): String? {
            return contentId
        }

    }

    /**
     * Has no interface or logic, and every field starts as null.
     */
    class TxMatchSubContent {
        var pic496x280: String? = null
        var typeName: String? = null
        var publishDate: String? = null
        var coverList: String? = null
        var title: String? = null
        var vId: String? = null
        var duration: String? = null
        var headTime: String? = null
        var cInjectId: String? = null
        var tailTime: String? = null
        var subType: String? = null
        var positiveTrailer: String? = null
        var tag: String? = null
        var contentType: String? = null
        var programId: String? = null
        var drm: String? = null

        override fun toString(): String {
            return "TxMatchSubContent(pic496x280=$pic496x280, typeName=$typeName, publishDate=$publishDate, coverList=$coverList, title=$title, vId=$vId, duration=$duration, headTime=$headTime, cInjectId=$cInjectId, tailTime=$tailTime, subType=$subType, positiveTrailer=$positiveTrailer, tag=$tag, contentType=$contentType, programId=$programId, drm=$drm)"
        }

    }

    /**
     * Both setters are private, so code outside this class can only read hImage and title.
     */
    class Team {
        var hImage: String? = null
            private set
        var title: String? = null
            private set
    }

    class MatchTime {
        var startTime: String? = null
        var matchList: List<Match>? = null

        /**
         * Only startTime is compared, so two MatchTime values with the same start but different
         * matchList count as equal, and a set or distinct() keeps just one of them.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MatchTime) return false
            return startTime == other.startTime
        }

        /**
         * Stays consistent with equals: a null startTime hashes to 0, and two null start times are
         * equal.
         */
        override fun hashCode(): Int {
            return startTime?.hashCode() ?: 0
        }

    }

    class Match {
        var leftTeamName: String? = null
        var leftTeamScore: String? = null
        var leftTeamLogo: String? = null
        var rightTeamName: String? = null
        var rightTeamLogo: String? = null
        var rightTeamScore: String? = null
        var gameStartTime: String? = null
        var matchStatus: String? = null
        var title: String? = null
        var subTitle: String? = null
        var programId: String? = null
        var substanceid: String? = null
        var substancename: String? = null
        var contentId: String? = null
        var contentType: String? = null
        var matchType: String? = null
        var hImage: String? = null
        var vImage: String? = null
        var competition: String? = null
        var vipFlag: Int? = null
        var interactionSign: String? = null
        var resultIdStorey: String? = null
        var vip4kFlag: String? = null
        var payStatus: String? = null
        var vipProductId: String? = null
        var channelCorner: String? = null
        var playStartTime: String? = null
        var playEndTime: String? = null
        var score: String? = null
        var liveUrl: String? = null
        var colorValue: String? = null
        var uuid: String? = null
        var program: Program? = null

        var teams: List<Team>? = null
        var l_actionType: String? = null
        var realExclusive: Int? = null
        /**
         * Starts at 0 rather than null.
         */
        var isUpload: Int? = 0
        /** isUpload under the name the blocks set it */
        var upload: Int?
            get() = isUpload
            /**
             * A Kotlin property named isUpload already generates a JVM setter named setUpload,
             * which this property's setter would also get. The explicit JVM name avoids that
             * clash, while Kotlin callers still write upload = value.
             */
            @JvmName("setUploadValue") set(value) {
                isUpload = value
            }
        var liveParams: List<LiveParam>? = null


        // Content types starting with "tx" (case-insensitive) are Tencent content
        val isTencent: Boolean
            get() = contentType?.toLowerCase(Locale.getDefault())?.startsWith("tx") == true
    }

    /**
     * Plain mutable holder whose values start as 0, false and false.
     */
    class ItemBean {
        var positon = 0
        var visibility = false
        var uploaded = false
    }

    /**
     * All three fields are nullable, and being a data class, equality and hashing cover all three.
     */
    @Keep
    data class MatchResult<T>(val errorMessage: String?,
                              val errorCode: String?,
                              val data: T?
    ) {
    }

}
