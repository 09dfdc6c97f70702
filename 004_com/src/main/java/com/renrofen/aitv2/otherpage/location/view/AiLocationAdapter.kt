/*
 * Shows the province names from GlobalConfig.provinceNames as rows and puts a check icon on the
 * row that matches the stored province. Clicks go to the registered listener. The click handler
 * moves the check icon by hiding the icon view it remembered and showing the clicked row's icon.
 * Focus changes restyle each row and scale it. setLocationListener must be called before the first
 * click, because the click handler dereferences the listener with !!.
 */
package com.renrofen.aitv2.otherpage.location.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renrofen.aitv2.R
import com.renrofen.aitv2.extension.AnimHelper
import com.renrofen.aitv2.extension.setTextColorRes
import com.renrofen.aitv2.globel.GlobalConfig
import com.renrofen.aitv2.otherpage.location.listener.AiLocationItemClickListener

class AiLocationAdapter : RecyclerView.Adapter<AiLocationAdapter.AiLocationItemViewHolder>() {

    private val TAG = "LocationAdapter"

    /**
     * Compared by exact string equality against each bound name; only an equal row shows the icon.
     */
    private var selectedProvince: String = ""

    /**
     * The stored province is read once, when the adapter is built. Later clicks move the icon
     * reference and update selectedProvince.
     */
    init {
        val mmKV = GlobalConfig.defaultMMKV
        // Falls back to the default name when the key is missing or decoding yields null, so
        // selectedProvince is never null.
        selectedProvince = mmKV.decodeString("province_name", "全国") ?: "全国"
    }

    private var locationListener: AiLocationItemClickListener? = null
    /**
     * Holds the icon view that currently shows the check, so a click can hide it without searching
     * the list.
     */
    private var selectedIcon: ImageView? = null

    override fun getItemCount(): Int {
        return GlobalConfig.provinceNames.size
    }

    override fun onBindViewHolder(holder: AiLocationItemViewHolder, position: Int) {
        val curItem: String = GlobalConfig.provinceNames[position]
        holder.textView.text = curItem
        // Example: with selectedProvince "A", the row bound to "A" shows its icon and becomes
        // selectedIcon, and every other row hides its icon.
        if (curItem == selectedProvince) {
            holder.iconView.visibility = View.VISIBLE
            selectedIcon = holder.iconView
        } else {
            holder.iconView.visibility = View.GONE
        }
        holder.itemView.setOnClickListener {
            // The listener is notified before the icon moves; a null listener throws here.
            locationListener!!.getClickItem(curItem)
            // Move the check icon to the chosen province
            selectedIcon?.visibility=View.GONE
            // Updated so rows bound later, for example after scrolling, show the icon on the newly
            // chosen name.
            selectedProvince = curItem
            holder.iconView.visibility = View.VISIBLE
            selectedIcon = holder.iconView
        }
        // The icon image is swapped even while the icon is hidden, so it already has the right
        // focus variant when it is shown.
        holder.itemView.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                holder.itemView.isSelected = true
                holder.textView.setTextColorRes(R.color.text_color_black)
                holder.iconView.setImageResource(R.drawable.ai_select_focus_icon)
                AnimHelper.scaleUp(v)
            } else {
                holder.itemView.isSelected = false
                holder.textView.setTextColorRes(R.color.text_color_white)
                holder.iconView.setImageResource(R.drawable.ai_select_unfocus_icon)
                AnimHelper.scaleDown(v)
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AiLocationItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ai_location_select_item_layout, parent, false)
        return AiLocationItemViewHolder(view)
    }

    fun setLocationListener(locationListener: AiLocationItemClickListener) {
        this.locationListener = locationListener
    }

    inner class AiLocationItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById(R.id.tv_item_location)
        var iconView: ImageView = itemView.findViewById(R.id.iv_location_ic)
    }
}
