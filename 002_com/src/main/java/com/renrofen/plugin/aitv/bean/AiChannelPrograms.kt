/*
 * Pairs a channel id with that channel's list of AI programs.
 */
package com.renrofen.plugin.aitv.bean

data class AiChannelPrograms(val channelId:Int,val programs:ArrayList<AiProgram>)
