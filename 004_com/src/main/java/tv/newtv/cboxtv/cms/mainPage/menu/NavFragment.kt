package tv.newtv.cboxtv.cms.mainPage.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.renrofen.broadcast.BroadcastSender
import com.renrofen.cms.bean.Nav
import com.renrofen.log.TvLogHelper
import com.renrofen.utils.JsonUtil
import tv.newtv.cboxtv.cms.mainPage.MainListPageManager
import tv.newtv.cboxtv.cms.mainPage.view.BaseFragment
import tv.newtv.cboxtv.cms.mainPage.view.ContentFragment
import tv.newtv.cboxtv.v2.widget.menu.MenuBar
import tv.newtv.cboxtv.v2.widget.menu.MenuBarViewHolder
import tv.newtv.plugin.mainpage.R

/**
 * Page of a first-level navigation item that has children: a second navigation bar with the
 * children and, below it, the page of the child in focus. Without children it shows the item's own
 * page and no bar.
 */
class NavFragment : Fragment() {

    @JvmField
    var pageManager: MainListPageManager? = MainListPageManager()

    private var nav: Nav? = null
    private var children: List<Nav> = emptyList()
    private var subMenuBar: MenuBar<Nav, MenuBarViewHolder>? = null
    private var contentFragment: Fragment? = null
    private var currentIndex = -1
    private var pendingSelect: Runnable? = null

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        nav = JsonUtil.fromJson(args?.getString(KEY_NAV), Nav::class.java)
        children = nav?.child?.filter { it.pageType != "4" } ?: emptyList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_nav, container, false)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subMenuBar = view.findViewById<View>(R.id.sub_menu_bar) as? MenuBar<Nav, MenuBarViewHolder>
        if (!hasSubMenu()) {
            subMenuBar?.visibility = View.GONE
            showPage(nav, 0)
            return
        }
        subMenuBar?.visibility = View.VISIBLE
        // The second bar never takes the focus by itself: only a down key or a level-2 request
        // brings it there.
        subMenuBar?.setFirst(false)
        val focusIndex = children.indexOfFirst { it.isFocus == "1" }.coerceAtLeast(0)
        subMenuBar?.setMenuBuilder(NavMenuBuilder(1, children, focusIndex,
            { item, index -> onSubNavSelected(item, index) },
            { firstFocusOfContent() }))
    }

    override fun onDestroyView() {
        pendingSelect?.let { subMenuBar?.removeCallbacks(it) }
        pendingSelect = null
        subMenuBar = null
        super.onDestroyView()
    }

    private fun onSubNavSelected(item: Nav?, index: Int) {
        val bar = subMenuBar
        pendingSelect?.let { bar?.removeCallbacks(it) }
        // Focus sweeping along the bar switches the page only where it rests.
        val task = Runnable { showPage(item, index) }
        pendingSelect = task
        if (bar == null || currentIndex < 0) {
            task.run()
        } else {
            bar.postDelayed(task, SWITCH_DELAY)
        }
    }

    private fun showPage(item: Nav?, index: Int) {
        pendingSelect = null
        if (item == null || !isAdded) {
            return
        }
        if (index == currentIndex && contentFragment != null) {
            return
        }
        currentIndex = index
        val bundle = Bundle().apply {
            putString(ContentFragment.KEY_CONTENT_ID, item.id)
            putString(ContentFragment.KEY_TITLE, item.title)
            putString(ContentFragment.KEY_MENU_STYLE, item.menuStyle ?: nav?.menuStyle)
        }
        val fragment = ContentFragment.newInstance(bundle)
        childFragmentManager.beginTransaction()
            .replace(R.id.nav_content_container, fragment, "sub_nav_${item.id}")
            .commitAllowingStateLoss()
        contentFragment = fragment
        pageManager?.onPageSelected(item)
        activity?.let { BroadcastSender.sendNavId(2, item.id, it) }
        TvLogHelper.debug(TAG, "showPage ${item.title} ($index)")
    }

    private fun firstFocusOfContent(): View? {
        return (contentFragment as? BaseFragment)?.firstFocusView ?: contentFragment?.view
    }

    fun getContentFragment(): Fragment? = contentFragment

    fun hasSubMenu(): Boolean = children.isNotEmpty()

    fun requestMenuDefaultFocus() {
        val bar = subMenuBar ?: return
        if (bar.visibility == View.VISIBLE) {
            bar.requestFocus()
        }
    }

    fun setMenuVisible(visible: Boolean) {
        subMenuBar?.visibility = if (visible && hasSubMenu()) View.VISIBLE else View.GONE
    }

    companion object {
        private const val TAG = "NavFragment"
        const val KEY_NAV = "nav_info"
        private const val SWITCH_DELAY = 200L

        @JvmStatic
        fun newInstance(nav: Nav): NavFragment {
            return NavFragment().apply {
                arguments = Bundle().apply { putString(KEY_NAV, JsonUtil.toJson(nav)) }
            }
        }
    }
}
