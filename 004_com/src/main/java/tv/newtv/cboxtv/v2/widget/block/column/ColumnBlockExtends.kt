/*
 * Holds a block location and recommend position, plus a mutable tab title that defaults to null.
 */
package tv.newtv.cboxtv.v2.widget.block.column

data class ColumnBlockExtends(val blockLocation: String, val recommendPosition: String ,
                              var tabTitle:String?=null)
