/*
 * Draws a ticket-like card behind its children: a filled background with a notch cut into each
 * side edge, a dashed line joining the notches, and a title strip above them. Attributes are read
 * once during construction, which also raises the top padding and adds the title TextView. The
 * background is painted before the children, and the title is placed by hand in the top band. A
 * small view cache and a title setter let callers reach children and change the title later.
 */
package com.renrofen.cboxtv.detail.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import tv.newtv.plugin.mainpage.R

class QrCodeBackGround @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /** 角标margin-top距离 */
    private var cornerMarginTop = 50f

    /** 角标size */
    private var cornerSize = 10f

    /** 角标线宽 */
    private var cornerLineSize = 1f

    /** 角标线颜色 */
    private var cornerLineColor = Color.BLACK

    /** 白色背景颜色 */
    private var qrBackgroundColor = Color.WHITE

    /** price 标题色号 */
    private var priceTitleTextColor = Color.BLACK

    /** price 标题size */
    private var priceTitleTextSize = 1f

    /**
     * Holds whatever text was last set; a null value from the attributes shows as empty text.
     */
    private var titleText: CharSequence? = ""


    private var path = Path()
    private var paint = Paint()

    /**
     * Called only from init, so the attributes, padding and title view exist before the first
     * measure or draw.
     */
    @SuppressLint("Recycle")
    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyle: Int) {
        // Draws this view in software; the path and the dash effect below are drawn on that
        // software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.QrCodeBackGround)
        typedArray?.run {
            // Defaults apply only when the attribute is missing: 50 px margin, 10 px notch and 1
            // px line, plus 12 px text size further down instead of the field's 1f.
            getDimensionPixelOffset(R.styleable.QrCodeBackGround_corner_margin_top, 50).let {
                cornerMarginTop = it.toFloat()
            }
            getDimensionPixelOffset(R.styleable.QrCodeBackGround_corner_size, 10).let {
                cornerSize = it.toFloat()
            }
            getColor(R.styleable.QrCodeBackGround_corner_line_color, Color.BLACK).let {
                cornerLineColor = it
            }
            getColor(R.styleable.QrCodeBackGround_qr_background_color, Color.WHITE).let {
                qrBackgroundColor = it
            }
            getDimensionPixelOffset(R.styleable.QrCodeBackGround_corner_line_size, 1).let {
                cornerLineSize = it.toFloat()
            }

            getDimension(R.styleable.QrCodeBackGround_price_title_text_size, 12f).let {
                priceTitleTextSize = it
            }

            getColor(R.styleable.QrCodeBackGround_price_title_text_color, Color.BLACK).let {
                priceTitleTextColor = it
            }

            getString(R.styleable.QrCodeBackGround_price_title_text).let {
                titleText = it
            }

            // Pushes the children below the middle of the notches; with margin 50 and size 10 they
            // start 60 px lower than the padding given in XML, at the same height as the dashed
            // line.
            setPadding(
                    paddingLeft,
                    (paddingTop.toFloat() + cornerMarginTop + cornerSize).toInt(),
                    paddingRight,
                    paddingBottom
            )
            recycle()
        }

        // The tag is how onLayout and setTitleText find this view again.
        var textView = TextView(context)
        textView.tag = "title_text"
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTitleTextSize)
        textView.gravity = Gravity.CENTER
        textView.text = titleText ?: ""
        textView.setTextColor(priceTitleTextColor)
        // The height matches the band above the notches, so the title fills the strip from the top
        // edge down to the first notch.
        var layoutParams =
                LayoutParams((LayoutParams.MATCH_PARENT), cornerMarginTop.toInt())
        textView.layoutParams = layoutParams
        addView(textView, layoutParams)
        path = Path()
        paint = Paint()
        paint.isAntiAlias = true
    }

    init {
        initAttributes(context, attrs, defStyle)
    }

    /**
     * Paints before super.dispatchDraw so the children appear on top of the card.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        canvas?.run {
            paint.color = qrBackgroundColor
            paint.style = Paint.Style.FILL
            path.reset()
            path.moveTo(0f, 0f)
            path.lineTo(measuredWidth.toFloat(), 0f)
            path.lineTo(measuredWidth.toFloat(), cornerMarginTop)
            // Right notch: the curve runs from y = margin to y = margin + 2 × size and bends
            // inward toward the control point. With margin 50 and size 10 it spans y 50 to 70 and
            // reaches about 5 px in at y 60.
            path.quadTo(
                    measuredWidth.toFloat() - cornerSize,
                    cornerMarginTop + cornerSize,
                    measuredWidth.toFloat(),
                    cornerMarginTop + cornerSize * 2
            )
            path.lineTo(measuredWidth.toFloat(), measuredHeight.toFloat())
            path.lineTo(0f, measuredHeight.toFloat())
            path.lineTo(0f, cornerMarginTop + cornerSize * 2)

            // Left notch, the mirror image of the right one, traced upward as the outline returns
            // to the top-left corner.
            path.quadTo(
                    cornerSize,
                    cornerMarginTop + cornerSize,
                    0f,
                    cornerMarginTop
            )
            path.lineTo(0f, cornerSize)
            path.lineTo(0f, 0f)
            drawPath(path, paint)
            // dashed divider line between the notches
            paint.style = Paint.Style.STROKE
            paint.color = cornerLineColor
            paint.strokeWidth = cornerLineSize
            paint.pathEffect = DashPathEffect(floatArrayOf(4f, 4f), 0f)
            // Runs across the notch centres at y = margin + size and stops one notch size short of
            // each edge.
            drawLine(
                    0f + cornerSize,
                    cornerMarginTop + cornerSize,
                    measuredWidth.toFloat() - cornerSize,
                    cornerMarginTop + cornerSize,
                    paint
            )

        }
        super.dispatchDraw(canvas)
    }

    /**
     * Maps an id to the first child found for it. Entries stay until clearViewCache is called, so
     * clear it after replacing children or stale views come back.
     */
    var viewCache = mutableMapOf<Int, View?>()

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * FrameLayout would place the title below the enlarged top padding; this moves it back to the
     * top band, across the full width.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        findViewWithTag<View>("title_text")?.run {
            layout(0, 0, this@QrCodeBackGround.measuredWidth, cornerMarginTop.toInt())
        }
    }

    /**
     * Only successful lookups are cached, so a missing id is searched again on every call.
     */
    fun findCachedViewById(viewId: Int): View? {
        var view: View? = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            view?.let {
                viewCache[viewId] = it
            }
        }
        return view
    }

    /**
     * Stores the text as well as showing it. If the title view cannot be found, only the stored
     * value changes.
     */
    fun setTitleText(string: CharSequence) {
        titleText = string
        findViewWithTag<TextView>("title_text")?.run {
            text = string
        }
    }

}
