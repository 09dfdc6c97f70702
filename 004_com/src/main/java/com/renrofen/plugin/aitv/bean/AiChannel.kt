package com.renrofen.plugin.aitv.bean

import android.support.annotation.Keep

/**
 * An AI TV channel of the channel list.
 */
@Keep
class AiChannel {
    var id: Int = 0
    var title: String? = null
    var sid: String? = null
    var pid: String? = null
}

@Keep
class AiChannels {
    var data: ArrayList<AiChannel>? = null
}

/**
 * A category of a channel; liveStatus marks the one that is live now.
 */
@Keep
class AiCategory {
    var id: Int = 0
    var title: String? = null
    var liveStatus: Boolean = false
}

@Keep
class AiCategorys {
    var data: ArrayList<AiCategory>? = null
}
