package com.garrora.ai21.utils

import com.garrora.ai21.bean.Channel
import com.garrora.ai21.bean.CmsLiveProgram
import com.garrora.ai21.bean.CmsLiveProgramData
import com.garrora.ai21.bean.NewTvSubContent
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.bean.RelatedRecommend
import com.garrora.ai21.bean.RelatedRecommendPrograms
import com.garrora.ai21.bean.TencentSubContent
import com.garrora.ai21.bean.TxShufflingProgram
import com.garrora.ai21.player.ProgrammeType

/**
 * The previous and related lists of a playing programme as player programmes: each item plays on
 * the programme's channel.
 */
object ProgrammeConverter {

    /** a Tencent series' episode */
    fun toTencentProgramme(playerProgramme: PlayerProgramme, content: TencentSubContent): PlayerProgramme {
        return PlayerProgramme(
            contentId = content.programId,
            contentType = ProgrammeType.TENCENT_VOD.value,
            programSetId = playerProgramme.programSetId,
            programSetUuid = playerProgramme.programSetUuid,
            title = content.title,
            drm = content.drm,
            vipFlag = content.vipFlag,
            vipProductId = content.vipProductId,
            cInjectId = content.cInjectId,
            hImage = content.tcHImg,
            duration = content.duration,
            channelId = playerProgramme.channelId,
            headTime = content.headTime,
            tailTime = content.tailTime,
            sid = content.vid,
            pid = content.pid
        ).also { it.episode = content.episode }
    }

    /** a look-back programme of a Tencent channel */
    fun toRpProgramme(playerProgramme: PlayerProgramme, content: PlayerProgramme): PlayerProgramme {
        return content.copy(
            contentType = ProgrammeType.TENCENT_RP.value,
            channelId = playerProgramme.channelId,
            programSetId = playerProgramme.programSetId
        ).also {
            it.startTime = content.startTime
            it.endTime = content.endTime
        }
    }

    /** an item of a related-recommend page */
    fun toProgramme(playerProgramme: PlayerProgramme, item: RelatedRecommendPrograms, isLive: Boolean): PlayerProgramme {
        return PlayerProgramme(
            contentId = item.contentId,
            contentType = item.contentType,
            programSetId = if (isLive) playerProgramme.programSetId else item.contentId,
            title = item.title,
            drm = item.drm,
            vipFlag = item.vipFlag,
            hImage = item.img,
            channelId = playerProgramme.channelId,
            contentVideoType = item.videoType,
            contentVideoClass = item.videoClass
        ).also {
            it.expId = item.exp_id
            it.strategyId = item.strategy_id
            it.retrieveId = item.retrieve_id
            it.logId = item.log_id
            it.weight = item.weight
        }
    }
}

/**
 * A channel's programme lists, as each server answers them, as player programmes of the channel.
 */
object ProgrammeMapper {

    fun fromAlternate(channel: Channel?, item: CmsLiveProgram): PlayerProgramme {
        return fromCmsLiveProgram(channel, item, null)
    }

    fun fromCmsLiveProgram(channel: Channel?, item: CmsLiveProgram, data: CmsLiveProgramData?): PlayerProgramme {
        return PlayerProgramme(
            contentId = item.id.toString(),
            contentType = ProgrammeType.NEWTV_LIVE.value,
            title = item.title,
            vipFlag = item.vipFlag,
            vipProductId = item.vipProductId,
            channelId = channel?.channelId.orEmpty(),
            substancename = channel?.substancename.orEmpty(),
            sid = data?.sid.orEmpty(),
            pid = data?.pid.orEmpty()
        ).also {
            it.startTime = item.startTime.toString()
            it.endTime = item.endTime.toString()
            it.enable = item.enable
        }
    }

    fun fromNewTvContent(channel: Channel?, item: NewTvSubContent): PlayerProgramme {
        return PlayerProgramme(
            contentId = item.contentID,
            contentType = ProgrammeType.NEWTV_VOD.value,
            programSetId = channel?.channelId.orEmpty(),
            title = item.title,
            payStatus = item.payStatus,
            drm = item.drm,
            vipFlag = item.vipFlag,
            vipProductId = item.vipProductId,
            MAMID = item.mamId,
            vImage = item.vImage,
            hImage = item.hImage,
            contentUUID = item.contentUUID,
            duration = item.duration,
            channelId = channel?.channelId.orEmpty(),
            headTime = item.headTime,
            tailTime = item.tailTime,
            contentVideoType = item.videoType
        ).also {
            it.startTime = item.startTime
            it.endTime = item.endTime
        }
    }

    fun fromTencentContent(channel: Channel?, item: TencentSubContent): PlayerProgramme {
        return PlayerProgramme(
            contentId = item.programId,
            contentType = ProgrammeType.TENCENT_VOD.value,
            programSetId = channel?.channelId.orEmpty(),
            title = item.title,
            drm = item.drm,
            vipFlag = item.vipFlag,
            vipProductId = item.vipProductId,
            cInjectId = item.cInjectId,
            hImage = item.tcHImg,
            duration = item.duration,
            channelId = channel?.channelId.orEmpty(),
            headTime = item.headTime,
            tailTime = item.tailTime,
            sid = item.vid,
            pid = item.pid
        ).also {
            it.episode = item.episode
            it.startTime = item.startTime
            it.endTime = item.endTime
        }
    }

    /** a "my CCTV" programme; one without a Tencent id cannot play and gives null */
    fun fromSpecialContent(item: TencentSubContent, channel: Channel?): PlayerProgramme? {
        if (item.vid.isEmpty() && item.programId.isEmpty()) return null
        return fromTencentContent(channel, item)
    }

    fun fromTxShufflingProgram(channel: Channel?, item: TxShufflingProgram): PlayerProgramme {
        return PlayerProgramme(
            contentId = item.id,
            contentType = ProgrammeType.TENCENT_LIVE.value,
            title = item.title,
            duration = item.duration.toString(),
            channelId = channel?.channelId.orEmpty(),
            sid = item.id,
            pid = item.cid
        ).also {
            it.startTime = (item.play_time * 1000L).toString()
            it.endTime = ((item.play_time + item.duration) * 1000L).toString()
        }
    }

    /** a coming programme of a NewTV series */
    fun convert(playerProgramme: PlayerProgramme, item: NewTvSubContent): PlayerProgramme {
        return fromNewTvContent(null, item).copy(
            channelId = playerProgramme.channelId,
            programSetId = playerProgramme.programSetId
        ).also {
            it.startTime = item.startTime
            it.endTime = item.endTime
        }
    }

    /** a related or block recommendation */
    fun convert(playerProgramme: PlayerProgramme, item: RelatedRecommend, isVod: Boolean): PlayerProgramme {
        return PlayerProgramme(
            contentId = item.contentId,
            contentType = item.contentType,
            programSetId = if (isVod) item.contentId else playerProgramme.programSetId,
            title = item.title,
            drm = item.drm,
            vipFlag = item.vipFlag,
            MAMID = item.mamId,
            vImage = item.vImage,
            hImage = item.hImage,
            contentUUID = item.contentUUID,
            channelId = playerProgramme.channelId
        ).also {
            it.expId = item.exp_id
            it.strategyId = item.strategy_id
            it.retrieveId = item.retrieve_id
            it.logId = item.log_id
            it.weight = item.weight
        }
    }
}
