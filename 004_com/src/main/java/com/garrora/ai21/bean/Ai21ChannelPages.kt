package com.garrora.ai21.bean

/**
 * The AI21 channel list page (AI21_CHANNEL_LIST_PAGE_ID): its blocks, the first of which holds
 * the channels.
 */
data class Ai21ChannelPages(val data: List<Block>?) {
    data class Block(val channels: List<Channel>?)
}
