package com.renrofen.plugin.player.player.paylive.vodcheck

/**
 * Checks a vod programme before it plays and hands its play data to a VodCheckListener.
 */
interface VodChecker {
    /**
     * contentUUID: the programme; seriesUUID: the series it belongs to; isCarousel: played in a
     * carousel; siteSource: from a partner site; fast: played in a fast channel.
     */
    fun checkVod(contentUUID: String?, seriesUUID: String?, isCarousel: Boolean,
                 siteSource: Boolean, fast: Boolean)

    /** the pending check no longer reaches the listener */
    fun stop()
}
