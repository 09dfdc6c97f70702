/*
 * Shows an inflated layout with five labelled keys as an overlay inside a given ViewGroup, centred
 * on a target view. show attaches the layout and remembers the target, so that dismiss can return
 * focus to it and remove the layout. The caller must feed key events to dispatchKeyEvent while the
 * overlay is up. Direction keys move focus among the overlay's views, Enter or center clicks the
 * focused view, and Back dismisses. FloatWindowListener is told of each show and dismiss.
 */
package com.renrofen.cboxtv.plugin.search.custom

import android.content.Context
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cboxtv.plugin.search.utils.KeyUtil
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.log.TvLogHelper
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class FloatWindow(context: Context,
                  val width: Int,
                  val height: Int,
                  val EG_UPPER: String,
                  val viewGroup: ViewGroup?,
                  layout: Int,
                  val mListener: FloatWindowListener?) :
        View.OnClickListener {

    /**
     * Order matters: setText(List) maps list index 0 to center, then top, bottom, left and right.
     */
    private val mIdArray = arrayOf(
            R.id.key_center,
            R.id.key_top,
            R.id.key_bottom,
            R.id.key_left,
            R.id.key_right
    )

    /**
     * The target the overlay was shown over; dismiss gives focus back to it, and the
     * edge-of-overlay direction search starts from it.
     */
    private var mKeepFocusView : View? = null

    /**
     * Inflated with no parent so that show can attach it to viewGroup with its own layout params.
     */
    private var mContentView: View? = LayoutInflater.from(context).inflate(layout, null, false)

    /**
     * Every key gets this class's onClick, which only logs, until a caller replaces it through
     * setOnClickListener; the default labels make all five keys start visible.
     */
    init {
        mIdArray.forEach { setOnClickListener(it,this)}

        setText("O","a","b","c","d")
    }

    /**
     * Margins position the overlay only when the parent is a RelativeLayout; for any other parent,
     * or none, the params carry only the size and x and y are dropped.
     */
    private fun generateLayoutParams(width: Int,
                                     height: Int,
                                     x: Int,
                                     y: Int): ViewGroup.LayoutParams {
        return viewGroup?.let {
            when (it) {
                is RelativeLayout  ->
                    RelativeLayout.LayoutParams(width, height).apply {
                        leftMargin = x
                        topMargin = y
                    }
                else ->
                    ViewGroup.LayoutParams(width, height)
            }
        } ?: ViewGroup.LayoutParams(width, height)
    }

    /**
     * Focus goes back to the target before the view is removed; the listener is notified whenever
     * content exists, even if the overlay was not attached.
     */
    fun dismiss() {
        if (mContentView != null ) {
            mKeepFocusView?.requestFocus()
            mKeepFocusView = null
            viewGroup?.removeView(mContentView)

            mListener?.onDismiss()
        }
    }

    /**
     * Returns true except when a direction key finds no next view inside the overlay, so the
     * caller can then handle the key; codes are compared after SystemConfig.getKeyCode, not the
     * raw keyCode.
     */
    fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event?.let<KeyEvent, Unit> {
            val key = SystemConfig.getInstance().getKeyCode(event)

            when (it.action) {
                KeyEvent.ACTION_DOWN -> {
                    if (KeyUtil.isDirectionKeyEvent(event)) {

                        mContentView?.let { floatView ->
                            if (floatView is ViewGroup) {
                                // Any other code is treated as right.
                                val direction = when (key) {
                                    KeyEvent.KEYCODE_DPAD_UP -> View.FOCUS_UP
                                    KeyEvent.KEYCODE_DPAD_DOWN -> View.FOCUS_DOWN
                                    KeyEvent.KEYCODE_DPAD_LEFT -> View.FOCUS_LEFT
                                    KeyEvent.KEYCODE_DPAD_RIGHT -> View.FOCUS_RIGHT
                                    else -> View.FOCUS_RIGHT
                                }

                                FocusFinder.getInstance().findNextFocus(
                                        floatView,
                                        floatView.focusedChild,
                                        direction)?.let { view ->
                                    view.requestFocus()
                                } ?: run {

                                    // At the overlay's edge, the search runs in the parent
                                    // starting from the remembered target, and the overlay is
                                    // dismissed only if the parent has a view in that direction.
                                    FocusFinder.getInstance().findNextFocus(
                                            viewGroup,
                                            mKeepFocusView,
                                            direction)
                                            ?.let { dismiss() }

                                    return false
                                }
                            }
                        }
                    }
                }

                KeyEvent.ACTION_UP -> {
                    when (key) {
                        // Clicks fire on key release, on whichever overlay view holds focus.
                        KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> mContentView?.let { floatView ->
                            floatView.findFocus()?.let { view ->
                                view.performClick()
                            }
                        }

                        KeyEvent.KEYCODE_BACK -> {
                            dismiss()
                        }
                    }
                }
            }
        }

        return true
    }

    /**
     * Returns null when the content is not a ViewGroup; the search starts from the overlay's
     * focused view.
     */
    fun findNextFocus(direction: Int): View? {
        return if (mContentView is ViewGroup) {
            FocusFinder.getInstance().findNextFocus(
                    mContentView as ViewGroup,
                    (mContentView as ViewGroup).findFocus(),
                    direction)

        } else null
    }

    fun<T: View> findViewById(id: Int): T? {
        return mContentView?.findViewById<T?>(id)
    }

    fun getText(id: Int): String {
        // A missing view yields the text "null", because toString is called on a null value.
        return findViewById<TextView>(id)?.text.toString()
    }

    fun isShow(): Boolean {
        return mContentView?.parent != null
    }

    override fun onClick(v: View?) {
        TvLogHelper.d(TAG, "onClick: click the view $v...")
    }

    fun setOnClickListener(id: Int, listener: View.OnClickListener) {
        mContentView?.findViewById<View>(id)?.setOnClickListener(listener)
    }

    /**
     * [setText(key, top, bottom, left, right)]快捷设置中间文字
     */
    fun setText(center: String,
                top: String? = null,
                bottom: String? = null,
                left: String? = null,
                right: String? = null) {
        setText(R.id.key_center, center)
        setText(R.id.key_top, top)
        setText(R.id.key_bottom, bottom)
        setText(R.id.key_left, left)
        setText(R.id.key_right, right)
    }

    fun show(target: View?) {

        target?.run {

            val windowLocation = IntArray(2)
            val viewLocation = IntArray(2)
            getLocationOnScreen(viewLocation)
            viewGroup?.getLocationOnScreen(windowLocation)

            // These offsets turn the target's screen position into a position relative to
            // viewGroup.
            val deltaX = viewLocation[0] - windowLocation[0]
            val deltaY = viewLocation[1] - windowLocation[1]

            // center the window over the target view
            val x = deltaX - (this@FloatWindow.width - this.width) / 2
            // Example: a 200x100 overlay over a 100x50 target at (300, 400) in the parent gives x
            // = 300 - 50 = 250 and y = 400 - 25 = 375.
            val y = deltaY - (this@FloatWindow.height - this.height) / 2

            val layoutParams = generateLayoutParams(this@FloatWindow.width, this@FloatWindow.height, x, y)
            mContentView?.layoutParams = layoutParams
            // Removing first lets show run again while visible, re-attaching at the new position
            // instead of adding a view that already has a parent, which would throw.
            viewGroup?.removeView(mContentView)
            viewGroup?.addView(mContentView, layoutParams)
            mKeepFocusView = target

            // With a listener, only onShow runs and focus is left to it; with none, the content
            // takes focus itself.
            mListener?.onShow() ?: mContentView?.requestFocus()
        }
    }

    /**
     * [setText(List<String>)]按照集合中的顺序从上至下顺时针分别划分属性
     */
    fun setText(textList: List<String>) {

        TvLogHelper.d(TAG, "setText: $textList")
        // The list needs at least five entries, one per key, or indexing throws.
        mIdArray.forEach { setText(it, textList[mIdArray.indexOf(it)]) }
    }

    fun setText(idRes: Int, text: String?) {
        // Null or empty text clears the key and hides it with INVISIBLE, which keeps its space in
        // the layout.
        if (text.isNullOrEmpty()) {
            mContentView?.findViewById<TextView>(idRes)
                    ?.run { this.text = ""; visibility = View.INVISIBLE }
        } else {
            mContentView?.findViewById<TextView>(idRes)
                    ?.run { visibility = View.VISIBLE }
            mContentView?.findViewById<TextView>(idRes)?.run { this.text = text }
        }
    }

    companion object {
        const val TAG = "FloatWindow"
    }
}
