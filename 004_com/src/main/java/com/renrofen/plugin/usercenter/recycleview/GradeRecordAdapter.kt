/*
 * Lists growth-value records below a single header row, so adapter position 0 is the header and
 * position n shows record n − 1. Each record row shows its title, a signed point change and its
 * creation time without seconds. Both setData and appendData add to the existing list and refresh
 * everything.
 */
package com.renrofen.plugin.usercenter.recycleview

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRecords
import tv.newtv.plugin.mainpage.R
import java.text.SimpleDateFormat

class GradeRecordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private var dataList: MutableList<GradeRecords.Data.DataX>? = mutableListOf()
    private var headerView: View? = null
    /**
     * The header type is returned only for position 0; all other positions use the normal type.
     */
    private val headerViewType = 1
    private val footerViewType = 2
    private var normalViewType = 0

    /**
     * Counts one extra slot for the header, so an empty list still shows it; only a null list
     * gives 0.
     */
    override fun getItemCount(): Int {
        return dataList?.let {
            it.size + 1
        }?:0
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) headerViewType else normalViewType
    }


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val format2 = SimpleDateFormat("yyyy-MM-dd HH:mm")
        when (holder) {
            is NormalViewholder -> {
                // Position 0 or an empty list blanks the row, so a recycled holder shows no old
                // text.
                if (dataList?.size?:0 > 0 && position > 0) {
                    val data: GradeRecords.Data.DataX = dataList!![position - 1]
                    holder.operateView.text = data.title
                    val points = data.increaseChange
                    // A gain of 5 shows as "+5"; 0 and losses such as -3 show as "0" and "-3".
                    if (points > 0) {
                        holder.pointsView.text = "+$points"
                    } else {
                        holder.pointsView.text = "$points"
                    }
                    // Parses the full server timestamp, then reformats it without the seconds.
                    val date = format.parse(data.gmtCreate)
                    val time = format2.format(date)
                    holder.dataView.text = time
                } else {
                    holder.operateView.text = ""
                    holder.pointsView.text = ""
                    holder.dataView.text = ""
                }
            }
        }
    }

    /**
     * Appends to the current records rather than replacing them; a null argument only refreshes.
     */
    fun setData(data: List<GradeRecords.Data.DataX>?) {
        dataList?.let {
            if (data != null) {
                it.addAll(data)
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = when (viewType) {
            headerViewType -> {
                // Keeps the most recently inflated header view.
                headerView = LayoutInflater.from(parent.context).inflate(R.layout.item_grade_record_header, parent, false)
                PointHeadViewHolder(headerView!!)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_grade_record, parent, false)
                NormalViewholder(view)
            }
        }
        return viewHolder
    }

    class NormalViewholder(view: View) : RecyclerView.ViewHolder(view) {
        var operateView: TextView
        var pointsView: TextView
        var dataView: TextView

        init {
            operateView = view.findViewById(R.id.operate)
            pointsView = view.findViewById(R.id.points)
            dataView = view.findViewById(R.id.data)
        }

    }

    /**
     * Same effect as setData: a null list adds nothing, but notifyDataSetChanged still runs.
     */
    fun appendData(list: List<GradeRecords.Data.DataX>?) {
        list?.let {
            dataList?.let {data->
                data.addAll(list)
            }
        }
        notifyDataSetChanged()
    }


}
