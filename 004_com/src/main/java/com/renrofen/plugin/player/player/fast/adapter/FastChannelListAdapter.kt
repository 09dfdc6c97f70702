/*
 * Binds a list of FastChannelList entries into grid cells that show the channel name, an optional
 * number label and a wave icon. The number label's visibility follows the page config manager for
 * the cell's Context, and the title's maximum width shrinks while the label is shown. The wave
 * icon appears only at the adapter's selected position, and focus changes then recolor it and set
 * the title's selected state.
 */
package com.renrofen.plugin.player.player.fast.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrofen.cms.bean.FastChannelList
import com.renrofen.libs.widget.GridAdapter
import com.renrofen.plugin.player.player.fast.config.FastConfigHelper
import com.renrofen.plugin.player.player.fast.config.FastPageConfigManager
import com.renrofen.user.R

class FastChannelListAdapter : GridAdapter<FastChannelListHolder, FastChannelList>(true) {
    var channelList: List<FastChannelList>? = null

    override fun onBindViewHolder(viewHolder: FastChannelListHolder, position: Int) {
        // A null list or a position past its end returns early, so the recycled holder keeps
        // whatever its previous bind set.
        val model = channelList?.getOrNull(position) ?: return

        model.let {
            viewHolder.titleView?.let { t ->
                t.text = it.channelName
            }

            // Only a manager that was created and initialized for this same Context instance can
            // report the switch as on; otherwise it reads false and the label is hidden.
            viewHolder.numberView?.let { numberView ->
                val isOn = FastPageConfigManager.getOrCreate(numberView.context).isChannelNumSwitchOn()
                if (isOn) {
                    numberView.text = FastConfigHelper.formatNextTwoDigits(position)
                    numberView.visibility = View.VISIBLE
                    viewHolder.titleView?.maxWidth =
                        numberView.context.resources.getDimensionPixelSize(R.dimen.width_186px)
                } else {
                    numberView.visibility = View.GONE
                    viewHolder.titleView?.maxWidth =
                        numberView.context.resources.getDimensionPixelSize(R.dimen.width_276px)
                }
            }

            // mSelectedPosition comes from GridAdapter; the selected cell starts in the focused
            // color, and the focus listener below recolors it after that.
            if (mSelectedPosition == position) {
                viewHolder.waveView?.visibility = View.VISIBLE
                viewHolder.waveView?.setWaveColor(Color.parseColor("#1A1A1A"))
            } else {
                viewHolder.waveView?.visibility = View.GONE
            }
            // The listener is set again on every bind, replacing the one left from the holder's
            // earlier position.
            viewHolder.view.setOnFocusChangeListener { v, hasFocus ->
                applyFocusStyle(viewHolder, v, hasFocus)
            }
        }
    }

    private fun applyFocusStyle(
        holder: FastChannelListHolder,
        view: View,
        hasFocus: Boolean
    ) {
        // Focus never changes the wave icon's visibility, so unselected cells keep it hidden
        // whatever their focus.
        holder.titleView?.isSelected = hasFocus

        if (hasFocus) {
            holder.waveView?.setWaveColor(Color.parseColor("#1A1A1A"))  // 焦点深色
        } else {
            holder.waveView?.setWaveColor(Color.parseColor("#99e5e5e5"))  // 非焦点浅色
        }
    }

    override fun getFocusId(): Int {
        return R.id.root_view
    }

    override fun getData(): List<FastChannelList>? {
        return channelList
    }

    override fun getItemCount(): Int {
        return channelList?.size ?: 0
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup?): FastChannelListHolder {
        return FastChannelListHolder(
            LayoutInflater.from(viewGroup?.context).inflate(
                com.renrofen.cboxtv.R.layout.item_fast_channel_list, viewGroup,
                false
            )
        )
    }
}
