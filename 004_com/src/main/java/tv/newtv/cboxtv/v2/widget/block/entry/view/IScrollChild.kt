/*
 * Callback for views whose parent is the content of a CenterAlignVerticalScrollView, receiving its
 * scroll offsets.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.view

interface IScrollChild {
    fun onInnerScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
}
