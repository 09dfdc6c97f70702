/*
 * Wraps a single float-title child view and forwards every FloatTitleBar call to it, returning 0,
 * "", or false while no child exists. setTitlePosition creates the child, either BelowTitleText or
 * CenterTitleText, and must be called before the other methods have any effect. setVisibility,
 * show and setTitle combine the child's always-show, can-show and empty-show-icon flags to decide
 * what this view shows. Measuring sizes the child and sets negative bottom margins on this view
 * and on its parent, so the bar can overlap the content beside it.
 */
package tv.newtv.cboxtv.views.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import tv.newtv.cboxtv.cms.mainPage.FocusEdgeConfig
import tv.newtv.cboxtv.views.FloatTitleBar

class FloatTitleBuilder : RelativeLayout, FloatTitleBar {

    /**
     * This is the only child. It stays null until setTitlePosition runs and is replaced there when
     * the position changes.
     */
    private var mFloatTitleText: BaseFloatText? = null

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    override fun getDefaultTitleHeight(): Int {
            return mFloatTitleText?.getDefaultTitleHeight() ?:0
        }

    override fun getTitleHeight(): Int {
            return mFloatTitleText?.getTitleHeight() ?:0
        }

    override fun getTitlePosition(): String {
            return mFloatTitleText?.getTitlePosition() ?:""
        }

    override fun autoHiddenOther(): Boolean {
        return mFloatTitleText?.autoHiddenOther() ?:false
    }

    override fun emptyShowIcon(): Boolean {
        return mFloatTitleText?.emptyShowIcon() ?:false
    }

    override fun getSpace(): Int {
        return mFloatTitleText?.getSpace() ?:0
    }

    override fun getHiddenHeight(): Int {
        return mFloatTitleText?.getHiddenHeight() ?:0
    }

    override fun getMeasureHeightSpec(): Int {
        return mFloatTitleText?.getMeasureHeightSpec() ?:0
    }

    override fun setAlwaysShow(alwaysShow: Boolean) {
        mFloatTitleText?.setAlwaysShow(alwaysShow)
    }

    override fun isAlwaysShow(): Boolean {
        return mFloatTitleText?.isAlwaysShow() ?:false
    }

    override fun setFloatTitleMarginTop(margin: Int) {
        mFloatTitleText?.setFloatTitleMarginTop(margin)
    }

    override fun setTitle(title: String?) {
        mFloatTitleText?.setTitle(title)
        // A new title can change whether the child can show, so an always-show bar is made visible
        // again. The setVisibility override then also makes the child VISIBLE.
        if (isAlwaysShow()&&isCanShow()){
            visibility = View.VISIBLE
        }
    }

    override fun getMenuStyle(): Int {
        return mFloatTitleText?.getMenuStyle() ?:0
    }

    override fun setMenuStyle(style: Int) {
        mFloatTitleText?.setMenuStyle(style)
    }

    override fun setMenuStyle(
        style: Int,
        focusEdgeConfig: FocusEdgeConfig?,
        focusEdgeConfig2: FocusEdgeConfig?
    ) {
        mFloatTitleText?.setMenuStyle(style,focusEdgeConfig,focusEdgeConfig2)
    }

    override fun setFloatTitleAllShow(isAllShow: Boolean) {
        mFloatTitleText?.setFloatTitleAllShow(isAllShow)
    }

    override fun setUseRipple(useRipple: Boolean) {
        mFloatTitleText?.setUseRipple(useRipple)
    }

    override fun setSubTitle(subTitle: String?) {
        mFloatTitleText?.setSubTitle(subTitle)
    }

    override fun layoutSelf(bottom: Int) {
        mFloatTitleText?.layoutSelf(bottom)
    }

    override fun onFocusChange(hasFocus: Boolean) {
        mFloatTitleText?.onFocusChange(hasFocus)
        // Focus can change the child's heights, so a new layout pass reruns updateMeasures and
        // recomputes the margins and the measured height.
        requestLayout()
    }

    override fun isCanShow(): Boolean {
        return mFloatTitleText?.isCanShow()?:false
    }

    override fun show(hasFocus: Boolean): Boolean {
        val showFlag = mFloatTitleText?.show(hasFocus)?: false
        // The visibility set here passes through the setVisibility override and may differ from
        // the returned flag. For example, show returns false and requests INVISIBLE, but with
        // emptyShowIcon true the view ends up VISIBLE.
        visibility = if (!showFlag) View.INVISIBLE else View.VISIBLE
        return showFlag
    }

    /**
     * 常显且可显示时始终可见；不可显示时仅在空标题显示图标时可见
     */
    override fun setVisibility(visibility: Int) {
        // With no child, isAlwaysShow and isCanShow are both false and emptyShowIcon is false, so
        // any requested value results in GONE.
        if (mFloatTitleText?.isAlwaysShow() == true && isCanShow()) {
            super.setVisibility(View.VISIBLE)
            mFloatTitleText?.visibility = View.VISIBLE
        } else {
            // When the child cannot show, the requested value is ignored and the child's own
            // visibility is left unchanged.
            if (!isCanShow()) {
                if (!emptyShowIcon()) {
                    super.setVisibility(View.GONE)
                } else {
                    super.setVisibility(View.VISIBLE)
                }
                return
            }
            var newVisibility = visibility
            if (newVisibility != View.VISIBLE && emptyShowIcon()) {
                newVisibility = View.VISIBLE
            }
            super.setVisibility(newVisibility)
            mFloatTitleText?.visibility = newVisibility
        }
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        // Clipping is turned off so the child can draw outside this view's bounds, which the
        // negative margins shrink. This view also takes its drawable state, such as focus, from
        // its parent.
        clipChildren = false
        clipToPadding = false
        isDuplicateParentStateEnabled = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Once the view is attached, a parent exists, so the new measure pass can set the parent's
        // bottom margin.
        requestLayout()
    }

    /**
     * 设置标题的位置，"1" 显示在下方，其余显示在中央
     */
    fun setTitlePosition(position: String? = "0", alwaysShow: Boolean = false) {
        // The child is rebuilt only when the position differs. If the position is the same, the
        // existing child stays and the alwaysShow argument is ignored.
        if (mFloatTitleText!=null&&mFloatTitleText!!.getTitlePosition() != position){
            removeView(mFloatTitleText)
            mFloatTitleText = null
        }
        if (mFloatTitleText == null){
            // Only "1" selects BelowTitleText. Null, the default "0" and any other value select
            // CenterTitleText.
            val floatTitleText = if ("1" == position) {
                BelowTitleText(context, alwaysShow, false)
            } else {
                CenterTitleText(context, alwaysShow)
            }
            mFloatTitleText = floatTitleText
            floatTitleText.clipChildren = false
            floatTitleText.clipToPadding = false
            val lp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (floatTitleText.isAlwaysShow()){
                // This goes through the setVisibility override, so it only makes the view visible
                // if the new child can show or shows an icon when empty.
                visibility = View.VISIBLE
            }
            floatTitleText.layoutParams = lp
            floatTitleText.tag = "float_title_container"
            addView(floatTitleText, lp)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure is not called. The measured size comes only from updateMeasures, which
        // must end by calling setMeasuredDimension.
        updateMeasures(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // After RelativeLayout has placed the child, the child lays itself out with a bottom of 0.
        mFloatTitleText?.layoutSelf(0)
    }

    override fun setUseToDetail() {
        mFloatTitleText?.setUseToDetail()
    }

    private fun updateMeasures(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        if (childCount > 0) {
            val titleContainer = getChildAt(0)
            if (titleContainer != null && titleContainer is FloatTitleBar) {
                // The space is removed from both sides. For example, a width of 1920 with a space
                // of 20 gives a child width of 1880.
                val childWidth = width - titleContainer.getSpace() * 2

                // The children were already measured above, so this width takes effect on the next
                // measure pass.
                titleContainer.layoutParams.width = childWidth
                if (titleContainer.getTitleHeight() == 0) {
                    layoutParams.apply {
                        if (this is MarginLayoutParams) {
                            // When the title height is 0, this view's bottom margin is set to
                            // minus the child's measure height. For example, 60 becomes -60.
                            this.bottomMargin = -titleContainer.getMeasureHeightSpec()
                        }
                    }
                }
            }
        }

        // The parent's margin is only changed while the child can show. Always-show bars subtract
        // the hidden height, and the others subtract the full measure height.
        if (this.parent != null && this.parent is ViewGroup && mFloatTitleText?.isCanShow() ?: false) {
            val viewGroup = this.parent as ViewGroup
            val layoutParams = viewGroup.layoutParams
            if (layoutParams is MarginLayoutParams) {
                if (isAlwaysShow()) {
                    layoutParams.bottomMargin = -(mFloatTitleText?.getHiddenHeight()
                        ?: 0)
                } else {
                    layoutParams.bottomMargin = -(mFloatTitleText?.getMeasureHeightSpec()
                        ?: 0)
                }
            }
        }

        val h = mFloatTitleText?.getMeasureHeightSpec() ?: 0
        // The measured height is the child's getMeasureHeightSpec value, which is also used
        // unchanged for the margins above. The height passed in heightMeasureSpec is not used
        // here.
        setMeasuredDimension(width, h)
    }

    /**
     * 设置最近消息
     */
    override fun setRecentMsg(msg: String?) {
        mFloatTitleText?.setRecentMsg(msg)
    }
}
