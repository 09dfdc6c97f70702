package com.garrora.ai21.player.controller

import com.garrora.ai21.bean.Channel

/**
 * A channel's name as the AI21 player shows it: its channel name, else the name of its content.
 */
object ChannelNameFormatter {

    fun format(channel: Channel): String = channel.channelName.ifEmpty { channel.substancename }
}
