/*
 * Binds each grade entry to a row by comparing the shared currentGrade with the entry's
 * numBegin..numEnd range, which picks one of three states: reached, not yet reached, or current.
 * The state sets the badge style, the growth-needed text and whether the row takes focus. The row
 * background loads through a BackgroundLoadCallback tagged on the itemView, and the adapter serves
 * as each row's focus listener.
 */
package com.renrofen.user.recycleview

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrofen.plugin.usercenter.v2.data.grade.GradeList
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.FocusScaleAnimator
import tv.newtv.plugin.mainpage.R

class GradeListAdapter : BaseQuickAdapter<GradeList.Data, BaseViewHolder>(R.layout.item_grade_list),
    View.OnFocusChangeListener {

    /**
     * Set this before binding. convert reads it for every row, so rows already shown keep their
     * old style until they are refreshed.
     */
    var currentGrade: Int = 0

    override fun convert(holder: BaseViewHolder, item: GradeList.Data) {
        // 等级名称
        holder.getView<TextView>(R.id.tv_grade_name)?.text = item.name
        // 当前等级
        val tvReach: TextView? = holder.getView(R.id.tv_reach)
        tvReach?.text = item.reach
        // 设置成长值
        holder.getView<TextView>(R.id.tv_min_grade)?.text = "需要成长值" + item.numBegin
        // 距离下一等级还需多少成长
        val nextGradeTv = holder.getView<TextView>(R.id.tv_next_grade)
        // With a range of 100..199, a currentGrade of 250 takes this branch, 50 takes the next one
        // and 150 takes the last.
        if (currentGrade > item.numEnd) {
            // 已达到该等级
            tvReach?.text = ""
            tvReach?.visibility = View.GONE
        } else if (currentGrade < item.numBegin || currentGrade > item.numEnd) {
            // 未达到该等级
            tvReach?.setTextColor(mContext.resources.getColor(R.color.color_E5E5E5))
            tvReach?.setBackgroundResource(R.drawable.shape_radius_4px_601a1a1a)
            tvReach?.visibility = View.VISIBLE
        } else {
            // 正在等级
            tvReach?.setTextColor(mContext.resources.getColor(R.color.color_362300))
            tvReach?.setBackgroundResource(R.drawable.shape_radius_4px_f9d497_d7a660)
            tvReach?.visibility = View.VISIBLE
            // 主动获取焦点
            holder.itemView.requestFocus()
        }
        // This uses the same > bound as the badge check, so at exactly numEnd both treat the
        // grade as current.
        if (currentGrade > item.numEnd) {
            nextGradeTv?.text = "已达成该等级"
        } else if (currentGrade < item.numBegin || currentGrade > item.numEnd) {
            nextGradeTv?.text = ""
        } else {
            if (item.nextGrade > 0) {
                // With currentGrade 150 and nextGrade 200, this shows 还需50成长值. A nextGrade of 0 or
                // less leaves the text empty.
                nextGradeTv?.text = "还需" + (item.nextGrade - currentGrade) + "成长值"
            } else {
                nextGradeTv?.text = ""
            }
        }
        // 设置Item背景
        val backgroundCallback = BackgroundLoadCallback(holder)
        // Tagging before the load lets BackgroundLoadCallback ignore a result once the recycled
        // holder has been rebound with a newer callback.
        holder.itemView.setTag(R.id.cl_grade_list, backgroundCallback)
        // Resetting to the default first stops a recycled row from keeping the previous entry's
        // image while the new one loads or if it fails.
        holder.getView<View>(R.id.cl_grade_list)?.setBackgroundResource(R.drawable.point_task_item_bg)
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(null, mContext, item.image)
                .setScaleType(ImageView.ScaleType.FIT_XY)
                .setCallback(backgroundCallback)
        )
        // 显示等级图标
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(holder.getView<ImageView>(R.id.iv_grade_icon), mContext, item.icon)
                .setScaleType(ImageView.ScaleType.FIT_XY)
                .setPlaceHolder(R.drawable.block_poster_folder)
                .setErrorHolder(R.drawable.block_poster_folder)
        )
        // 焦点监听
        holder.itemView.onFocusChangeListener = this
    }

    // 焦点动画
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            FocusScaleAnimator.getInstance().enlargeView(v)
        } else {
            FocusScaleAnimator.getInstance().resetView(v)
        }
    }

}
