/*
 * A single-line TextView that can load one of two asset fonts through TypefaceManager and, after
 * each measure pass, shrinks its text size one pixel at a time until the text fits a width taken
 * from dimension resources. The typeface id comes from the r_typeface attribute or the int
 * constructor; createTypeFace binds the resulting target to the view and onDetachedFromWindow
 * unbinds it. Unless r_auto_padding is false, a top padding of height_10px is added, and the same
 * amount is subtracted from the width the text must fit.
 */
package com.renrofen.view

import android.content.Context
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import com.renrofen.lib_single.R
import com.renrofen.typeface.TypefaceManager
import java.util.regex.Pattern

class TypeFaceAutoTextSizeTextView : TextView {
    private var mFaceTarget: TypefaceManager.TypefaceTarget? = null

    companion object {

        const val TYPEFACE_BEBAS_NEUE_BOLD = 1

        const val TYPEFACE_SOURCE_HAN_SERIF_SC = 2
    }

    constructor(context: Context) : this(context, null)

    /**
     * Delegates through the attrs constructor, so initialize runs first with no attributes and
     * finds no typeface, then this typeface is applied.
     */
    constructor(context: Context, typeface: Int) : this(context, null) {
        createTypeFace(context, typeface)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // In the layout editor preview initialization is skipped, so no font, single-line limit or
        // extra padding is applied.
        if (isInEditMode) return
        initialize(context, attrs)
    }


    /**
     * 调整数字背景的字体大小
     *
     * @return 当前tv的文字大小
     */
    private fun adjustTvTextSize(): Float {
        val text = this.text
        var textLimitSize: Int
        val textDefaultWidth: Int

        val textLimitWidth = resources.getDimensionPixelSize(R.dimen.width_83px)
        val textLimitEnglishWidth = textLimitWidth

        // Text with at least one Chinese character fits the width_78px resource; other text fits
        // width_83px.
        textDefaultWidth = if (isContainChinese(text)) {
            resources.getDimensionPixelSize(R.dimen.width_78px)
        } else {
            textLimitEnglishWidth
        }
        // Example: with a width of 100 px, 5 px padding on each side and height_10px resolving to
        // 10 px, the text must fit in 100 - 5 - 5 - 10 = 80 px.
        textLimitSize = textDefaultWidth - paddingLeft - paddingRight

        textLimitSize -= resources.getDimensionPixelSize(R.dimen.height_10px)
        // With no room left or no text, the current size is returned unchanged.
        if (textLimitSize <= 0 || TextUtils.isEmpty(text)) {
            return paint.textSize
        }
        val textPaint = TextPaint(paint)
        // Starts from the current paint size, which an earlier pass may already have reduced, so
        // the size only shrinks and does not grow back for shorter text.
        var fontSize = textPaint.textSize
        while (textPaint.measureText(text.toString()) > textLimitSize) {
            fontSize -= 1f
            textPaint.textSize = fontSize
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
        return fontSize
    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        // adjustTvTextSize measures the whole text as one line, matching this limit.
        maxLines = 1
        includeFontPadding = false
        var isPadding = true
        if (context != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.TypeFaceTextView)
            val typeface = ta.getInt(R.styleable.TypeFaceTextView_r_typeface, 0)
            isPadding = ta.getBoolean(R.styleable.TypeFaceTextView_r_auto_padding, true)
            createTypeFace(context, typeface)
            ta.recycle()
        }
        if (isPadding) {
            var topPadding = 0
            if (context?.resources != null) {
                topPadding = (context.resources?.getDimensionPixelSize(R.dimen.height_10px))!!
            }

            setPadding(paddingLeft, paddingTop + topPadding, paddingRight, paddingBottom)
        }
    }

    /**
     * 字体名称转为对应类型
     *
     * @param type 字体类型ID
     *
     * @return 字体assets文件名称, 如果不能识别类型那么返回null
     */
    private fun getTypeFaceName(type: Int): String? {
        return when (type) {
            TYPEFACE_BEBAS_NEUE_BOLD -> "BebasNeue-Bold.ttf"
            TYPEFACE_SOURCE_HAN_SERIF_SC -> "Source-Han-Serif-SC.otf"
            else -> null
        }
    }

    /**
     * 创建字体, 如果不是有效的类型字体将不创建
     *
     * @param context 上下文
     * @param typeface 字体类型 支持的类型:[TYPEFACE_BEBAS_NEUE_BOLD,TYPEFACE_SOURCE_HAN_SERIF_SC]
     */
    fun createTypeFace(context: Context, typeface: Int) {
        // Zero or an unknown id leaves mFaceTarget as it was, so an earlier target, if any, is
        // bound again.
        if (typeface > 0) {
            val name = getTypeFaceName(typeface)
            if (name != null)
                mFaceTarget = TypefaceManager.createTarget(context, name)
        }
        mFaceTarget?.bindView(this)
    }

    /**
     * 是否包含中文
     *
     * @param str 文字
     *
     * @return true for 含有中文, false for 不含有中文
     */
    fun isContainChinese(str: CharSequence?): Boolean {
        if (str == null || str.isEmpty()) return false
        // The character class covers the ideograph range treated as Chinese; one match anywhere is
        // enough.
        val pattern = Pattern.compile("[\u4E00-\u9FA5]")
        val matcher = pattern.matcher(str)
        return matcher.find()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mFaceTarget?.unbindView(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Fitting runs after the normal measure so it sees this pass's padding and text.
        adjustTvTextSize()
    }
}
