/*
 * A RelativeLayout card that scales itself, or a substitute view, up on focus and back down on
 * blur. It draws a focus frame background chosen from a configured edge color or from a default
 * resource. A frame drawable carries padding, so setBackground records that padding and
 * updateParamsPadding moves the margins outward by it, while getDrawingRect trims it off.
 * setLayoutParams applies a padding change that arrived before any layout params existed.
 */
package tv.newtv.cboxtv.v2.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.renrofen.utils.FocusHighlightHelper
import com.renrofen.utils.ShakeUtil
import com.renrofen.utils.StringHelper

import tv.newtv.cboxtv.cms.mainPage.FocusEdgeConfig
import tv.newtv.cboxtv.focus.FocusStyleHelper
import tv.newtv.cboxtv.views.FocusResource
import tv.newtv.plugin.mainpage.R

open class ScaleRelativeLayout: RelativeLayout, ShakeUtil.Shakeable, FocusRectProvider {

    private var scaleValue = 1.1f
    private var mIsCircle = false
    private var mUseFocusable = true
    private var mNotAllowChangeFocusView = false
    private var scaleView: View? = null
    private var mCanShake = true
    private var mFocusRect: Rect? = null
    /**
     * Set when the background padding changed and the margins have not yet been adjusted for it.
     * It is cleared once non-null params are seen.
     */
    private var paddingChanged: Boolean = false
    private var paddingRect: Rect? = null
    /**
     * Old padding minus new padding, set only when an earlier padding existed. Null means the
     * margins still carry no padding adjustment.
     */
    private var changedRect: Rect? = null

    constructor(context: Context): this(context, null)
    constructor(context: Context?, attrs: AttributeSet?):this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        FocusHighlightHelper.disableDefaultFocusHighlight(this)
        initialize(context, attrs)
    }

    private fun initialize(context: Context?, attrs: AttributeSet?){
        // Children are not clipped to this layout's bounds or padding, so they can draw past them.
        clipChildren = false
        clipToPadding = false
        if (attrs != null) {
            val ta = context?.resources?.obtainAttributes(attrs, R.styleable.ScaleRelativeLayout)
            ta?.let {
                scaleValue = it.getFloat(R.styleable.ScaleRelativeLayout_scale_value, 1.1f)
                mIsCircle = it.getBoolean(R.styleable.ScaleRelativeLayout_is_circle, false)
                mUseFocusable = it.getBoolean(R.styleable.ScaleRelativeLayout_scale_enable, true)
            }
            ta?.recycle()
        }
    }

    private fun setDefaultMenuStyle(style: Int, type: String?) {
        // Any type other than "0", including null, passes true as the third argument of either
        // resource lookup.
        if (mIsCircle) {
            setBackgroundResource(
                FocusResource.getCornerFocusResource(style, true, type != "0")
            )
        } else {
            setBackgroundResource(FocusResource.getFocusResource(style, true, type != "0"))
        }
    }

    private fun updateParamsPadding(params: ViewGroup.LayoutParams?) {
        // Example: a first background with padding 10 on each side turns margins of 20 into 10. A
        // later one with padding 6 gives changedRect 4, so the margins become 14, which is 20
        // minus 6. Params that are not MarginLayoutParams still clear the flag but change nothing.
        if (params != null && paddingChanged){
            paddingChanged = false
            if (params is ViewGroup.MarginLayoutParams){
                changedRect.let{
                    if (it != null){
                        params.leftMargin += it.left
                        params.topMargin += it.top
                        params.rightMargin += it.right
                        params.bottomMargin += it.bottom
                        changedRect = null
                    } else {
                        params.leftMargin = params.leftMargin - (paddingRect?.left ?: 0)
                        params.topMargin = params.topMargin - (paddingRect?.top ?: 0)
                        params.rightMargin = params.rightMargin - (paddingRect?.right ?: 0)
                        params.bottomMargin = params.bottomMargin - (paddingRect?.bottom ?: 0)
                    }
                }
            }
        }
    }

    override fun canShake(): Boolean {
        return mCanShake
    }

    protected fun doAnimation(hasFocus: Boolean) {
        if (!mUseFocusable) {
            return
        }

        (if (scaleView != null) scaleView!!.animate() else animate()).apply {
            if (hasFocus) {
                scaleX(scaleValue).scaleY(scaleValue).setDuration(200).start()
            } else {
                scaleX(1.0f).scaleY(1.0f).setDuration(200).start()
            }
        }
    }

    override fun getDrawingRect(outRect: Rect?) {
        val r = Rect()
        super.getDrawingRect(r)
        // Example: a 200-wide view whose background pads 10 on each side reports left 10 and right
        // 190, the area inside the frame.
        r.left += paddingRect?.left ?: 0
        r.right -= paddingRect?.right ?: 0
        r.top += paddingRect?.top ?: 0
        r.bottom -= paddingRect?.bottom ?: 0
        outRect?.set(r)
    }

    override fun getFocusRect(): Rect? {
        return mFocusRect
    }

    fun getPaddingRect(): Rect{
        return Rect(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Brings the scale in line with the current focus when the view is attached again.
        doAnimation(hasFocus())
    }

    fun onFocusChange(hasFocus: Boolean) {
        doAnimation(hasFocus)
    }

    override fun onFocusChanged(
        gainFocus: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        doAnimation(gainFocus)
    }

    override fun setBackground(background: Drawable?) {
        super.setBackground(background)
        // 设置背景时会更改 padding
        val p = Rect()
        background?.getPadding(p)
        if (p != paddingRect){
            paddingRect?.let {
                changedRect = Rect(it.left - p.left, it.top - p.top, it.right - p.right, it.bottom - p.bottom)
            }
            paddingRect = p
            paddingChanged = true
            // When layoutParams is still null, paddingChanged stays true and setLayoutParams
            // applies the adjustment later.
            updateParamsPadding(layoutParams)
        }
    }

    fun setCanShake(shake: Boolean) {
        mCanShake = shake
    }

    fun setCircle(circle: Boolean) {
        mIsCircle = circle
    }

    override fun setFocusRect(focusRect: Rect?) {
        mFocusRect = focusRect
    }

    fun setFocusScaleView(view: View?){
        // Once setNotAllowChangeFocusView has run, the scale target can no longer be changed,
        // since nothing resets that flag.
        if (!mNotAllowChangeFocusView){
            scaleView = view
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        updateParamsPadding(params)
        super.setLayoutParams(params)
    }

    fun setMenuStyle(style: Int, type: String?, config: FocusEdgeConfig?, fallback: FocusEdgeConfig?) {
        val color = FocusStyleHelper.pickEdgeColor(config, fallback)
        if (StringHelper.isHashPrefixed(color)) {
            // The circle flag picks the shape of the generated frame; a null drawable falls back
            // to the resource defaults below.
            val drawable = FocusResource.getUpdateFocusEdgeColorDrawable(color, mIsCircle, true)
            if (drawable != null) {
                background = drawable
                return
            }
        }
        setDefaultMenuStyle(style, type)
    }

    fun setNotAllowChangeFocusView(){
        mNotAllowChangeFocusView = true
    }

    fun setScaleValue(value: Float) {
        scaleValue = value
    }

    fun setUseFocusable(useable: Boolean) {
        // Order matters because doAnimation does nothing while the flag is false. Enabling sets
        // the flag before animating to the current focus, and disabling animates back to 1.0
        // before clearing the flag.
        if (useable) {
            mUseFocusable = useable
            var hasFocus = hasFocus()
            onFocusChange(hasFocus)
        } else {
            onFocusChange(false)
            mUseFocusable = useable
        }
    }
}
