/*
 * Stores the supplied Runnable as the block's mTextAlphaRunnableForShow when invoked.
 */
package tv.newtv.cboxtv.v2.widget.block

internal class ShowRunnableSetter(
    private val block: ImmersiveSmallWindowVIPBlock,
) : (Runnable) -> Unit {

    override fun invoke(runnable: Runnable) {
        block.mTextAlphaRunnableForShow = runnable
    }
}
