/*
 * Builds and hosts a LinearLayout of console buttons for the current race sub-content. bindContent
 * clears the layout and asks buildButtons for the button descriptions. It then creates one
 * RaceAlternateConsoleItemBtnView per description through addButton, keeping only the views whose
 * bind succeeds. Key events pass first through an optional DispatchKeyListener, which can swallow
 * them before any child sees them. requestFocusAt moves focus onto a button by its child index.
 */
package com.renrofen.plugin.player.player.racealternate.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import com.renrofen.cms.bean.RaceSubContent
import com.renrofen.log.Logger2
import com.renrofen.plugin.player.player.racealternate.data.RaceAlternateConsoleBtnItemBean
import com.renrofen.plugin.player.player.racealternate.data.RaceAlternateConsoleButtonItem
import com.renrofen.user.R

class RaceAlternateConsoleBtnLayout : LinearLayout {

    companion object {
        const val TAG = "RaceAlternateConsoleBtnLayout"
    }

    /**
     * Lets the owner intercept key events before this layout dispatches them to its focused
     * button.
     */
    interface DispatchKeyListener {
        /**
         * 中断事件继续传递，true:中断传递,不继续传递 false:传递事件
         */
        fun interruptDispatchKeyEvent(event: KeyEvent?): Boolean
    }

    /**
     * Null means no interception; it is set through setOnDispatchKeyListener.
     */
    private var dispatchKeyListener: DispatchKeyListener? = null

    constructor(context: Context) : super(context) {
        setupClipping()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupClipping()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupClipping()
    }

    /**
     * Called from every constructor. With both flags false, children such as a focused button may
     * draw outside their own bounds and over this layout's padding.
     */
    fun setupClipping() {
        // 裁剪子view
        clipChildren = false
        // 在view的padding区域不裁剪
        clipToPadding = false
    }

    /**
     * getChildAt returns null for an out-of-range index, and children of other types are ignored,
     * so both cases do nothing. The index counts added views, which leave out any bean that bind
     * rejected.
     */
    fun requestFocusAt(index: Int) {
        val view = getChildAt(index)
        if (view is RaceAlternateConsoleItemBtnView) {
            view.requestDefaultFocus()
        }
    }

    /**
     * Adds the view only when bind accepts the bean. The first bean gets no left margin and each
     * later one gets the width_24px gap, so spacing appears only between buttons. The margin is
     * set after params is assigned, which still takes effect because the view holds that same
     * object.
     */
    private fun addButton(
        index: Int,
        bean: RaceAlternateConsoleBtnItemBean,
        listener: RaceAlternateConsoleItemBtnView.ItemListener?
    ) {
        val itemView = RaceAlternateConsoleItemBtnView(context)
        if (itemView.bind(bean, listener)) {
            val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            itemView.layoutParams = params
            params.leftMargin = if (index == 0) {
                0
            } else {
                context.resources.getDimensionPixelOffset(R.dimen.width_24px)
            }
            addView(itemView)
        }
    }

    // 构建按钮布局
    private fun buildButtons(content: RaceSubContent?): MutableList<RaceAlternateConsoleBtnItemBean> {

        // The program list and definition buttons are always built, in that order. The see-more
        // button is added only when seriesSubId is non-empty, and it carries that id in seriesId.
        // For example, seriesSubId "" gives two buttons and "abc" gives three.
        val bean2 = RaceAlternateConsoleBtnItemBean().apply {
            buttonType = RaceAlternateConsoleBtnItemBean.ButtonType.TEXT
            buttonName = "节目单"
            needShow = true
            consoleButtonOrder = RaceAlternateConsoleButtonItem("programList")
        }
        // 清晰度
        val bean3 = RaceAlternateConsoleBtnItemBean().apply {
            buttonType = RaceAlternateConsoleBtnItemBean.ButtonType.TEXT
            buttonName = "清晰度"
            needShow = true
            consoleButtonOrder = RaceAlternateConsoleButtonItem("definitionList")

        }

        val buttons = mutableListOf<RaceAlternateConsoleBtnItemBean>()
        buttons.addAll(arrayOf(bean2, bean3))
        val seriesSubId = content?.seriesSubId
        var isShow = !seriesSubId.isNullOrEmpty()
        if (isShow) {
            // 有seriesSubId时添加“查看更多”
            buttons.add(RaceAlternateConsoleBtnItemBean().apply {
                seriesId = content?.seriesSubId
                buttonType = RaceAlternateConsoleBtnItemBean.ButtonType.TEXT
                buttonName = "查看更多"
                needShow = true
                consoleButtonOrder = RaceAlternateConsoleButtonItem("watchFullSeries")
            })
        }

        return buttons

    }

    /**
     * 显示功能按钮
     */
    fun bindContent(
        content: RaceSubContent?,
        listener: RaceAlternateConsoleItemBtnView.ItemListener?
    ): Boolean {

        // Logs whether the content passed in is null before any branch runs.
        Logger2.TvLogHelper.debug(TAG, "setBtnListLayout currentPlayProgram == null=${content == null}")
        // Null content hides the whole layout and returns false; it does not remove the existing
        // children.
        if (content == null) {
            visibility = GONE
            return false
        } else {
            // Existing buttons are removed first, so binding again replaces the buttons instead of
            // appending to them.
            removeAllViews()

            // 构建按钮列表
            val buttons = buildButtons(content)

            if (buttons.isNotEmpty()) {
                visibility = VISIBLE
            } else {
                visibility = GONE
                return false
            }

            // Passes the list position so addButton can leave the first button without a left
            // margin.
            for ((index, button) in buttons.withIndex()) {
                // 添加按钮
                addButton(index, button, listener)
            }
            // True means the layout is visible, even if some item view rejected its bean.
            return true
        }
    }

    /**
     * Gives the listener the first look at every key event, down and up alike. If it returns true,
     * the event is consumed here and the focused button never receives it; otherwise normal
     * dispatch continues.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val listener = this.dispatchKeyListener
        if (listener != null && listener.interruptDispatchKeyEvent(event)) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Passing null removes interception.
     */
    fun setOnDispatchKeyListener(listener: DispatchKeyListener?) {
        this.dispatchKeyListener = listener
    }

}
