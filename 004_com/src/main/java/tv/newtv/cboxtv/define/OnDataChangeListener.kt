/*
 * Declares a listener for a new data list and for edit-mode toggling.
 */
package tv.newtv.cboxtv.define

interface OnDataChangeListener<T> {
    fun onDataChange(data: List<T>?)

    fun onEditModeChange(edit: Boolean)
}
