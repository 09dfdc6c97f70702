/*
 * Shows a fixed list of channels in a RecyclerView and tracks the selected row, the focused
 * channel and the last D-pad key. Each bind styles a row by whether its position equals
 * selectedPosition. It also attaches new click, focus and key listeners bound to that position.
 * Those listeners read and write this adapter's fields and report to listener.
 * selectChannelForProgram moves the selection to a program's channel and rebinds every row.
 */
package com.renrofen.plugin.aitv.view

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.renrofen.plugin.aitv.bean.AiChannel
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.player.R

class ChannelListAdapter(data: List<AiChannel>,val recyclerView:AiProgramListRV):RecyclerView.Adapter<ChannelViewHolder>() {
    interface OnChannelActionListener {
        fun onChannelSelected(channel: AiChannel)
        fun onChannelConfirmed(channel: AiChannel)
    }
    /**
     * Starts at 0, so the first row shows as selected until selectChannelForProgram finds a match.
     */
    var selectedPosition: Int = 0
    var listener: OnChannelActionListener? = null
    val channels:List<AiChannel> = data
    /**
     * Written by ChannelFocusListener: the focused row's channel id, or -1 when no row has focus.
     */
    var focusedChannelId = -1
    /**
     * Set by ChannelKeyListener on every key press and read by ChannelFocusListener to color a row
     * losing focus. It is -1 before any key.
     */
    var lastKeyCode = -1

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        Log.i(TAG, "onBindViewHolder: ${position}")
        val channel = channels[position]
        holder.titleView.text = channel.title
        // Rows are reused, so every bind sets the selected state, title color and marker
        // visibility again.
        holder.itemView.isSelected = position == selectedPosition
        if (holder?.itemView?.isSelected!!) {
            holder?.itemView?.findViewById<TextView>(R.id.ai_channel_item_title)
                ?.setTextColor(holder?.itemView?.resources!!.getColor(R.color.color_ff_e5e5e5))
            holder?.itemView?.findViewById<ImageView>(R.id.ai_channel_item_selected_img)
                ?.visibility = View.VISIBLE
        } else {
            holder?.itemView?.findViewById<TextView>(R.id.ai_channel_item_title)
                ?.setTextColor(holder?.itemView?.resources!!.getColor(R.color.color_99_e5e5e5))
            holder?.itemView?.findViewById<ImageView>(R.id.ai_channel_item_selected_img)
                ?.visibility = View.INVISIBLE
        }

        // The listeners hold the position from this bind, so a rebind replaces them with listeners
        // for the row's current position.
        holder?.itemView?.setOnClickListener(
            ChannelClickListener(this,position)
        );

        holder?.itemView?.onFocusChangeListener = ChannelFocusListener(holder,this,position)

        holder?.itemView?.setOnKeyListener(
            ChannelKeyListener(
                this,
                position
            )
        );

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ChannelViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.ai_channel_list_item,viewGroup,false)
        val holder = ChannelViewHolder(itemView)

        return holder;
    }

    override fun getItemCount(): Int {
        return channels.size
    }


    fun selectChannelForProgram(program: AiProgram?) {
        channels.forEachIndexed { index, channel ->
            if (program != null && channel.id == program.channelId) {
                recyclerView.scrollToPosition(index)
                selectedPosition = index
                notifyDataSetChanged()
            }
        }
    }

    companion object {
        private val TAG = ChannelListAdapter::class.java.simpleName
    }
}
