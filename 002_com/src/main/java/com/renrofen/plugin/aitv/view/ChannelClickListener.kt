/*
 * Forwards a click on a channel row to the adapter's listener, passing the channel at this row's
 * position, when a listener is set.
 */
package com.renrofen.plugin.aitv.view

import android.view.View

internal class ChannelClickListener(val adapter: ChannelListAdapter, val position: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter?.listener?.onChannelSelected(adapter.channels[position])
    }

}
