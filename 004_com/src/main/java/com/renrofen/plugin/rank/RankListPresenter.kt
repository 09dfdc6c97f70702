/*
 * Binds ranking entries to list rows: onCreateViewHolder inflates a row, RankItemViewHolder looks
 * up its views, and onBindViewHolder fills the poster, number, title and subtitle and then decides
 * whether the row shows a corner badge. The badge choice branches first on contentType and then on
 * payType, cInjectId, vipFlag or payStatus. applyVipIcon maps a code plus a source string to a
 * local drawable, or it goes through loadSourceCorner and loadCornerImage to a badge URL from
 * SuperScriptManager that is loaded into vipView. Poster and badge loads both finish in
 * ImageLoader callbacks, so those views change only after binding returns.
 */
package com.renrofen.plugin.rank

import android.text.TextUtils
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.leanback.widget.Presenter

import com.google.android.material.imageview.ShapeableImageView
import com.renrofen.cms.SuperScriptManager
import com.renrofen.cms.bean.DetailCorner
import com.renrofen.cms.bean.MaiduiduiDetailCorner
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.rank.bean.RankContentBean
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.FocusHighlightHelper
import com.renrofen.view.RippleView

import tv.newtv.plugin.mainpage.R

class RankListPresenter : Presenter() {

    companion object {
        /**
         * Log tag, also used by PosterLoadCallback.
         */
        const val TAG = "RankListPresenter"
    }

    /**
     * 加载角标图片
     */
    private fun loadCornerImage(view: ImageView?, detailCorner: Any) {
        // Only the first matching corner item is used. With no match or an empty image URL the
        // method returns early and leaves the view's visibility and image unchanged.
        val list = SuperScriptManager.getInstance().findSuitCornerItem(detailCorner, 0)
        if (list == null || list.size <= 0) {
            return
        }
        val url = list[0].cornerImg
        if (TextUtils.isEmpty(url)) {
            return
        }

        // The view is shown before the image arrives. ImageViewCallback sets the drawable on
        // success and does nothing on failure.
        view?.visibility = View.VISIBLE
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(null, view?.context, url)
                .setScaleType(ImageView.ScaleType.FIT_CENTER)
                .setCallback(ImageViewCallback(view))

        )
    }

    /**
     * 数据来源不一样 角标加载需要不同的对象
     */
    private fun loadSourceCorner(view: ImageView?,contentBean: RankContentBean, source:String) {
        // Any source containing this substring uses a fixed MaiduiduiDetailCorner argument, and
        // every other source builds the lookup key from the item's vipProductId.
        if (source.contains("maiduidui")) {
            loadCornerImage(view, MaiduiduiDetailCorner("8"))
        } else {
            loadCornerImage(view, DetailCorner(contentBean.vipProductId))
        }
    }

    /**
     * 根据付费状态和数据来源设置角标
     */
    fun applyVipIcon(vi: String, source: String, view: ImageView?, data: RankContentBean) {
        // Example: vi "4" with source "newtv" loads a DetailCorner badge, and vi "4" with a source
        // containing "tencent" shows the ticket drawable. vi "5" with "maiduidui" loads the
        // MaiduiduiDetailCorner badge. onBindViewHolder makes the view visible before each call,
        // so here only the else branch hides it.
        when (vi) {
            "1" -> loadSourceCorner(view, data,source)
            "3" -> loadSourceCorner(view, data,source)
            "4" -> {
                if (source.contains("newtv")) {
                    loadSourceCorner(view, data,source)
                }
                if (source.contains("tencent") && view != null) {
                    view.setImageDrawable(view.context?.let { ContextCompat.getDrawable(it, R.drawable.ticket) })
                }
            }
            "5", "6" -> {
                if (source.contains("maiduidui")) {
                    loadSourceCorner(view, data,source)
                } else {
                    view?.setImageDrawable(view?.context?.let { ContextCompat.getDrawable(it, R.drawable.vip_d) })
                }
            }
            "7" -> view?.setImageDrawable(view.context?.let { ContextCompat.getDrawable(it, R.drawable.ff_d) })
            else -> view?.visibility = View.GONE
        }
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        // Items of any other type leave the row as it was, including content left over in a
        // recycled row.
        if (item !is RankContentBean) {
            TvLogHelper.error(TAG, "item is not RankContentBean")
            return
        }
        viewHolder as RankItemViewHolder
        // Resetting first keeps a recycled row from showing the previous entry's poster while the
        // new one loads.
        viewHolder.posterImage?.setImageResource(R.drawable.block_poster_folder)

        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(null, viewHolder.posterImage?.context, item.newPicHz)
            .setScaleType(ImageView.ScaleType.FIT_XY)
            .setPlaceHolder(R.drawable.block_poster_folder)
            .setErrorHolder(R.drawable.block_poster_folder)
            .setCallback(PosterLoadCallback(viewHolder)))

        viewHolder.numberView?.text = item.index
        viewHolder.titleView?.text = item.title
        viewHolder.subtitleView?.text = item.episodeUpdated

        when (item.contentType) {
            "MDD-PS" -> {
                // An empty payType or "1" hides the badge. Any other value overwrites payStatus
                // with "6" on the bound item itself, which sends it down the "5","6" branch of
                // applyVipIcon and on to the fixed MaiduiduiDetailCorner lookup.
                if (TextUtils.isEmpty(item.payType) || "1" == item.payType) {
                    viewHolder.vipView?.visibility = View.GONE

                } else {
                    viewHolder.vipView?.visibility = View.VISIBLE
                    item.payStatus = "6"
                    item.payStatus?.also { applyVipIcon(it, "maiduidui", viewHolder.vipView, item) }
                }
            }

            "TX-PS" -> {
                // With cInjectId "1", a non-empty vipFlag other than "0" takes priority and is
                // passed as a "newtv" code. Otherwise, and for every other cInjectId, payStatus is
                // passed as a "tencent" code, and an empty payStatus or "8" hides the badge.
                // Example: vipFlag "0" and payStatus "7" show the ff_d drawable.
                if ("1" == item.cInjectId) {
                    if (!TextUtils.isEmpty(item.vipFlag) && "0" != item.vipFlag) {
                        viewHolder.vipView?.visibility = View.VISIBLE
                        item.vipFlag?.also { applyVipIcon(it, "newtv", viewHolder.vipView, item) }
                    } else if (TextUtils.isEmpty(item.payStatus) || "8" == item.payStatus) {
                        viewHolder.vipView?.visibility = View.GONE
                    } else {
                        viewHolder.vipView?.visibility = View.VISIBLE
                        item.payStatus?.also { applyVipIcon(it, "tencent", viewHolder.vipView, item) }
                    }
                } else {
                    if (TextUtils.isEmpty(item.payStatus) || "8" == item.payStatus) {
                        viewHolder.vipView?.visibility = View.GONE
                    } else {
                        viewHolder.vipView?.visibility = View.VISIBLE
                        item.payStatus?.also { applyVipIcon(it, "tencent", viewHolder.vipView, item) }
                    }
                }
            }
            "PS" -> {
                // vipFlag must equal one value of "1|3|4", so 1, 3 and 4 match. The corner is
                // hidden first and shown inside loadCornerImage only when a corner URL is found.
                viewHolder.vipView?.visibility = View.GONE
                if (item.vipFlag != null && "1|3|4".split("|").contains(item.vipFlag!!)) {
                    val detailCorner = DetailCorner(item.vipProductId)
                    loadCornerImage(viewHolder.vipView, detailCorner)
                }
            }
            else -> {
                // Unknown content types hide the badge and log under a tag other than TAG.
                viewHolder.vipView?.visibility = View.GONE
                TvLogHelper.error(
                    "RankDetailFragment",
                    "Now it does not support the contentType: ${item.contentType}"
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        // attachToRoot is false because the list adds the row view itself.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_rank_list, parent, false)
        return RankItemViewHolder(view)
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
        // Only logs, so nothing in the row is released or reset when it is unbound.
        TvLogHelper.debug(TAG, "RankListPresenter onUnbindViewHolder")
    }

    /**
     * Every view reference is nullable and stays null if the layout lacks that id.
     */
    inner class RankItemViewHolder(view: View?) : Presenter.ViewHolder(view) {
        var posterImage: ShapeableImageView? = view?.findViewById(R.id.rank_item_left_img)
        var titleView: TextView? = view?.findViewById(R.id.rank_item_title)
        var subtitleView: TextView? = view?.findViewById(R.id.rank_item_subtitle)
        var numberView: TextView? = view?.findViewById(R.id.rank_item_number)
        var playingView: RippleView? = view?.findViewById(R.id.rank_item_is_playing)
        var vipView: ImageView? = view?.findViewById(R.id.rank_item_vip)

        init {
            posterImage?.let {
                FocusHighlightHelper.disableDefaultFocusHighlight(it)
            }
        }
    }
}
