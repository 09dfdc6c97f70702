/*
 * Declares one no-argument callback, invokeItemLayoutSuccess, for implementers to receive.
 */
package tv.newtv.cboxtv.v2.widget.block

interface PosterInvokeItemLayoutListener {
    fun invokeItemLayoutSuccess()
}
