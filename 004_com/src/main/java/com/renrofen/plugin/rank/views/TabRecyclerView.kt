/*
 * Horizontal tab strip that records which tab holds focus and keeps that tab centred.
 * requestChildFocus stores the focused child's adapter position and smooth-scrolls the child to
 * the middle, and getSelectedPosition returns the stored value. dispatchKeyEvent throttles key
 * presses and shakes the focused tab when no tab lies to its left or right. It calls onRelease on
 * a centre press, and onItemSelected when left or right is released while the strip has focus.
 */
package com.renrofen.plugin.rank.views

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.rank.RankSelectListener
import com.renrofen.utils.ShakeUtil
import com.renrofen.utils.SystemUtils

class TabRecyclerView : RecyclerView{

    companion object{
        const val TAG = "TabRecylerView"
    }
    private var listener : RankSelectListener? = null
    /**
     * Stays -1 until a child takes focus or setSelectedPosition is called; passing null to
     * setSelectedPosition stores 0.
     */
    private var selectPosition = -1

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context,
        attrs,
        defStyleAttr
    )

    fun getSelectedPosition(): Int {
        TvLogHelper.debug(TAG, "getSelectPosition is $selectPosition")
        return selectPosition
    }

    fun setSelectedPosition(position: Int?) {
        selectPosition = position ?: 0
    }

    override fun requestChildFocus(child: View, focused: View?) {
        super.requestChildFocus(child, focused)
        val childViewHolder = getChildViewHolder(child)
        // Logs a throwable only to record the call's stack trace; nothing is thrown.
        TvLogHelper.debug(TAG, "requestChildFocus, tr:", Throwable().fillInStackTrace())
        if (childViewHolder != null) {
            // adapterPosition can be RecyclerView.NO_POSITION (-1) for a holder whose data changed
            // before layout, and then -1 is stored.
            selectPosition = childViewHolder.adapterPosition
        } else {
            TvLogHelper.error(TAG, "focusChild holder is null")
        }
        setFocusView(child)
    }

    private fun setFocusView(child: View?) {
        // A zero-size child has not been laid out, so no offset can be worked out and no scroll
        // happens.
        if (child?.height == 0 || child?.width == 0) {
            return
        }
        val view: View = getFocusedChild()?: return
        // scroll so that the focused tab ends up horizontally centred
        val space = (this.width - view.width) / 2
        // Example: a strip width of 1000 and a tab width of 200 give a space of 400. A tab at left
        // 700 with scrollX 0 scrolls by 300, which puts its left edge at 400.
        val value = view.left - this.scrollX - space
        smoothScrollBy(value, 0)
    }

    fun setListener(listener: RankSelectListener) {
        this.listener = listener
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event == null) {
            TvLogHelper.info(TAG, "dispatchKeyEvent: event==null return ")
            return super.dispatchKeyEvent(event)
        }
        val keyCode = SystemConfig.getKeyMapper().mapKeyCode(event)
        if (event.action == KeyEvent.ACTION_DOWN) {
            // The throttle check runs before the key is inspected, so any key press, not only the
            // D-pad, is consumed while throttled.
            if (SystemUtils.isThrottled(200)) {
                return true
            }
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // When no tab lies to the left, the press is consumed with a shake; otherwise
                    // super moves focus.
                    FocusFinder.getInstance()
                        .findNextFocus(this, this.findFocus(), FOCUS_LEFT)?.apply {

                        } ?: let {
                        ShakeUtil.getInstance().startHorizontalShake(this.findFocus())
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    FocusFinder.getInstance()
                        .findNextFocus(this, this.findFocus(), FOCUS_RIGHT)?.apply {

                        } ?: let {
                        ShakeUtil.getInstance().startHorizontalShake(this.findFocus())
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    listener?.onRelease()
                    return true
                }
            }
        } else if (event.action == KeyEvent.ACTION_UP) {
            // Selection is reported on release, after the press has moved focus and
            // requestChildFocus has updated selectPosition.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (hasFocus()){
                    TvLogHelper.debug(TAG,  "tab select position is $selectPosition")
                    listener?.onItemSelected()
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

}
