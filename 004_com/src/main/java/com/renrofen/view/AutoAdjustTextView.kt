/*
 * Re-wraps a TextView's text at draw time by inserting a line break before each character that
 * would overflow the content width. It can optionally convert half-width characters to full-width
 * or the reverse first. onDraw triggers the wrap only when the width or the text changed since the
 * last pass, and skips it in single-line mode or when disabled.
 */
package com.renrofen.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView
import com.renrofen.lib_single.R

@SuppressLint("AppCompatCustomView")
class AutoAdjustTextView @JvmOverloads constructor(
    context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
    TextView(context, attrs, defStyleAttr) {

    /**
     * Holds the last text this view produced itself, so its own output does not trigger another
     * wrap.
     */
    private var autoText: String? = null
    private var disable = false
    private var textPaint: Paint? = null
    private var textWidth = 0f
    private var textHeight = 0f
    private var adjustMode = 0
    /**
     * Starting at -1 means the first draw always differs from the real width and wraps.
     */
    private var mWidth = -1

    companion object {
        const val ADJUST_MODE_NONE = 0      // 不转换

        const val ADJUST_MODE_TO_SBC = 1    // 转SBC

        const val ADJUST_MODE_TO_DBC = 2    // 转DBC
    }

    // 调整文字换行
    private fun adjustSplitText(v: AutoAdjustTextView): String {
        val originText = v.text ?: ""
        try {
            val text = when (adjustMode) {
                ADJUST_MODE_TO_DBC -> this.changeToDBC(originText.toString())
                ADJUST_MODE_TO_SBC -> this.changeToSBC(originText.toString())
                else -> originText.toString()
            }

            // The available width excludes horizontal padding, and the height is only checked for
            // being positive.
            textPaint = v.paint
            val paint = textPaint
            textWidth =
                (v.width - v.paddingLeft - v.paddingRight).toFloat()
            textHeight = v.height.toFloat()
            // Before layout, the size is zero, so only the converted text is returned, without
            // breaks.
            if (textWidth <= 0 || textHeight <= 0) {
                return text
            }

            // 去除换行符
            val cleanText = text.replace(Regex("\n"), "")
            val measureTextWidth = paint?.measureText(cleanText) ?: 0f
            val sb = StringBuilder()
            if (paint != null) {
                // Text that fits on one line is returned without breaks.
                if (measureTextWidth > textWidth) {
                    var mTextAddWidth = 0f
                    var i = 0
                    
                    while (i < cleanText.length) {
                        val target = cleanText[i]
                        val charWidth = paint.measureText(target.toString())
                        mTextAddWidth += charWidth
                        // 行首单字超宽时也保留，避免死循环
                        if (mTextAddWidth <= textWidth || mTextAddWidth == charWidth) {
                            sb.append(target) // 没大于期望宽的长度
                        } else {
                            // Stepping back makes the overflowing character be processed again, as
                            // the first character of the new line.
                            i-- // 溢出则重新判断
                            mTextAddWidth = 0f
                            sb.append("\n") // 加入换行
                        }
                        i++
                    }
                } else {
                    sb.append(cleanText)
                }
            }
            return sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return originText.toString()
    }

    /**
     * 半角转全角
     *
     * @param input  String.
     * @return 全角字符串.
     */
    private fun changeToSBC(input: String): String {
        val c = input.toCharArray()
        for (i in c.indices) {
            // A space (32) becomes an ideographic space (12288). Codes 33..126 are shifted
            // up by 65248, so 'A' (65) becomes 65313.
            if (c[i].code == 32) {
                c[i] = 12288.toChar()
                continue
            }
            if (c[i].code in 33..126) {
                c[i] = (c[i].code + 65248).toChar()
            }
        }
        return String(c)
    }

    /**
     * 全角转半角
     *
     * @param input String.
     * @return 半角字符串
     */
    private fun changeToDBC(input: String): String {
        val c = input.toCharArray()
        for (i in c.indices) {
            // This is the inverse of changeToSBC: 12288 becomes a space, and 65281..65374 shift
            // down by 65248, so 65313 becomes 'A' (65).
            if (c[i].code == 12288) {
                c[i] = 32.toChar()
                continue
            }
            if (c[i].code in 65281..65374) {
                c[i] = (c[i].code - 65248).toChar()
            }
        }
        return String(c)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        val styledAttrs =
            context.obtainStyledAttributes(attrs, R.styleable.AutoAdjustTextView)
        // The adjust_mode attribute selects the conversion, and defaults to none.
        adjustMode =
            styledAttrs.getInt(R.styleable.AutoAdjustTextView_adjust_mode, Companion.ADJUST_MODE_NONE)
        styledAttrs.recycle()
    }

    init {
        initialize(context, attrs)
    }

    override fun onDraw(canvas: Canvas) {
        // Setting text below invalidates the view. On the next draw, text equals autoText and the
        // width equals mWidth, so no further wrap runs.
        if (!disable &&
                (mWidth != width || autoText != text.toString()) &&
                !isSingleLineMode()) {
            val newText = adjustSplitText(this)
            autoText = newText
            text = newText
            // Recording the width makes a later resize trigger a fresh wrap.
            mWidth = width
        }
        super.onDraw(canvas)
    }

    /**
     * 兼容 单行模式
     */
    private fun isSingleLineMode(): Boolean {
        // maxLines of 1 counts as single-line on every API level.
        if (maxLines == 1) {
            return true
        }

        // isSingleLine is read only on Android Q and above; older versions rely on the maxLines
        // check alone.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isSingleLine
        } else {
            false
        }
    }

    fun getDisable(): Boolean {
        return disable
    }

    /**
     * 禁用自动调整
     */
    fun setDisable(disable: Boolean) {
        // This only affects later draws and does not restore text that has already been wrapped.
        this.disable = disable
    }
}
