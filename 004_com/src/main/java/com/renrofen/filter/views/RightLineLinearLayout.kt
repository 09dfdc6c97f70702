/*
 * Draws a line decoration on a LinearLayout, shown only while the layout is activated and focus is
 * outside it. initLine configures a LineDecoration that uses this layout as both the decorated
 * view and the decision listener. onDraw paints the line after the layout's own content, and
 * onFocusChanged asks the decoration to refresh so the line follows focus changes.
 */
package com.renrofen.filter.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.renrofen.libary.components.decoration.Decoration
import com.renrofen.libary.components.decoration.LineDecoration
import tv.newtv.plugin.mainpage.R

class RightLineLinearLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr), LineDecoration.LineDecisionListener{

    private var lineDrawer: Decoration? = null

    private val viewCache = mutableMapOf<Int, View>()

    init {
        initLine(context, attrs)
    }

    /**
     * 清除view缓存
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * 缓存获取view
     */
    fun findViewCached(id: Int): View? {
        var view: View? = viewCache.get(id)
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache.put(id, view)
            }
        }
        return view
    }

    /**
     * Dimension resources are read in pixels and converted to float; the colour and location come
     * straight from resources and the config.
     */
    private fun initLine(context: Context, attrs: AttributeSet?) {
        val lineConfig = LineDecoration.LineConfig()

        lineConfig.verticalSize = resources.getDimensionPixelSize(R.dimen.width_36px).toFloat()
        lineConfig.horizontalSize = resources.getDimensionPixelSize(R.dimen.height_4px).toFloat()
        lineConfig.lineColor = resources.getColor(R.color.color_D41518)
        lineConfig.lineLocation = 1
        lineDrawer = LineDecoration(this, lineConfig, this)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        lineDrawer?.draw(canvas)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        lineDrawer?.refresh()
    }

    override fun isShowLineDecision(): Boolean {
        // hasFocus also counts focused descendants, so the line stays hidden while any child has
        // focus.
        return isActivated && !hasFocus()
    }
}
