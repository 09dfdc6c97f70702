/*
 * Holds the image, title and top icon views of one program card, looked up once per holder so
 * binding does not search the layout again.
 */
package com.renrofen.aitv2.otherpage.column

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.aitv2.R

class AiColumnPageProgramViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    val imageView: ImageView = itemView.findViewById(R.id.ai_column_program_item_image)
    val titleView: TextView = itemView.findViewById(R.id.ai_column_program_item_title)
    val topIcon: ImageView = itemView.findViewById(R.id.ai_column_program_item_top)

}
