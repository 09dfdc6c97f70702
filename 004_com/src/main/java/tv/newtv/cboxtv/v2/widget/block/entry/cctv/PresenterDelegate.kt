/*
 * Lets a presenter look up a data item's index and report clicks.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.cctv

interface PresenterDelegate {
    fun getDataIndex(data: Any?): Int
    fun onItemClick(data: Any?)
}
