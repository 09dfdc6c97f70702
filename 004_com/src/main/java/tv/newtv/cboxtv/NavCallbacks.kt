/*
 * Callbacks through which navigation events reach a listener: selection, focus, loading state,
 * reporting, playback URL and teardown. Every argument may be null.
 */
package tv.newtv.cboxtv

import com.renrofen.cms.bean.Nav

interface NavCallbacks {
    fun onPlayUrl(url: String?)
    fun onLoadState(navId: String?, loading: Boolean)
    fun onReport(event: String?, id: String?, name: String?)
    fun destroy()
    fun onSelect(id: String?)
    fun onNavList(navs: List<Nav>?, focus: Boolean)
    fun onFocus(id: String?, focus: Boolean)
    fun reset()
}
