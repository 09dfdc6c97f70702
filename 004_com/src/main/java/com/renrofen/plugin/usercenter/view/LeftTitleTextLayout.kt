/*
 * Inflates a layout holding a title TextView and sets its text from the left_title_text XML
 * attribute, or to an empty string if the attribute is missing.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import tv.newtv.plugin.mainpage.R

class LeftTitleTextLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var titleView: TextView? = null
    private var title: String? = null

    init {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        val view = LayoutInflater.from(context).inflate(R.layout.history_left_title_layout, this, true)
        // The typed array is read once and then recycled. It must not be used after recycle().
        val ta = context.obtainStyledAttributes(attrs, R.styleable.LeftTitleTextLayout)
        title = ta.getString(R.styleable.LeftTitleTextLayout_left_title_text)
        titleView = view?.findViewById(R.id.info_title)
        titleView?.text = title ?: ""
        ta.recycle()
    }

    /**
     * A null argument clears the title instead of showing "null".
     */
    fun setLeftTitle(txt: String?) {
        titleView?.text = txt ?: ""
    }
}
