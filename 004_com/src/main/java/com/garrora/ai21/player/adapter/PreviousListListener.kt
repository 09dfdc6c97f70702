package com.garrora.ai21.player.adapter

import android.view.View
import com.garrora.ai21.bean.PlayerProgramme

/**
 * What the previous and recommend lists of the seek bar report: a programme clicked, or its
 * focus changed.
 */
interface PreviousListListener {

    fun onItemClick(position: Int, itemBean: PlayerProgramme, itemView: View)

    fun onItemFocusChange(position: Int, itemBean: PlayerProgramme, itemView: View, hasFocus: Boolean)
}
