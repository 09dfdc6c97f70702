/*
 * A leanback presenter that turns each Program into a card inflated from item_grade_quick_upgrade.
 * The view holder wires focus and click once, when it is created. The focused card scales to 1.1
 * and its texts are marked selected. A click jumps with whatever item was bound last. Binding
 * happens only in the payload overload of onBindViewHolder. An empty payload list gives a full
 * bind, and otherwise the first payload is rebound as the new Program.
 */
package com.renrofen.plugin.usercenter.v2.view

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
import tv.newtv.cboxtv.focus.JumpScreenUtils as ItemClickHandler
import tv.newtv.plugin.mainpage.R

class QuickUpgradePresenter : Presenter() {
    var increase: Int = 0

    /**
     * data holds the last bound item, so the click listener, set once in init, always jumps with
     * the current item rather than the one from creation time.
     */
    class QuickUpgradeViewHolder(view: View) : ViewHolder(view) {
        var data: Any? = null

        /**
         * The views are looked up as nullable, so a layout without one of these ids just skips
         * that view in every later ?. call.
         */
        val tv_quick_upgrade_name: TextView? = view.findViewById(R.id.tv_quick_upgrade_name)
        val tv_quick_upgrade_subtitle: TextView? = view.findViewById(R.id.tv_quick_upgrade_subtitle)
        val iv_grade_quick_upgrade: ImageView? = view.findViewById(R.id.iv_grade_quick_upgrade)

        init {
            // The listener is installed once per holder, so recycled holders keep the same focus
            // behaviour without rebinding.
            view.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                tv_quick_upgrade_name?.isSelected = hasFocus
                tv_quick_upgrade_subtitle?.isSelected = hasFocus
                if (hasFocus) {
                    view.animate().scaleX(1.1f).scaleY(1.1f).start()
                } else {
                    view.animate().scaleX(1f).scaleY(1f).start()
                }
            }

            // Before the first bind, data is null and that null is what gets passed to jump.
            view.setOnClickListener {
                //可以跳转了
                ItemClickHandler.jump(data)
            }
        }

        @SuppressLint("SetTextI18n")
        fun bindData(data: Any?, increase: Int) {
            this.data = data
            //根据数据来判断显示，设置文字啊
            if (data is Program) {
                tv_quick_upgrade_name?.text = data.title
                tv_quick_upgrade_subtitle?.text = data.subTitle
                //图片
                ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(
                        iv_grade_quick_upgrade,
                        iv_grade_quick_upgrade?.context,
                        data.img
                    ).setScaleType(ImageView.ScaleType.FIT_XY)
                        .setPlaceHolder(R.drawable.block_poster_folder)
                        .setErrorHolder(R.drawable.block_poster_folder)
                )

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        // attachToRoot is false because the grid's adapter attaches the view itself.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_grade_quick_upgrade, parent, false)
        return QuickUpgradeViewHolder(view)
    }

    /**
     * Left empty; binding for this presenter is done in the payload overload below.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?, payloads: MutableList<Any>?) {
        if (payloads.isNullOrEmpty() && viewHolder is QuickUpgradeViewHolder) {
            viewHolder.bindData(item, increase)
        } else {
            // The payload is the new Program from the grid's DiffCallback. Title, subtitle,
            // image and holder.data are all refreshed from it.
            payloads?.let {
                // A payload that is not a Program throws ClassCastException inside the try. The
                // exception is printed and the holder keeps its old contents.
                if (it.isNotEmpty() && it.size > 0 && viewHolder is QuickUpgradeViewHolder) {
                    try {
                        val program = it[0] as Program
                        viewHolder.run {
                            bindData(program, increase)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Nothing is cleared on unbind, so the old text, image and data stay until the holder is bound
     * again.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }
}
