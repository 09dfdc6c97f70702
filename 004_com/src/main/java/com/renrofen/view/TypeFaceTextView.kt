/*
 * A TextView that can load one of two asset fonts through TypefaceManager and, after each measure
 * pass, picks one of two XML-configured text sizes by the length of its text. initialize reads the
 * typeface id, auto-padding flag, ch_max_size and r_def_size; createTypeFace binds the font target
 * and onDetachedFromWindow unbinds it. isLong chooses the size: long text gets r_def_size, short
 * text gets ch_max_size, and a size left at 0 keeps the current size.
 */
package com.renrofen.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import com.renrofen.lib_single.R
import com.renrofen.typeface.TypefaceManager

@SuppressLint("AppCompatCustomView")
class TypeFaceTextView : TextView {
    private var mFaceTarget: TypefaceManager.TypefaceTarget? = null
    /**
     * Pixel size for short text from ch_max_size; 0 when the attribute is absent, which leaves the
     * size unchanged.
     */
    private var chMaxSize = 0f
    /**
     * Pixel size for long text from r_def_size; 0 keeps the current size.
     */
    private var mDefSize = 0f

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
        if (isInEditMode) return
        initialize(context, attrs)
    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        includeFontPadding = false
        var isPadding = true
        if (context != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.TypeFaceTextView)
            val typeface = ta.getInt(R.styleable.TypeFaceTextView_r_typeface, 0)
            isPadding = ta.getBoolean(R.styleable.TypeFaceTextView_r_auto_padding, true)
            // getDimension returns pixels, matching the COMPLEX_UNIT_PX unit used in onMeasure.
            chMaxSize = ta.getDimension(R.styleable.TypeFaceTextView_ch_max_size, 0f)
            mDefSize = ta.getDimension(R.styleable.TypeFaceTextView_r_def_size, 0f)
            createTypeFace(context, typeface)
            ta.recycle()
        }
        if (isPadding) {
            var topPadding = 0
            if (context?.resources != null) {
                // The height_10px amount is added on top of any top padding from XML.
                topPadding = context.resources?.getDimensionPixelSize(R.dimen.height_10px)!!
            }

            setPadding(paddingLeft, paddingTop + topPadding, paddingRight, paddingBottom)
        }

    }

    // Chinese characters count double towards the length limit
    private fun isLong(str: CharSequence?): Boolean {
        // A null string counts as 0 on both sides. Example: "ab中" gives 2 + 1 * 2 = 4, not long;
        // "abc中文" gives 3 + 2 * 2 = 7, long because it exceeds 5.
        val en = str?.replace("[\u4e00-\u9fa5]".toRegex(), "")?.length ?: 0
        val ch = str?.replace("[^\u4e00-\u9fa5]".toRegex(), "")?.length ?: 0

        return (en + ch * 2) > 5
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
            getTypeFaceName(typeface)?.let { name ->
                mFaceTarget = TypefaceManager.createTarget(context, name)
            }
        }
        mFaceTarget?.bindView(this)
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

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mFaceTarget?.unbindView(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The size is chosen from the current text on every measure, so changing the text can
        // switch between the two sizes.
        if (isLong(text)) {
            if (mDefSize > 0f) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefSize)
            }
        } else {
            if (chMaxSize > 0f) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, chMaxSize)
            }
        }
    }
}
