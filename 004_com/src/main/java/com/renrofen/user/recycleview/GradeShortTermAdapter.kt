/*
 * Binds each short-term exchange entry to a row showing its name, a status icon taken from
 * modeConfig and the item image. Both images are centered and have no placeholders. The adapter
 * serves as every row's focus listener and scales the focused row.
 */
package com.renrofen.user.recycleview

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrofen.plugin.usercenter.v2.data.grade.GradeShortTerm
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.FocusScaleAnimator
import tv.newtv.plugin.mainpage.R

/**
 * 成长值短期兑换的适配器
 */
class GradeShortTermAdapter :
    BaseQuickAdapter<GradeShortTerm.Data, BaseViewHolder>(R.layout.item_grade_short_term),
    View.OnFocusChangeListener {
    override fun convert(holder: BaseViewHolder, item: GradeShortTerm.Data) {
        // 兑换名称设置
        holder.getView<TextView>(R.id.tv_exchange_name)?.text = item.name

        // modeConfig may be null, in which case the loader gets a null image source.
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(
                holder.getView<ImageView>(R.id.iv_exchange_status),
                mContext, item.modeConfig?.icon
            ).setScaleType(ImageView.ScaleType.FIT_CENTER)
        )

        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(holder.getView<ImageView>(R.id.iv_exchange_icon),
            mContext, item.image).setScaleType(ImageView.ScaleType.FIT_CENTER))

        holder.itemView.onFocusChangeListener = this
    }

    /**
     * Enlarges the row when it gains focus and restores its size when it loses focus, through the
     * shared FocusScaleAnimator instance.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            FocusScaleAnimator.getInstance().enlargeView(v)
        } else {
            FocusScaleAnimator.getInstance().resetView(v)
        }
    }
}
