/*
 * Keeps direct references to one program item's poster, title, top image, great image and great
 * count views, found once when the holder is created so that binding needs no repeated
 * findViewById lookups.
 */
package com.renrofen.aitv2.otherpage.media

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.aitv2.R

class AiMediaPageProgramViewHolder(view: View) : RecyclerView.ViewHolder(view) {
  val poster: ImageView = view.findViewById(R.id.ai_media_program_item_poster)
  val title: TextView = view.findViewById(R.id.ai_media_program_item_title)
  val topImage: ImageView = view.findViewById(R.id.ai_media_program_item_top)
  val greatImage: ImageView = view.findViewById(R.id.ai_media_program_item_great_image)
  val greatCount: AiMediaPageProgramGreatView = view.findViewById(R.id.ai_media_program_item_great_count)
}
