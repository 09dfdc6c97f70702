package tv.newtv.cboxtv.cms.mainPage

import com.renrofen.cms.bean.Nav
import com.renrofen.utils.PushManagerUtils

/**
 * Remembers which page of a navigation list is showing, so that its page log can be sent again
 * when the screen comes back (BaseNavActivity.onResume).
 */
class MainListPageManager {

    var currentNav: Nav? = null
        private set

    fun onPageSelected(nav: Nav?) {
        currentNav = nav
        uploadLog()
    }

    fun uploadLog() {
        val id = currentNav?.id
        if (!id.isNullOrEmpty()) {
            PushManagerUtils.sendEpgLog(id)
        }
    }
}
