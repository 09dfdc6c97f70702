/*
 * Shows a centered dialog built from a caller-supplied layout, wiring each listed view ID to send
 * its clicks, with the dialog itself, to a single callback.
 */
package tv.newtv.cboxtv.define

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class AlertDialog(context: Context, private val layoutId: Int, private val listenerIds:IntArray?, private val callback: DialogClickListener?) :
        Dialog(context, R.style.AlertDialog), View.OnClickListener {

    /**
     * The callback runs between instrumentation enter and exit hooks; with a null callback a click
     * does nothing.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        callback?.onClick(v, this)
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.CENTER)
        setContentView(layoutId)
        setCanceledOnTouchOutside(true)
        // Runs after setContentView so the IDs can be found; each ID must exist in the layout,
        // since a null view would throw here, and a null array wires no views.
        listenerIds?.forEach {
            findViewById<View>(it).setOnClickListener(this)
        }
    }
}
