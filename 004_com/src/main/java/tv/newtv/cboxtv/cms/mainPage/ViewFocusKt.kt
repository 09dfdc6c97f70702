/*
 * Records in a shared FocusMemory which child of a container held focus, then hands focus back to
 * that child, letting grids and FocusRestorable children restore their own inner position.
 */
package tv.newtv.cboxtv.cms.mainPage

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.BaseGridView

fun View.restoreFocusPosition(memory: FocusMemory?) {
    try {
        if (memory == null) {
            this.requestFocus()
            return
        }
        if (this is ViewGroup) {
            // An index outside the children gives null here, so the call below throws and the
            // catch focuses this view instead.
            val child = this.getChildAt(memory.position)
            if (child is BaseGridView) {
                child.setSelectedPosition(memory.position)
                child.requestFocus()
            } else if (child is FocusRestorable) {
                child.restoreFocus()
            } else {
                child.requestFocus()
            }
        } else {
            this.requestFocus()
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
        // With null memory, focus was already requested above, so the catch retries only when
        // memory was given.
        if (memory != null) {
            this.requestFocus()
        }
    }
}


fun ViewGroup.saveFocusPosition(memory: FocusMemory?) {
    try {
        val child = this.focusedChild
        if (child != null) {
            if (child is BaseGridView) {
                memory?.position = child.selectedPosition
            } else {
                memory?.position = indexOfChild(focusedChild)
                if (child is FocusRestorable && child is ViewGroup) {
                    child.saveFocus()
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

}
