/*
 * Inflates a child layout chosen by an XML attribute and looks up its views by tag rather than id.
 * It then fills in the channel number, name and program line from the data passed to bindItem. The
 * button row is shown and bound only for the HAS_OPERATION_BTN style, and the first or last button
 * gets focus on a later UI pass. The edge checks use FocusFinder to tell whether focus sits on the
 * leftmost or rightmost button, so a caller can take over left and right keys there. viewCache
 * separately memoizes findViewById results.
 */
package com.renrofen.plugin.player.player.fast.view

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.cboxtv.R
import com.renrofen.cms.bean.FastChannelList
import com.renrofen.cms.bean.FastItem
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.player.player.fast.config.FastConfigHelper
import com.renrofen.plugin.player.player.fast.config.FastPageConfigManager
import com.renrofen.plugin.player.player.fast.window.FastConsolePopupWindow.DefaultFocus
import tv.newtv.cboxtv.v2.widget.block.other.MarqueeTextView

class FastConsoleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var channelNameTv: MarqueeTextView? = null
    private var programTv: MarqueeTextView? = null
    private var rightHintTv: TextView? = null
    private var numberTv: TextView? = null
    private var buttonLayout: FastConsoleBtnLayout? = null

    /**
     * Set on each bindItem call and read only when the program line is built.
     */
    private var currentItem : FastItem? = null

    /**
     * Filled lazily by findCachedViewById; entries are removed only by clearViewCache.
     */
    val viewCache = mutableMapOf<Int, View>()

    enum class ConsoleViewStyle {
        NO_OPERATION_BTN,
        HAS_OPERATION_BTN,
    }

    /**
     * findViewWithTag searches this view and its descendants; the safe cast yields null when the
     * match is not a T, so a wrong type acts like a missing tag.
     */
    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T : View> View.findViewByTag(tag: String): T? {
        return this.findViewWithTag(tag) as? T
    }

    init {
        initViews(context, attrs, defStyleAttr)
    }

    fun initViews(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // 获取自定义属性
        val typed = context.obtainStyledAttributes(
            attrs,
            R.styleable.FastConsoleLayout,
            defStyleAttr,
            0
        )

        // 获取布局资源ID，默认为 layout_fast_channel_console
        val layoutRes = typed.getResourceId(
            R.styleable.FastConsoleLayout_layoutResource,
            R.layout.layout_fast_channel_console
        )

        // 获取频道名称最大宽度，默认为 400px
        val channelNameMaxWidth = typed.getDimensionPixelSize(
            R.styleable.FastConsoleLayout_channelNameMaxWidth,
            400
        )

        // 获取节目名称最大宽度，默认为 924px
        val programMaxWidth = typed.getDimensionPixelSize(
            R.styleable.FastConsoleLayout_programMaxWidth,
            924
        )

        // Every attribute is read before recycling, because the TypedArray must not be touched
        // afterwards.
        typed.recycle()

        // With attachToRoot true, the inflated views become children of this layout, so any layout
        // given through the attribute must carry the same tags used below.
        LayoutInflater.from(context).inflate(layoutRes, this, true)

        // A missing tag leaves its field null, and every later use goes through ?. so that part is
        // silently skipped.
        rightHintTv = this.findViewByTag<TextView>("tv_right_hint")
        numberTv = this.findViewByTag<TextView>("tv_channel_number")
        channelNameTv = this.findViewByTag<MarqueeTextView>("tv_channel_name")
        programTv = this.findViewByTag<MarqueeTextView>("tv_program")
        buttonLayout = this.findViewByTag<FastConsoleBtnLayout>("list_btn")

        // 允许子 View 溢出父容器
        clipChildren = false
        clipToPadding = false

        // 设置频道名称最大宽度和跑马灯（通过代码动态设置）
        channelNameTv?.apply {
            maxWidth = channelNameMaxWidth
            setMarqueeEnable(true)
        }

        // 设置节目名称最大宽度和跑马灯（通过代码动态设置）
        programTv?.apply {
            maxWidth = programMaxWidth
            setMarqueeEnable(true)
        }
    }

    /**
     * 检查按钮布局中最左侧的按钮（按钮0）是否持有焦点
     * 如果持有焦点，返回 true
     */
    fun isLeftBtnFocused(): Boolean {
        // Returns false when there is no button row or it is not visible, so callers never treat a
        // hidden row as being at an edge.
        val btnLayout = buttonLayout ?: return false

        if (btnLayout.visibility != View.VISIBLE) {
            return false
        }

        // 判断当前焦点在左侧按钮（按钮0）：向左没有下一个焦点
        val currentFocus = btnLayout.findFocus()
        val leftNextFocus = FocusFinder.getInstance()
            .findNextFocus(btnLayout, currentFocus, View.FOCUS_LEFT)
        TvLogHelper.error(TAG, "isLeftBtnHasFocus left next=$leftNextFocus")
        return leftNextFocus == null
    }

    /**
     * 检查按钮布局中最右侧的按钮是否持有焦点
     * 如果持有焦点，返回 true
     */
    fun isRightBtnFocused(): Boolean {
        val btnLayout = buttonLayout ?: return false

        if (btnLayout.visibility != View.VISIBLE) {
            return false
        }

        // 判断当前焦点在最右侧按钮：向右没有下一个焦点
        val currentFocus = btnLayout.findFocus()
        // Same test as the left edge but searching rightward; a null result means the focused
        // button is the last one to the right.
        val rightNextFocus = FocusFinder.getInstance()
            .findNextFocus(btnLayout, currentFocus, View.FOCUS_RIGHT)
        TvLogHelper.error(TAG, "isLeftBtnHasFocus right next=$rightNextFocus")
        return rightNextFocus == null
    }

    fun clearButtons() {
        buttonLayout?.removeAllViews()
    }

    /**
     * Any defaultFocus other than LAST_BTN_FOCUS, including null, focuses index 0; with three
     * buttons, LAST_BTN_FOCUS focuses index 2.
     */
    fun focusDefaultButton(defaultFocus: DefaultFocus?) {
        val btnLayout = buttonLayout ?: return
        // Runs later on the UI thread's queue, after bindItems has added the children; visibility
        // and childCount are checked again then, since the row may have been hidden or cleared
        // meanwhile.
        btnLayout.post {
            if (btnLayout.visibility == View.VISIBLE && btnLayout.childCount > 0) {
                if (defaultFocus == DefaultFocus.LAST_BTN_FOCUS) {
                    btnLayout.focusChildAt(btnLayout.childCount - 1)
                } else {
                    btnLayout.focusChildAt(0)
                }
            }
        }
    }

    fun bindItem(
        channel: FastChannelList?,
        index: Int?,
        item: FastItem?,
        style: ConsoleViewStyle?,
        listener: FastConsoleItemBtnView.ButtonClickListener? = null,
        defaultFocus: DefaultFocus? = DefaultFocus.FIRST_BTN_FOCUS,
    ) {
        // The program text is built from this stored field, which equals item at this point.
        currentItem = item

        val isHasOperationBtn = hasOperationBtn(style)
        // The right-hand hint appears exactly when the button row does.
        rightHintTv?.visibility = if (isHasOperationBtn) View.VISIBLE else View.GONE

        // 频道序号：根据频道号切换标志决定是否显示
        numberTv?.apply {
            // The number is shown only while the page config's channel-number switch is on;
            // otherwise the view is removed from the layout.
            val pageConfig = FastPageConfigManager.getOrCreate(context)
            if (pageConfig.isChannelNumSwitchOn()) {
                visibility = View.VISIBLE
                text = FastConfigHelper.formatNextTwoDigits(index)
            } else {
                visibility = View.GONE
            }
        }

        // 频道名称
        channelNameTv?.text = channel?.channelName

        // 开始时间-结束时间 节目名称 第N期
        programTv?.text = buildProgramText(currentItem)

        // Only this style binds buttons and requests focus; the other style hides the row without
        // removing any buttons bound earlier.
        if (isHasOperationBtn) {
            buttonLayout?.visibility = View.VISIBLE
            buttonLayout?.bindItems(item, listener)
            focusDefaultButton(defaultFocus)
        } else {
            buttonLayout?.visibility = View.GONE
        }
    }

    private fun hasOperationBtn(style: ConsoleViewStyle?): Boolean {
        return style == ConsoleViewStyle.HAS_OPERATION_BTN
    }

    /**
     * Produces "<start>-<end> <name> <episode>" separated by single spaces, or an empty string
     * when there is no item.
     */
    private fun buildProgramText(item: FastItem?): String {
        return if (item != null) {
            val startText = FastConfigHelper.trimToFirstTwoParts(item.startTime)
            val endText = FastConfigHelper.trimToFirstTwoParts(item.endTime)
            "$startText-$endText ${FastConfigHelper.getDisplayName(item)} ${FastConfigHelper.getEpisodeLabel(item)}"
        } else {
            ""
        }
    }

    fun setOnDispatchKeyListener(listener: FastConsoleBtnLayout.OnDispatchKeyListener?) {
        buttonLayout?.setOnDispatchKeyListener(listener)
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * A found view is cached and returned on later calls without another lookup; a null result is
     * not cached, so a missing id is searched again each time.
     */
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    companion object {
        const val TAG = "FastConsoleLayout"
    }
}
