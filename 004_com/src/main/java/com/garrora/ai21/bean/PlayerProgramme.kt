/*
 * Holds one programme for the player: constructor fields describe the content, and body properties
 * carry mutable playback, reporting and layout state. When `startTime` or `endTime` is read and
 * its stored text parses as a number, the getter adds a random offset. Each offset is drawn once
 * per instance from `bufferStartTime` or `bufferTime` and scaled by 1000. Equality is by identity.
 */
package com.garrora.ai21.bean

import com.garrora.ai21.player.view.PlayerViewModel
import com.renrofen.aitv2.globel.Logger2
import kotlin.random.Random

/**
 * 播放器节目对象
 */
data class PlayerProgramme(
    val contentId: String="",
    val contentType: String="",
    val programSetId:String = "",
    val programSetUuid:String = "",
    val title:String = "",
    val substancename:String = "",
    val payStatus:String = "",
    val drm:String = "",
    var vipFlag:String = "",
    val vipProductId: String = "",
    val cInjectId: String = "",
    val MAMID: String = "",
    val vImage: String = "",
    val hImage: String = "",
    val contentUUID: String = "",
    val duration: String = "",
    val channelId: String = "",
    val realChannelName: String = "",
    val realChannelId: String = "",
    val isTop: String = "",
    val headTime:String = "",
    val tailTime:String = "",
    val vip4kFlag:String = "",
    val sid: String = "",
    val pid: String = "",
    val playUrl: String = "",
    val contentVideoType: String = "",
    val contentVideoClass: String = "",
    val bufferTime: Int = 0,
    val bufferStartTime: Int = 0
){
    /**
     * Properties declared in the body are left out of the generated copy(), hashCode(), toString()
     * and componentN(), so copy() resets them to these defaults.
     */
    var cctvProgramType: Int = 0
    var historyPosition: Long = 0
    var wondrousPrograms: ArrayList<WondrousProgram>? = null
    var type: PlayerProgrammeType = PlayerProgrammeType.NOR_PROGRAMME
    var expId: String = ""//实验id
    var strategyId: String = ""// 策略id
    var retrieveId: String = ""// 关系key
    var logId: String = ""
    var weight: String = ""
    val extra: String = ""
    var episode: String = ""// 播放的分集数
    var cctvSubstanceCode: String = ""// 央视内容编号
    var wondrousTitle: String = ""// 奇葩的标题
    var wondrousStartTime: String = ""// 奇葩的startTime
    var wondrousEndTime: String = ""// 奇葩的endTime
    var section_name: String = ""//版块名称
    var section_sort: String = ""//版块顺序
    var module_sort: String = ""//楼层排序
    var model: PlayerViewModel = PlayerViewModel.FULL_SCREEN
    var playMethod=""//播放方式

    var isLog = false
    var isAI = false
    var isTX_TVColumn = false
    var isPlaying: Boolean = false// 设置播放
    var openChannelModel = -1//开机台参数
    var enable: Boolean = true
    var hasReportItemShowAI21 = false

    /**
     * 随机获取的bufferTime
     */
    private val randomBufferTime: Long by lazy {
        // nextInt's upper bound is exclusive, so bufferTime 5 gives 0..5 and then 0..5000, while
        // -3 gives -3..0 and then -3000..0; lazy keeps one draw for the instance's life.
        val radomInt = if (bufferTime >= 0) Random.nextInt(
            0,
            bufferTime + 1
        ) else Random.nextInt(bufferTime, 1)
        var randomBufferTime = radomInt.toLong() * 1000L
        Logger2.log("PlayerProgramme", "bufferTime $bufferTime randomBufferTime $randomBufferTime")
        randomBufferTime
    }

    /**
     * 随机获取 bufferStartTime
     */
    private val randomBufferStartTime: Long by lazy {
        // This draw is separate from the end-time offset, so start and end can shift by different
        // amounts.
        val radomInt = if (bufferStartTime >= 0) Random.nextInt(
            0,
            bufferStartTime + 1
        ) else Random.nextInt(bufferStartTime, 1)
        var randomBufferStartTime = radomInt.toLong() * 1000L
        Logger2.log(
            "PlayerProgramme",
            "bufferStartTime $bufferStartTime randomBufferStartTime $randomBufferStartTime"
        )
        randomBufferStartTime
    }

    /**
     * The default of -1 means not in boot-channel mode; any value of zero or more counts.
     */
    fun isOpenChannel(): Boolean {
        return openChannelModel >= 0
    }

    companion object {
        fun get(channelId: String, playerProgrammeType: PlayerProgrammeType):PlayerProgramme{
            // Only channelId is set here; every other field keeps its default.
            val programme = PlayerProgramme(channelId = channelId)
            programme.type = playerProgrammeType
            return programme
        }
    }

    fun isVip(): Boolean {
        // Only "1" or "3" counts as VIP; empty or other values do not.
        return vipFlag == "3"||vipFlag=="1"
    }

    /**
     * 结束时间
     */
    var endTime: String = ""
    get() {
        // The raw value is kept in the field, so every read adds the same offset once and it never
        // builds up; for example, "1000" with offset 2000 reads as "3000", and non-numeric text is
        // returned unchanged.
        val currentTime = field.toLongOrNull()
        if (currentTime != null) {
            return (currentTime + randomBufferTime).toString()
        }
        return field
    }


    /**
     * 开始时间
     */
    var startTime: String = ""
    get() {
        val currentTime = field.toLongOrNull()
        if (currentTime != null) {
            return (currentTime + randomBufferStartTime).toString()
        }
        return field
    }

    override fun equals(other: Any?): Boolean {
        // Two instances with identical fields are never equal.
        return this===other
    }

}
