/*
 * Leanback presenter for gift rows. It inflates item_grade_short_term and binds items through
 * GiftViewHolder. A bind without payloads runs bindData. A bind with a payload treats the first
 * payload as the new GradeShortTerm.Data and reloads the name and images. A click opens
 * GradeExchangeBenefitsActivity through LoginInterceptor only when the item's grade is reached and
 * its number is above 0; otherwise the item's toast text is shown. Exceptions in binding and
 * clicks are caught and printed rather than thrown.
 */
package com.renrofen.user.v2.view

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.v2.data.grade.GradeShortTerm
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.user.v2.GradeExchangeBenefitsActivity
import com.renrofen.utils.ToastUtil
import tv.newtv.plugin.mainpage.R

class GiftPresenter : Presenter() {


    var increase = 0

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_grade_short_term, parent, false)
        return GiftViewHolder(view)
    }


    /**
     * Left empty because all binding, full or partial, is done in the payload overload below.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {

    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?, payloads: MutableList<Any>?) {
        // Null or empty payloads mean a full bind through the holder.
        if (payloads.isNullOrEmpty() && viewHolder is GiftViewHolder) {
            viewHolder.bindData(item, increase)
        } else if (!payloads.isNullOrEmpty()) {
            if (payloads.size > 0 && viewHolder is GiftViewHolder) {
                try {
                    // Only the first payload is used. A payload that is not GradeShortTerm.Data
                    // throws here and is caught below, leaving the views unchanged.
                    val data = payloads[0] as GradeShortTerm.Data
                    viewHolder.tv_exchange_name?.text = data.name
                    ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(
                            viewHolder.iv_exchange_status,
                            viewHolder.iv_exchange_status?.context, data.modeConfig?.icon
                        ).setScaleType(ImageView.ScaleType.FIT_CENTER)
                    )
                    // The payload path loads image2 with FIT_CENTER, whereas a full bind loads
                    // image with FIT_START.
                    ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(
                            viewHolder.iv_exchange_icon,
                            viewHolder.iv_exchange_icon?.context, data.image2
                        ).setScaleType(ImageView.ScaleType.FIT_CENTER)
                    )
                    // Replaces the holder's own click listener; both read holder.data when clicked,
                    // which keeps the item from the latest bind.
                    viewHolder.data = data
                    viewHolder.view?.setOnClickListener {
                        try {
                            val context = viewHolder.view?.context
                            val data = viewHolder.data ?: return@setOnClickListener
                            // Both conditions must hold; for example, gradeReach true with number
                            // 0 shows the toast instead.
                            if (data.gradeReach && data.number > 0) {
                                val bundle = Bundle()
                                // The whole item travels to the target under the key "data".
                                bundle.putSerializable("data", data)
                                LoginInterceptor.openTarget(
                                    GradeExchangeBenefitsActivity::class.java.name,
                                    bundle
                                )
                            } else {
                                ToastUtil.createToast(context, data.toast, 0).show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Nothing is released here, so the holder keeps its data until the next bind.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }

    /**
     * Child views are looked up once per holder and stay null if the layout lacks an id.
     */
    class GiftViewHolder(view: View) : ViewHolder(view) {
        var data: GradeShortTerm.Data? = null
        val tv_exchange_name: TextView? = view.findViewById<TextView>(R.id.tv_exchange_name)
        val iv_exchange_status: ImageView? = view.findViewById<ImageView>(R.id.iv_exchange_status)
        val iv_exchange_icon: ImageView? = view.findViewById<ImageView>(R.id.iv_exchange_icon)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Any?, increase: Int) {
            try {
                // A null or non-Data item throws at this cast and is caught, keeping the holder's
                // previous data and views.
                this.data = data as GradeShortTerm.Data
                if(data is GradeShortTerm.Data){
                    tv_exchange_name?.text = data.name
                    ImageLoader.loadImage(IImageLoader.Builder<Drawable>(iv_exchange_status, iv_exchange_status?.context, data.modeConfig?.icon).setScaleType(ImageView.ScaleType.FIT_CENTER))
                    ImageLoader.loadImage(IImageLoader.Builder<Drawable>(iv_exchange_icon, iv_exchange_icon?.context, data.image).setScaleType(ImageView.ScaleType.FIT_START))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        init {
            // The name's selected state follows focus, and the row scales to 1.1 while focused and
            // back to 1.0 when focus leaves.
            view.setOnFocusChangeListener { v, hasFocus ->
                tv_exchange_name?.isSelected = hasFocus
                if (hasFocus) {
                    view.animate().scaleX(1.1f).scaleY(1.1f).start()
                } else {
                    view.animate().scaleX(1.0f).scaleY(1.0f).start()
                }
            }

            // Reads data when clicked, so it reflects the latest bind.
            view.setOnClickListener {
                try {
                    val context = view.context
                    // Null data or a null number counts as not eligible and falls through to the
                    // toast.
                    if (data?.gradeReach == true && (data?.number ?: 0) > 0) {
                        val bundle = Bundle()
                        bundle.putSerializable("data", data)
                        LoginInterceptor.openTarget(GradeExchangeBenefitsActivity::class.java.name, bundle)
                    } else {
                        ToastUtil.createToast(context, data?.toast, 0).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
