/*
 * Shows five playback definition rows in a RecyclerView and keeps the chosen one in
 * StorageManager's config under the "definition" key. Three parallel arrays supply each row's
 * title, label and code. Binding compares the row's code with the stored value to decide which row
 * shows the select icon. A click moves the selection, rebinds the old row and writes the new code
 * back, so later binds see the new choice.
 */
package com.renrofen.user.v2.member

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

class CusDefiAdapter(private val context: Context) :
    RecyclerView.Adapter<CusDefiAdapter.MyHolder>() {
    /**
     * The three arrays are read by adapter position and must stay the same length as items,
     * because labels and codes are indexed without a bounds check.
     */
    var titles = arrayOf("4K", "1080P", "720P", "480P", "270P")
    var labels = arrayOf("", "蓝光", "超清", "高清", "标清")
    var codes = arrayOf("uhd", "fhd", "shd", "hd", "sd")
    private var items: ArrayList<SetBean>? = null
    /**
     * Holds the position of the row matching the stored code and is set during binding. It stays
     * -1 until such a row is bound, and clicks do nothing meanwhile.
     */
    private var selectedIndex: Int = -1

    init {
        setHasStableIds(true)
        initItems()
    }

    private fun initItems() {
        items = ArrayList<SetBean>()
        for (i in titles) {
            items?.add(SetBean(i, false))
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val bean: SetBean? = items?.getOrNull(position)

        holder.title.text = bean?.title
        holder.subtitle.text = labels[position]

        // A missing key reads as "hd", which equals codes[3], so with nothing stored the 480P row
        // gets the icon.
        val definition = StorageManager.getConfig().getString(KEY_DEFINITION, "hd")
        TvLogHelper.d(TAG, "onBindViewHolder: definition = $definition")

        // auto 按 hd 处理
        val definitionReal = if (definition == "auto") "hd" else definition
        if (TextUtils.equals(codes[position], definitionReal)) {
            bean?.isSelected = true
            selectedIndex = position
        }

        setItemSelected(holder, bean?.isSelected == true)
        bindItemListeners(holder, position)
    }

    private fun bindItemListeners(holder: MyHolder, position: Int) {
        holder.itemView.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                FocusScaleAnimator.getInstance().enlargeView(holder.itemView, false)
                v.setBackgroundResource(R.drawable.shape_radius_e5e5e5)
            } else {
                FocusScaleAnimator.getInstance().resetView(holder.itemView, false)
                v.setBackgroundResource(R.drawable.shape_radius_10e5e5e5)
            }
        }

        // notifyItemChanged gets the old selectedIndex before it is overwritten, so the previously
        // selected row is rebound. The new code is stored before that rebind runs, so the old row
        // no longer matches and its bean flag is already false.
        holder.itemView.setOnClickListener { v ->
            if (selectedIndex != -1 && selectedIndex != position) {
                items?.getOrNull(selectedIndex)?.setSelect(false)
                items?.getOrNull(position)?.setSelect(true)

                setItemSelected(holder, true)
                notifyItemChanged(selectedIndex)
                selectedIndex = position
                StorageManager.getConfig().put(KEY_DEFINITION, codes[position])
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.item_play_set,
            viewGroup, false
        )
        val holder = MyHolder(view)
        return holder
    }

    /**
     * Only toggles the select icon; the SetBean flag is updated separately by the callers.
     */
    fun setItemSelected(holder: MyHolder, selected: Boolean) {
        holder.selectIcon.visibility = if (selected) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    @Keep
    data class SetBean(var title: String, var isSelected: Boolean) {
        fun isSelect(): Boolean {
            return isSelected
        }

        fun setSelect(select: Boolean) {
            isSelected = select
        }
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        // 码率文案
        var title: TextView =
            itemView.findViewById(R.id.title)

        // 码率描述文案
        var subtitle: TextView =
            itemView.findViewById(R.id.title2)

        // 选中图标
        var selectIcon: ImageView =
            itemView.findViewById(R.id.select)

        // 角标图标
        var cornerIcon: ImageView =
            itemView.findViewById(R.id.corner)
    }

    companion object {
        private const val KEY_DEFINITION = "definition"
        private const val TAG = "CusDefiAdapter"
    }
}
