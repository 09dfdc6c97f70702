/*
 * A callback that receives a poster's new width and height.
 */
package tv.newtv.cboxtv.v2.widget.block

interface IPosterSizeListener {
    fun onPosterSizeChanged(width: Int, height: Int)
}
