/*
 * Draws a light background shape with a curved notch cut into both side edges and a dashed line
 * running between the notches, and shows a centered title in the band above them. Sizes, colors
 * and the title text are read from XML attributes at construction. The top padding is then raised
 * so ordinary children sit below the band. dispatchDraw paints the shape and the line before the
 * children. onLayout moves the title back into the band after the normal FrameLayout layout.
 * setTitleText finds the title again by its tag.
 */
package com.renrofen.user.v2.view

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

class QrCodeBackGround @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Used only when the view is built without attributes: the attribute reads below supply their
     * own defaults of the same values. cornerMarginTop is both the title band's height and the y
     * where each notch begins. Each notch is 2 * cornerSize tall.
     */
    private var cornerMarginTop = 50f
    private var cornerSize = 10f
    private var cornerLineSize = 1f
    private var titleTextSize = 1f
    private var cornerLineColor = Color.BLACK
    private var backGroundColor = Color.WHITE
    private var titleTextColor = Color.BLACK
    private var titleTextStr: CharSequence? = ""

    private lateinit var mPath: Path
    private lateinit var mPaint: Paint

    init {
        initialized(context, attrs, defStyleAttr)
    }

    @SuppressLint("Recycle")
    private fun initialized(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Turns off hardware acceleration for this view and its children, so the shape, the dashes
        // and the children are all drawn in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        val attr = context.obtainStyledAttributes(attrs, R.styleable.QrCodeBackGround)
        if (attr != null) {
            // getDimensionPixelOffset truncates to whole pixels. The defaults are raw pixels, not
            // dp.
            cornerMarginTop = attr.getDimensionPixelOffset(R.styleable.QrCodeBackGround_corner_margin_top, 50).toFloat()
            cornerSize = attr.getDimensionPixelOffset(R.styleable.QrCodeBackGround_corner_size, 10).toFloat()
            cornerLineColor = attr.getColor(R.styleable.QrCodeBackGround_corner_line_color, Color.BLACK)
            backGroundColor = attr.getColor(R.styleable.QrCodeBackGround_qr_background_color, Color.WHITE)
            cornerLineSize = attr.getDimensionPixelOffset(R.styleable.QrCodeBackGround_corner_line_size, 1).toFloat()
            titleTextSize = attr.getDimension(R.styleable.QrCodeBackGround_price_title_text_size, 12f)
            titleTextColor = attr.getColor(R.styleable.QrCodeBackGround_price_title_text_color, Color.BLACK)
            titleTextStr = attr.getString(R.styleable.QrCodeBackGround_price_title_text)
            // The band and half the notch are added to any XML top padding. For example,
            // paddingTop 0, margin 50 and corner 10 give a top padding of 60, which is the y of
            // the dashed line.
            setPadding(paddingLeft, (paddingTop + cornerMarginTop + cornerSize).toInt(), paddingRight, paddingBottom)
            attr.recycle()
        }

        val title = TextView(context)
        title.tag = "title_text"
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
        title.gravity = Gravity.CENTER
        title.text = titleTextStr ?: ""
        title.setTextColor(titleTextColor)
        // The title spans the full width and is exactly cornerMarginTop tall, so it fills the band
        // above the notches.
        val layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, cornerMarginTop.toInt())
        title.layoutParams = layoutParams
        addView(title, layoutParams)
        mPath = Path()
        mPaint = Paint()
        mPaint.isAntiAlias = true
    }


    /**
     * The path and paint are reused across frames, so the path is reset on every draw. Everything
     * is drawn at the measured size, with the top-left corner at 0,0.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        canvas?.let {
            mPaint.color = backGroundColor
            mPaint.style = Paint.Style.FILL
            mPath.reset()
            mPath.moveTo(0f, 0f)

            mPath.lineTo(measuredWidth.toFloat(), 0f)
            mPath.lineTo(measuredWidth.toFloat(), cornerMarginTop)
            // The quadratic curve bends inward from the edge. For width 300, margin 50 and corner
            // 10, it runs from (300,50) through control point (290,60) to (300,70), and its
            // deepest point is x = 295 at y = 60.
            mPath.quadTo(measuredWidth.toFloat() - cornerSize, cornerMarginTop + cornerSize, measuredWidth.toFloat(), cornerMarginTop + cornerSize * 2)
            mPath.lineTo(measuredWidth.toFloat(), measuredHeight.toFloat())

            mPath.lineTo(0f, measuredHeight.toFloat())
            mPath.lineTo(0f, cornerMarginTop + cornerSize * 2)
            // This mirrors the right-hand notch, traced upward along the left edge from the bottom
            // of the notch to its top.
            mPath.quadTo(cornerSize, cornerMarginTop + cornerSize, 0f, cornerMarginTop)
            mPath.lineTo(0f, cornerSize)
            mPath.lineTo(0f, 0f)
            it.drawPath(mPath, mPaint)

            mPaint.style = Paint.Style.STROKE
            mPaint.color = cornerLineColor
            mPaint.strokeWidth = cornerLineSize
            mPaint.pathEffect = DashPathEffect(floatArrayOf(4f, 4f), 0f)
            // The line is dashed with 4 px dashes and 4 px gaps. It runs between the two
            // control-point x positions at the notches' middle height, so for the numbers above it
            // spans x 10 to 290 at y 60.
            it.drawLine(cornerSize, cornerMarginTop + cornerSize, measuredWidth.toFloat() - cornerSize, cornerMarginTop + cornerSize, mPaint)
        }
        // Called last, so the title and the other children paint over the background shape.
        super.dispatchDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // FrameLayout has just placed the title inside the enlarged top padding, below the band.
        // This call moves it back to the strip from 0 to cornerMarginTop in this view's own
        // coordinates.
        findViewWithTag<View?>("title_text")?.layout(0, 0, measuredWidth, cornerMarginTop.toInt())
    }

    /**
     * The text is stored and pushed to the title found by its tag. If no child has that tag, only
     * the stored field changes.
     */
    fun setTitleText(string: CharSequence) {
        titleTextStr = string
        findViewWithTag<TextView?>("title_text")?.text = string
    }
}
