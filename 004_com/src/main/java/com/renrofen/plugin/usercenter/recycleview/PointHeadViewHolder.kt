/*
 * Holds an item view for a RecyclerView row and adds no behaviour.
 */
package com.renrofen.plugin.usercenter.recycleview

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class PointHeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
