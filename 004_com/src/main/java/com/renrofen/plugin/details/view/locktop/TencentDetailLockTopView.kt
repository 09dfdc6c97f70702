/*
 * Renders a Tencent detail header from a TencentContent. setData stores the content, fills the
 * title, background, poster, area and actor texts, and then sets the VIP badge and the 4K marker.
 * setVipView picks a status code and a source tag from the injection id, vipFlag and payStatus.
 * showVipBadge maps that code to a badge image, reading the stored content when it needs the
 * product-based corner.
 */
package com.renrofen.plugin.details.view.locktop

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.renrofen.cms.bean.DetailCorner
import com.renrofen.cms.bean.TencentContent
import com.renrofen.libs.util.CBoxTextUtils
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

class TencentDetailLockTopView : DetailBaseLockTopView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var content: TencentContent? = null

    /**
     * Bit 64 of the numeric resolution marks 4K: "96" (64 + 32) shows the marker and "32" does
     * not. The marker is never hidden here, and a non-numeric resolution throws from toInt.
     */
    private fun set4kView(data: TencentContent) {
        if (!TextUtils.isEmpty(data.resolution)) {
            if ((data.resolution.toInt() and 64) != 0) {
                m4kView?.visibility = View.VISIBLE
            }
        }
    }

    private fun showNewtvCorner() {
        // Nothing is shown until setData has stored a content.
        content ?: return
        val corner = DetailCorner(content?.vipProductId)
        mVipView?.let { loadCornerImage(it, corner) }
    }

    /**
     * Only chooses the image or hides the badge; making it visible is done by setVipView. Codes 1
     * and 3 always use the product corner, 4 depends on the source tag, 5 and 6 share one
     * drawable, and unlisted codes hide the badge.
     */
    fun showVipBadge(payStatus: Int, source: String) {
        when (payStatus) {
            1 -> {
                showNewtvCorner()
            }
            3 -> {
                showNewtvCorner()
            }
            4 -> {
                // The two tag checks are independent, so a tag containing neither word leaves the
                // current image in place.
                if (source.contains("newtv")) {
                    showNewtvCorner()
                }

                if (source.contains("tencent")) {
                    mVipView?.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ticket
                        )
                    )
                }
            }
            5, 6 -> {
                mVipView?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.vip_d
                    )
                )
            }
            7 -> {
                mVipView?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ff_d
                    )
                )
            }
            0 -> {
                mVipView?.visibility = View.GONE
            }
            else -> {
                mVipView?.visibility = View.GONE
            }
        }
    }

    private fun setVipView(data: TencentContent) {
        mVipView?.adjustViewBounds = true
        mVipView?.scaleType = ImageView.ScaleType.FIT_XY
        // With cInjectId "1", a non-empty vipFlag other than "0" takes priority and is passed as
        // the code with the "newtv" tag; for example, vipFlag "4" loads the product corner.
        // Otherwise payStatus decides: empty or "8" hides the badge, and any other value must
        // parse as an integer.
        if ("1" == data.cInjectId) {
            if (TextUtils.isEmpty(data.vipFlag) || "0" == data.vipFlag) {
                if (TextUtils.isEmpty(data.payStatus) || "8" == data.payStatus) {
                    mVipView?.visibility = View.GONE
                } else {
                    mVipView?.visibility = View.VISIBLE
                    showVipBadge(data.payStatus.toInt(), "tencent")
                }
            } else {
                mVipView?.visibility = View.VISIBLE
                showVipBadge(data.vipFlag.toInt(), "newtv")
            }
        } else {
            if (TextUtils.isEmpty(data.payStatus) || "8" == data.payStatus) {
                mVipView?.visibility = View.GONE
            } else {
                mVipView?.visibility = View.VISIBLE
                showVipBadge(data.payStatus.toInt(), "tencent")
            }
        }
    }

    override fun hideFourKView() {
        //do nothing
    }

    override fun updateAreaText(text: String?) {
        //do nothing
    }

    override fun setData(data: Any?) {
        if (data is TencentContent) {
            this.content = data
            mTvTitle?.text = data.title
            setCeilingBackImage(data.ceilingBackPic?:"")//详情页背景
            posterView?.let { poster ->
                ImageLoader.loadImage {
                    context = poster.context
                    source = data.newPicHz
                    imageView = poster
                }
            }

            setVipView(data)
            set4kView(data)

            // The episode update and the area/year/type text are joined with a middle dot
            // separator.
            mAreaTypeView?.text = CBoxTextUtils.join(arrayOf(data.episodeUpdated, data.areaYearTypeTxt), " · ")
            mActorView?.text = data.actorsTxt
        }
    }
}
