/*
 * Frame layout that inflates its content layout into itself when it is constructed. It also
 * carries a hot-search fragment and a fragment manager, which callers must assign before reading
 * them.
 */
package com.renrofen.cboxtv.plugin.search.custom

import android.content.Context
import android.support.v4.app.FragmentManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.renrofen.cboxtv.plugin.search.R
import com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment

class SearchFrameLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    public val hotSearchId = "HOTSEARCH_CONTENTID"
    lateinit var hotSearchFragment: HotSearchFragment
    lateinit var fragmentManager: FragmentManager

    init {

        // attachToRoot is true, so the inflated views become children of this layout.
        LayoutInflater.from(context).inflate(R.layout.activity_hot_recommand_new_layout, this, true)
    }
}
