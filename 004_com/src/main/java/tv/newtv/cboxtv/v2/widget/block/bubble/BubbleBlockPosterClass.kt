/*
 * Poster holder for bubble blocks, adding the pop view, title image and frame that
 * BubbleBlockDelegate binds and drives.
 */
package tv.newtv.cboxtv.v2.widget.block.bubble

import android.widget.FrameLayout
import android.widget.ImageView
import tv.newtv.cboxtv.v2.widget.block.alternateimage.delegate.BaseAlternateImagePosterClass

class BubbleBlockPosterClass : BaseAlternateImagePosterClass() {
    var bubbleView: PopView? = null
    var bubbleImageTitle: ImageView? = null
    var bubbleFrameLayout: FrameLayout? = null

    override fun destroy() {
        super.destroy()
        // The pop view is stopped before its reference is dropped, so destroy also ends a running
        // bubble.
        bubbleView?.stop()
        bubbleView = null
        bubbleImageTitle = null
        bubbleFrameLayout = null
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }
}
