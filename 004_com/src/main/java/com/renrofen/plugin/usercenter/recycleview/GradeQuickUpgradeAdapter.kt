/*
 * Binds recommended programs into tiles showing a title, a subtitle and a poster image, with a
 * placeholder shown while loading and on error. Each tile's focus gains and losses are forwarded
 * to FocusManager.
 */
package com.renrofen.plugin.usercenter.recycleview

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrofen.cms.bean.Program
import com.renrofen.focus.FocusManager
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

class GradeQuickUpgradeAdapter :
    BaseQuickAdapter<Program, BaseViewHolder>(R.layout.item_grade_quick_upgrade),
    View.OnFocusChangeListener {
    override fun convert(holder: BaseViewHolder, item: Program) {
        val title = holder.getView<TextView>(R.id.tv_quick_upgrade_name)
        title?.text = item.title

        val subTitle = holder.getView<TextView>(R.id.tv_quick_upgrade_subtitle)
        subTitle?.text = item.subTitle

        // A recycled tile shows the placeholder until the new poster loads.
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(
                holder.getView<ImageView>(R.id.iv_grade_quick_upgrade), mContext, item.img
            ).setScaleType(ImageView.ScaleType.FIT_XY)
                .setPlaceHolder(R.drawable.block_poster_folder)
                .setErrorHolder(R.drawable.block_poster_folder)
        )
        holder.itemView.setOnFocusChangeListener(this)
    }

    /**
     * Receives focus events from every tile, since convert registers this adapter on each item
     * view.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            FocusManager.getInstance().onFocusGained(v)
        } else {
            FocusManager.getInstance().onFocusLost(v)
        }
    }

}
