/*
 * RelativeLayout that shows one feedback button as text, inflated from
 * layout_promotion_feedback_view. bind stores the button and hides the view when there is nothing
 * to show. Clicks on the inner text view go to an OnFeedbackClickListener along with the bound
 * button.
 */
package com.renrofen.plugin.special.promotion

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.cms.bean.FeedbackBtn
import tv.newtv.plugin.mainpage.R

/**
 * 回传反馈保留项
 */
class PromotionFeedbackItemLayout : RelativeLayout {
    /**
     * Every constructor inflates the content through initView.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private var textView: TextView? = null

    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_promotion_feedback_view, this, true)
        textView = findViewById(R.id.textView)
        // Lets children draw beyond this layout's bounds and padding.
        clipChildren = false
        clipToPadding = false
    }

    var feedbackItem: FeedbackBtn? = null
        private set

    /**
     * Returns true only when the item is made visible. feedbackItem is updated even for null, so
     * it always reflects the last bind call. A null txt does not count as empty, so the view stays
     * visible with null text.
     */
    fun bind(btn: FeedbackBtn?, listener: OnFeedbackClickListener?): Boolean {
        this.feedbackItem = btn
        if (btn == null) {
            this.visibility = View.GONE
            return false
        }
        if (btn.txt?.isEmpty() == true) {
            this.visibility = View.GONE
            return false
        } else {
            this.visibility = View.VISIBLE
        }
        textView?.text = btn.txt
        // The click listener sits on the text view, not on this layout, and the listener may be
        // null.
        textView?.setOnClickListener {
            listener?.onClick(textView, btn)
        }
        return true
    }

    /**
     * Changes the focusability of the inner text view only.
     */
    fun setTextViewFocus(focus: Boolean) {
        textView?.isFocusable = focus
    }

    interface OnFeedbackClickListener {
        fun onClick(view: View?, item: FeedbackBtn?)
    }
}
