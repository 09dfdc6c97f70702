/*
 * A horizontal booking toggle built in code from an icon and a label. Its text, icon and text
 * color follow two inputs: the booked flag and whether the view currently holds focus. Focus
 * changes scale the view and redraw it, and setBook stores the flag and redraws it. Child lookups
 * by id are memoized in a map until clearViewCache empties it.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import tv.newtv.plugin.mainpage.R

class RaceSelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * 预约
     */
    val imageView: ImageView
    val textView: TextView

    /**
     * Assigned in init before the first refreshState, which reads it.
     */
    private var booked: Boolean
    private var viewCache = mutableMapOf<Int, View>()
    /**
     * Picks one of four looks. booked selects the label and the booked or unbooked icon pair, and
     * hasFocus() selects the focused icon with color_e5e5e5 or the unfocused icon with
     * color_60_E5E5E5.
     */
    private fun refreshState() {
        val state = booked
        if (state) {
            textView.text = "已预约"
            if (hasFocus()) {
                imageView.setImageResource(R.drawable.race_book_focus)
                textView.setTextColor(resources.getColor(R.color.color_e5e5e5))
            } else {
                imageView.setImageResource(R.drawable.race_book_unfocus)
                textView.setTextColor(resources.getColor(R.color.color_60_E5E5E5))
            }
        } else {
            textView.text = "预约"
            if (hasFocus()) {
                imageView.setImageResource(R.drawable.race_unbook_focus)
                textView.setTextColor(resources.getColor(R.color.color_e5e5e5))
            } else {
                imageView.setImageResource(R.drawable.race_unbook_unfocus)
                textView.setTextColor(resources.getColor(R.color.color_60_E5E5E5))
            }
        }
    }

    fun clearViewCache(){
        viewCache.clear()
    }

    fun isBooked(): Boolean {
        return booked
    }

    fun setBook(value: Boolean) {
        booked = value
        refreshState()
    }

    /**
     * On a miss it falls back to findViewById and caches only non-null results, so an absent id is
     * searched again on each call. A cached view keeps being returned until clearViewCache runs.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view!!
            }
        }
        return view
    }

    init {
        setOrientation(LinearLayout.HORIZONTAL)
        setGravity(Gravity.CENTER)
        // The local shadows the property until the assignment below, which init must make because
        // imageView is a val.
        val imageView = ImageView(context)
        val height_24 = imageView.resources.getDimensionPixelOffset(R.dimen.height_24px)
        addView(imageView, LinearLayout.LayoutParams(imageView.resources.getDimensionPixelOffset(R.dimen.width_24px), height_24))
        this.imageView = imageView
        val textView = TextView(context)
        // The text size in px is the height_24px dimension, the same value used for the icon's
        // height.
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            textView.resources.getDimensionPixelOffset(R.dimen.height_24px).toFloat()
        )
        val params = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.leftMargin = textView.resources.getDimensionPixelOffset(R.dimen.width_8px)
        addView(textView, params)
        this.textView = textView
        background = ResourcesCompat.getDrawable(resources, R.drawable.race_selector_view_bg, null)

        // Focus scales the view to 1.1 and back to 1, and it also calls refreshState, so the icon
        // and color track focus without callers calling setBook.
        onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                animate().scaleX(1.1f).scaleY(1.1f).start()
            } else {
                animate().scaleX(1f).scaleY(1f).start()
            }
            refreshState()
        }
        isFocusable = true
        isClickable = true
        isFocusableInTouchMode = true
        // booked must be set before refreshState runs, since refreshState reads it.
        booked = false
        refreshState()
    }
}
