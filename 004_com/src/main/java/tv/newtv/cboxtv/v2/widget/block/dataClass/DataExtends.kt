/*
 * Holds an item's position, -1 when unset, and its list's total count.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass

class DataExtends {

    var position: Int = -1
    var listTotalCount: Int = 0

}
