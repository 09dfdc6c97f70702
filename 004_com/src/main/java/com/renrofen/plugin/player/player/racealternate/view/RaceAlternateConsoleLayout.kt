/*
 * Inflates a configurable layout into this RelativeLayout and shows a channel name, a program
 * title and a row of buttons for a race item. initView runs once from every constructor. It finds
 * the child views by tag rather than by id, then caps the widths of the two marquee text views.
 * bindContent fills those views, hands the item to the button layout and queues a default focus
 * request. The edge checks ask FocusFinder whether any focusable view lies left or right of the
 * focused button, so a caller can decide whether a key should leave the row.
 */
package com.renrofen.plugin.player.player.racealternate.view

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.renrofen.cboxtv.R
import com.renrofen.cms.bean.RaceSubContent
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.player.player.racealternate.window.RaceAlternateConsolePopupWindow

import tv.newtv.cboxtv.v2.widget.block.other.MarqueeTextView

/**
 * 赛事轮播控制台布局：显示频道名、节目标题以及按钮列表。
 */
class RaceAlternateConsoleLayout : RelativeLayout {

    /**
     * findViewById 结果缓存表
     */
    private val viewMap = LinkedHashMap<Int, View>()

    /**
     * The child views are found by tag in initView and stay null if the inflated layout has no
     * view with a matching tag and type.
     */
    private var channeNameTextView: MarqueeTextView? = null
    private var programTextView: MarqueeTextView? = null
    private var rightHintTextView: TextView? = null
    private var buttonLayout: RaceAlternateConsoleBtnLayout? = null
    /**
     * Holds the item from the last bindContent call; the program title is read from it.
     */
    private var currentPlayItem: RaceSubContent? = null

    constructor(context: Context) : super(context) {
        initView(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs, defStyleAttr)
    }

    /**
     * findViewWithTag searches this view and its descendants, and the safe cast yields null
     * instead of throwing when the tagged view is of another type.
     */
    private inline fun <reified T : View> View.findViewIdentified(identifier: String): T? {
        return this.findViewWithTag<View>(identifier) as? T
    }

    /**
     * 清理 View 缓存。
     */
    fun clearViewCache() {
        viewMap.clear()
    }

    /**
     * 根据资源 id 返回缓存的 View，如不存在则执行 `findViewById` 并缓存。
     */
    fun getViewById(resId: Int): View? {
        // Only non-null lookups are cached, so a missing id is searched again on each call; cached
        // views stay until clearViewCache runs, even if they have since been removed.
        var view = viewMap[resId]
        if (view == null) {
            view = findViewById<View>(resId)
            if (view != null) {
                viewMap[resId] = view
            }
        }
        return view
    }

    fun initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // 读取自定义属性：下标 1 为布局资源，0 为频道名最大宽度，2 为节目名最大宽度
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RaceAlternateConsoleLayout, defStyleAttr, 0)
        val layoutResId = typedArray.getResourceId(
            1,
            R.layout.layout_race_alternate_channel_console
        )
        // The defaults 400 and 924 are already pixel values, because getDimensionPixelSize returns
        // its default unconverted when the attribute is absent.
        val channelNameMaxWidth = typedArray.getDimensionPixelSize(
            0,
            400
        )
        val programNameMaxWidth = typedArray.getDimensionPixelSize(
            2,
            924
        )
        // 释放TypedArray，防止内存泄露
        typedArray.recycle()

        // 将目标布局挂载到当前 ViewGroup
        LayoutInflater.from(context).inflate(layoutResId, this, true)
        // These lookups use view tags, so the inflated layout must set these exact tag strings;
        // getViewById's id cache plays no part here.
        rightHintTextView = findViewIdentified<TextView>("tv_right_hint")
        channeNameTextView = findViewIdentified<MarqueeTextView>("tv_channel_name")
        programTextView = findViewIdentified<MarqueeTextView>("tv_program")
        buttonLayout = findViewIdentified<RaceAlternateConsoleBtnLayout>("list_btn")
        // 保证子 View（例如阴影、浮层）在自定义部件外部仍可正常绘制
        clipChildren = false
        clipToPadding = false
        channeNameTextView?.apply {
            maxWidth = channelNameMaxWidth
            setMarqueeEnable(true)
        }
        programTextView?.apply {
            maxWidth = programNameMaxWidth
            setMarqueeEnable(true)
        }
    }

    /**
     * 判断焦点是否处于最左侧按钮（左侧已无可获得焦点的 View）。
     */
    fun isLeftEdgeFocused(): Boolean {
        // A missing or non-visible button row counts as "not at the edge", so callers never treat
        // a hidden row as a boundary.
        val container = buttonLayout ?: return false
        if (container.visibility != View.VISIBLE) return false
        // The search is rooted at the button row, so a null result means no focusable view lies
        // further left inside the row, even if views outside it could take focus.
        val nextFocus =
            FocusFinder.getInstance().findNextFocus(container, container.findFocus(), View.FOCUS_LEFT)
        TvLogHelper.error(TAG, "isLeftBtnHasFocus left next=$nextFocus")
        return nextFocus == null
    }

    /**
     * 判断焦点是否处于最右侧按钮（右侧已无可获得焦点的 View）。
     */
    fun isRightEdgeFocused(): Boolean {
        val container = buttonLayout ?: return false
        if (container.visibility != View.VISIBLE) return false
        val nextFocus =
            FocusFinder.getInstance().findNextFocus(container, container.findFocus(), View.FOCUS_RIGHT)
        // The right-edge check mirrors the left one and differs only in direction.
        TvLogHelper.error(TAG, "isLeftBtnHasFocus right next=$nextFocus")
        return nextFocus == null
    }

    fun clearButtons() {
        // After this, applyDefaultFocus returns early because the row has no children.
        buttonLayout?.removeAllViews()
    }

    fun requestDefaultFocus(defaultFocus: RaceAlternateConsolePopupWindow.DefaultFocus?) {
        val container = buttonLayout ?: return
        // Posting defers focus until after the current message, so the buttons just added by
        // bindContent exist before requestFocusAt is called.
        container.post {
            applyDefaultFocus(container, defaultFocus)
        }
    }

    /**
     * 绑定赛事内容：频道名、节目标题、按钮列表及默认焦点。
     */
    fun bindContent(
        channelLogo: String?,
        channelName: String?,
        playItem: RaceSubContent?,
        itemListener: RaceAlternateConsoleItemBtnView.ItemListener? = null,
        defaultFocus: RaceAlternateConsolePopupWindow.DefaultFocus? =
            RaceAlternateConsolePopupWindow.DefaultFocus.FIRST_BTN_FOCUS
    ) {
        currentPlayItem = playItem
        rightHintTextView?.visibility = VISIBLE

        channeNameTextView?.text = channelName
        programTextView?.text = currentPlayItem?.title
        buttonLayout?.visibility = VISIBLE
        // Buttons are bound before the focus request is queued, so the posted work sees the new
        // child count.
        buttonLayout?.bindContent(playItem, itemListener)
        requestDefaultFocus(defaultFocus)
    }

    fun setOnDispatchKeyListener(listener: RaceAlternateConsoleBtnLayout.DispatchKeyListener?) {
        buttonLayout?.setOnDispatchKeyListener(listener)
    }

    private fun applyDefaultFocus(container: RaceAlternateConsoleBtnLayout, defaultFocus: RaceAlternateConsolePopupWindow.DefaultFocus?) {
        // 初始化焦点：LAST_BTN_FOCUS 时默认焦点为最后一个按钮，其余情况为第一个按钮
        if (container.visibility != VISIBLE || container.childCount <= 0) return
        // With 4 buttons, LAST_BTN_FOCUS targets index 3, while FIRST_BTN_FOCUS or null targets
        // index 0.
        val target = when (defaultFocus) {
            RaceAlternateConsolePopupWindow.DefaultFocus.LAST_BTN_FOCUS -> container.childCount - 1
            else -> 0
        }
        container.requestFocusAt(target)
    }

    companion object {
        const val TAG = "RaceAlternateConsoleLay"
    }
}
