package com.renrofen.plugin.topbar

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * The navigation pages' top bar: the logo at the start, the server time at the end and the item
 * views the page adds in between. It keeps the menu the page shows and shows its float background
 * only while one of its views holds focus.
 */
class TopBarLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val logoView = ImageView(context)
    private val timeView = TextView(context)
    private var floatBackGroundView: View? = null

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
        timeView.text = time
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
