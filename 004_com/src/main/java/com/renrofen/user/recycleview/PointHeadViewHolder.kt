/*
 * Wraps the grade record header view and has no fields, so binding leaves the header as inflated.
 */
package com.renrofen.user.recycleview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PointHeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
