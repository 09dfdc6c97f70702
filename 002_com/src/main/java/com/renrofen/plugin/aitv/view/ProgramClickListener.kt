/*
 * Reports a click on a program row to the adapter's listener with that row's program, which may be
 * null.
 */
package com.renrofen.plugin.aitv.view

import android.view.View

internal class ProgramClickListener(val adapter: ProgramListAdapter, val position: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter?.listener?.onProgramClicked(adapter?.programs?.get(position))
    }

}
