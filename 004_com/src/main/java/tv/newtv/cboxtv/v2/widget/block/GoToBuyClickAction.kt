/*
 * Handles a click on the block's pay-tip view. It asks the play view in the player layer found for
 * the block's blockId whether it will go to buy, and on true moves focus and hides the tip.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.content.Context
import android.view.View
import com.renrofen.log.TvLogHelper
import tv.newtv.cboxtv.views.PlayerLayerHolder

internal class GoToBuyClickAction(
    private val context: Context?,
    private val block: ImmersiveSmallWindowVIPBlock,
) : () -> Unit {

    override fun invoke() {
        context?.let {
            val goToBuy = PlayerLayerHolder.findFor(it, block.mPage?.blockId)?.playView?.willGoToBuy()
            TvLogHelper.debug("ImmersiveSmallWindowVIPBlock", "blockPlayPayTipView click goToBuy = $goToBuy")
            // A null result from a missing context holder, view or blockId counts as not going to
            // buy.
            if (goToBuy == true) {
                block.mEightBlock?.firstFocusView?.requestFocus()
                block.mBlockPlayPayTipView?.visibility = View.GONE
            }
        }
    }
}
