/*
 * Adapts a horizontal list of AiPageBlock hot categories and keeps one of them marked as selected
 * while holders are recycled. The selection lives in selectedPosition, with selectedHolder
 * pointing at the holder currently showing it. Focusing an item makes it the selection, dims the
 * previous one and asks the view model for that block's hot media.
 */
package com.renrofen.aitv2.otherpage.subscribe

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.AiPageBlock
import com.renrofen.aitv2.extension.setTextColorRes

class AiSubscribePageHotTypeAdapter(
    private val arrayObjectAdapter: ArrayObjectAdapter,
    private val activityViewModel: AiSubscribePageViewModel
) :
    ItemBridgeAdapter(arrayObjectAdapter) {

    /**
     * Null when no bound holder currently shows the selected position.
     */
    private var selectedHolder: ViewHolder? = null
    private var selectedPosition = -1
    /**
     * True only until the first bind, which preselects position 0 if that holder is bound first.
     */
    private var firstBind = true
    override fun onBind(viewHolder: ViewHolder?) {
        super.onBind(viewHolder)
        if (viewHolder == null) return

        val nameView: TextView =
            viewHolder.itemView.findViewById(R.id.ai_subscribe_page_hot_type_item_name)
        val dividingLine: View =
            viewHolder.itemView.findViewById(R.id.ai_subscribe_page_hot_type_item_dividing_line)
        val mark: ImageView =
            viewHolder.itemView.findViewById(R.id.ai_subscribe_page_hot_type_item_mark)

        // The first item has no dividing line before it.
        dividingLine.visibility = if (viewHolder.adapterPosition == 0) View.INVISIBLE else View.VISIBLE

        if (firstBind) {
            firstBind = false
            if (viewHolder.adapterPosition == 0) {
                selectedPosition = 0
                mark.visibility = View.VISIBLE
                nameView.setTextColorRes(R.color.text_color_white)
            }
        }

        // Holders are recycled, so restore the look from the remembered selected position.
        val isSelected = viewHolder.adapterPosition == selectedPosition
        // For example, with selectedPosition 3, a holder rebound from position 3 to 7 is dropped
        // from selectedHolder, so a later focus change does not dim a holder that now shows 7.
        if (isSelected) selectedHolder = viewHolder else if (selectedHolder == viewHolder) selectedHolder = null
        mark.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        nameView.setTextColorRes(if (isSelected) R.color.text_color_white else R.color.text_color_white_alpha)
        nameView.setBackgroundResource(R.drawable.ai_subscribe_page_hot_type_item_name_unfocus_bg)

        viewHolder.itemView.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // A focused item uses the focus background and black text and hides its own mark,
                // and the previous selection's mark is hidden too.
                nameView.setBackgroundResource(R.drawable.ai_subscribe_page_hot_type_item_name_focus_bg)
                nameView.setTextColorRes(R.color.text_color_black)
                mark.visibility = View.INVISIBLE
                selectedHolder?.itemView?.findViewById<ImageView>(R.id.ai_subscribe_page_hot_type_item_mark)?.visibility =
                    View.INVISIBLE
                // The previous selection's name is dimmed only when it is a different holder, so
                // refocusing the same item keeps its text.
                if (selectedHolder != viewHolder) {
                    selectedHolder?.itemView?.findViewById<TextView>(R.id.ai_subscribe_page_hot_type_item_name)
                        ?.setTextColorRes(R.color.text_color_white_alpha)
                }
                selectedHolder = viewHolder
                selectedPosition = viewHolder.adapterPosition
                // Every focus gain requests hot media, even when the same item is refocused.
                activityViewModel.getHotMediaList(arrayObjectAdapter.get(viewHolder.adapterPosition) as AiPageBlock)
            } else {
                // On focus loss the item keeps the mark and white text, so the last focused item
                // stays visibly selected.
                nameView.setBackgroundResource(R.drawable.ai_subscribe_page_hot_type_item_name_unfocus_bg)
                nameView.setTextColorRes(R.color.text_color_white)
                mark.visibility = View.VISIBLE
            }
        }
    }
}
