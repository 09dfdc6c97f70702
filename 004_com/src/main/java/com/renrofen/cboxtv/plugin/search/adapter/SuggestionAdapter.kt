/*
 * Plain RecyclerView adapter that shows one suggestion title per row from a fixed list. Each
 * holder looks up its TextView once, in its constructor. Binding only copies the suggestion's
 * title into that view.
 */
package com.renrofen.cboxtv.plugin.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renrofen.cms.bean.SuggestionBean

import tv.newtv.plugin.mainpage.R

class SuggestionAdapter(
    private val suggestionList: List<SuggestionBean.DataBean>
) : RecyclerView.Adapter<SuggestionAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return suggestionList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dataBean: SuggestionBean.DataBean = suggestionList[position]
        // An exception thrown while setting the text is printed, and the row is left as it was.
        try {
            holder.item_intnbname.text = dataBean.title
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.suggestion_item, null)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var item_intnbname: TextView

        init {
            // The cast throws at holder creation if the R.id.tv view is not a TextView.
            item_intnbname = itemView.findViewById<View>(R.id.tv) as TextView
        }
    }
}
