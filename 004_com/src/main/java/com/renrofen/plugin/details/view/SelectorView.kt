/*
 * A focusable LinearLayout whose content is inflated from a layout file and whose image, text and
 * extra image children are found by tag. Construction reads SelectorView attributes, picks an
 * explicit select_layout or one derived from orientation, and inflates it once. It then stores the
 * background, text, image size, text margin and text size and applies them through initUI.
 * setLayout swaps the layout at runtime, and restoreDefault switches back to the
 * orientation-derived one. State drawables are delegated to a RemoteDrawable that targets this
 * view. Once a URL is added, local background, text and bitmap changes are blanked or skipped.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renrofen.components.widget.IRemoteDrawable
import com.renrofen.components.widget.RemoteDrawable

import tv.newtv.plugin.mainpage.R

class SelectorView : LinearLayout, IRemoteDrawable {
    private val attrs: AttributeSet?
    private val mRemoteDrawable: RemoteDrawable = RemoteDrawable()
    /**
     * Resource id of the current layout; it stays 0 until initalized chooses one.
     */
    var mLayout: Int = 0
    /**
     * Once true, setLayout re-inflates immediately. Before that, setLayout only records the id.
     */
    var mInflateComplete = false

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.attrs = attrs
        this.mAttrs = attrs
        initalized(attrs)
    }

    override fun addStateUrl(state: Int, url: String?) {
        addStateUrl(state, url, false)
    }

    var focused = false
    var text: TextView? = null
    var img: ImageView? = null
    var vip: ImageView? = null
    private var orientation: Int? = 0
    var imgBg: Int? = 0
    var textMsg: String? = null
    /**
     * Set when setLayout actually changes the layout; restoreDefault acts only while it is true.
     */
    var mLayoutChanged: Boolean = false

    /**
     * Pixel values from attributes. A value of 0 leaves the layout file's own value in place.
     */
    var mImgWidth: Int = 0
    var mImgHeight: Int = 0
    var mTextLeftMargin: Int = 0
    var mTextSize: Int = 0
    var mAttrs: AttributeSet? = null

    /**
     * Any layout used here must tag its children "img", "text" and "vip". A missing tag leaves the
     * field null, and later calls skip it.
     */
    private fun initUI(isOuterLayout: Boolean) {
        img = findViewWithTag<ImageView>("img")
        text = findViewWithTag<TextView>("text")
        vip = findViewWithTag("vip")

        img?.setBackgroundResource(imgBg ?: 0)

        text?.text = textMsg
        setViewProperty(isOuterLayout)
    }

    /**
     * Set true by either addStateUrl overload and not reset in this class.
     */
    private var mUseRemoteDrawable = false
    /**
     * 设置View属性：手动设置图片宽高、文字左边距和字号
     */
    private fun setViewProperty(isOuterLayout: Boolean){

        // Attribute sizes apply only to the built-in layouts. A layout from select_layout or from
        // the public setLayout keeps its own sizes.
        if (isOuterLayout) {
            return
        }
        img?.apply {
            if (mImgHeight != 0 && mImgWidth != 0){
                val layoutParams = layoutParams
                layoutParams.width = mImgWidth
                layoutParams.height = mImgHeight
                this.layoutParams = layoutParams
            }
        }
        text?.apply {
            if (mTextLeftMargin != 0) {
                val layoutParams = layoutParams
                // Inside a LinearLayout subclass, LayoutParams means LinearLayout.LayoutParams;
                // other param types get no margin.
                if (layoutParams is LayoutParams) {
                    layoutParams.leftMargin = mTextLeftMargin
                    this.layoutParams = layoutParams
                }
            }
            if (mTextSize != 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())
            }
        }
    }

    fun getSelectorOrientation(): Int? {
        return orientation
    }

    fun initalized(attrs: AttributeSet?) {
        var isOuterLayout = false
        try {
            attrs?.apply {
                val typedArray = context.resources.obtainAttributes(attrs, R.styleable.SelectorView)
                typedArray?.apply {
                    orientation = getInteger(R.styleable.SelectorView_orientation, 0)
                    mLayout = getResourceId(R.styleable.SelectorView_select_layout, 0)
                    // A non-zero select_layout marks the layout as supplied from outside, which
                    // later stops setViewProperty from overriding its sizes.
                    isOuterLayout = mLayout != 0

                    if (mLayout == 0) {
                        // For example, orientation 4 inflates selector_horizontal_layout_4, while
                        // 1, 2, 3 and unknown values all share selector_horizontal_layout.
                        when (orientation) {
                            0 -> {
                                mLayout = R.layout.selector_vertical_layout
                            }
                            1 -> {
                                mLayout = R.layout.selector_horizontal_layout
                            }
                            2 -> {
                                mLayout = R.layout.selector_horizontal_layout
                            }
                            3 -> {
                                mLayout = R.layout.selector_horizontal_layout
                            }
                            4 -> {
                                mLayout = R.layout.selector_horizontal_layout_4
                            }
                            5 -> {
                                mLayout = R.layout.selector_horizontal_layout_5
                            }
                            6 -> {
                                mLayout = R.layout.selector_vertical_layout2
                            }
                            else -> {
                                mLayout = R.layout.selector_horizontal_layout
                            }
                        }
                    }
                    // On first construction this is false. The else branch runs only if initalized
                    // is called again: no re-inflation happens, and sizes are re-applied to the
                    // current children.
                    if (!mInflateComplete) {
                        LayoutInflater.from(context).inflate(mLayout, this@SelectorView, true)
                        mLayoutChanged = false
                        mInflateComplete = true
                    } else {
                        isOuterLayout = false
                    }
                    imgBg = getResourceId(R.styleable.SelectorView_imgBg, 0)
                    // Null when the attribute is absent; initUI then sets null on the TextView.
                    textMsg = getString(R.styleable.SelectorView_text)
                    mImgWidth = getDimensionPixelOffset(R.styleable.SelectorView_img_width, 0)
                    mImgHeight = getDimensionPixelOffset(R.styleable.SelectorView_img_height, 0)
                    mTextLeftMargin = getDimensionPixelOffset(R.styleable.SelectorView_text_left_margin, 0)
                    mTextSize = getDimensionPixelOffset(R.styleable.SelectorView_view_text_size, 0)
                    recycle()
                }
            }
            // This runs even when attrs is null. In that case nothing was inflated, so the tag
            // lookups in initUI find no children.
            setDrawableTarget(this@SelectorView)
            initUI(isOuterLayout)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // A marquee scrolls only while the TextView is selected, so selection is set together with
        // the ellipsize mode.
        text?.ellipsize = if (hasFocus()) {
            TextUtils.TruncateAt.MARQUEE
        } else {
            TextUtils.TruncateAt.END
        }
        text?.isSelected = hasFocus()
        if (gainFocus) {
            // focused records that focus was gained at least once and is not cleared on focus
            // loss.
            focused = true
            animate().scaleX(1.1f).scaleY(1.1f).start()
        } else {
            animate().scaleX(1f).scaleY(1f).start()
        }
    }

    fun setSelect(select: Boolean) {
        img?.setSelected(select)
        setSelected(select)
    }

    /**
     * Does nothing unless setLayout changed the layout. An orientation outside 0–6 falls back to
     * the horizontal layout.
     */
    fun restoreDefault() {
        if (mLayoutChanged) {
            var layout = R.layout.selector_horizontal_layout
            when (orientation) {
                0 -> {
                    layout = R.layout.selector_vertical_layout
                }
                1 -> {
                    layout = R.layout.selector_horizontal_layout
                }
                2 -> {
                    layout = R.layout.selector_horizontal_layout
                }
                3 -> {
                    layout = R.layout.selector_horizontal_layout
                }
                4 -> {
                    layout = R.layout.selector_horizontal_layout_4
                }
                5 -> {
                    layout = R.layout.selector_horizontal_layout_5
                }
                6 -> {
                    layout = R.layout.selector_vertical_layout2
                }
            }
            // Passing false marks the layout as built-in, so the attribute sizes are re-applied
            // after inflation. The flag is then cleared, even though setLayout has just set it.
            setLayout(layout, false)
            mLayoutChanged = false
        }
    }

    /**
     * Only stores the value; nothing is re-inflated. It affects which layout restoreDefault picks
     * and the check in setTextVisible.
     */
    fun setOrientation(orientation: Int?) {
        this.orientation = orientation
    }

    /**
     * In remote mode the background is cleared and resid is not stored, so a later re-inflation
     * will not restore it.
     */
    fun setImgBg(resid: Int) {
        if (mUseRemoteDrawable) {
            img?.setBackgroundResource(0)
            return
        }
        img?.setBackgroundResource(resid)
        imgBg = resid
    }

    fun setText(info: String?) {
        if (mUseRemoteDrawable) {
            text?.text = ""
            return
        }
        text?.text = info
    }

    /**
     * Public callers always pass true, so attribute sizes are not applied to the new layout.
     */
    fun setLayout(layout: Int) {
        setLayout(layout, true)
    }

    private fun setLayout(layout: Int, isOuterLayout: Boolean) {
        // Requesting the same id does nothing.
        if (mLayout != layout) {
            mLayout = layout
            mLayoutChanged = true
            if (!mInflateComplete) {
                return
            }
            // The old children are dropped, and initUI looks them up again. It re-applies imgBg
            // and textMsg, so text set through setText is replaced by the attribute text.
            removeAllViews()
            LayoutInflater.from(context).inflate(mLayout, this, true)
            initUI(isOuterLayout)
        }
    }

    fun setImageBitmap(bitmap: Bitmap) {
        if (mUseRemoteDrawable) return
        img?.setImageBitmap(bitmap)
    }

    fun setTextVisible(gainFocus: Boolean) {
        // Only the orientation 5 layout hides its text while unfocused; other orientations leave
        // visibility unchanged.
        if (orientation == 5) {
            if (gainFocus) {
                text?.visibility = View.VISIBLE
            } else {
                text?.visibility = View.GONE
            }
        }
    }

    /**
     * These overloads forward to RemoteDrawable without switching to remote mode.
     */
    override fun addStateDrawable(state: Int, drawable: Drawable?) {
        mRemoteDrawable.addStateDrawable(state, drawable)
    }

    override fun addStateDrawable(context: Context, state: Int, drawable: Int) {
        mRemoteDrawable.addStateDrawable(context, state, drawable)
    }

    override fun addStateDrawable(context: Context, stateList: Array<Int>, drawable: Array<Int>) {
        mRemoteDrawable.addStateDrawable(context, stateList, drawable)
    }

    override fun addStateUrl(state: Int, url: String?, isCollect: Boolean?) {
        // Adding any URL switches to remote mode and clears the local background and text, so the
        // RemoteDrawable's states are all that show.
        mUseRemoteDrawable = true
        img?.setBackgroundResource(0)
        text?.text = ""
        mRemoteDrawable.addStateUrl(state, url, isCollect)
    }

    override fun addStateUrl(stateList: Array<Int>, urls: Array<String>) {
        mUseRemoteDrawable = true
        img?.setBackgroundResource(0)
        text?.text = ""
        mRemoteDrawable.addStateUrl(stateList, urls)
    }

    override fun setDrawableTarget(target: View?) {
        mRemoteDrawable.setDrawableTarget(target)
    }

}
