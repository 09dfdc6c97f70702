package tv.newtv.cboxtv.cms.mainPage.menu

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * The sub panel's navigation (SubNavActivity): the sub panel's items from SubNavPresenter on its
 * menu bar, the page of the item in focus below it, and the "home" entry shown with the top bar.
 */
class MenuPresenter {

    private val navManager = MainNavManager(true)
    private var homeView: View? = null

    fun setLaunchParams(action: String?, params: String?) {
        navManager.setActionIntent(action, params)
    }

    fun attach(activity: FragmentActivity, fragmentManager: FragmentManager, views: HashMap<String, View>?): Long {
        homeView = views?.get("home_nav")
        return navManager.init(activity, fragmentManager, views)
    }

    fun bindActivity(activity: FragmentActivity) {
        if (activity is NavMenuHost) {
            navManager.setOnMenuLoadingListener(activity)
        }
        activity.lifecycle.addObserver(navManager)
    }

    /** Back on the menu bar leaves the panel only from its default page. */
    fun shouldFinishOnExit(): Boolean = navManager.isDefaultIndex()

    fun isNavEmpty(): Boolean = navManager.navIsEmpty()

    fun onNavDefault() {
        navManager.requestToDefaultPage()
    }

    fun onNavMy() {
        navManager.requestToMyPage()
    }

    fun getCurrentFragment(): Fragment? = navManager.getCurrentFragment()

    /** True while the focus is on the panel's own (first) menu bar. */
    fun isAtFirstMenu(): Boolean = navManager.navHasFocus()

    /** The home entry hides and shows together with the top bar. */
    fun animateTopBar(hide: Boolean) {
        homeView?.visibility = if (hide) View.GONE else View.VISIBLE
    }

    fun release(context: Context?, startTime: Long) {
        navManager.unInit(context, startTime)
        homeView = null
    }
}
