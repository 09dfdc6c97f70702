package com.garrora.ai21.player.controller

import com.garrora.ai21.bean.Channel
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.player.ProgrammeType

/**
 * A channel's name as the AI21 player shows it: its channel name, else the name of its content;
 * and the channel and programme values the sensor reports of a play carry (SensorProxyControl).
 */
object ChannelNameFormatter {

    fun format(channel: Channel): String = channel.channelName.ifEmpty { channel.substancename }

    fun getChannelType(channel: Channel): String = channel.channelType.toString()

    /** The programme's content id, else the id of the channel's content. */
    fun getProgramId(programme: PlayerProgramme, channel: Channel): String =
        programme.contentId.ifEmpty { channel.substanceid }

    /** The programme's title, else the name of the channel's content. */
    fun getProgramName(programme: PlayerProgramme, channel: Channel): String =
        programme.title.ifEmpty { channel.substancename }

    fun getProgramType(programme: PlayerProgramme): String = programme.contentType

    /** Who holds the programme: Tencent for its content types, else NewTV. */
    fun getCopyRightSource(programme: PlayerProgramme): String = when (programme.contentType) {
        ProgrammeType.TENCENT_VOD.value, ProgrammeType.TENCENT_LIVE.value, ProgrammeType.TENCENT_RP.value -> "TX"
        else -> "NEWTV"
    }

    /** "1" for the live content types, "0" for on demand. */
    fun getPlayType(programme: PlayerProgramme): String = when (programme.contentType) {
        ProgrammeType.NEWTV_LIVE.value, ProgrammeType.TENCENT_LIVE.value -> "1"
        else -> "0"
    }

    /** Only a channel that is not free has a pay state to report. */
    fun hasPayState(channel: Channel): Boolean = !channel.isFree

    /** A programme with no VIP flag (blank or "0") is free. */
    fun isFree(programme: PlayerProgramme): Boolean = programme.vipFlag.ifBlank { "0" } == "0"
}
