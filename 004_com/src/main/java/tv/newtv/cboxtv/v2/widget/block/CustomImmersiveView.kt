package tv.newtv.cboxtv.v2.widget.block

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * The container of the VIP small-window block (ImmersiveSmallWindowVIPBlock, grid_container) that
 * holds its program row and VIP entries. Like the block itself, it lets a focused child that is
 * scaled up draw past its edges.
 */
class CustomImmersiveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        clipChildren = false
        clipToPadding = false
    }
}
