package tv.newtv.cboxtv.v2.widget.block.dataClass

/**
 * Receives display calls for a poster block: plain and floating titles, a corner built from ad
 * flag, data, subtitle and recent message, title updates on focus change, and poster loading with
 * ad flag, ad position and an optional load listener, where interruptPosterByCMS defaults to
 * false.
 */
interface IPosterTransferDelegate {
    fun showTitle(title: String?)
    fun showFloatTitle(title: String?, subTitle: String?, isAd: Boolean, recentMsg: String?)
    fun updateBlockTitleOnFocusChange(hasFocus: Boolean)
    fun showCorner(isAd: Boolean, data: Any?, subTitle: String?, recentMsg: String?)
    fun showPosterUrl(posterUrl: String?,
                      isAd: Boolean,
                      adPosition: String,
                      listener: StandardPosterLoader.IOnLoadPosterListener?,
                      interruptPosterByCMS: Boolean = false)
}
