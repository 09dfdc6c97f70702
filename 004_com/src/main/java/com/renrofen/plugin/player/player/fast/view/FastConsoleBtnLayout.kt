/*
 * Fills a LinearLayout with FastConsoleItemBtnView children built from the button list that
 * FastPageConfigManager returns for a FastItem, and hides the layout when there is nothing to
 * show. Each button reports clicks to the shared ButtonClickListener. focusChildAt passes a
 * default-focus request to a child, so it only has an effect after bindItems has added buttons. A
 * listener set through setOnDispatchKeyListener sees every key event first and can consume it.
 */
package com.renrofen.plugin.player.player.fast.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.renrofen.cms.bean.FastItem
import com.renrofen.plugin.player.player.fast.config.FastPageConfigManager
import com.renrofen.plugin.player.player.fast.data.FastConsoleBtnItemBean
import com.renrofen.user.R

class FastConsoleBtnLayout : LinearLayout {
    companion object {
        const val TAG = "FastConsoleBtnLayout"
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    /**
     * Buttons that fail to bind are not added. The left margin is zero for the first button
     * actually added.
     */
    private fun addButton(i: Int, fastConsoleBtnItem: FastConsoleBtnItemBean, buttonClickListener: FastConsoleItemBtnView.ButtonClickListener?) {
        val itemView = FastConsoleItemBtnView(context)
        if (!itemView.bindButton(fastConsoleBtnItem, buttonClickListener)) {
            return
        }
        LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = if (childCount == 0) {
                0
            } else {
                // Every button after the first one added is spaced by this dimension resource.
                context.resources.getDimensionPixelOffset(R.dimen.width_24px)
            }
            itemView.layoutParams = this
        }
        addView(itemView)
    }

    fun initView() {
        // Lets children draw beyond this layout's bounds and padding.
        clipChildren = false
        clipToPadding = false
    }

    private var dispatchKeyListener: OnDispatchKeyListener? = null

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // When the listener returns true, the event stops here and no child receives it. A null
        // listener, or a false result, falls through to normal dispatch.
        if (dispatchKeyListener?.interruptDispatchKeyEvent(event) == true) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    fun focusChildAt(index: Int) {
        // An index outside the children yields null, and a child that is not a
        // FastConsoleItemBtnView is ignored; in both cases nothing is focused.
        getChildAt(index)
            ?.let {
                if (it is FastConsoleItemBtnView) {
                    it.requestDefaultFocus()
                }
            }
    }

    fun bindItems(item: FastItem?, buttonClickListener: FastConsoleItemBtnView.ButtonClickListener?): Boolean {
        // A null item hides the layout before removeAllViews, so the previously bound buttons stay
        // attached, just not visible.
        if (item == null) {
            visibility = View.GONE
            return false
        }
        // Clears the old buttons so repeated binds do not stack new ones after them.
        removeAllViews()
        val config = FastPageConfigManager.getOrCreate(context)
        val buttonList = config.getButtonList(item)
        if (buttonList == null || buttonList.isEmpty()) {
            visibility = View.GONE
            return false
        }
        visibility = View.VISIBLE
        buttonList.forEachIndexed { i: Int, s: FastConsoleBtnItemBean ->
            addButton(i, s, buttonClickListener)
        }
        // This returns true even if every item was rejected by bindButton, which leaves the layout
        // visible with no children.
        return true
    }

    fun setOnDispatchKeyListener(dispatchKeyListener: OnDispatchKeyListener?) {
        this.dispatchKeyListener = dispatchKeyListener
    }

    interface OnDispatchKeyListener {
        /**
         * 中断keyEvent分发
         * @param keyEvent KeyEvent
         * @return Boolean
         */
        fun interruptDispatchKeyEvent(keyEvent: KeyEvent?): Boolean
    }
}
