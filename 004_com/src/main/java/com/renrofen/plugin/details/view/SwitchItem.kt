/*
 * An invisible placeholder view that only carries a layout resource id from its switch_item_layout
 * attribute, which LayoutSwitch reads through getItemLayout and inflates. It draws nothing and
 * measures to its suggested minimum size unless the parent sets an exact or smaller limit.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

import tv.newtv.plugin.mainpage.R

/**
 * 声明 LayoutSwitch 可切换的布局，自身不绘制内容
 */
class SwitchItem : View {
    /**
     * 0 when the attribute is missing, which LayoutSwitch treats as having no layout.
     */
    private var mItemLayout = 0;

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.SwitchItem)
        if (typedArray != null) {
            mItemLayout = typedArray.getResourceId(R.styleable.SwitchItem_switch_item_layout, 0)
        }

        typedArray?.recycle()
    }

    fun getItemLayout(): Int {
        return mItemLayout
    }

    /**
     * Left empty so the item never draws, not even a background.
     */
    override fun draw(canvas: Canvas?) {

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize2(suggestedMinimumWidth, widthMeasureSpec), getDefaultSize2(suggestedMinimumHeight, heightMeasureSpec));
    }

    /**
     * Unlike View.getDefaultSize, AT_MOST takes the smaller of the minimum and the limit; for
     * example, a minimum of 0 under AT_MOST 500 gives 0, so a wrap_content item takes no space.
     */
    private fun getDefaultSize2(size: Int, measureSpec: Int): Int {
        var result = size
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        when (specMode) {
            MeasureSpec.UNSPECIFIED -> result = size
            MeasureSpec.AT_MOST -> result = min(size, specSize)
            MeasureSpec.EXACTLY -> result = specSize
        }
        return result
    }
}
