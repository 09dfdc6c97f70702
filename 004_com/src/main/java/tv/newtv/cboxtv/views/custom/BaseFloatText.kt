/*
 * Base RelativeLayout for floating title text that records focus and display flags for the
 * FloatTitleBar interface. All constructors chain to the three-argument one, which calls
 * initialize. Focus is stored by onFocusChange and reported by hasFocus, and setVisibility forces
 * VISIBLE while mIsAlwaysShow is true.
 */
package tv.newtv.cboxtv.views.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import tv.newtv.cboxtv.views.FloatTitleBar

abstract class BaseFloatText : RelativeLayout, FloatTitleBar {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    private var mHasFocus = false
    /**
     * Read on each setVisibility call, so changing it does not re-apply visibility by itself.
     */
    var mIsAlwaysShow = false
    var mUseToDetail = false

    /**
     * Runs from the superclass constructor, so an override runs before the subclass's own property
     * initializers.
     */
    open fun initialize(context: Context?, attrs: AttributeSet?){
        isDuplicateParentStateEnabled = true
        clipChildren = false
        clipToPadding = false
    }

    /**
     * Returns the flag set by onFocusChange, not the view's actual focus.
     */
    override fun hasFocus(): Boolean {
        return mHasFocus
    }

    override fun isAlwaysShow(): Boolean {
        return mIsAlwaysShow
    }

    override fun setAlwaysShow(alwaysShow: Boolean) {

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestLayout()
    }

    override fun onFocusChange(focus: Boolean) {
        mHasFocus = focus
    }

    override fun setUseRipple(ripple: Boolean) {

    }

    override fun setUseToDetail() {
        mUseToDetail = true
    }

    // An always-shown view ignores requests to hide it.
    override fun setVisibility(visibility: Int) {
        if (mIsAlwaysShow) {
            super.setVisibility(View.VISIBLE)
        } else {
            super.setVisibility(visibility)
        }
    }

    /**
     * The && short-circuits, so isCanShow is only called when hasFocus is true.
     */
    override fun show(hasFocus: Boolean): Boolean {
        return hasFocus && isCanShow()
    }
}
