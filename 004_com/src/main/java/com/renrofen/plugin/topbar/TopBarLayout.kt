package com.renrofen.plugin.topbar

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.cms.BootGuide
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.plugin.topbar.bean.TopBarBean
import com.renrofen.plugin.topbar.listener.ItemFocusListener
import com.renrofen.plugin.topbar.view.BaseTopBarView
import com.renrofen.plugin.topbar.view.TopBarHistoryView
import com.renrofen.plugin.topbar.view.TopBarMyView
import com.renrofen.plugin.topbar.view.TopBarRecommendView
import com.renrofen.plugin.topbar.view.TopBarRightView
import com.renrofen.plugin.topbar.view.TopBarSearchView
import com.renrofen.utils.JsonUtil
import tv.newtv.plugin.mainpage.R

/**
 * The navigation pages' top bar: the logo at the start, the server time at the end and the item
 * views the page adds in between. It keeps the menu the page shows and shows its float background
 * only while one of its views holds focus. The item views come from the boot guide's
 * FUNCTION_BAR_PANEL_TOP (TopBarBean): one per section whose show is "1" (subNav: the recommend
 * item, its programme from the portrait page FUNCTION_BAR_PANEL_TOP_POINT); a weather section adds
 * the right view (weather and clock), which then shows the time and itself decides on the weather.
 */
class TopBarLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ItemFocusListener {

    private val logoView = ImageView(context)
    private val timeView = TextView(context).apply { id = View.generateViewId() }
    private val itemContainer = LinearLayout(context)
    private val itemViews = mutableListOf<BaseTopBarView>()
    private var floatBackGroundView: View? = null
    private var rightView: TopBarRightView? = null

    var menuId: String? = null
        private set
    var menuLevel: Int = 0
        private set

    init {
        addView(logoView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(ALIGN_PARENT_START)
            addRule(CENTER_VERTICAL)
        })
        addView(timeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(ALIGN_PARENT_END)
            addRule(CENTER_VERTICAL)
        })
        addView(itemContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(START_OF, timeView.id)
            addRule(CENTER_VERTICAL)
        })
        buildItems()
    }

    private fun buildItems() {
        val bean = JsonUtil.fromJson(BootGuide.getBaseUrl(BootGuide.FUNCTION_BAR_PANEL_TOP), TopBarBean::class.java)
            ?: return
        bean.search?.let {
            if (it.show == "1") {
                addItem(TopBarSearchView(context).apply { setBackGround(it.background, it.pageId) }, it.defMode, it.focusMode)
            }
        }
        bean.history?.let {
            if (it.show == "1") {
                addItem(TopBarHistoryView(context).apply { setBackGround(it.background) }, it.defMode, it.focusMode)
            }
        }
        bean.my?.let {
            if (it.show == "1") {
                addItem(TopBarMyView(context).apply { myBean = it }, it.defMode, it.focusMode)
            }
        }
        bean.subNav?.let {
            if (it.show == "1") {
                addItem(TopBarRecommendView(context).apply { setSubNavBean(it); setPageId(it.pageId) }, it.defMode, it.focusMode)
            }
        }
        bean.weather?.let {
            rightView = TopBarRightView(context).apply { setWeatherBean(it) }
            addItem(rightView!!, it.defMode, it.focusMode)
        }
    }

    private fun addItem(item: BaseTopBarView, defMode: String?, focusMode: String?) {
        itemContainer.addView(item, LinearLayout.LayoutParams(
            resources.getDimensionPixelOffset(R.dimen.width_136px),
            resources.getDimensionPixelOffset(R.dimen.height_60px)))
        item.bind(this, context as? ISensorTarget, itemViews.size)
        item.updateModes(defMode, focusMode)
        itemViews.add(item)
    }

    /**
     * The item views built from the top-bar data, in their order on the bar.
     */
    fun getItemViews(): List<BaseTopBarView> = itemViews

    override fun onItemFocus(topBarView: BaseTopBarView, view: View, hasFocus: Boolean) {
        if (hasFocus) {
            topBarView.setViewFocus(true)
        } else {
            // Focus may only be moving between the item's own views.
            topBarView.post { if (!topBarView.hasFocus()) topBarView.setViewFocus(false) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        itemViews.forEach {
            it.onUnbind()
            it.onDestroy()
        }
    }

    fun setLogoViewVisible(visible: Boolean) {
        logoView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The menu the page currently shows, with its level (0 for the first level).
     */
    fun setMenuId(menuId: String?, level: Int) {
        this.menuId = menuId
        this.menuLevel = level
    }

    fun setTopBarFloatBackGroundView(view: View?) {
        floatBackGroundView = view
        view?.visibility = if (hasFocus()) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The time text as the page formats it, e.g. "09:05".
     */
    fun syncServerTime(time: String?) {
        val right = rightView
        if (right != null) right.setSysTime(time ?: "") else timeView.text = time
    }

    /**
     * Down may leave the bar when no view of the bar lies below the focused one.
     */
    fun getDownFocusStatus(): Boolean {
        val focused = findFocus() ?: return true
        return FocusFinder.getInstance().findNextFocus(this, focused, View.FOCUS_DOWN) == null
    }

    /**
     * The page's top bar animation waits while the focused view of the bar is still animating.
     */
    fun notSupportAnimationForCurrentFocus(): Boolean {
        val animation = findFocus()?.animation ?: return false
        return animation.hasStarted() && !animation.hasEnded()
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        floatBackGroundView?.visibility = View.VISIBLE
    }

    override fun clearChildFocus(child: View?) {
        super.clearChildFocus(child)
        floatBackGroundView?.visibility = View.INVISIBLE
    }
}
