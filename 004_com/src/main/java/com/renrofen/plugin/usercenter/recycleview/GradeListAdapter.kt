/*
 * Binds one row per grade level, styling each row by where currentGrade falls in that level's
 * growth-value range. A past level hides its reach label. The current level highlights it, shows
 * the growth still needed and takes focus. A future level greys it out. Each row loads a
 * background image through a callback and an icon straight into its ImageView, and reports focus
 * changes to FocusManager.
 */
package com.renrofen.plugin.usercenter.recycleview

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrofen.focus.FocusManager
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.usercenter.v2.data.grade.GradeList
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

class GradeListAdapter : BaseQuickAdapter<GradeList.Data, BaseViewHolder>(R.layout.item_grade_list),
    View.OnFocusChangeListener {
    /**
     * Growth value the rows are judged against; changing it has no effect on rows already bound
     * until they are rebound.
     */
    var currentGrade: Int = 0

    override fun convert(holder: BaseViewHolder, item: GradeList.Data) {
        val gradeName = holder.getView<TextView>(R.id.tv_grade_name)
        gradeName?.text = item.name

        val reachDate = holder.getView<TextView>(R.id.tv_reach)
        reachDate?.text = item.reach

        val gradeMinValue = holder.getView<TextView>(R.id.tv_min_grade)
        gradeMinValue?.text = "需要成长值" + item.numBegin
        val nextGrade = holder.getView<TextView>(R.id.tv_next_grade)

        // Each branch sets visibility, because recycled holders can still carry GONE from a
        // past-level row. With range 100..199, a value of 250 is past, 150 is current and 50 is
        // future.
        when {
            currentGrade > item.numEnd -> {
                reachDate?.text = ""
                reachDate?.visibility = View.GONE
            }
            currentGrade in item.numBegin..item.numEnd -> {
                reachDate?.setTextColor(mContext.resources.getColor(R.color.color_362300))
                reachDate?.setBackgroundResource(R.drawable.shape_radius_4px_f9d497_d7a660)
                reachDate?.visibility = View.VISIBLE
                // Moves focus to the current level's row as it is bound.
                holder.itemView.requestFocus()
            }
            else -> {
                reachDate?.setTextColor(mContext.resources.getColor(R.color.color_E5E5E5))
                reachDate?.setBackgroundResource(R.drawable.shape_radius_4px_601a1a1a)
                reachDate?.visibility = View.VISIBLE
            }
        }

        when {
            // Same bounds as the block above: a value equal to numEnd is the current grade.
            currentGrade > item.numEnd -> {
                nextGrade?.text = "已达成该等级"
            }
            currentGrade in item.numBegin..item.numEnd -> {
                if (item.nextGrade > 0) {
                    // Example: nextGrade 200 with currentGrade 150 gives "还需50成长值". A nextGrade of
                    // 0 or less means there is no higher level, so the text stays empty.
                    nextGrade?.text = "还需" + (item.nextGrade - currentGrade) + "成长值"
                } else {
                    nextGrade?.text = ""
                }
            }
            else -> {
                nextGrade?.text = ""
            }
        }

        // The callback is stored in the row's tag so that a load finishing after the holder was
        // rebound can tell it is outdated.
        val backgroundCallback = BackgroundLoadCallback(holder)
        holder.itemView.setTag(R.id.cl_grade_list, backgroundCallback)
        // Resets to the default background first, so a recycled row does not keep the previous
        // item's image while the new one loads.
        holder.getView<View>(R.id.cl_grade_list)?.setBackgroundResource(R.drawable.point_task_item_bg)
        // No target view is given; the result reaches the row only through the callback.
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(null, mContext, item.image)
                .setScaleType(ImageView.ScaleType.FIT_XY)
                .setCallback(backgroundCallback)
        )
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(
                holder.getView<ImageView>(R.id.iv_grade_icon), mContext, item.icon
            ).setScaleType(ImageView.ScaleType.FIT_XY)
                .setPlaceHolder(R.drawable.block_poster_folder)
                .setErrorHolder(R.drawable.block_poster_folder)
        )
        holder.itemView.setOnFocusChangeListener(this)
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            FocusManager.getInstance().onFocusGained(v)
        } else {
            FocusManager.getInstance().onFocusLost(v)
        }
    }

    /**
     * Applies a loaded drawable as the row background only if it is still the latest callback for
     * that holder.
     */
    class BackgroundLoadCallback constructor(private val holder: BaseViewHolder) :
        LoadCallback<Drawable> {
        override fun onSuccess(t: Drawable?) {
            if (t != null && holder.itemView.getTag(R.id.cl_grade_list) === this) {
                holder.getView<View>(R.id.cl_grade_list)?.background = t
            }
        }

        /**
         * On failure the row keeps the layout's default background.
         */
        override fun onFailed(errorDrawable: Drawable?) {
        }
    }
}
