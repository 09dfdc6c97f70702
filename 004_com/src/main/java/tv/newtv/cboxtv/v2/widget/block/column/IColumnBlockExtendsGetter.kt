/*
 * Lets a column block provide its ColumnBlockExtends, which may be null.
 */
package tv.newtv.cboxtv.v2.widget.block.column

interface IColumnBlockExtendsGetter {
    fun getColumnBlockExtends(): ColumnBlockExtends?
}
