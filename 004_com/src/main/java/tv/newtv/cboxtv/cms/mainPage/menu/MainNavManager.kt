package tv.newtv.cboxtv.cms.mainPage.menu

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import com.renrofen.broadcast.BroadcastSender
import com.renrofen.cms.bean.Nav
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.aitv2.AiPanelFragment2
import com.renrofen.user.UserCenterFragment
import com.renrofen.utils.PushManagerUtils
import java.util.Observer
import tv.newtv.cboxtv.BackGroundController
import tv.newtv.cboxtv.Navigation
import tv.newtv.cboxtv.ad.dropdown.WindowDropDownAd
import tv.newtv.cboxtv.cms.mainPage.model.MainPageViewModel
import com.renrofen.cms.BootGuide
import tv.newtv.cboxtv.cms.mainPage.view.Ai21Fragment
import tv.newtv.cboxtv.cms.mainPage.view.BaseFragment
import tv.newtv.cboxtv.cms.mainPage.view.ContentFragment
import tv.newtv.cboxtv.cms.search.SearchFragmentNew
import tv.newtv.cboxtv.define.DefineObserver
import tv.newtv.cboxtv.v2.widget.menu.MenuBar
import tv.newtv.cboxtv.v2.widget.menu.MenuBarViewHolder
import tv.newtv.plugin.mainpage.R

/**
 * The home screen's navigation: asks NavPresenter for the navigation items, puts them on the
 * first menu bar ("firmenu" of the view map), and shows the page of the item where the focus rests
 * in the content area (R.id.main_page_content): a NavFragment for an item with children, the user
 * centre for "我的", the search tab (SearchFragmentNew) for the search item, a ContentFragment
 * otherwise. A secondary manager (the sub panel's, see
 * MenuPresenter) does the same with the sub panel's navigation from SubNavPresenter.
 */
class MainNavManager @JvmOverloads constructor(private val secondary: Boolean = false) :
    LifecycleObserver, NavPresenter.NavResultListener, SubNavPresenter.NavCallback {

    private var activity: FragmentActivity? = null
    private var fragmentManager: FragmentManager? = null
    private var menuBar: MenuBar<Nav, MenuBarViewHolder>? = null
    private var menuLoadingListener: NavMenuHost? = null
    private var viewModel: MainPageViewModel? = null
    private val navPresenter = NavPresenter(this)
    private val subNavPresenter = SubNavPresenter(this)

    private var navList: List<Nav> = emptyList()
    /** The bar's items, one list for each builder it is given: the bar keeps its first builder's adapter. */
    private val barNavs = mutableListOf<Nav>()
    private var currentIndex = -1
    private var defaultIndex = 0
    private var currentFragment: Fragment? = null
    private var pendingSelect: Runnable? = null
    private var dropDownAd: WindowDropDownAd? = null

    /** The custom navigation's save (DefineObserver.RefreshMenuBar) asks for the navigation again. */
    private val defineObserver = Observer { _, arg ->
        if (arg is DefineObserver.RefreshMenuBar) navPresenter.requestNav(true, null)
    }

    private var launchAction: String? = null
    private var launchParams: String? = null

    fun setActionIntent(action: String?, params: String?) {
        launchAction = action
        launchParams = params
    }

    /**
     * Binds the manager to the activity's views and starts loading the navigation. Returns the
     * start time that unInit is given back.
     */
    @Suppress("UNCHECKED_CAST")
    fun init(activity: FragmentActivity, fragmentManager: FragmentManager, views: HashMap<String, View>?): Long {
        val startTime = System.currentTimeMillis()
        if (!secondary) {
            instance = this
            dropDownAd = WindowDropDownAd(activity, views?.get("root"))
            DefineObserver.getInstance().addObserver(defineObserver)
        }
        this.activity = activity
        this.fragmentManager = fragmentManager
        this.menuBar = views?.get("firmenu") as? MenuBar<Nav, MenuBarViewHolder>
        this.viewModel = ViewModelProviders.of(activity).get(MainPageViewModel::class.java)
        if (secondary) {
            subNavPresenter.requestNav(false, null)
        } else {
            navPresenter.requestNav(false, null)
        }
        return startTime
    }

    fun unInit(context: Context?, startTime: Long) {
        TvLogHelper.info(TAG, "unInit after ${System.currentTimeMillis() - startTime} ms")
        navPresenter.cancelNavRequests()
        subNavPresenter.cancel()
        DefineObserver.getInstance().deleteObserver(defineObserver)
        pendingSelect?.let { menuBar?.removeCallbacks(it) }
        pendingSelect = null
        menuBar = null
        dropDownAd = null
        currentFragment = null
        fragmentManager = null
        activity = null
        menuLoadingListener = null
        if (instance === this) {
            instance = null
        }
    }

    fun setOnMenuLoadingListener(listener: NavMenuHost?) {
        menuLoadingListener = listener
    }

    fun getCurrentFragment(): Fragment? = currentFragment

    fun isDefaultIndex(): Boolean = navList.isEmpty() || currentIndex == defaultIndex

    fun navIsEmpty(): Boolean = navList.isEmpty()

    fun navHasFocus(): Boolean = menuBar?.hasFocus() == true

    fun requestToDefaultPage() {
        selectFromOutside(defaultIndex)
    }

    fun requestToMyPage() {
        val index = navList.indexOfFirst { it.title == MY_PAGE_TITLE }
        if (index >= 0) {
            selectFromOutside(index)
        }
    }

    /**
     * Back pressed inside a page brings the focus back up to the navigation bar.
     */
    fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val bar = menuBar ?: return false
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN
            && navList.isNotEmpty() && !bar.hasFocus() && isInContent(activity?.currentFocus)) {
            val context = activity ?: return false
            BroadcastSender.sendNavTop(1, context)
            return true
        }
        return false
    }

    private fun isInContent(view: View?): Boolean {
        var v: Any? = view
        while (v is View) {
            if (v.id == R.id.main_page_content) {
                return true
            }
            v = v.parent
        }
        return false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        navPresenter.cancelNavRequests()
        subNavPresenter.cancel()
    }

    override fun onNavLoaded(navs: List<Nav>?, refresh: Boolean, title: String?) {
        onNavResult(navs, refresh, title, false, false)
    }

    override fun onNavResult(result: List<Nav>?, refresh: Boolean, title: String?, autoRefresh: Boolean, commitFragment: Boolean) {
        menuLoadingListener?.enableKeyEvents()
        val list = result ?: emptyList()
        if (list.isEmpty()) {
            TvLogHelper.error(TAG, "onNavResult: navigation is empty")
            return
        }
        if (!secondary) {
            viewModel?.cacheNavInfos(list)
        }
        showNavs(list, title)
    }

    override fun onCachedNavResult(result: List<Nav>?) {
        if (navList.isEmpty() && !result.isNullOrEmpty()) {
            showNavs(result, null)
        }
    }

    override fun onNavFailed(code: String?, desc: String?) {
        TvLogHelper.error(TAG, "onNavFailed code=$code desc=$desc")
        menuLoadingListener?.enableKeyEvents()
    }

    private fun showNavs(list: List<Nav>, title: String?) {
        val context = activity ?: return
        navList = list
        defaultIndex = list.indexOfFirst { it.isFocus == "1" }.coerceAtLeast(0)
        // A launch naming a page ("title") opens it instead of the default one.
        val wanted = if (title.isNullOrEmpty()) -1 else list.indexOfFirst { it.title == title }
        val focusIndex = if (wanted >= 0) wanted else defaultIndex
        currentIndex = -1
        BackGroundController.getController(context)?.onNavList(list, true)
        barNavs.clear()
        barNavs.addAll(list)
        menuBar?.setMenuBuilder(NavMenuBuilder(0, barNavs, focusIndex,
            { nav, index -> onNavSelected(nav, index) },
            { (currentFragment as? BaseFragment)?.firstFocusView ?: firstFocusOfNavFragment() ?: currentFragment?.view }))
        if (menuBar == null) {
            showPage(list.getOrNull(focusIndex), focusIndex)
        }
    }

    private fun firstFocusOfNavFragment(): View? {
        val f = currentFragment as? NavFragment ?: return null
        if (f.hasSubMenu()) {
            return f.view?.findViewById(R.id.sub_menu_bar)
        }
        return (f.getContentFragment() as? BaseFragment)?.firstFocusView
    }

    private fun selectFromOutside(index: Int) {
        val bar = menuBar
        if (index < 0 || index >= navList.size) {
            return
        }
        if (bar != null) {
            bar.selectPosition(index, null)
            bar.requestFocus()
        }
        showPage(navList[index], index)
    }

    private fun onNavSelected(nav: Nav?, index: Int) {
        val bar = menuBar
        pendingSelect?.let { bar?.removeCallbacks(it) }
        // Focus sweeping along the bar switches the page only where it rests.
        val task = Runnable { showPage(nav, index) }
        pendingSelect = task
        if (bar == null || currentIndex < 0) {
            task.run()
        } else {
            bar.postDelayed(task, SWITCH_DELAY)
        }
    }

    private fun showPage(nav: Nav?, index: Int) {
        pendingSelect = null
        val fm = fragmentManager ?: return
        val context = activity ?: return
        if (nav == null || (index == currentIndex && currentFragment != null)) {
            return
        }
        currentIndex = index
        val fragment = createFragment(nav)
        fm.beginTransaction()
            .replace(R.id.main_page_content, fragment, "main_nav_${nav.id}")
            .commitAllowingStateLoss()
        currentFragment = fragment
        TvLogHelper.debug(TAG, "showPage ${nav.title} ($index)")

        if (!secondary) {
            Navigation.get().setCurrentNavTitle(nav.title)
            Navigation.get().setCurrentUUID(nav.id)
            dropDownAd?.onPanelChange(nav)
        }
        PushManagerUtils.sendEpgLog(nav.id)
        BroadcastSender.sendNavId(1, nav.id, context)
        BackGroundController.getController(context)?.let {
            it.onSelect(nav.title)
            it.onFocus(nav.id, false)
        }
        // The neighbours' pages are fetched ahead, so moving on shows them at once.
        navList.getOrNull(index + 1)?.let { viewModel?.preloadPageContent(it.id, null) }
        navList.getOrNull(index - 1)?.let { viewModel?.preloadPageContent(it.id, null) }
    }

    private fun createFragment(nav: Nav): Fragment {
        if (!nav.child.isNullOrEmpty()) {
            return NavFragment.newInstance(nav)
        }
        val bundle = Bundle().apply {
            putString(ContentFragment.KEY_CONTENT_ID, nav.id)
            putString(ContentFragment.KEY_TITLE, nav.title)
            putString(ContentFragment.KEY_MENU_STYLE, nav.menuStyle)
        }
        if (nav.title == MY_PAGE_TITLE) {
            return UserCenterFragment.newInstance2(bundle)
        }
        if (nav.id == BootGuide.getBaseUrl(BootGuide.AI21_CHANNEL_LIST_PAGE_ID)) {
            return Ai21Fragment.newInstance(bundle)
        }
        if (nav.pageType == AI_PAGE_TYPE) {
            bundle.putString("nav_text", nav.title)
            return AiPanelFragment2.newInstance(bundle)
        }
        if (nav.id == SEARCH_NAV_ID) {
            return SearchFragmentNew.newInstance(bundle)
        }
        return ContentFragment.newInstance(bundle)
    }

    companion object {
        private const val TAG = "MainNavManager"
        private const val MY_PAGE_TITLE = "我的"
        /** The page type of the AI TV nav item (NavPresenter names it among the hidden types). */
        private const val AI_PAGE_TYPE = "AI电视"
        /** The search item's id (MenuBarViewHolder gives it the "press OK to search" tip). */
        private const val SEARCH_NAV_ID = "4"
        private const val SWITCH_DELAY = 200L

        private var instance: MainNavManager? = null

        /**
         * The manager of the home screen that is open; a detached one (no bar, no pages) when
         * none is.
         */
        @JvmStatic
        fun getInstance(): MainNavManager = instance ?: MainNavManager()
    }
}
