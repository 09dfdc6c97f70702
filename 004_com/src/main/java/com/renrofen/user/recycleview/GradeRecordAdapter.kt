/*
 * Lists growth-value records beneath a single header row at position 0, so adapter positions are
 * offset by one from indices into records. getItemViewType tells the header apart from record
 * rows, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills only record
 * rows, with the title, the signed change and a timestamp to the minute. setData and appendRecords
 * both add to the same list and refresh everything.
 */
package com.renrofen.user.recycleview

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRecords
import java.text.SimpleDateFormat
import tv.newtv.plugin.mainpage.R

class GradeRecordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var headerView: View? = null
    private val headerViewType = 1
    private val contentViewType = 2
    private var normalViewType = 0
    private var records: MutableList<GradeRecords.Data.DataX>? = ArrayList()

    // 头部需要修改type，所以itemCount 相应增加
    override fun getItemCount(): Int {
        // records is never set to null here, so the count is size plus one. An empty list still
        // shows the header on its own.
        return records?.size?.plus(1) ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            headerViewType
        } else {
            // Every row after the first uses normalViewType, which onCreateViewHolder maps to the
            // record layout.
            normalViewType
        }
    }
    fun appendRecords(records: List<GradeRecords.Data.DataX>?) {
        records?.apply {
            this@GradeRecordAdapter.records?.addAll(records)
        }
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val originFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val targetFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        if (holder is NormalViewholder) {
            if (records?.size ?: 0 > 0 && position > 0) {
                // Position 1 reads records[0], because the header takes position 0.
                val recordItem = records!![position - 1]
                holder.operateView.text = recordItem.title
                val changePoint = recordItem.increaseChange
                // Positive changes get an explicit plus: 5 shows as +5, while 0 and -3 show as 0
                // and -3.
                if (changePoint > 0) {
                    holder.pointsView.text = "+$changePoint"
                } else {
                    holder.pointsView.text = "$changePoint"
                }
                // Reparses the stored 'yyyy-MM-dd HH:mm:ss' time and drops the seconds. A
                // gmtCreate that does not match that pattern makes parse throw ParseException.
                val date = originFormat.parse(recordItem.gmtCreate)
                val dateStr = targetFormat.format(date)
                holder.dataView.text = dateStr
            } else {
                holder.operateView.text = ""
                holder.pointsView.text = ""
                holder.dataView.text = ""
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == headerViewType) {
            val headerView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_grade_record_header, parent, false)
            this.headerView = headerView
            PointHeadViewHolder(headerView)
        } else {
            val normalView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_grade_record, parent, false)
            NormalViewholder(normalView)
        }
    }

    /**
     * Appends the same way appendRecords does rather than replacing the list. A null argument only
     * triggers the refresh.
     */
    fun setData(data: List<GradeRecords.Data.DataX>?) {
        data?.apply {
            records?.addAll(data)
        }
        notifyDataSetChanged()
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
}
