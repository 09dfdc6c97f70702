/*
 * Builds a LinearLayout selector from an optional icon ImageView and title TextView, each inflated
 * from a layout resource named in XML attributes, and styles them as they are added.
 * readAttributes reads sizes, gaps and colors first and then adds the children, so onViewAdded can
 * apply those values to each child; the location attribute decides whether the title or the icon
 * comes first. Icon images can come from a resource id or from a RemoteDrawable, to which every
 * IRemoteDrawable call is forwarded once it exists. Focus changes scale the whole view and can
 * show or hide the title.
 */
package com.renrofen.components.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renrofen.R

class KSelectorViewV2 @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs),
        IRemoteDrawable {
    companion object {
        private const val ICON_TAG = "selector:icon"

        private const val TITLE_TAG = "selector:title"
    }

    private var iconView: ImageView? = null

    private var titleView: TextView? = null

    /**
     * Created in readAttributes; while it is null, every state drawable or URL call below returns
     * without doing anything.
     */
    private var remoteDrawable: RemoteDrawable? = null

    private var iconRes = 0

    /**
     * Never null; setText turns null input and non-positive resource ids into the empty string.
     */
    private var text = ""

    private var popUpGap = 0

    /**
     * When true, the title is made visible on focus gain and GONE on focus loss.
     */
    private var isTitleOnFocus = false

    private var textSize = 0

    private var textColor = 0

    /**
     * Non-null whenever the text color attribute is set, so onViewAdded uses it ahead of
     * textColor.
     */
    private var textColorStateList: ColorStateList? = null

    private var iconWidth = 0

    private var iconHeight = 0

    private var horizontalGap = 0

    private var verticalGap = 0

    /**
     * Index passed to toScaleType when the icon child is added.
     */
    private var iconScaleType = 0

    private var extraText: String? = ""

    init {
        readAttributes(context, attrs)
        iconScaleType=1;
    }

    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        val array = context?.obtainStyledAttributes(attrs,
                R.styleable.KSelectorView)
        array?.run {
            // Sizes, gaps and colors are read before any child is added, because onViewAdded reads
            // them during the addView calls below.
            iconWidth = getDimensionPixelSize(R.styleable.KSelectorView_selector_icon_width, 0)
            iconHeight = getDimensionPixelSize(R.styleable.KSelectorView_selector_icon_height, 0)

            textSize = getDimensionPixelSize(R.styleable.KSelectorView_selector_text_size, 0)

            horizontalGap = getDimensionPixelSize(R.styleable.KSelectorView_selector_horizontal_gap, 0)
            verticalGap = getDimensionPixelSize(R.styleable.KSelectorView_selector_vertical_gap, 0)

            textColor = getColor(R.styleable.KSelectorView_selector_text_color, 0)
            textColorStateList = getColorStateList(R.styleable.KSelectorView_selector_text_color)

            iconScaleType = getInt(R.styleable.KSelectorView_selector_icon_scaleType, 1)

            popUpGap = getDimensionPixelSize(R.styleable.KSelectorView_pop_up_gap, 0)

            isTitleOnFocus = getBoolean(R.styleable.KSelectorView_title_type, false)

            //icon
            val iconId = getResourceId(R.styleable.KSelectorView_icon_layout, 0)
            // Inflated without attaching, so the child joins only in the order chosen below; a
            // layout whose root is not an ImageView is dropped.
            if (iconId > 0) {
                val iconView = LayoutInflater.from(context).inflate(iconId, this@KSelectorViewV2, false)
                if (iconView is ImageView) {
                    // Lets the icon show the selector's pressed, focused and selected drawable
                    // states.
                    iconView.isDuplicateParentStateEnabled = true
                    this@KSelectorViewV2.iconView = iconView
                    iconView.tag = ICON_TAG

                }
            }
            val textId = getResourceId(R.styleable.KSelectorView_title_layout, 0)
            if (textId > 0) {
                val textView = LayoutInflater.from(context).inflate(textId, this@KSelectorViewV2, false)
                if (textView is TextView) {
                    textView.isDuplicateParentStateEnabled = true
                    this@KSelectorViewV2.titleView = textView
                    textView.tag = TITLE_TAG
                }
            }

            remoteDrawable = RemoteDrawable()
            // setDrawableTarget binds the new remote drawable to this selector view, whatever
            // target is passed.
            this@KSelectorViewV2.setDrawableTarget(iconView)

            //location 1: title in front of icon, otherwise icon in front of title
            if (1 == getInt(R.styleable.KSelectorView_selector_icon_location, 0)) {
                titleView?.run {
                    this@KSelectorViewV2.addView(this)
                }
                iconView?.run {
                    this@KSelectorViewV2.addView(this)
                }
            } else {
                iconView?.run {
                    this@KSelectorViewV2.addView(this)
                }
                titleView?.run {
                    this@KSelectorViewV2.addView(this)
                }
            }
            // Runs after the title view exists, so the attribute text reaches it; a missing
            // attribute becomes the empty string.
            this@KSelectorViewV2.setText(getString(R.styleable.KSelectorView_selector_text))

            iconRes = getResourceId(R.styleable.KSelectorView_selector_icon, 0)
            // A zero id leaves whatever image the icon layout already has.
            iconRes.apply {
                if (this > 0) {
                    iconView?.setImageResource(this)
                }
            }
        }
        array?.recycle()
    }

    /**
     * Maps the scale type attribute index to ImageView.ScaleType; for example 6 gives CENTER_CROP,
     * and any value outside 0..7 falls back to FIT_CENTER.
     */
    private fun toScaleType(index: Int): ImageView.ScaleType {
        return when (index) {
            0 -> {
                ImageView.ScaleType.MATRIX
            }
            1 -> {
                ImageView.ScaleType.FIT_XY
            }
            2 -> {
                ImageView.ScaleType.FIT_START
            }
            3 -> {
                ImageView.ScaleType.FIT_CENTER
            }
            4 -> {
                ImageView.ScaleType.FIT_END
            }
            5 -> {
                ImageView.ScaleType.CENTER
            }
            6 -> {
                ImageView.ScaleType.CENTER_CROP
            }
            7 -> {
                ImageView.ScaleType.CENTER_INSIDE
            }
            else -> {
                ImageView.ScaleType.FIT_CENTER
            }
        }
    }

    /**
     * Each IRemoteDrawable override forwards to remoteDrawable and does nothing while it is null.
     */
    override fun addStateDrawable(context: Context, state: Int, drawable: Int) {
        if (remoteDrawable == null) {
            return
        }
        remoteDrawable!!.addStateDrawable(context, state, drawable)
    }

    override fun addStateUrl(state: Int, url: String?) {
        // isCollect defaults to false.
        addStateUrl(state, url, false)
    }

    override fun addStateUrl(state: Int, url: String?, isCollect: Boolean?) {
        // Clears the current title text and image before the URL-based drawable is registered,
        // even when remoteDrawable is null.
        titleView?.text = ""
        iconView?.setImageResource(0)
        if (remoteDrawable == null) {
            return
        }
        remoteDrawable!!.addStateUrl(state, url, isCollect)
    }

    override fun addStateUrl(stateList: Array<Int>, urls: Array<String>) {
        if (remoteDrawable == null) {
            return
        }
        remoteDrawable!!.addStateUrl(stateList, urls)
    }

    override fun addStateDrawable(context: Context, stateList: Array<Int>, drawable: Array<Int>) {
        if (remoteDrawable == null) {
            return
        }
        remoteDrawable!!.addStateDrawable(context, stateList, drawable)
    }

    override fun addStateDrawable(state: Int, drawable: Drawable?) {
        if (remoteDrawable == null) {
            return
        }
        remoteDrawable!!.addStateDrawable(state, drawable)
    }

    fun getText(): String {
        return text
    }

    fun setText(text: String?) {
        this.text = text?: ""
        titleView?.text = this.text
    }

    /**
     * Ids of zero or below clear the text instead of being looked up.
     */
    fun setText(res: Int) {
        text = if (res > 0) {
            context?.resources?.getString(res) ?: ""
        } else {
            ""
        }
        titleView?.text = text
    }

    /**
     * The id is stored even when it is not positive, but only a positive id changes the image.
     */
    fun setIcon(res: Int) {
        iconRes = res
        if (iconRes > 0) {
            iconView?.setImageResource(res)
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)

        // Focused selectors grow to 110% over 300 ms and shrink back to full size when focus is
        // lost.
        val scale = if (gainFocus) 1.1F else 1.0f
        this.animate().scaleX(scale).scaleY(scale).setDuration(300).start()

        // Selected state on the title lets its state-dependent styling follow focus.
        titleView?.isSelected = gainFocus

        // Until the first focus change, the title keeps the visibility from its layout.
        if (isTitleOnFocus) {
            if (gainFocus) {
                titleView?.visibility = View.VISIBLE
            } else {
                titleView?.visibility = View.GONE
            }
        }
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // Only the second child gets the gap, spacing it from the first: in a horizontal layout
        // with horizontalGap 8px, its leftMargin becomes 8.
        if (indexOfChild(child) == 1) {
            val params = child?.layoutParams
            if (params != null && params is ViewGroup.MarginLayoutParams) {
                if (orientation == HORIZONTAL) {
                    params.leftMargin = horizontalGap
                } else {
                    params.topMargin = verticalGap
                }
            }
        }
        if (child is TextView) {
            // Applied in pixels, since the value came from getDimensionPixelSize.
            if (textSize > 0) {
                child.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }
            val colorStateList = textColorStateList
            if (colorStateList != null) {
                child.setTextColor(colorStateList)
            } else if (textColor > 0) {
                child.setTextColor(textColor)
            }
        } else if (child is ImageView) {
            // Only configured sizes override the inflated layout's width and height.
            val params = child.layoutParams
            params?.run {
                if (iconWidth > 0) {
                    width = iconWidth
                }
                if (iconHeight != 0) {
                    height = iconHeight
                }
            }
            if (iconScaleType > -1) {
                child.scaleType = toScaleType(iconScaleType)
            }
        }
    }

    /**
     * The remote drawable is always bound to this selector view, not to the passed target.
     */
    override fun setDrawableTarget(target: View?) {
        if (remoteDrawable == null) {
            return
        }
        remoteDrawable!!.setDrawableTarget(this)
    }

    /**
     * Marks this view and the icon as selected; the title's own selected flag is set only by focus
     * changes.
     */
    fun setSelect(isSelect: Boolean) {
        isSelected = isSelect
        iconView?.isSelected = isSelect
    }
}
