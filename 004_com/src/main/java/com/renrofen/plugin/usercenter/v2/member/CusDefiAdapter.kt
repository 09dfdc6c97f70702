/*
 * Shows five playback definitions as rows with a title and subtitle, and marks the row whose code
 * matches the definition stored in config. Each row is built from the arrays at the same position,
 * so titles, subtitles and definitionCodes must keep the same length and order. Binding reads the
 * stored code, with "hd" as the default and "auto" treated as "hd", and records the matching row
 * in selectedPosition. Once a selection is recorded, clicking a different row moves the selection
 * flags, redraws the old row and stores the new row's code under the same key.
 */
package com.renrofen.plugin.usercenter.v2.member

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView

import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.utils.FocusScaleAnimator

import tv.newtv.plugin.mainpage.R

/**
 * Lists the playback definitions and stores the chosen one.
 */
class CusDefiAdapter(private val context: Context) : RecyclerView.Adapter<CusDefiAdapter.MyHolder>() {
    private var items: ArrayList<SetBean>? = null

    /**
     * Index i in titles, subtitles and definitionCodes describes one row; for example, index 1
     * shows 1080P with 蓝光 and stores fhd.
     */
    var titles: Array<String> = arrayOf("4K","1080P","720P","480P","270P")
    var subtitles: Array<String> = arrayOf("","蓝光","超清","高清","标清")
    var definitionCodes: Array<String> = arrayOf("uhd","fhd","shd","hd","sd")


    /**
     * Row index of the current selection, or -1 until a bound row matches the stored definition.
     */
    private var selectedPosition: Int = -1

    init {
        setHasStableIds(true)
        initItems()
    }

    /**
     * Creates one unselected bean per title, so the item count follows the length of titles.
     */
    private fun initItems() {
        val list = ArrayList<SetBean>()
        for (title in titles) {
            list.add(SetBean(title, false))
        }
        this.items = list
    }

    companion object {
        private const val TAG = "CusDefiAdapter"
        private const val DEFINITION_KEY = "definition"

        private fun onFocusChanged(
            self: MyHolder,
            view: View,
            hasFocus: Boolean
        ) {
            // A focused row is enlarged and given the solid background, and losing focus reverses
            // both steps.
            if (hasFocus) {
                FocusScaleAnimator.getInstance().enlargeView(self.itemView, false)
                view.setBackgroundResource(R.drawable.shape_radius_e5e5e5)
            } else {
                FocusScaleAnimator.getInstance().resetView(self.itemView, false)
                view.setBackgroundResource(R.drawable.shape_radius_10e5e5e5)
            }
        }

        private fun onItemClicked(
            self: CusDefiAdapter,
            position: Int,
            holder: MyHolder,
            view: View
        ) {
            // Nothing happens while no selection is recorded or when the already selected row is
            // clicked again.
            val lastPosition = self.selectedPosition
            if (lastPosition != -1 && lastPosition != position) {
                (self.items?.getOrNull(lastPosition))?.isSelect = false
                (self.items?.getOrNull(position))?.isSelect = true
                self.setSelectIconVisible(holder, true)
                // This runs before selectedPosition is reassigned, so it redraws the previously
                // selected row; for example, clicking row 3 while row 1 is selected redraws row 1.
                self.notifyItemChanged(self.selectedPosition)
                self.selectedPosition = position
                // Stores the clicked row's code; for example, position 2 stores shd.
                StorageManager.getConfig().put(DEFINITION_KEY, self.definitionCodes[position])
            }
        }
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var subtitle: TextView = itemView.findViewById(R.id.title2)
        var selectIcon: ImageView = itemView.findViewById(R.id.select)
        var cornerIcon: ImageView = itemView.findViewById(R.id.corner)
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val bean = this.items?.getOrNull(position)
        holder.title.text = bean?.title
        // subtitles is indexed directly by position, not through the bean.
        holder.subtitle.text = subtitles[position]

        val config = StorageManager.getConfig()
        var definition: String? = config.getString(DEFINITION_KEY, "hd")
        TvLogHelper.debug(TAG, "onBindViewHolder: definition = $definition")
        // A stored "auto" selects the hd row, which is position 3.
        definition = if ("auto" == definition) "hd" else definition

        // If the stored code matches no entry, this step marks no row, and flags set earlier are
        // left as they are.
        val equals = TextUtils.equals(definitionCodes[position], definition)
        if (equals) {
            bean?.isSelected = true
            selectedPosition = position
        }
        // The icon follows the bean's flag, so a flag set by a click also shows the icon.
        setSelectIconVisible(holder, bean?.isSelected == true)

        bindClickListeners(holder, position)
    }

    private fun bindClickListeners(holder: MyHolder, position: Int) {
        holder.itemView.setOnFocusChangeListener{ view, hasFocus ->
            onFocusChanged(holder, view, hasFocus)
        }
        // The listener keeps the position it was given at bind time.
        holder.itemView.setOnClickListener{ view ->
            onItemClicked(this, position, holder, view)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, p1: Int): MyHolder {
        return MyHolder(
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_play_set, viewGroup, false)
        )
    }

    fun setSelectIconVisible(holder: MyHolder, visible: Boolean) {
        holder.selectIcon.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * isSelect reads and writes the same flag as isSelected.
     */
    @Keep
    data class SetBean(var title: String, var isSelected: Boolean) {
        // Alias of isSelected
        var isSelect: Boolean
            get() = isSelected
            set(select) {
                isSelected = select
            }
    }

}
