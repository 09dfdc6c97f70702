/*
 * Click callback that receives the clicked view, which may be null, together with its AlertDialog.
 */
package tv.newtv.cboxtv.define

import android.view.View

interface DialogClickListener {
    fun onClick(view: View?, dialog: AlertDialog)
}
