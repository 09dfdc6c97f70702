/*
 * Binds each GradeShortTerm.Data row of a BaseQuickAdapter list to the item_grade_short_term
 * layout: a name text, a status icon taken from modeConfig's icon and a main image, with both
 * images loaded through ImageLoader. The adapter registers itself as the focus listener on every
 * item view, so focus gains and losses on any row are forwarded to the shared FocusManager as
 * focusIn and focusOut.
 */
package com.renrofen.plugin.usercenter.recycleview

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrofen.focus.FocusManager
import com.renrofen.plugin.usercenter.v2.data.grade.GradeShortTerm
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import tv.newtv.plugin.mainpage.R

class GradeShortTermAdapter :
    BaseQuickAdapter<GradeShortTerm.Data, BaseViewHolder>(R.layout.item_grade_short_term),
    View.OnFocusChangeListener {

    override fun convert(holder: BaseViewHolder, item: GradeShortTerm.Data) {
        holder.getView<TextView>(R.id.tv_exchange_name)?.text = item.name;  // 名称/名字

        val ivExchangeStatus = holder.getView<ImageView>(R.id.iv_exchange_status)
        // The builder is created for the status view and handed to ImageLoader inside apply, where
        // this is the builder itself; the icon address is null whenever modeConfig is null.
        IImageLoader.Builder<Drawable>(ivExchangeStatus, mContext, item.modeConfig?.icon)
            .setScaleType(ImageView.ScaleType.FIT_CENTER)
            .apply {
                ImageLoader.loadImage(this)
            }
        val ivExchangeIcon = holder.getView<ImageView>(R.id.iv_exchange_icon)
        IImageLoader.Builder<Drawable>(ivExchangeIcon, mContext, item.image)
            .setScaleType(ImageView.ScaleType.FIT_CENTER)
            .apply {
                ImageLoader.loadImage(this)
            }

        holder.itemView.onFocusChangeListener = this
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {

        if (hasFocus) {
            FocusManager.getInstance().focusIn(v)
        } else {
            FocusManager.getInstance().focusOut(v)
        }

    }
}
