/*
 * Declares a listener that receives the clicked view and its AlertDialog.
 */
package tv.newtv.cboxtv.define

import android.view.View

interface DialogOnClickListener {
    fun onClick(v: View?, dialog: AlertDialog)
}
