package com.renrofen.cms.bean

/**
 * Body of the play-check (鉴权) request for a VOD or live item, sent as JSON. Built by
 * CmsUtil.createVodRequestBean / createLiveRequestBean; fields left null are left out of the JSON.
 */
class ChkRequest {
    /** content id of the item to play */
    var id: String? = null
    var appKey: String? = null
    var channelId: String? = null
    /** series (album) id of the item, when it has one */
    var albumId: String? = null
    /** true for carousel (轮播) playback */
    var carouselFlag: Boolean? = null
    var source: String? = null
    var siteSource: String? = null
    var fastFlag: Boolean? = null
    /** play address of a live item */
    var liveUrl: String? = null
    var terminalVersion: String? = null
}
