/*
 * Vertically centred float title for BaseFloatText. It inflates its own layout in initialize,
 * fills the title, subtitle and message views through the setters, and places itself with
 * layoutSelf so its middle sits on a given y, inset on the left by a padding dimension. The menu
 * style alone picks the body background, icon and ripple colour; FocusEdgeConfig arguments are
 * ignored. Most height and position queries from the base class get fixed answers.
 */
package tv.newtv.cboxtv.views.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrofen.view.RippleView
import tv.newtv.cboxtv.cms.mainPage.FocusEdgeConfig
import tv.newtv.cboxtv.views.FocusResource
import tv.newtv.plugin.mainpage.R

/**
 * Float title laid out vertically centred on the given position.
 */
class CenterTitleText(context: Context, alwaysShow: Boolean) : BaseFloatText(context) {

    private var mTitleTextView: TextView? = null
    private var mGradeTextView: TextView? = null
    private var mSubTitleTextView: TextView? = null
    private var mRippleView: RippleView? = null
    private var mMenuStyle: Int = 0
    private var mIconView: View? = null
    private var mBody: View? = null
    private var mPaddingSpace = 0

    override fun getMeasureHeightSpec() = measuredHeight

    override fun getMenuStyle() = mMenuStyle

    override fun setFloatTitleMarginTop(marginTop: Int) {
    }

    override fun setFloatTitleAllShow(floatTitleAllShow: Boolean) {
    }

    override fun getSpace(): Int {
        return mPaddingSpace
    }

    /**
     * After the base initialize, reads the horizontal inset and styles body and icon from the
     * current mMenuStyle. With a null context nothing is inflated and every view stays null, so
     * the later setters do nothing.
     */
    override fun initialize(context: Context?, attrs: AttributeSet?) {
        super.initialize(context, attrs)
        context?.let {
            mPaddingSpace = it.resources.getDimensionPixelSize(R.dimen.width_12px)
            LayoutInflater.from(it).inflate(R.layout.float_title_center_layout, this, true)
            mTitleTextView = findViewById(R.id.float_title)
            mGradeTextView = findViewById(R.id.float_grade)
            mSubTitleTextView = findViewById(R.id.float_sub_title)
            mRippleView = findViewById(R.id.float_ripple)
            mIconView = findViewById(R.id.float_view)
            mBody = findViewById(R.id.float_body)
            mBody?.setBackgroundResource(FocusResource.getFloatBackResource(mMenuStyle))
            mIconView?.setBackgroundResource(FocusResource.getFloatIcon(mMenuStyle))
        }
    }

    override fun getDefaultTitleHeight(): Int {
        return 0
    }

    override fun getTitleHeight(): Int {
        return 0
    }

    override fun getHiddenHeight(): Int {
        return 0
    }

    override fun emptyShowIcon(): Boolean {
        return false
    }

    override fun autoHiddenOther(): Boolean {
        return true
    }

    override fun getTitlePosition(): String {
        return "0"
    }

    /**
     * Showable when the title or subtitle is VISIBLE; the message view does not count.
     */
    override fun isCanShow(): Boolean {
        return mTitleTextView?.visibility == View.VISIBLE || mSubTitleTextView?.visibility == View.VISIBLE
    }

    /**
     * Halves the height with a right shift, so the view spans y - rY to y + rY. With height 81 and
     * y 300, rY is 40 and the view covers 260 to 340, one pixel shorter than measured.
     */
    override fun layoutSelf(y: Int) {
        val rY = this.measuredHeight shr 1
        layout(mPaddingSpace, y - rY, mPaddingSpace + measuredWidth, y + rY)
    }

    /**
     * The ripple runs only while focused, in the menu-style colour.
     */
    override fun onFocusChange(focus: Boolean) {
        super.onFocusChange(focus)
        if (focus) {
            mRippleView?.start(FocusResource.getRippleColor(mMenuStyle))
        } else {
            mRippleView?.stop()
        }
    }

    /**
     * Caps the message view at the measured width minus the width_80px dimension, e.g. 400 - 80 =
     * 320. It measures a second time only when the cap changed, so the new width takes effect
     * without an extra pass otherwise.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val gradeMaxWidth = measuredWidth - context.resources.getDimensionPixelSize(R.dimen.width_80px)
        val gradeView = mGradeTextView
        if (gradeView != null && gradeView.maxWidth != gradeMaxWidth) {
            gradeView.maxWidth = gradeMaxWidth
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
    }

    /**
     * The config arguments are dropped; only the style applies.
     */
    override fun setMenuStyle(
        style: Int,
        pageFocusEdgeConfig: FocusEdgeConfig?,
        blockFocusEdgeConfig: FocusEdgeConfig?
    ) {
        setMenuStyle(style)
    }

    override fun setRecentMsg(msg: String?) {
        if (msg.isNullOrEmpty()) {
            mGradeTextView?.visibility = View.GONE
        } else {
            mGradeTextView?.text = msg
            mGradeTextView?.visibility = View.VISIBLE
        }
    }

    override fun setSubTitle(sub: String?) {
        if (!sub.isNullOrEmpty()) {
            mSubTitleTextView?.visibility = View.VISIBLE
            mSubTitleTextView?.text = sub
        } else {
            mSubTitleTextView?.visibility = View.GONE
        }
    }

    /**
     * A null or empty title hides the view but keeps its previous text; the subtitle setter
     * behaves the same way.
     */
    override fun setTitle(title: String?) {
        if (!title.isNullOrEmpty()) {
            mTitleTextView?.text = title
            mTitleTextView?.visibility = View.VISIBLE
        } else {
            mTitleTextView?.visibility = View.GONE
        }
    }

    /**
     * Restyles body and icon at once; the ripple colour is read from mMenuStyle at the next focus.
     */
    override fun setMenuStyle(style: Int) {
        mMenuStyle = style
        mBody?.setBackgroundResource(FocusResource.getFloatBackResource(style))
        mIconView?.setBackgroundResource(FocusResource.getFloatIcon(mMenuStyle))
    }
}
