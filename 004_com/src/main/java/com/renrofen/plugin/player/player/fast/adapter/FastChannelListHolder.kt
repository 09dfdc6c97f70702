package com.renrofen.plugin.player.player.fast.adapter

import android.view.View
import android.widget.TextView
import com.renrofen.cboxtv.R
import com.renrofen.extenstion.component.WaveView
import com.renrofen.libs.widget.GridViewHolder

class FastChannelListHolder(itemView: View) : GridViewHolder(itemView) {
    var titleView: TextView? = null
    var numberView: TextView? = null
    var waveView: WaveView? = null

    init {
        titleView = itemView.findViewById(R.id.channel_title)
        numberView = itemView.findViewById(R.id.channel_number)
        // The wave icon's id comes from the com.renrofen.cms resources, not com.renrofen.cboxtv; any of
        // the three views is null if the layout lacks its id.
        waveView = itemView.findViewById(com.renrofen.cms.R.id.play_icon)
    }
}
