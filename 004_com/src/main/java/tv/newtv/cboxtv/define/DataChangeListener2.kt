/*
 * Callback pair: a loading flag, then a possibly null list of loaded items.
 */
package tv.newtv.cboxtv.define

interface DataChangeListener2<T> {
    fun onLoading(show: Boolean)
    fun onDataChange(data: List<T>?)
}
