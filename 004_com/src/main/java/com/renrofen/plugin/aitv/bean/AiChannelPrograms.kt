/*
 * Holds one channel's id with its list of AI programs.
 */
package com.renrofen.plugin.aitv.bean

import android.support.annotation.Keep

@Keep
data class AiChannelPrograms(val channelId: Int, val programs: ArrayList<AiProgram>)
