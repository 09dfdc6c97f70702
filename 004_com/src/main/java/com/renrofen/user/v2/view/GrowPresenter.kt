/*
 * Renders grade cards in a leanback row: it inflates item_grade_list and binds a GradeList.Data's
 * name, reach label, required growth value, next-grade hint and icon. The reach label is styled by
 * comparing the shared increase value against the grade's numBegin..numEnd range. A bind without a
 * payload goes through GrowViewHolder.bindData, while a bind carrying a payload only restyles
 * tv_reach from the payload item. Because increase is read at bind time, it has to be set before
 * rows bind for the styling and hint text to match it.
 */
package com.renrofen.user.v2.view

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.Presenter

import com.renrofen.plugin.usercenter.v2.data.grade.GradeList
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import tv.newtv.plugin.mainpage.R

/**
 * @ClassName GrowPresenter
 */
class GrowPresenter() : Presenter() {

    /**
     * Current growth value compared against each grade's range; cards already bound keep their old
     * styling until they are bound again.
     */
    var increase = 0

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val rootView =
            LayoutInflater.from(parent?.context).inflate(R.layout.item_grade_list, parent, false)
        return GrowViewHolder(rootView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
    }

    /**
     * All binding happens in this overload, since the two-argument one does nothing. With no
     * payload it does a full bind; otherwise it refreshes only tv_reach from the first payload
     * entry, which is expected to be a GradeList.Data.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?, payloads: MutableList<Any>?) {
        if (payloads.isNullOrEmpty() && viewHolder is GrowViewHolder) {
            // 默认绑定
            viewHolder.bindData(item, increase)
        } else {
            if (payloads?.isNotEmpty() == true && payloads.size > 0 && viewHolder is GrowViewHolder) {
                try {
                    // A payload that is not a GradeList.Data throws ClassCastException here, which
                    // the catch below logs, leaving the card unchanged.
                    val data = payloads[0] as GradeList.Data
                    // 此时只需要刷新tv_reach
                    viewHolder.tv_reach?.text = data.reach ?: ""
                    // Same three-way branching as bindData, so a payload refresh ends with the
                    // same tv_reach look as a full bind.
                    if (increase > data.numEnd) {
                        viewHolder.tv_reach?.text = ""
                        viewHolder.tv_reach?.visibility = View.GONE
                    } else if (increase in data.numBegin..data.numEnd) {
                        viewHolder.tv_reach?.setTextColor(viewHolder.tv_reach!!.resources.getColor(R.color.color_362300))
                        viewHolder.tv_reach?.setBackgroundResource(R.drawable.shape_radius_4px_f9d497_d7a660)
                        viewHolder.tv_reach?.visibility = View.VISIBLE
                    } else {
                        viewHolder.tv_reach?.setTextColor(viewHolder.tv_reach!!.resources.getColor(R.color.color_E5E5E5))
                        viewHolder.tv_reach?.setBackgroundResource(R.drawable.shape_radius_4px_601a1a1a)
                        viewHolder.tv_reach?.visibility = View.VISIBLE
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }

    /**
     * Holds nullable view references and every access is null-safe, so a layout lacking one of
     * these ids just skips that view.
     */
    class GrowViewHolder(view: View) : ViewHolder(view) {

        val tv_grade_name: TextView? = view.findViewById(R.id.tv_grade_name)
        val tv_reach: TextView? = view.findViewById(R.id.tv_reach)

        val tv_min_grade: TextView? = view.findViewById(R.id.tv_min_grade)
        val tv_next_grade: TextView? = view.findViewById(R.id.tv_next_grade)

        val cl_grade_list: ConstraintLayout? = view.findViewById(R.id.cl_grade_list)

        val iv_grade_icon: ImageView? = view.findViewById(R.id.iv_grade_icon)

        init {
            // 获得焦点时放大条目并选中等级名称
            view.setOnFocusChangeListener { _, hasFocus ->

                tv_grade_name?.isSelected = hasFocus
                // Focus animates the whole card to 110% scale and back to 100% when focus is lost.
                if (hasFocus) {
                    view.animate().scaleX(1.1f).scaleY(1.1f).start()
                } else {
                    view.animate().scaleX(1f).scaleY(1f).start()
                }
            }
        }

        /**
         * Ignores anything that is not a GradeList.Data, which leaves a recycled holder showing
         * its previous content.
         */
        @SuppressLint("SetTextI18n")
        fun bindData(data: Any?, increase: Int) {
            if (data is GradeList.Data) {
                tv_grade_name?.text = data.name
                tv_reach?.text = data.reach
                tv_min_grade?.text = "需要成长值${data.numBegin}"
                // Uses the same > bound as the tv_reach styling below, so increase equal to
                // numEnd still counts as the current grade.
                if (increase > data.numEnd) {

                    // Growth above numEnd marks this grade as already reached.
                    tv_next_grade?.text = "已达成该等级"
                } else {
                    if (increase in data.numBegin..data.numEnd) {

                        // Inside the range it shows how much growth remains and the next grade's
                        // name; a nextGrade of zero or less clears the hint.
                        if (data.nextGrade > 0)
                            tv_next_grade?.text =
                                "还需${data.nextGrade}成长值升级${data.nextName}"
                        else
                            tv_next_grade?.text = ""
                    } else {
                        // Below numBegin the grade is not reached yet, so no hint is shown.
                        tv_next_grade?.text = ""
                    }
                }

                // Example with numBegin 100 and numEnd 199: increase 250 hides the label, 150
                // applies color_362300 on the f9d497_d7a660 background, and 50 applies
                // color_E5E5E5 on the 601a1a1a background.
                if (increase > data.numEnd) {
                    tv_reach?.text = ""
                    tv_reach?.visibility = View.GONE
                } else if (increase in data.numBegin..data.numEnd) {
                    tv_reach?.setTextColor(tv_reach.resources.getColor(R.color.color_362300))
                    tv_reach?.setBackgroundResource(R.drawable.shape_radius_4px_f9d497_d7a660)
                    tv_reach?.visibility = View.VISIBLE
                } else {
                    tv_reach?.setTextColor(tv_reach.resources.getColor(R.color.color_E5E5E5))
                    tv_reach?.setBackgroundResource(R.drawable.shape_radius_4px_601a1a1a)
                    tv_reach?.visibility = View.VISIBLE
                }

                // Loads data.image into the icon with FIT_XY scaling and corner radius 16, showing
                // block_poster_folder while loading and when loading fails.
                ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(
                        iv_grade_icon,
                        iv_grade_icon?.context,
                        data.image
                    )
                        .setScaleType(ImageView.ScaleType.FIT_XY)
                        .setPlaceHolder(R.drawable.block_poster_folder)
                        .setErrorHolder(R.drawable.block_poster_folder)
                        .setCornerRadio(16)
                )
            }
        }

    }

}
