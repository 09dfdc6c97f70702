/*
 * Draws a block's floating title bar: a title, a subtitle and a short message over a container
 * background, with a float icon and a ripple. Its colours come from a page or block
 * FocusEdgeConfig, or else from resources chosen by an integer menu style. setMenuStyle stores the
 * style and configs and runs updateStyle, which sets text colours, then the container background,
 * then the icon; startForRipple later reads the stored configs, not the ones passed in. setInfo
 * fills the texts, onFocusChange switches marquee, line count and ripple, and show decides
 * visibility. onMeasure rewrites the bar's own top margin from the external title last passed to
 * onFocusChange.
 */
package tv.newtv.cboxtv.views.custom

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.StringHelper
import com.renrofen.view.AutoAdjustTextView
import com.renrofen.view.RippleView
import kotlin.math.abs
import tv.newtv.cboxtv.cms.mainPage.FocusEdgeConfig
import tv.newtv.cboxtv.focus.FocusStyleHelper
import tv.newtv.cboxtv.views.FocusResource
import tv.newtv.plugin.mainpage.R

class BlockTitleBar : RelativeLayout {
    private var mTitleTextView: TextView? = null
    private var mTitleTextNormalView: TextView? = null
    private var mSubTitleTextView: TextView? = null
    private var mFloatTextView: TextView? = null
    private var mRippleView: RippleView? = null
    private var mTitleContainer: ViewGroup? = null
    private var mIconView: View? = null
    /**
     * Reference top margin for onMeasure. It starts from a dimension resource and is replaced by a
     * MarginLayoutParams topMargin only while it is still 0. Its sign is not fixed, since
     * onMeasure uses both its value and its absolute value.
     */
    private var mDefaultTopMargin: Int = resources.getDimensionPixelSize(R.dimen._height_50px)
    /**
     * Visibility and measured height of the external title view last passed to onFocusChange;
     * onMeasure positions the bar from these two fields.
     */
    private var mBlockHasTitle: Boolean = false
    private var mBlockTitleHeight: Int = 0
    private var mHideTitleView: Boolean = false
    private var mHideRippleView: Boolean = false
    private var mMenuStyle: Int = 0
    private var mFloatTitleMarquee: Boolean = false
    private var mSingleTitle: Boolean = false
    private var mMarquee: FloatTitleMarquee? = null
    /**
     * Configs from the last setMenuStyle call; the one-argument overload sets both to null.
     */
    private var mPageFocusEdgeConfig: FocusEdgeConfig? = null
    private var mBlockFocusEdgeConfig: FocusEdgeConfig? = null
    /**
     * Incremented by each setFloatIcon call. An icon load callback applies its result only if its
     * captured number still equals this value, so an older, slower load cannot overwrite a newer
     * icon.
     */
    private var mIconLoadSeq: Int = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.block_title_bar_layout, this, true)
        mRippleView = findViewById(R.id.float_ripple)
        mTitleTextView = findViewById(R.id.title_text)
        mTitleTextNormalView = findViewById(R.id.title_text_normal)
        mFloatTextView = findViewById(R.id.float_grade)
        mSubTitleTextView = findViewById(R.id.sub_title_text)
        mTitleContainer = findViewById(R.id.title_container)
        mIconView = findViewById(R.id.float_view)
        // Built once over the title and subtitle views; onFocusChange notifies it after its own
        // handling.
        mMarquee = FloatTitleMarquee(mTitleTextView, mSubTitleTextView)
        // Applies styling with no configs, so the views are coloured before any setMenuStyle call.
        updateStyle(null, null)
    }

    private fun setDefaultBackgroundColor() {
        mTitleContainer?.setBackgroundResource(FocusResource.getTitleBackSelector(mMenuStyle, false))
    }

    private fun setDefaultFloatIcon() {
        mIconView?.setBackgroundResource(FocusResource.getFloatIcon(mMenuStyle))
    }

    private fun setDefaultTitleTextColor() {
        mTitleTextView?.setTextColor(
            ContextCompat.getColorStateList(
                context,
                R.color.new_version_float_title_allshow_textcolor
            )
        )
        mSubTitleTextView?.setTextColor(
            ContextCompat.getColorStateList(
                context,
                R.color.new_version_float_sub_title_allshow_textcolor
            )
        )
    }

    /**
     * When the picked edge colour passes isHashPrefixed, the icon image named by pickEdgeImageRB
     * is loaded asynchronously. An empty image string, a failed load or a null drawable hides the
     * icon, and a drawable becomes its visible background. In any other case the icon is shown
     * with the menu-style default.
     */
    private fun setFloatIcon(pageFocusEdgeConfig: FocusEdgeConfig?, blockFocusEdgeConfig: FocusEdgeConfig?) {
        if (mIconView == null) {
            return
        }
        // Captures this call's sequence number before loading; see mIconLoadSeq.
        val loadSeq = ++mIconLoadSeq
        val fillColor = FocusStyleHelper.pickEdgeColor(pageFocusEdgeConfig, blockFocusEdgeConfig)
        if (StringHelper.isHashPrefixed(fillColor)) {
            val ringBrush = FocusStyleHelper.pickEdgeImageRB(pageFocusEdgeConfig, blockFocusEdgeConfig)
            if (TextUtils.isEmpty(ringBrush)) {
                mIconView?.visibility = View.GONE
            } else {
                ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(null, context, ringBrush)
                        .setCallback(object : LoadCallback<Drawable> {
                            override fun onFailed(result: Drawable?) {
                                // Drops the result of a load started by an earlier setFloatIcon
                                // call.
                                if (loadSeq != mIconLoadSeq) return
                                mIconView?.visibility = View.GONE
                            }

                            override fun onSuccess(result: Drawable?) {
                                if (loadSeq != mIconLoadSeq) return
                                if (result != null) {
                                    mIconView?.visibility = View.VISIBLE
                                    mIconView?.background = result
                                } else {
                                    mIconView?.visibility = View.GONE
                                }
                            }

                        })
                )
            }
        } else {
            mIconView?.visibility = View.VISIBLE
            setDefaultFloatIcon()
        }
    }

    /**
     * Uses a selector built from the picked colour when that colour passes isHashPrefixed and
     * FocusResource returns a selector. Every other case, including a null selector, falls back to
     * the menu-style background.
     */
    private fun setTitleBackgroundColor(
        pageFocusEdgeConfig: FocusEdgeConfig?,
        blockFocusEdgeConfig: FocusEdgeConfig?
    ) {
        val fillColor = FocusStyleHelper.pickEdgeColor(pageFocusEdgeConfig, blockFocusEdgeConfig)
        if (StringHelper.isHashPrefixed(fillColor)) {
            val selectorColor = FocusResource.getUpdateTitleContainerSelector(fillColor, false)
            if (selectorColor != null) {
                mTitleContainer?.background = selectorColor
                return
            }
        }
        setDefaultBackgroundColor()
    }

    /**
     * Both colour lists are built from the picked colour: the title with white and 60 grey, the
     * subtitle with 80 and 40 grey. If either list is null, both views get the default colour
     * state lists, so title and subtitle are never coloured from different sources.
     */
    private fun setTitleTextColor(pageFocusEdgeConfig: FocusEdgeConfig?, blockFocusEdgeConfig: FocusEdgeConfig?) {
        val fillColor = FocusStyleHelper.pickEdgeColor(pageFocusEdgeConfig, blockFocusEdgeConfig)
        if (StringHelper.isHashPrefixed(fillColor)) {
            val titleTextColor = FocusResource.createColorStateList(
                fillColor,
                R.color.white,
                R.color.color_60_E5E5E5
            )
            val subTitleTextColor = FocusResource.createColorStateList(
                fillColor,
                R.color.color_80_E5E5E5,
                R.color.color_40_E5E5E5
            )
            if (titleTextColor != null && subTitleTextColor != null) {
                mTitleTextView?.setTextColor(titleTextColor)
                mSubTitleTextView?.setTextColor(subTitleTextColor)
                return
            }
        }
        setDefaultTitleTextColor()
    }

    /**
     * Reads the configs stored by setMenuStyle. A ripple colour of -1 falls back to the menu-style
     * ripple colour. Any other colour starts the ripple only while the float icon is VISIBLE, so a
     * hidden icon (empty image or failed load) means no ripple.
     */
    private fun startForRipple() {
        val rippleColor = FocusStyleHelper.pickRippleColor(mPageFocusEdgeConfig, mBlockFocusEdgeConfig)
        if (rippleColor != -1) {
            if (mIconView?.visibility == View.VISIBLE) {
                mRippleView?.startUseUpdateColor(rippleColor)
            }
        } else {
            mRippleView?.start(FocusResource.getRippleColor(mMenuStyle))
        }
    }

    /**
     * Selected: single line, endless marquee (repeat limit -1) and isSelected true, which TextView
     * needs for the marquee to run. Unselected: multiple lines ending in an ellipsis, limit 3, not
     * selected.
     */
    private fun startMarquee(textView: TextView?, isSelect: Boolean) {
        if (isSelect) {
            textView?.setSingleLine(true)
            textView?.ellipsize = TextUtils.TruncateAt.MARQUEE
            textView?.marqueeRepeatLimit = -1
            textView?.isSelected = true
        } else {
            textView?.setSingleLine(false)
            textView?.ellipsize = android.text.TextUtils.TruncateAt.END
            textView?.marqueeRepeatLimit = 3
            textView?.isSelected = false
        }
    }

    private fun updateStyle(
        pageFocusEdgeConfig: FocusEdgeConfig?,
        blockFocusEdgeConfig: FocusEdgeConfig?
    ) {
        setTitleTextColor(pageFocusEdgeConfig, blockFocusEdgeConfig)
        setTitleBackgroundColor(pageFocusEdgeConfig, blockFocusEdgeConfig)
        setFloatIcon(pageFocusEdgeConfig, blockFocusEdgeConfig)
    }

    /**
     * Null or empty text clears the view and hides it with GONE so it takes no space; otherwise
     * the view gets the text and is shown.
     */
    private fun updateWidgetText(widget: TextView?, text: String?) {
        if (text.isNullOrEmpty()) {
            widget?.text = ""
            widget?.visibility = GONE
        } else {
            widget?.text = text
            widget?.visibility = VISIBLE
        }
    }

    fun getDefTopMarin(): Int {
        return mDefaultTopMargin
    }

    fun getMarquee(): FloatTitleMarquee? {
        return mMarquee
    }

    /**
     * True when the title or subtitle is VISIBLE and also holds non-empty text; a null view counts
     * as not shown.
     */
    fun hasShowTitleForVisible(): Boolean {
        if (mTitleTextView?.visibility == View.VISIBLE && !mTitleTextView?.text.isNullOrEmpty()) {
            return true
        }
        if (mSubTitleTextView?.visibility == View.VISIBLE && !mSubTitleTextView?.text.isNullOrEmpty()) {
            return true
        }
        return false
    }

    /**
     * A non-null title only refreshes the values onMeasure uses; a null one keeps the last values.
     * On focus, the title may marquee (an AutoAdjustTextView gets setDisable(true) first) and gets
     * two lines unless in single-title mode. In single-title mode, whichever of title or subtitle
     * is visible alone marquees, and the ripple starts unless hidden. On focus loss these steps
     * are undone and the title returns to one line.
     */
    fun onFocusChange(hasFocus: Boolean, title: TextView?) {
        if (title != null) {
            mBlockHasTitle = title.visibility == View.VISIBLE
            mBlockTitleHeight = title.measuredHeight
        }
        if (hasFocus) {
            if (mFloatTitleMarquee) {
                if (mTitleTextView is AutoAdjustTextView) {
                    (mTitleTextView as AutoAdjustTextView).setDisable(true)
                }
                startMarquee(mTitleTextView, true)
            }
            if (!mSingleTitle) {
                mTitleTextView?.maxLines = 2
            } else {
                if (mTitleTextView?.visibility == View.VISIBLE && mSubTitleTextView?.visibility == View.GONE) {
                    startMarquee(mTitleTextView, true)
                }
                if (mSubTitleTextView?.visibility == View.VISIBLE && mTitleTextView?.visibility == View.GONE) {
                    startMarquee(mSubTitleTextView, true)
                }
            }
            if (!mHideRippleView) {
                startForRipple()
            }
        } else {
            if (mFloatTitleMarquee) {
                startMarquee(mTitleTextView, false)
                if (mTitleTextView is AutoAdjustTextView) {
                    (mTitleTextView as AutoAdjustTextView).setDisable(false)
                }
            }
            if (mSingleTitle) {
                startMarquee(mTitleTextView, false)
                startMarquee(mSubTitleTextView, false)
            }
            mTitleTextView?.maxLines = 1
            if (!mHideRippleView) {
                mRippleView?.stop()
            }
        }
        mMarquee?.onFocusChange(hasFocus)
    }

    /**
     * After the normal measure, sets the bar's own top margin; layout params of other types are
     * left alone. With a visible external title, a bar taller than that title gets titleHeight -
     * measuredHeight, raised to mDefaultTopMargin if lower. For example, title 40 and bar 100 give
     * -60, and with a default of -50 the margin becomes -50. A bar no taller than the title gets
     * 0.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val lp = layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            if (mBlockHasTitle) {
                if (measuredHeight > mBlockTitleHeight) {
                    var topMargin = mBlockTitleHeight - measuredHeight
                    if (topMargin < mDefaultTopMargin) {
                        topMargin = mDefaultTopMargin
                    }
                    lp.topMargin = topMargin
                } else {
                    lp.topMargin = 0
                }
            } else {
                // Without a title, a bar shorter than the default's absolute value is shifted up
                // by its own full height: height 30 with default -50 gives -30. A taller bar uses
                // the default.
                if (measuredHeight < abs(mDefaultTopMargin)) {
                    lp.topMargin = -measuredHeight
                } else {
                    lp.topMargin = mDefaultTopMargin
                }
            }
        }
    }

    fun setFloatTitleMarquee(floatTitleMarquee: Boolean) {
        mFloatTitleMarquee = floatTitleMarquee
    }

    fun setHideRippleView(hideRippleView: Boolean) {
        mHideRippleView = hideRippleView
    }

    fun setHideTitleView(hideTitleView: Boolean) {
        mHideTitleView = hideTitleView
    }


    /**
     * The visibility set here drives show, hasShowTitleForVisible and the single-title marquee
     * choice in onFocusChange.
     */
    fun setInfo(title: String?, subTitle: String?, recentMsg: String?) {
        updateWidgetText(mTitleTextView, title)
        updateWidgetText(mSubTitleTextView, subTitle)
        updateWidgetText(mFloatTextView, recentMsg)
    }

    /**
     * Adopts a margin only while mDefaultTopMargin is 0, so a non-zero value, from the resource or
     * adopted, is kept from then on.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        if (params is ViewGroup.MarginLayoutParams) {
            if (mDefaultTopMargin == 0) {
                mDefaultTopMargin = params.topMargin
            }
        }
    }

    /**
     * Clears both focus edge configs, so styling and ripple use what FocusStyleHelper picks for
     * null configs.
     */
    fun setMenuStyle(menuStyle: Int) {
        setMenuStyle(menuStyle, null, null)
    }

    fun setSingleTitle(singleTitle: Boolean) {
        mSingleTitle = singleTitle
    }

    /**
     * With focus, makes the bar VISIBLE and returns true only if the title or subtitle is VISIBLE;
     * otherwise it returns false and leaves visibility unchanged. Without focus, it always hides
     * the bar with GONE, requests layout and returns false.
     */
    fun show(hasFocus: Boolean): Boolean {
        if (hasFocus) {
            if (mTitleTextView?.visibility == View.VISIBLE) {
                visibility = VISIBLE
                return true
            }
            if (mSubTitleTextView?.visibility == View.VISIBLE) {
                visibility = View.VISIBLE
                return true
            }
            return false
        } else {
            visibility = View.GONE
            requestLayout()
            return false
        }

    }

    /**
     * Stores the style and configs before updateStyle, so later startForRipple calls see the same
     * configs as the colours applied here.
     */
    fun setMenuStyle(
        menuStyle: Int,
        pageFocusEdgeConfig: FocusEdgeConfig?,
        blockFocusEdgeConfig: FocusEdgeConfig?
    ) {
        mMenuStyle = menuStyle
        mPageFocusEdgeConfig = pageFocusEdgeConfig
        mBlockFocusEdgeConfig = blockFocusEdgeConfig
        updateStyle(pageFocusEdgeConfig, blockFocusEdgeConfig)
    }
}
