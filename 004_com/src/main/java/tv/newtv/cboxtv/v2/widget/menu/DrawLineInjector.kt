/*
 * Draws one rounded bar along an edge of a host view, sized from that view's measured bounds on
 * every draw call. Config picks the edge, thickness, insets, colour and an optional fixed width
 * for a centred bottom bar. An optional LineVisibility callback can skip the bar for a given
 * frame. invalidate only posts a redraw to the view, so the view's own drawing must call draw for
 * the bar to appear.
 */
package tv.newtv.cboxtv.v2.widget.menu

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.support.annotation.Keep
import android.view.View

class DrawLineInjector(private val view: View?,
                       private val config: Config = Config(),
                       private val lineVisibility: LineVisibility? = null) : LineDrawer {

    /**
     * Values for Config.lineLocation; any other value matches no branch, so the rect keeps its
     * last bounds (empty at first) and that is what gets drawn.
     */
    companion object {
        const val LEFT = 0
        const val RIGHT = 1
        const val TOP = 2
        const val BOTTOM = 3
    }

    /**
     * Asked on every draw; returning false skips the bar for that frame, and with no callback the
     * bar is always drawn.
     */
    interface LineVisibility {
        fun isShowLineDecision():Boolean
    }

    private val paint = Paint()

    init {
        paint.let {
            it.style = Paint.Style.FILL
            it.isAntiAlias = true
            // The colour is copied once here, so later changes to config.lineColor do not recolour
            // the bar, unlike the other Config fields, which are read on each draw.
            it.color = config.lineColor
        }
    }

    private var lineRect : RectF? = RectF()

    override fun invalidate() {
        view?.postInvalidate()
    }

    /**
     * Left edge that centres a bar of config.width: measured width 300 with width 100 gives 100,
     * so the bar spans 100 to 200; with no view it is 0.
     */
    private fun getCenterOffset():Float =
        view?.let {
            val v = it.measuredWidth
            val dx = (v - config.width)/2
            dx
        }?:0f


    override fun draw(canvas: Canvas?) {
        val showLine = lineVisibility?.isShowLineDecision()?:true
        // With a null callback showLine is already true, so both tests agree.
        if(lineVisibility == null || showLine){
            lineRect?.let { rect ->
                when(config.lineLocation) {
                    LEFT -> {
                        rect.left = config.horizontalGap
                        rect.right = config.horizontalGap + config.lineSize
                        rect.top = config.verticalGap
                        rect.bottom = (view?.measuredHeight ?: 0) - config.verticalGap
                    }
                    RIGHT -> {
                        rect.left =
                            (view?.measuredWidth ?: 0) - config.lineSize - config.horizontalGap
                        rect.right = (view?.measuredWidth ?: 0) - config.horizontalGap
                        rect.top = config.verticalGap
                        rect.bottom = (view?.measuredHeight ?: 0) - config.verticalGap
                    }
                    TOP -> {
                        rect.left = config.horizontalGap
                        rect.right = (view?.measuredWidth ?: 0) - config.horizontalGap
                        rect.top = config.verticalGap
                        rect.bottom = config.verticalGap + config.lineSize
                    }
                    BOTTOM -> {
                        // Width 0 means the bar fills the width between the horizontal gaps; any
                        // other width is centred and ignores horizontalGap.
                        if(config.width == 0f) {
                            rect.left = config.horizontalGap
                            rect.right = (view?.measuredWidth ?: 0) - config.horizontalGap
                            rect.top =
                                (view?.measuredHeight ?: 0) - config.lineSize - config.verticalGap
                            rect.bottom = (view?.measuredHeight ?: 0) - config.verticalGap
                        }else {
                            rect.left = getCenterOffset()
                            rect.right = rect.left + config.width
                            rect.top =
                                (view?.measuredHeight ?: 0) - config.lineSize - config.verticalGap
                            rect.bottom = (view?.measuredHeight ?: 0) - config.verticalGap
                        }
                    }
                }
                // The corner radius equals the thickness, so the bar's ends are rounded.
                canvas?.drawRoundRect(rect, config.lineSize, config.lineSize, paint)
            }
        }
    }

    @Keep
    data class Config(
                      var lineLocation : Int = BOTTOM,
                      var lineSize : Float = 5f,
                      var horizontalGap : Float = 0f,
                      var verticalGap : Float = 0f,
                      var lineColor: Int = Color.BLACK,
                      var width:Float = 0f
    )

}
