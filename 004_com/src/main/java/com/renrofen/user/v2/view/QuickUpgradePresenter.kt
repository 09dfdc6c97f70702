/*
 * A Leanback presenter for quick-upgrade cards. It inflates item_grade_quick_upgrade and fills the
 * title, subtitle and poster from a Program. It scales a card when focused, and on click passes
 * the card's bound item to JumpScreenUtils.jump. All binding goes through the payload overload:
 * with no payloads it binds the adapter item, and otherwise it binds from the first payload cast
 * to Program.
 */
package com.renrofen.user.v2.view

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.renrofen.cms.bean.Program
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.plugin.mainpage.R

class QuickUpgradePresenter : Presenter() {
    var increase = 0

    /**
     * This overload does nothing; binding happens only in the payload overload below.
     */
    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {

    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?, payloads: MutableList<Any>?) {
        // With null or empty payloads, this is a full bind from the adapter's item, whatever its
        // type.
        if ((payloads == null || payloads.isEmpty()) && viewHolder is QuickUpgradePresenter.QuickUpgradeViewHolder) {
            viewHolder.bindData(item, increase)
        } else if (!(payloads == null || payloads.isNullOrEmpty())) {
            val size = payloads.size
            if (size > 0 && viewHolder is QuickUpgradePresenter.QuickUpgradeViewHolder) {
                // A payload that is not a Program throws ClassCastException here. The exception is
                // printed and the holder keeps its previous content.
                try {
                    // A bind from the diff payload: texts, image and click data all follow it.
                    val program = payloads[0] as Program
                    viewHolder.bindData(program, increase)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        val viewHolder = LayoutInflater
                .from(parent?.context)
                .inflate(R.layout.item_grade_quick_upgrade, parent, false)
        return QuickUpgradePresenter.QuickUpgradeViewHolder(viewHolder)
    }

    /**
     * Nothing is cleared on unbind, so the texts, the image and the click data stay until the next
     * bind.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {

    }


    class QuickUpgradeViewHolder(view: View) : Presenter.ViewHolder(view) {

        /**
         * findViewById gives null when the layout lacks an id, so each use below goes through ?.
         */
        val tv_quick_upgrade_name: TextView?
        val tv_quick_upgrade_subtitle: TextView?
        val iv_grade_quick_upgrade: ImageView?

        var data: Any? = null

        /**
         * data holds the last bound item for the click listener. It stays null until the first
         * bind.
         */
        init {
            tv_quick_upgrade_name = view.findViewById(R.id.tv_quick_upgrade_name)
            tv_quick_upgrade_subtitle = view.findViewById(R.id.tv_quick_upgrade_subtitle)
            iv_grade_quick_upgrade = view.findViewById(R.id.iv_grade_quick_upgrade)

            // The text views are selected while the card has focus. The card animates to 110% size
            // on focus and back to 100% on blur.
            view.setOnFocusChangeListener { v, hasFocus ->
                tv_quick_upgrade_name?.isSelected = hasFocus
                tv_quick_upgrade_subtitle?.isSelected = hasFocus
                if (hasFocus) {
                    view.animate().scaleX(1.1f).scaleY(1.1f).start()
                } else {
                    view.animate().scaleX(1.0f).scaleY(1.0f).start()
                }
            }

            view.setOnClickListener {
                // The bound item is passed as it is, so it may be null before any bind, or not be
                // a Program.
                JumpScreenUtils.jump(data)
            }
        }

        @SuppressLint("SetTextI18n")
        fun bindData(data: Any?, increase: Int) {
            // The item is stored before the type check. A non-Program item becomes the click data
            // but leaves the previous texts and image in place.
            this.data = data

            if (data is Program) {

                tv_quick_upgrade_name?.text = data.title
                tv_quick_upgrade_subtitle?.text = data.subTitle

                // The poster URL comes from data.img and is stretched with FIT_XY. The same folder
                // drawable is shown while loading and on error.
                ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(iv_grade_quick_upgrade,
                                iv_grade_quick_upgrade?.context,
                                data.img).setScaleType(ImageView.ScaleType.FIT_XY)
                                .setPlaceHolder(R.drawable.block_poster_folder)
                                .setErrorHolder(R.drawable.block_poster_folder))
            }
        }

    }
}
