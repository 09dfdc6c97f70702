/*
 * NavCallbacks implementation in which every method does nothing. It suits places that need a
 * listener but should not react. The class is final, so it cannot be subclassed.
 */
package tv.newtv.cboxtv

import com.renrofen.cms.bean.Nav

class NoOpNavCallbacks : NavCallbacks {
    override fun onPlayUrl(url: String?) {
    }

    override fun onLoadState(navId: String?, loading: Boolean) {
    }

    override fun onReport(event: String?, id: String?, name: String?) {
    }

    override fun destroy() {
    }

    override fun onSelect(id: String?) {
    }

    override fun onNavList(navs: List<Nav>?, focus: Boolean) {
    }

    override fun onFocus(id: String?, focus: Boolean) {
    }

    override fun reset() {
    }


}
