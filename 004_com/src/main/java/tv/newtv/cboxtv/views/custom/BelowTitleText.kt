/*
 * A title strip for a focusable card that shows a one-line title, a focused two-line title with
 * subtitle, a float text line, an icon and a ripple, and tells its parent how tall it is and where
 * to place it. initialize() must run first, since it inflates and finds every child view; before
 * that all child accesses are null-safe no-ops. Content arrives through setTitle, setSubTitle and
 * setRecentMsg, and onFocusChange then switches which children are visible, using the
 * mIsAlwaysShow and mFloatAllShow flags and the subtitle's "show" tag. setMenuStyle stores the
 * edge configs that updateStyle and startForRipple later read for colours, backgrounds, the icon
 * and the ripple.
 */
package tv.newtv.cboxtv.views.custom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renrofen.log.TvLogHelper
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.StringHelper
import com.renrofen.view.RippleView
import kotlin.math.abs
import tv.newtv.cboxtv.cms.mainPage.FocusEdgeConfig
import tv.newtv.cboxtv.focus.FocusStyleHelper
import tv.newtv.cboxtv.views.FocusResource
import tv.newtv.plugin.mainpage.R

/**
 * A null allShow counts as false, and either flag makes the view visible as soon as it is
 * constructed.
 */
class BelowTitleText(context: Context, alwaysShow: Boolean, allShow: Boolean? = false) : BaseFloatText(context) {

    private var mTitleTextView: TextView? = null
    private var mTitleTextNormalView: TextView? = null
    private var mSubTitleTextView: TextView? = null
    private var mFloatTextView: TextView? = null
    private var mTitleContainer: ViewGroup? = null
    private var mIconView: View? = null
    private var mRipple: RippleView? = null
    /**
     * Vertical offset applied when the parent lays this view out; it starts from the _height_50px
     * dimension and is replaced by setFloatTitleMarginTop.
     */
    private var mMarginTop = 0
    /**
     * Width taken off the measured width to cap the float text's maxWidth in onMeasure.
     */
    private var mMarginDimmon =0
    private var mMenuStyle = 0
    private var mHeight = 0
    private var parentHeight = 0
    /**
     * Also picks the fixed "allshow" text colours in updateStyle and keeps the container and
     * subtitle visible when focus is lost.
     */
    private var mFloatAllShow = false              //用来控制标题是否总是显示
    private var mPageEdgeConfig: FocusEdgeConfig? = null
    private var mBlockEdgeConfig: FocusEdgeConfig? = null

    init {
        mIsAlwaysShow = alwaysShow
        mFloatAllShow = allShow ?: false
        if (alwaysShow || mFloatAllShow) {
            visibility = View.VISIBLE
        }
    }

    override fun getSpace(): Int {
        return 0
    }

    override fun getTitlePosition(): String {
        return "1"
    }

    /**
     * Height the parent reserves for the title: the larger of measuredHeight and mHeight, shifted
     * by innerMarginTop(). For example, with mHeight 50, measuredHeight 80 and mMarginTop -50, the
     * result is 80 + (-50) = 30.
     */
    override fun getTitleHeight(): Int {

        // Taken together, these clauses return 0 exactly when the title text is null or empty,
        // whatever the subtitle holds.
        if ((isTitleCanNotShow() && isSubTitleCanNotShow())
                || (isTitleCanNotShow() && !isSubTitleCanNotShow())
                || (TextUtils.isEmpty(mTitleTextView?.text) && TextUtils.isEmpty(mSubTitleTextView?.text))) {
            return 0
        }

        if (mTitleTextView?.text.isNullOrEmpty()) {
            return 0
        }

        return if (measuredHeight < mHeight) {
            mHeight + innerMarginTop()
        } else {
            measuredHeight + innerMarginTop()
        }
    }

    /**
     * With either show flag set, this returns the bare mHeight with no margin applied. Otherwise
     * it returns 0 for an empty title, or mHeight plus innerMarginTop().
     */
    override fun getDefaultTitleHeight(): Int {

        if (mIsAlwaysShow || mFloatAllShow) {
            return mHeight
        }

        if (mFloatAllShow) {
            return if (measuredHeight == 0) mHeight else measuredHeight
        }

        if (TextUtils.isEmpty(mTitleTextView?.text)) {
            return 0
        }

        return mHeight + innerMarginTop()
    }

    /**
     * Part of the measured height beyond mHeight, after the top offset is applied. For example,
     * measuredHeight 120, mHeight 50 and margin -50 give 120 - 50 - 50 = 20. The result is 0 when
     * the view is no taller than the margin's magnitude.
     */
    override fun getHiddenHeight(): Int {
        var hiddenHeight = 0
        val marginTop = innerMarginTop()
        if (measuredHeight > abs(marginTop)) {
            if (measuredHeight != 0) {
                hiddenHeight = measuredHeight - mHeight + marginTop
            }
            TvLogHelper.debug("BelowTitleText", "hiddenHeight=$hiddenHeight")
        }
        return hiddenHeight
    }

    /**
     * Remembers the parent-supplied top, then places the view that far down plus the (normally
     * negative) inner margin, at full measured width.
     */
    override fun layoutSelf(top: Int) {
        parentHeight = top
        TvLogHelper.debug("BelowTitleText", "layout(l=${0} t=${top} r=${measuredWidth} b=${measuredHeight + top})")
        layout(0, top + innerMarginTop(), measuredWidth, measuredHeight + top + innerMarginTop())
    }

    /**
     * Visible height left after the negative margin is applied. For example, 80 + (-50) = 30. For
     * measuredHeight 40 and mMarginTop -50, innerMarginTop() gives -40, so 40 <= 40 and this
     * returns 0.
     */
    override fun getMeasureHeightSpec(): Int {
        val marginTop = innerMarginTop()
        if (measuredHeight <= abs(marginTop)) {
            return 0
        }

        TvLogHelper.debug("BelowTitleText", "measuredHeight=${measuredHeight } marginTop=${marginTop} measureSpec=${measuredHeight + marginTop}")
        //注意在Flow中marginTop是负值
        return  measuredHeight + marginTop

    }

    /**
     * Reads the size dimensions, inflates the layout into this view and caches its children. It
     * then stops the ripple and applies the default style with no edge configs.
     */
    override fun initialize(context: Context?, attrs: AttributeSet?) {
        super.initialize(context, attrs)
        if (context != null) {
            this.mHeight = context.resources.getDimensionPixelSize(R.dimen.height_50px)
            this.mMarginTop = context.resources.getDimensionPixelSize(R.dimen._height_50px)
            this.mMarginDimmon = context.resources.getDimensionPixelSize(R.dimen.width_100px)

            LayoutInflater.from(context).inflate(R.layout.below_float_title_text_layout, this, true)

            mTitleTextView = findViewById(R.id.title_text)
            mTitleTextNormalView = findViewById(R.id.title_text_normal)
            mFloatTextView = findViewById(R.id.float_grade)
            mSubTitleTextView = findViewById(R.id.sub_title_text)
            mTitleContainer = findViewById(R.id.title_container)
            mRipple = findViewById(R.id.float_ripple)
            mIconView = findViewById(R.id.float_view)
            mRipple?.stop()

            updateStyle(null, null)
        }
    }

    /**
     * The first pass gives the real width. If the float text's cap then changes, the view is
     * measured again so the text wraps to the new maxWidth. Once the cap is stable, only one pass
     * runs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val floatMaxWidth = measuredWidth - mMarginDimmon
        val floatView = mFloatTextView
        if (floatView != null && floatView.maxWidth != floatMaxWidth) {
            floatView.maxWidth = floatMaxWidth
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun autoHiddenOther(): Boolean {
        return true
    }

    override fun setMenuStyle(style: Int) {
        setMenuStyle(style, null, null)
    }

    /**
     * The configs are kept because startForRipple reads them again on every focus gain, not only
     * during this restyle.
     */
    override fun setMenuStyle(menuStyle: Int, pageEdgeConfig: FocusEdgeConfig?, blockEdgeConfig: FocusEdgeConfig?) {
        this.mMenuStyle = menuStyle
        this.mPageEdgeConfig = pageEdgeConfig
        this.mBlockEdgeConfig = blockEdgeConfig
        updateStyle(mPageEdgeConfig, mBlockEdgeConfig)
    }

    override fun getMenuStyle(): Int {
        return mMenuStyle
    }

    override fun emptyShowIcon(): Boolean {
        return false
    }

    /**
     * True when either the title or the subtitle has text; setVisibility and checkVisible use this
     * to force the view GONE.
     */
    override fun isCanShow(): Boolean {
        return if (TextUtils.isEmpty(mTitleTextView?.text) && TextUtils.isEmpty(mSubTitleTextView?.text)) {
            false
        } else {
            true
        }
    }

    /**
     * -1 means "leave the current offset", so the dimension default from initialize survives.
     */
    override fun setFloatTitleMarginTop(top: Int) {
        if (top == -1) {
            return
        }

        this.mMarginTop = top
        requestLayout()
    }

    override fun setFloatTitleAllShow(boolean: Boolean) {
        mFloatAllShow = boolean
        if (boolean) {
            visibility = View.VISIBLE
        }
    }

    override fun setUseRipple(boolean: Boolean) {
    }

    /**
     * On focus gain, the title may wrap to two lines and the ripple starts. The one-line copy is
     * hidden, and the container is shown only if there is text. On focus loss, the title returns
     * to one line and the ripple stops. The container and subtitle collapse unless mFloatAllShow
     * is set.
     */
    override fun onFocusChange(focus: Boolean) {
        super.onFocusChange(focus)
        if (focus) {
            mTitleTextView?.maxLines = 2
            mRipple?.visibility =  View.VISIBLE
            mTitleTextNormalView?.visibility = View.GONE
            startForRipple()
            if (isCanShow()){
                mTitleContainer?.visibility = View.VISIBLE
                // setSubTitle sets this tag only for a non-empty subtitle, so it records that
                // there is something to reveal even while the view is GONE.
                if( mSubTitleTextView?.tag == "show") {
                    mSubTitleTextView?.visibility = View.VISIBLE
                }
            }

            if (mFloatTextView?.text == null || mFloatTextView?.text?.isEmpty()!!) {
                mFloatTextView?.visibility = View.GONE
            } else {
                mFloatTextView?.visibility = View.VISIBLE
            }
        } else {
            mTitleTextView?.maxLines = 1
            mRipple?.stop()
            if(!mFloatAllShow) {
                mSubTitleTextView?.visibility = View.GONE
                mTitleContainer?.visibility = View.GONE
            }

            // With alwaysShow, the unfocused one-line copy takes the place of the hidden focused
            // title.
            if(mIsAlwaysShow && !mTitleTextNormalView?.text.isNullOrEmpty()){
                mTitleTextNormalView?.visibility = View.VISIBLE
            }

            mFloatTextView?.visibility = View.GONE
        }

        // Lets the float text's drawable and colour selectors follow the focus state.
        mFloatTextView?.isSelected = focus
    }

    /**
     * An empty subtitle clears the text, tag and visibility. A non-empty one is tagged for
     * onFocusChange and is shown at once only in all-show mode.
     */
    override fun setSubTitle(subTitle: String?) {
        if (subTitle == null || subTitle.isEmpty()) {
            mSubTitleTextView?.text = ""
            mSubTitleTextView?.tag = null
            mSubTitleTextView?.visibility = View.GONE
        } else {
            mSubTitleTextView?.tag = "show"
            mSubTitleTextView?.text = subTitle
            if(mFloatAllShow){
                mSubTitleTextView?.visibility = View.VISIBLE
            }
        }

        checkVisible()
    }

    /**
     * The same title goes to both the unfocused one-line copy and the focused title. The first
     * block runs before the second, so in all-show mode the later GONE overrides the copy that
     * alwaysShow made visible.
     */
    override fun setTitle(title: String?) {
        if (title.isNullOrEmpty()) {
            mTitleTextNormalView?.text = ""
            mTitleTextNormalView?.visibility = View.GONE

            mTitleTextView?.text = ""
            if(!mFloatAllShow) {
                mTitleContainer?.visibility = View.GONE
            }
            mTitleTextView?.visibility = View.GONE
        } else {

            mTitleTextNormalView?.let {
                it.text = title
                if (mIsAlwaysShow) {
                    it.visibility = View.VISIBLE
                    mTitleContainer?.visibility = View.GONE
                }
            }


            mTitleTextView?.let {
                it.visibility = View.VISIBLE
                if(mFloatAllShow){
                    mTitleTextNormalView?.visibility = View.GONE
                }

                it.text = title
            }

        }

        checkVisible()
    }

    override fun setRecentMsg(msg: String?) {
        mFloatTextView?.text = msg
    }

    override fun setAlwaysShow(always: Boolean) {
        mIsAlwaysShow = always
        if (always) {
            visibility = View.VISIBLE
        }
    }

    /**
     * Resolves container visibility after content changes. Without either flag, with no text at
     * all, or with an empty title outside all-show mode, the container is hidden. Otherwise the
     * view itself is made visible through super.setVisibility, which skips the overriding rules
     * below.
     */
    private fun checkVisible() {
        if (!mIsAlwaysShow && !mFloatAllShow) {
            mTitleContainer?.visibility = View.GONE
        } else if (!isCanShow()) {
            mTitleContainer?.visibility = View.GONE

        } else {
            if(!mFloatAllShow && (mTitleTextView == null || mTitleTextView?.text.isNullOrEmpty())) {
                mTitleContainer?.visibility = View.GONE
                return
            }

            if(mFloatAllShow){
                mTitleContainer?.visibility = View.VISIBLE
            }
            super.setVisibility(View.VISIBLE)
        }

        invalidate()
    }

    /**
     * With no title or subtitle the view is always GONE. With either flag set, any request becomes
     * VISIBLE, and an alwaysShow view with an empty title hides its container when asked to be not
     * visible. Otherwise the request passes through unchanged.
     */
    override fun setVisibility(visibility: Int) {
        if (isCanShow()) {
            if (mIsAlwaysShow || mFloatAllShow) {
                if (TextUtils.isEmpty(mTitleTextView?.text) && visibility != View.VISIBLE && !mFloatAllShow) {
                    mTitleContainer?.visibility = View.GONE
                }

                super.setVisibility(View.VISIBLE)
            } else {
                super.setVisibility(visibility)
            }
        } else {
            super.setVisibility(View.GONE)
        }
    }

    /**
     * Returns mMarginTop only when the view is at least as tall as the margin's magnitude.
     * Otherwise it returns -measuredHeight, so the shift never exceeds the view's own height. For
     * example, with mMarginTop -50 a 30px view gets -30, and a 0px view gets 0.
     */
    private fun innerMarginTop(): Int {
        if(abs(measuredHeight) >= abs(mMarginTop)) {
            return mMarginTop
        }

        return -measuredHeight
    }

    private fun isSubTitleCanNotShow() = mSubTitleTextView?.text == null || mSubTitleTextView?.text!!.isEmpty()
    private fun isTitleCanNotShow() = mTitleTextView?.text == null || mTitleTextView?.text!!.isEmpty()

    /**
     * In all-show mode the text colours come from fixed colour lists; otherwise they come from the
     * edge configs. The background and icon always follow the configs. When mUseToDetail is set,
     * the one-line title has no background.
     */
    private fun updateStyle(pageEdgeConfig: FocusEdgeConfig?, blockEdgeConfig:  FocusEdgeConfig?) {
        if (!mFloatAllShow) {
            setTitleTextColor(pageEdgeConfig, blockEdgeConfig)
        } else {
            mTitleTextView?.setTextColor(ContextCompat.getColorStateList(context, R.color.new_version_float_title_allshow_textcolor))
            mSubTitleTextView?.setTextColor(ContextCompat.getColorStateList(context, R.color.new_version_float_sub_title_allshow_textcolor))
        }

        setTitleBackgroundColor(pageEdgeConfig, blockEdgeConfig)
        setFloatIcon(pageEdgeConfig, blockEdgeConfig)
        if(mUseToDetail) {
            mTitleTextNormalView?.background = null
        }
    }


    /**
     * A hash-prefixed edge colour switches to a configured icon image. An empty URL, a failed load
     * or a null drawable hides the icon, and a successful load shows it as the background. Any
     * other colour shows the menu-style default icon.
     */
    private fun setFloatIcon(pageEdgeConfig: FocusEdgeConfig?, blockEdgeConfig: FocusEdgeConfig?) {
        if(mIconView == null){
            return
        }

        if(StringHelper.isHashPrefixed(FocusStyleHelper.pickEdgeColor(pageEdgeConfig,blockEdgeConfig))) {
            val iconUrl = FocusStyleHelper.pickEdgeImageRB(pageEdgeConfig, blockEdgeConfig)
            if(TextUtils.isEmpty(iconUrl)) {
                mIconView?.visibility = View.GONE
                return
            }

            ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(null, context, iconUrl)
                    .setCallback(object : LoadCallback<Drawable> {
                        override fun onFailed(error: Drawable?) {
                            mIconView?.visibility = View.GONE
                        }

                        override fun onSuccess(result: Drawable?) {
                            if(result == null) {
                                mIconView?.visibility = View.GONE
                            }else{
                                mIconView?.visibility = View.VISIBLE
                                mIconView?.background = result
                            }
                        }
                    })
            )

        } else {
            mIconView?.visibility = View.VISIBLE
            setDefaultFloatIcon()
        }
    }

    private fun setDefaultTitleTextColor() {
        mTitleTextView?.setTextColor(ContextCompat.getColorStateList(context!!, FocusResource.getBelowTitleTextColor(mMenuStyle)) )
        mSubTitleTextView?.setTextColor(ContextCompat.getColor(context!!, FocusResource.getBelowSubTitleTextColor(mMenuStyle)))
    }

    /**
     * The title and subtitle state lists are built from the edge colour plus resource colours. If
     * either one cannot be built, both fall back to the menu-style defaults, so the two never mix
     * sources.
     */
    private fun setTitleTextColor(pageEdgeConfig: FocusEdgeConfig?, blockEdgeConfig: FocusEdgeConfig?) {
        if (StringHelper.isHashPrefixed(FocusStyleHelper.pickEdgeColor(pageEdgeConfig, blockEdgeConfig))) {
            val colorStateList1: ColorStateList? = FocusResource.createColorStateList(FocusStyleHelper.pickEdgeColor(pageEdgeConfig, blockEdgeConfig), R.color.white, R.color.color_E5E5E5)
            val colorStateList2: ColorStateList? = FocusResource.createColorStateList(FocusStyleHelper.pickEdgeColor(pageEdgeConfig, blockEdgeConfig), R.color.color_80_E5E5E5, R.color.color_70_1A1A1A)
            if (colorStateList1 != null && colorStateList2 != null) {
                mTitleTextView?.setTextColor(colorStateList1)
                mSubTitleTextView?.setTextColor(colorStateList2)
                return
            }
            setDefaultTitleTextColor()
        } else {
            setDefaultTitleTextColor()
        }
    }


    private fun setDefaultFloatIcon() {
        mIconView?.setBackgroundResource(FocusResource.getFloatIcon(mMenuStyle))
    }

    private fun setDefaultBackgroundColor() {
        mTitleContainer?.setBackgroundResource(FocusResource.getTitleBackSelector(mMenuStyle, mUseToDetail))

    }

    /**
     * A hash-prefixed edge colour gets a generated container selector. If none is returned, or the
     * colour is not hash-prefixed, the menu-style selector is used, which also takes mUseToDetail
     * into account.
     */
    private fun setTitleBackgroundColor(pageEdgeConfig: FocusEdgeConfig?, blockEdgeConfig: FocusEdgeConfig?) {
        val color = FocusStyleHelper.pickEdgeColor(pageEdgeConfig, blockEdgeConfig)
        if (StringHelper.isHashPrefixed(color)) {
            val stateListDrawable: Drawable? = FocusResource.getUpdateTitleContainerSelector(color, false)
            if (stateListDrawable != null) {
                mTitleContainer?.background = stateListDrawable
            } else {
                setDefaultBackgroundColor()
            }
        } else {
            setDefaultBackgroundColor()
        }
    }

    /**
     * -1 from pickRippleColor means no configured colour, so the menu-style ripple starts. A
     * configured colour starts the ripple only while the icon view is visible.
     */
    private fun startForRipple() {
        val color =  FocusStyleHelper.pickRippleColor(mPageEdgeConfig, mBlockEdgeConfig)
        if (color != -1) {
            if (mIconView != null && mIconView!!.visibility == View.VISIBLE) {
                mRipple?.startUseUpdateColor(color)
            }
        } else {
            mRipple?.start(FocusResource.getRippleColor(mMenuStyle))
        }
    }
}
