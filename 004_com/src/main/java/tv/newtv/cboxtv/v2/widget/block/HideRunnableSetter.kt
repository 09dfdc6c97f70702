/*
 * Stores the supplied Runnable as the block's mTextAlphaRunnableForHide when invoked.
 */
package tv.newtv.cboxtv.v2.widget.block

internal class HideRunnableSetter(
    private val block: ImmersiveSmallWindowVIPBlock,
) : (Runnable) -> Unit {

    override fun invoke(runnable: Runnable) {
        block.mTextAlphaRunnableForHide = runnable
    }
}
