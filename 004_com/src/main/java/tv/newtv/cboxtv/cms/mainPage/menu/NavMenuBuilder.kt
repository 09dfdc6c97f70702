package tv.newtv.cboxtv.cms.mainPage.menu

import android.view.View
import com.renrofen.cms.bean.Nav
import tv.newtv.cboxtv.v2.widget.menu.MenuAdapter
import tv.newtv.cboxtv.v2.widget.menu.MenuBarViewHolder
import tv.newtv.cboxtv.v2.widget.menu.MenuBuilder
import tv.newtv.plugin.mainpage.R

/**
 * Feeds a MenuBar with navigation items from the server: one item view per Nav, an icon when the
 * Nav has a focus icon, its title otherwise, and the tip its id names (the search item's). Focus
 * or a click on an item reaches [onSelect], which switches the page below the bar. The same object
 * serves as the bar's MenuBuilder and as its MenuAdapter (the two interfaces ask for the same
 * things under different names).
 */
class NavMenuBuilder(
    private val level: Int,
    private val navs: List<Nav>,
    private val focusIndex: Int,
    private val onSelect: (nav: Nav?, index: Int) -> Unit,
    private val nextFocus: () -> View?
) : MenuBuilder<Nav, MenuBarViewHolder>, MenuAdapter<Nav, MenuBarViewHolder> {

    override fun getMenuLevel(): Int = level

    override fun getViewType(): Int = level

    override fun getData(): List<Nav>? = navs

    override fun getFocusId(): Int = R.id.gray_menu_container

    override fun getItemGap(): Int = 0

    override fun getItemCount(): Int = navs.size

    override fun getLayoutId(): Int = R.layout.item_main_nav

    override fun getFocusIndex(): Int = focusIndex

    override fun createViewHolder(parent: View): MenuBarViewHolder = MenuBarViewHolder(parent)

    override fun getItemLayout(viewType: Int): Int = R.layout.item_main_nav

    override fun getItemLayoutId(viewType: Int): Int = R.layout.item_main_nav

    override fun bindData(data: Nav, holder: MenuBarViewHolder, position: Int, hasFocus: Boolean) {
        holder.menuContainer?.setMenuData(data)
        holder.bind(position, data)
        holder.updateTip(data.id)
        if (!data.focusIcon.isNullOrEmpty()) {
            holder.loadTitleIcon(data.focusIcon)
        } else {
            holder.showTitleText(data.title)
        }
    }

    override fun bindViewHolder(data: Nav, holder: MenuBarViewHolder, position: Int, selected: Boolean) {
        bindData(data, holder, position, selected)
    }

    override fun areItemsTheSame(oldItem: Nav, newItem: Nav): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Nav, newItem: Nav): Boolean = oldItem == newItem

    override fun onFocusChange(holder: MenuBarViewHolder, hasFocus: Boolean) {
        holder.menuContainer?.setChildrenFocus(hasFocus)
    }

    override fun onItemClick(data: Nav?, focusAdapterIndex: Int) {
        onSelect(data, focusAdapterIndex)
    }

    override fun unBind(holder: MenuBarViewHolder) {
        holder.releaseTip()
        holder.unBind()
    }

    override fun recycleViewHolder(holder: MenuBarViewHolder) {
        unBind(holder)
    }

    override fun getNextFocusView(): View? = nextFocus()
}
