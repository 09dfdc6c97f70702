/*
 * A TV price-option card that inflates a small or large layout, picked by the itemShape XML
 * attribute, and looks up its child views by tag. setData stores the entity and fills those views
 * with prices converted from fen to yuan. originalPriceFocusChange later recolours the
 * struck-through original price from that stored entity, so it shows the right amount only after
 * setData has run.
 */
package com.renrofen.user.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import java.math.BigDecimal
import tv.newtv.plugin.mainpage.R

/**
 * Description: 价格选项view
 */
class PriceItemLayout(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    /**
     * Holds the itemShape attribute: 0 inflates the little card and 1 the large one; any other
     * value inflates nothing, so every tagged view below stays null.
     */
    var itemShape: Int? = 0
    var priceName: TextView? = null
    var price: TextView? = null
    var originalPrice: TextView? = null
    var memo: TextView? = null
    var discount: ImageView? = null
    var coupon: TextView? = null
    var pricesEntity: PricesEntity? = null

    init {
        initalized(attrs)
    }

    fun initalized(attrs: AttributeSet?) {
        val obtainAttributes =
                context.resources.obtainAttributes(attrs, R.styleable.PriceItemLayout)
        // When the styled attributes come back null, no layout is inflated, but the tag lookups
        // below still run and simply find nothing.
        if (null != obtainAttributes) {
            /** 0 小卡片样式 */
            /** 1 大卡片样式 */
            itemShape = obtainAttributes.getInteger(R.styleable.PriceItemLayout_itemShape, 0)
            if (itemShape == 0) {
                //小卡片
                LayoutInflater
                    .from(context)
                    .inflate(R.layout.price_item_little_layout, this, true)
            } else if (itemShape == 1) {
                //大卡片
                LayoutInflater
                    .from(context)
                    .inflate(R.layout.price_item_large_layout, this, true)
            }
            // The TypedArray is recycled only after the shape has been read and the layout
            // inflated.
            obtainAttributes.recycle()
        }
        // Each lookup returns null when the inflated layout has no view with that tag, and every
        // later use goes through ?. so such views are skipped.
        priceName = findViewWithTag("priceName")
        price = findViewWithTag("price")
        originalPrice = findViewWithTag("originalPrice")
        memo = findViewWithTag("memo")
        discount = findViewWithTag("discount")
        coupon = findViewWithTag("coupon")

    }

    /**
     * Keeps the memo's selected state in step with focus, and repaints the original price only
     * while it is visible, that is, when setData found a saving.
     */
    fun originalPriceFocusChange(hasFocus: Boolean) {
        memo?.isSelected = hasFocus
        if (null != originalPrice) {
            if (originalPrice?.visibility == View.VISIBLE) {
                // A null entity falls back to 0, giving "0元".
                val s = tranPrices(pricesEntity?.price ?: 0)+ "元"
                val spannableString = SpannableString(s)
                // The focused and unfocused states differ only in text colour; the strikethrough
                // is applied in both.
                if (hasFocus) {
                    spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_362300)), 0, s.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_E6D38E)), 0, s.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                spannableString.setSpan(StrikethroughSpan(), 0, s.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                originalPrice?.text = spannableString
            }
        }
    }

    /**
     * Worked example: price 3000, priceDiscount 2500, couponAmount 500 gives realCost 2000. Since
     * 2000 < 3000, "30元" is shown struck through. Since 3000 > 2500, the corner image loads if a
     * URL exists. The coupon view shows and the price reads "20".
     */
    fun setData(pricesEntity: PricesEntity) {
        this.pricesEntity = pricesEntity
        priceName?.text = pricesEntity.name
        val couponAmount = pricesEntity.couponAmount ?: 0
        val price = pricesEntity.price ?: 0
        val priceDiscount = pricesEntity.priceDiscount ?: 0
        val entityActCornerPic = pricesEntity.actCornerPic ?: ""
        // Null amounts count as 0, so a missing discount price makes realCost negative or zero.
        var realCost = priceDiscount - couponAmount
        if (realCost < price) {
            val s = tranPrices(price) + "元"
            span(s)
            originalPrice?.visibility = View.VISIBLE
        } else {
            originalPrice?.visibility = View.INVISIBLE
        }
        // The corner badge needs both a real discount and a non-empty picture URL; otherwise it is
        // GONE.
        if (price > priceDiscount) {
            if (!TextUtils.isEmpty(entityActCornerPic)) {
                discount?.visibility = View.VISIBLE
                ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(discount, discount?.context, pricesEntity.actCornerPic)
                                .setScaleType(ImageView.ScaleType.FIT_XY)
                )
            } else {
                discount?.visibility = View.GONE
            }
        } else {
            discount?.visibility = View.GONE
        }
        if (couponAmount > 0) {
            coupon?.visibility = View.VISIBLE
        } else {
            coupon?.visibility = View.GONE
        }
        // A coupon larger than the discounted price is clamped so the displayed price never goes
        // below 0.
        realCost = Math.max(realCost, 0)
        this.price?.text = tranPrices(realCost)
        // A memo from the activity takes precedence; the entity's own memo is used only when the
        // activity or its memo is null.
        val memoStr = pricesEntity.activity?.memo
        if (memoStr != null) {
            memo?.text = memoStr
        } else {
            memo?.text = pricesEntity.memo
        }
    }

    /**
     * Gives the same unfocused styling that originalPriceFocusChange applies with hasFocus false.
     */
    fun span(str: String) {
        val spannableString = SpannableString(str)
        spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_E6D38E)), 0, str.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(StrikethroughSpan(), 0, str.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        originalPrice?.text = spannableString
    }

    /**
     * @param price 单位分
     * @return 单位元
     */
    fun tranPrices(price: Int): String? {
        // Dividing by 100 always terminates, so exact divide cannot throw: 1999 gives "19.99", 150
        // gives "1.5" and 100 gives "1".
        return BigDecimal.valueOf(price.toLong()).divide(BigDecimal(100)).toString()
    }

}
