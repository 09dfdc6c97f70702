package com.renrofen.plugin.details.views

import android.content.Context
import android.util.AttributeSet
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Program

/**
 * The ad image of an AdPosLayout (the child tagged "ad_pos_img"): a top ad tile whose program text
 * goes back to the layout through its DetailsView.
 */
class AdPosView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : PosTopWindowView(context, attrs, defStyleAttr) {

    fun setAdPosCallback(callback: DetailsView) {
        setTextViewCallback(object : ADPOSWindowView.TextViewCallback {
            override fun setTextView(bean: Program?) {
                callback.setTextView(bean)
            }
        })
    }

    private var pageContent: Content? = null

    override fun setData(content: Content?) {
        super.setData(content)
        pageContent = content
    }

    /**
     * Shows the program's ad (or its CMS content) for the page content set by setData. The middle
     * flag only matters to the layout's reporting.
     */
    fun bindProgram(program: Program?, middle: Boolean) {
        setProgram(program, pageContent)
    }
}
