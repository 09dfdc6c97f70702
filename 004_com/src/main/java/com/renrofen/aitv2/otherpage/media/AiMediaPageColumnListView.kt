/*
 * A horizontal grid that installs its own AiMediaPageColumnAdapter and item spacing, and holds the
 * view that the adapter focuses on D-pad down.
 */
package com.renrofen.aitv2.otherpage.media

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.leanback.widget.HorizontalGridView

import com.renrofen.aitv2.R

class AiMediaPageColumnListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalGridView(context, attrs, defStyleAttr) {

    // View that takes focus when DPAD down is pressed on an item
    var mDownFocusView: View? = null

    init {
        // Children may draw beyond the padding and the list's bounds.
        clipToPadding = false
        clipChildren = false
        setItemSpacing(resources.getDimensionPixelOffset(R.dimen.width_39px))

        adapter = AiMediaPageColumnAdapter()
    }
}
