/*
 * Shows a pop-up view next to the button while the button holds focus, adding it to the Activity's
 * content frame so it draws over the rest of the layout. readAttributes builds the pop-up by
 * reflection from the pop_up_class attribute and reads its size, side and gap. onFocusChanged then
 * calls showPopUp or dismissPopUp. dispatchKeyEvent moves focus into the pop-up on D-pad down and
 * closes it on back. The skipDismiss flag keeps the focus loss caused by moving into the pop-up
 * from removing it.
 */
package com.renrofen.libary.components.widget

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import com.renrofen.libary.components.R
import com.renrofen.libary.components.beginAutoTransition

class PopUpButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {
    /**
     * Null until setPopUpClass builds it, and the show, dismiss and key steps do nothing with it
     * while it is null.
     */
    private var popUpView: View? = null
    private var gap: Int = 0
    /**
     * Set by dispatchKeyEvent just before focus moves into the pop-up, so the one dismissPopUp
     * call from the resulting focus loss is skipped, and that call clears the flag again.
     */
    private var skipDismiss: Boolean = false
    /**
     * Stays -1 when the attribute is absent, which FrameLayout.LayoutParams reads as MATCH_PARENT;
     * the centring arithmetic in showPopUp gives a meaningful offset only for an explicit pixel
     * size.
     */
    private var popUpWidth: Int = -1
    private var popUpHeight: Int = -1
    private var location: Int = LOCATION_BELOW

    companion object {
        private const val LOCATION_LEFT = 0x0
        private const val LOCATION_ABOVE = 0x1
        private const val LOCATION_RIGHT = 0x2
        private const val LOCATION_BELOW = 0x3
    }

    init {
        this.readAttributes(context, attrs)
    }

    /**
     * Removes the pop-up from whatever ViewGroup holds it and then calls onDismiss, which runs
     * even when the view had no parent.
     */
    private fun dismissPopUp() {
        if (skipDismiss) {
            skipDismiss = false
            return
        }

        popUpView?.parent?.run {
            if (this is ViewGroup) {
                removeView(popUpView)
            }
        }
        popUpView?.let {
            if (it is IPopUpWidget) it.onDismiss()
        }
    }

    /**
     * The property initializers above run before the init block, so the values read here replace
     * the defaults rather than being overwritten by them.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PopUpButton)
        typedArray?.run {
            popUpWidth = getDimensionPixelSize(R.styleable.PopUpButton_pop_up_width, -1)
            popUpHeight = getDimensionPixelSize(R.styleable.PopUpButton_pop_up_height, -1)
            location = getInt(
                R.styleable.PopUpButton_pop_up_location,
                LOCATION_BELOW
            )
            gap = getDimensionPixelSize(R.styleable.PopUpButton_pop_up_gap, 0)
            // Done last; a missing, empty or unloadable class leaves popUpView null, and the
            // button then acts as a plain button.
            setPopUpClass(getString(R.styleable.PopUpButton_pop_up_class))
        }
        typedArray?.recycle()
    }

    private fun showPopUp() {
        // Returns when the pop-up is already attached, so a repeated focus gain does not add the
        // same view a second time, which addView would refuse.
        if (null != popUpView?.parent) return
        if (context is Activity) {
            // 把view添加到Activity的content布局中，
            // 这样就可以保证弹窗显示在整个布局最上层
            (context as Activity).window.decorView.findViewById<FrameLayout?>(android.R.id.content)
                ?.run {
                    val location = intArrayOf(0, 0)
                    this@PopUpButton.getLocationOnScreen(location)
                    val frameLocation = intArrayOf(0, 0)
                    this.getLocationOnScreen(frameLocation)
                    // Turns the button's screen position into a position relative to the content
                    // frame, because the pop-up's margins are measured from the frame's top-left
                    // corner.
                    location[0] -= frameLocation[0]
                    location[1] -= frameLocation[1]

                    val params = FrameLayout.LayoutParams(popUpWidth, popUpHeight)
                    when (this@PopUpButton.location) {
                        // Example: button at (300, 150) in the frame, 200 wide and 60 tall,
                        // popUpWidth 100 and gap 10 give marginStart = 300 + (100 shr 1) = 350 and
                        // topMargin = 150 + 60 + 10 = 220, centred under the button.
                        LOCATION_BELOW -> {
                            params.marginStart =
                                location[0] + ((this@PopUpButton.measuredWidth - popUpWidth) shr 1)
                            params.topMargin =
                                location[1] + this@PopUpButton.measuredHeight + gap
                        }
                        // Places the pop-up so its bottom edge sits gap pixels above the button's
                        // top; this needs an explicit popUpHeight.
                        LOCATION_ABOVE -> {
                            params.marginStart =
                                location[0] + ((this@PopUpButton.measuredWidth - popUpWidth) shr 1)
                            params.topMargin =
                                location[1] - gap - popUpHeight
                        }
                        // The right and left placements centre the pop-up vertically instead, with
                        // shr 1 halving the height difference.
                        LOCATION_RIGHT -> {
                            params.marginStart =
                                location[0] + this@PopUpButton.measuredWidth + gap
                            params.topMargin =
                                location[1] + ((this@PopUpButton.measuredHeight - popUpHeight) shr 1)
                        }
                        LOCATION_LEFT -> {
                            params.marginStart =
                                location[0] - popUpWidth - gap
                            params.topMargin =
                                location[1] + ((this@PopUpButton.measuredHeight - popUpHeight) shr 1)
                        }
                    }
                    beginAutoTransition()
                    popUpView?.run {
                        layoutParams = params
                    }
                    // The same params are set on the view and also passed to addView.
                    this.addView(popUpView, params)
                }
        }

        // Whenever the pop-up implements IPopUpWidget, onShow is called after the add step.
        popUpView?.let {
            if (it is IPopUpWidget) it.onShow()
        }
    }

    /**
     * Loads the named class with the context's class loader and, if it extends PopUpComponent,
     * creates it through its single-Context constructor; any other class is not used. Failures
     * such as an unknown class or a missing constructor are caught and printed, and popUpView
     * keeps its earlier value.
     */
    private fun setPopUpClass(string: String?) {
        if (string.isNullOrEmpty()) return
        try {
            context.classLoader.loadClass(string).run {
                val baseClass = PopUpComponent::class.java
                if (baseClass.isAssignableFrom(this)) {
                    popUpView = getConstructor(Context::class.java).newInstance(context) as View
                } else {
                    "class($string) is not extend PopUpComponent..."
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only ACTION_DOWN events are examined; key-up events and keys not handled here go on to the
     * normal dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (null != event && event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (null != popUpView && null != popUpView?.parent && popUpView is IPopUpWidget) {
                        // If requestDefaultFocus reports that focus did not move, the flag is
                        // reset so the next real focus loss still dismisses the pop-up.
                        skipDismiss = true
                        if ((popUpView as IPopUpWidget).requestDefaultFocus()) return true
                        skipDismiss = false
                    }
                }
                KeyEvent.KEYCODE_BACK -> {
                    // 按返回键时，如果popUp已弹出，则收起之
                    if (null != popUpView && null != popUpView?.parent) {
                        dismissPopUp()
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    // While the pop-up sits above and the button has focus, up presses are
                    // consumed so that focus does not leave upward.
                    if (location == LOCATION_ABOVE && hasFocus()) return true
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * Focus drives the pop-up: gaining focus shows it, and losing focus dismisses it unless
     * skipDismiss is set.
     */
    override fun onFocusChanged(
        focused: Boolean, direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (focused) {
            showPopUp()
        } else {
            dismissPopUp()
        }
    }

    /**
     * Optional callbacks the pop-up can implement; requestDefaultFocus should return true only
     * when it actually took focus, because dispatchKeyEvent consumes the key on true.
     */
    interface IPopUpWidget {
        fun onShow()

        fun onDismiss()

        fun requestDefaultFocus(): Boolean
    }

    /**
     * popUp组件基类，通过pop_up_class属性指定，PopUpButton获得焦点时，将会以弹窗的形式展示，
     * 如果需要相关组件，直接继承此组件即可。
     */
    abstract class PopUpComponent(context: Context) : FrameLayout(context, null), IPopUpWidget
}
