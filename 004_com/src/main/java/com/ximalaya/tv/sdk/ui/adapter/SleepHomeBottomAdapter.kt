/*
 * Binds each SleepCardBlock to a bottom-row item, showing its image through Glide and a short
 * title, and makes the item focusable. findPositionByJumpValue maps a jump value back to an item
 * index in the adapter's data.
 */
package com.ximalaya.tv.sdk.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltalor.platform.utils.AppInstance
import com.ximalaya.tv.sdk.R
import com.ximalaya.tv.sdk.http.bean.sleep.SleepCardBlock

class SleepHomeBottomAdapter :
    BaseQuickAdapter<SleepCardBlock, BaseViewHolder>(R.layout.item_sleep_bottom) {

    override fun convert(holder: BaseViewHolder?, sleepCardBlock: SleepCardBlock) {
        holder?.let {
            Glide
                .with(AppInstance.get())
                .load(sleepCardBlock.img)
                .placeholder(R.drawable.icon_placeholder_sleep_card)
                .into(it.getView<ImageView>(R.id.iv_sleep_card_image))
            var firstIndex = sleepCardBlock.title?.indexOf("|");
            // Takes the text before the first "|" when that mark comes after index 0; otherwise
            // takes up to the first four characters, so "Rain|noise" gives "Rain".
            var title = if (firstIndex != null && firstIndex > 0) sleepCardBlock.title?.substring(0, firstIndex) else sleepCardBlock.title?.take(4)
            it.setText(R.id.tv_track_title, title)
            // All three flags are set on every bind, so a recycled view keeps being able to take
            // focus and clicks, even in touch mode.
            it.itemView.isFocusable = true
            it.itemView.isClickable = true
            it.itemView.isFocusableInTouchMode = true
        }
    }

    /**
     * Scans every item and keeps the last index whose jumpValue, converted to Int, equals the
     * argument. If nothing matches or the list is empty it returns 0, the same as a match on the
     * first item.
     */
    fun findPositionByJumpValue(jumpValue: Int): Int {
        var position = 0
        data.forEachIndexed { index, it ->
            if (it.jumpValue?.toInt() == jumpValue) {
                position = index
            }
        }
        return position
    }
}
