/*
 * Shows each Program as a row with its title, subtitle and poster. The poster falls back to a
 * shared placeholder while it loads or if it fails. The adapter also serves as every row's focus
 * listener, so one instance handles scaling for all rows.
 */
package com.renrofen.user.recycleview

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrofen.cms.bean.Program
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.FocusScaleAnimator
import tv.newtv.plugin.mainpage.R

/**
 * 等级快速升级适配器
 */
class GradeQuickUpgradeAdapter :
    BaseQuickAdapter<Program, BaseViewHolder>(R.layout.item_grade_quick_upgrade),
    View.OnFocusChangeListener {
    override fun convert(holder: BaseViewHolder, item: Program) {
        // 名称
        val tvQuickUpgradeName = holder.getView<TextView>(R.id.tv_quick_upgrade_name)
        tvQuickUpgradeName?.text = item.title

        // 副标
        val tvQuickUpgradeSubTitle = holder.getView<TextView>(R.id.tv_quick_upgrade_subtitle)
        tvQuickUpgradeSubTitle?.text = item.subTitle

        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(holder.getView<ImageView>(R.id.iv_grade_quick_upgrade),
            mContext, item.img).setScaleType(ImageView.ScaleType.FIT_XY)
            .setPlaceHolder(R.drawable.block_poster_folder)
            .setErrorHolder(R.drawable.block_poster_folder)
        )

        // This is assigned on every bind, which is harmless because the listener is the same
        // adapter for any row.
        holder.itemView.onFocusChangeListener = this
    }

    /**
     * 焦点处理
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // v is the row's itemView, the only view this listener is set on here. Gaining focus
        // enlarges it and losing focus restores it.
        if (hasFocus) {
            FocusScaleAnimator.getInstance().enlargeView(v)
        } else {
            FocusScaleAnimator.getInstance().resetView(v)
        }
    }
}
