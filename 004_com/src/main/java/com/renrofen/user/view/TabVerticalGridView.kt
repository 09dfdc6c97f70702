/*
 * A leanback vertical grid that hands focus to an outside tab view when the user presses up on its
 * first item. The tab view must be supplied through setTabView beforehand.
 */
package com.renrofen.user.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.VerticalGridView
import com.renrofen.extend.dml.SystemConfig

/**
 * Description: 支持tab键的VerticalGridView
 */
class TabVerticalGridView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : VerticalGridView(context, attrs, defStyle) {
    var mTabView: View? = null

    /**
     * Keys are first translated through the SystemConfig key mapper. A mapped up press on
     * ACTION_DOWN at position 0 is consumed even if no tab view is set; all other events take the
     * default grid handling.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val vkCode = SystemConfig.getKeyMapper().getKeyMapper(event)
        return if (event.action == KeyEvent.ACTION_DOWN) {
            when (vkCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (selectedPosition == 0) {
                        mTabView?.requestFocus()
                        return true
                    }
                }
            }
            super.dispatchKeyEvent(event)
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    fun setTabView(mTabView: View) {
        this.mTabView = mTabView
    }
}
