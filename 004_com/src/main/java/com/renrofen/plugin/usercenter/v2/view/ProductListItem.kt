/*
 * Shows one purchasable price package as a focusable card, choosing between two inflated layouts
 * from a font-size setting when the item is built. setData binds a PricesEntity: it either shows
 * an operation image or fills in the title, price after coupon, coupon badge, a bracketed price
 * description, memo, discount text and up to three corner icons. focusChange is expected to follow
 * each focus change, swapping the operation image and starting or stopping the price scroll
 * between the discounted and after-coupon amounts. showPayConfirmTip and closePayConfirmTip show
 * and hide a tip panel, and getExpandBuyTipVisibility reports its current visibility.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.tipdemo.ScrollTextLayout
import com.renrofen.Setting
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.v2.Pay.ActivityEntity
import com.renrofen.plugin.usercenter.v2.Pay.PricePayConfirmConfig
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.FocusHighlightHelper
import com.renrofen.view.TypeFaceTextView

import java.math.BigDecimal

import tv.newtv.plugin.mainpage.R

class ProductListItem:FrameLayout {
    /**
     * Records which layout was inflated: 1 for product_list_item and 2 for
     * product_list_item_style2. setData reads it to decide how a renewal price description is laid
     * out.
     */
    private var style = 1
    private var cll1:LinearLayout? = null
    /**
     * Row that holds the split renewal description (prefix, amount, unit); only layout style 1
     * fills it, and every other path hides it.
     */
    private var cll2:LinearLayout? = null
    /**
     * Single text view that shows the whole price description with its brackets turned into
     * spaces; used for style 2 renewals and for all non-renewal items.
     */
    private var simpleTextView:TextView? = null

    /**
     * attrs defaults to null, so the item can be built in code with only a Context; the layout is
     * inflated at once, so the child views exist before setData is called.
     */
    constructor(context: Context,attrs: AttributeSet? = null):super(context,attrs){
        initialized()
    }

    /**
     * Inflates the layout into this FrameLayout (attachToRoot = true) and caches the description
     * views. The layout choice is fixed for the life of the view, so a change to Setting later
     * does not switch an existing item.
     */
    fun initialized(){
        TvLogHelper.info("tag", "size = "+Setting.continuousDiscountFontSize)
        FocusHighlightHelper.disableDefaultFocusHighlight(this)
        // Style 1 is used only when the configured discount font size equals Setting.scale(66);
        // any other value, including null, selects style 2.
        val layout = if(Setting.continuousDiscountFontSize == Setting.scale(66)){
            style = 1
            R.layout.product_list_item
        } else {
            style = 2
            R.layout.product_list_item_style2
        }
        var v = LayoutInflater.from(context).inflate(layout,this,true)
        cll1 = v.findViewById(R.id.cll1)
        cll2 = v.findViewById(R.id.cll2)
        simpleTextView = v.findViewById(R.id.id_no_typeface_original_price)
    }

    /**
     * Applies font sizes and the focus color scheme to the price texts. Renewal items (ifContinued
     * == true) take the continuous* sizes, and all others, including a null flag, take the normal*
     * sizes. A null size leaves the size from the layout unchanged.
     */
    private fun setPriceTextStyle(bean: PricesEntity) {
        if(bean.ifContinued == true){
            //续费
            Setting.continuousUnitFontSize?.let {
                findViewById<TextView>(R.id.id_yuan)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
            }
            Setting.continuousBottomFontSize?.let{
                findViewById<TextView>(R.id.id_next_time)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
                findViewById<TextView>(R.id.id_below_yuan)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
            }
            Setting.continuousOriginalFontSize?.let {
                findViewById<TypeFaceTextView>(R.id.id_item_disprice_2)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
            }
        } else{
            //开通
            Setting.normalUnitFontSize?.let {
                findViewById<TextView>(R.id.id_yuan)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
            }
            Setting.normalBottomFontSize?.let {
                findViewById<TextView>(R.id.id_next_time)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
                findViewById<TextView>(R.id.id_below_yuan)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
            }
            Setting.normalOriginalFontSize?.let {
                findViewById<TypeFaceTextView>(R.id.id_item_disprice_2)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
            }
        }
        // The scrolling price view gets the renewal flag itself and is skipped when the flag is
        // null, so in that case it keeps its earlier setting.
        bean.ifContinued?.let {
            findViewById<ScrollTextLayout>(R.id.id_item_price_2).setTextSize(it)
        }
        //设置字体颜色
        val state0 = intArrayOf(android.R.attr.state_focused)
        val state1 = intArrayOf()
        var colorList = ColorStateList(arrayOf(state0,state1), intArrayOf(Color.parseColor(Setting.focusColor)
            , Color.parseColor(Setting.defColor)))
        findViewById<TextView>(R.id.id_yuan).setTextColor(colorList)
        findViewById<TypeFaceTextView>(R.id.id_item_disprice_2).setTextColor(colorList)
        findViewById<TextView>(R.id.id_next_time).setTextColor(colorList)
        findViewById<TextView>(R.id.id_below_yuan).setTextColor(colorList)
        findViewById<ScrollTextLayout>(R.id.id_item_price_2).setTextColor(colorList)
    }

    @SuppressLint("SetTextI18n")
    fun setData(data: Any?){
        when(data){
            is PricesEntity -> {
                setPriceTextStyle(data)
                if(data.isOperation){  //运营位
                    // An operation slot replaces the whole card: the selector background is
                    // removed, the image view shows image2 (the unfocused image, which focusChange
                    // swaps), and all price, icon and coupon views are hidden.
                    findViewById<ConstraintLayout>(R.id.id_item_vip_style).setBackgroundResource(0)
                    findViewById<ImageView>(R.id.imgbg).let {
                        it.visibility = View.VISIBLE
                        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(it, it.context, data.image2))
                    }
                    findViewById<TextView>(R.id.id_item_title).visibility = View.GONE
                    findViewById<ScrollTextLayout>(R.id.id_item_price_2).visibility = View.INVISIBLE
                    findViewById<TypeFaceTextView>(R.id.id_item_disprice_2).visibility = View.GONE
                    findViewById<TextView>(R.id.id_next_time).visibility = View.GONE
                    findViewById<TextView>(R.id.id_below_yuan).visibility = View.GONE
                    findViewById<TextView>(R.id.id_item_discount_price1).visibility = View.GONE
                    findViewById<TextView>(R.id.discount).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.img1).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.img2).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.img3).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.id_yuan).visibility = View.INVISIBLE
                    findViewById<View>(R.id.line).visibility = View.INVISIBLE
                    findViewById<RelativeLayout>(R.id.rl_yh_group).visibility = View.INVISIBLE
                    simpleTextView?.visibility = View.GONE
                }else{
                    findViewById<ConstraintLayout>(R.id.id_item_vip_style).setBackgroundResource(R.drawable.product_list_item_selector)
                    findViewById<ImageView>(R.id.imgbg).visibility = View.INVISIBLE
                    findViewById<View>(R.id.line).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.id_item_title).text = data.name
                    findViewById<TextView>(R.id.id_yuan).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.id_item_title).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.id_item_discount_price1).visibility = View.VISIBLE
                    // Null amounts count as 0, so with no coupon the coupon badge stays hidden and
                    // the price comparison further down treats a missing value as zero.
                    val price = data.price ?: 0;
                    val priceDiscount = data.priceAfterCoupon ?: 0;
                    val coupon = data.couponAmount ?: 0;
                    findViewById<ScrollTextLayout>(R.id.id_item_price_2).visibility = View.VISIBLE
                    // The price is shown after coupon, formatted by tranPrices (for example 1990
                    // becomes "19.9").
                    findViewById<ScrollTextLayout>(R.id.id_item_price_2).setCurrentPrice(tranPrices(priceDiscount))
                    // A configured coupon corner image is loaded with the youhui drawable as its
                    // error placeholder; with no URL, that drawable is set directly.
                    if(!TextUtils.isEmpty(data.couponCorner)) {
                        findViewById<ImageView>(R.id.iv_coupon).let {
                            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(it, it.context, data.couponCorner).setErrorHolder(R.drawable.youhui))
                        }
                    }else{
                        findViewById<ImageView>(R.id.iv_coupon).setImageResource(R.drawable.youhui)
                    }
                    // First visibility for the coupon badge, from the coupon amount alone. Further
                    // down it is hidden again when the original price is not above the discounted
                    // one.
                    findViewById<RelativeLayout>(R.id.rl_yh_group).visibility = if(coupon > 0) View.VISIBLE else View.INVISIBLE
                    findViewById<TextView>(R.id.id_below_yuan)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.id_next_time)?.visibility = View.VISIBLE
                    findViewById<TypeFaceTextView>(R.id.id_item_disprice_2)?.visibility = View.VISIBLE
                    simpleTextView?.visibility = View.GONE
                    // Clears the description texts and their paint flags (including any
                    // strike-through) before the description is parsed, so a failed parse or a
                    // null description leaves no text from an earlier binding.
                    findViewById<TextView>(R.id.id_below_yuan)?.text = ""
                    findViewById<TextView>(R.id.id_next_time)?.text = ""
                    findViewById<TypeFaceTextView>(R.id.id_item_disprice_2)?.text = ""
                    simpleTextView?.text = ""
                    findViewById<TypeFaceTextView>(R.id.id_item_disprice_2).paint.flags = 0
                    findViewById<TextView>(R.id.id_below_yuan).paint.flags = 0
                    findViewById<TextView>(R.id.id_next_time).paint.flags = 0
                    // The description is expected to hold one bracketed amount, such as
                    // "Next[25]". If a bracket is missing, indexOf returns -1, subSequence throws,
                    // and the catch leaves the cleared views in place.
                    try{
                        val desc = data.priceDesc
                        if(desc != null){
                            val a = desc.indexOf("[")
                            val b = desc.indexOf("]")
                            if(data.ifContinued == true){
                                // Style 1 renewal splits "Next[25]" into " Next", " 25" and " 元"
                                // across three views, using anti-aliasing only (no
                                // strike-through).
                                if(style == 1){
                                    cll2?.visibility = View.VISIBLE
                                    findViewById<TypeFaceTextView>(R.id.id_item_disprice_2).paint.flags = Paint.ANTI_ALIAS_FLAG
                                    findViewById<TextView>(R.id.id_below_yuan).paint.flags = Paint.ANTI_ALIAS_FLAG
                                    findViewById<TextView>(R.id.id_next_time).paint.flags = Paint.ANTI_ALIAS_FLAG
                                    findViewById<TextView>(R.id.id_next_time)?.text = " " + desc.subSequence(0,a)
                                    findViewById<TypeFaceTextView>(R.id.id_item_disprice_2)?.text = " " + desc.subSequence(a+1,b)
                                    findViewById<TextView>(R.id.id_below_yuan)?.text = " 元"
                                }else{
                                    cll2?.visibility = View.GONE
                                    // Style 2 renewal puts the whole text on one line with
                                    // brackets turned into spaces: "Next[25]" becomes "Next 25 ".
                                    // An empty description leaves simpleTextView hidden from the
                                    // earlier reset.
                                    val strs = desc.replace("[", " ").replace("]", " ")
                                    if (strs.isNotEmpty()) {
                                        simpleTextView?.paint?.flags = Paint.ANTI_ALIAS_FLAG
                                        simpleTextView?.visibility = View.VISIBLE
                                        simpleTextView?.text = strs
                                        TvLogHelper.info("tag", "simpleTextView.text = $strs")
                                    }
                                }
                            }else{
                                cll2?.visibility = View.GONE
                                // For a non-renewal item the same flattened text is drawn with
                                // strike-through, so it reads as a crossed-out reference price.
                                val strs = desc.replace("[", " ").replace("]", " ")
                                if (strs.isNotEmpty()) {
                                    simpleTextView?.visibility = View.VISIBLE
                                    simpleTextView?.text = strs
                                    simpleTextView?.paint?.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
                                    TvLogHelper.info("tag", "simpleTextView.text = $strs")
                                }
                            }
                        }else{
                            cll2?.visibility = View.GONE
                            simpleTextView?.visibility = View.GONE
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                    // The coupon amount is written only when the original price is above the
                    // after-coupon price and the coupon is positive. Otherwise the badge is
                    // hidden, even if a coupon amount is set.
                    if(price > priceDiscount){
                        if(coupon > 0){
                            findViewById<TypeFaceTextView>(R.id.tv_yh_price).text = tranPrices(coupon)
                        }
                    }else{
                        findViewById<RelativeLayout>(R.id.rl_yh_group).visibility = View.INVISIBLE
                    }
                    // The activity memo takes priority over the item memo; if both are empty the
                    // line is removed with GONE.
                    if(!TextUtils.isEmpty(data.activity?.memo)){
                        findViewById<TextView>(R.id.id_item_discount_price1).text = data.activity?.memo ?: ""
                    }else if(!TextUtils.isEmpty(data.memo)){
                        findViewById<TextView>(R.id.id_item_discount_price1).text = data.memo ?: ""
                    }else{
                        findViewById<TextView>(R.id.id_item_discount_price1).visibility = View.GONE
                    }
                    // Collects icon URLs in a fixed order: free gift first, then discount, then
                    // the item's corner icon, one from each source at most. The count therefore
                    // ranges from 0 to 3.
                    val icons = ArrayList<String>()
                    val map = data.activities
                    val acts = LinkedHashMap<String,ActivityEntity>()
                    // Activities are keyed by actType, so when two share a type the later one
                    // replaces the earlier one, and only the FREEGIFT and DISCOUNT entries are
                    // read.
                    map?.forEach {
                        acts[it.actType] = it
                    }
                    val freeGift = acts["FREEGIFT"]
                    freeGift?.let{
                        // Each icon field may hold several comma-separated URLs; only the first is
                        // used, and an empty first entry adds nothing.
                        val freeGiftTmp = it.icon?.split(",")
                        if(freeGiftTmp != null && freeGiftTmp.isNotEmpty() && freeGiftTmp[0].isNotEmpty()){
                            icons.add(freeGiftTmp[0])
                        }
                    }
                    val discount = acts["DISCOUNT"]
                    discount?.let{
                        //设置折扣
                        val discount = it.icon?.split(",")
                        if(discount != null && discount.isNotEmpty() && discount[0].isNotEmpty()){
                            icons.add(discount[0])
                        }
                        findViewById<TextView>(R.id.discount).visibility = View.VISIBLE
                        // percentage is divided by 10 to give the discount label: 85 becomes
                        // "8.5折" and 80 becomes "8折", because BigDecimal division keeps only the
                        // digits the exact quotient needs.
                        findViewById<TextView>(R.id.discount).text = "${BigDecimal.valueOf(it.percentage.toLong()).divide(BigDecimal(10)).toString()}折"
                    }?:let {
                        findViewById<TextView>(R.id.discount).visibility = View.INVISIBLE
                    }
                    val cornerIcon = data.cornerIcon
                    val corner = cornerIcon?.split(",")
                    if(corner != null && corner.isNotEmpty() && corner[0].isNotEmpty()){
                        icons.add(corner[0])
                    }
                    TvLogHelper.debug("devuser", "icons.size:${icons.size}")
                    //设置icon图标
                    when(icons.size){
                        1 -> {
                            findViewById<ImageView>(R.id.img1).let {
                                it.visibility = View.VISIBLE
                                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(it, it.context, icons[0]))
                            }
                            findViewById<ImageView>(R.id.img2).visibility = View.GONE
                            findViewById<ImageView>(R.id.img3).visibility = View.GONE
                        }
                        2 -> {
                            findViewById<ImageView>(R.id.img1).let {
                                it.visibility = View.VISIBLE
                                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(it, it.context, icons[0]))
                            }
                            findViewById<ImageView>(R.id.img2).let {
                                it.visibility = View.VISIBLE
                                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(it, it.context, icons[1]))
                            }
                            findViewById<ImageView>(R.id.img3).visibility = View.GONE

                        }
                        3 -> {
                            findViewById<ImageView>(R.id.img1).let {
                                it.visibility = View.VISIBLE
                                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(it, it.context, icons[0]))
                            }
                            findViewById<ImageView>(R.id.img2).let {
                                it.visibility = View.VISIBLE
                                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(it, it.context, icons[1]))
                            }
                            findViewById<ImageView>(R.id.img3).let {
                                it.visibility = View.VISIBLE
                                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(it, it.context, icons[2]))
                            }
                        }
                        else -> {
                            findViewById<ImageView>(R.id.img1).visibility = View.GONE
                            findViewById<ImageView>(R.id.img2).visibility = View.GONE
                            findViewById<ImageView>(R.id.img3).visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns an amount in hundredths into a decimal string with exact division and no trailing
     * zeros: 1990 gives "19.9", 2000 gives "20" and 5 gives "0.05".
     */
    private fun tranPrices(price: Int): String{
        return BigDecimal.valueOf(price.toLong()).divide(BigDecimal(100)).toString()
    }

    /**
     * Shows the arrow while the item is focused. It is kept INVISIBLE otherwise so the layout does
     * not shift.
     */
    fun setPriceArrowVisible(focus: Boolean){
        findViewById<ImageView>(R.id.id_item_arrow).visibility = if(focus) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Expected to be called with the same data passed to setData. For an operation slot it loads
     * image1 on focus and image2 on blur. Focus starts the price scroll from priceDiscount to
     * priceAfterCoupon, with a null amount passed as an empty string, and blur stops it.
     */
    fun focusChange(hasFocus: Boolean, data: Any?){
        if(data is PricesEntity){
            data.let {
                if(it.isOperation){   //切换运营位的背景
                    if(hasFocus){
                        findViewById<ImageView>(R.id.imgbg).let{
                            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(it, it.context, data.image1)
                            )
                        }
                    }else{
                        findViewById<ImageView>(R.id.imgbg).let{
                            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(it, it.context, data.image2))
                        }
                    }
                }
                if(hasFocus){
                    TvLogHelper.debug("ProductListItem","focusChange: priceDiscount = ${it.priceDiscount} ,priceAfterCoupon = ${it.priceAfterCoupon} ,coupon = ${it.couponAmount}")
                    findViewById<ScrollTextLayout>(R.id.id_item_price_2).startPriceScroll(it.priceDiscount?.let { tranPrices(it) } ?: "",it.priceAfterCoupon?.let { tranPrices(it) } ?: "")
                }else{
                    findViewById<ScrollTextLayout>(R.id.id_item_price_2).stopPriceScroll()
                }
            }
        }
        // These two lines run for any data, so the title and memo selected state follows focus
        // even when data is not a PricesEntity.
        findViewById<TextView>(R.id.id_item_title).isSelected = hasFocus
        findViewById<TextView>(R.id.id_item_discount_price1).isSelected = hasFocus

    }

    /**
     * Returns a View visibility constant (VISIBLE, INVISIBLE or GONE) so callers can check whether
     * the tip panel is showing.
     */
    fun getExpandBuyTipVisibility():Int{
        return findViewById<RelativeLayout>(R.id.rl_id_price_buy_tip).visibility
    }

    /**
     * Loads the configured tip picture into the tip image. A failed load or a null bitmap falls
     * back to the price_buy_tip_2_line drawable. The panel is shown at once, without waiting for
     * the load to finish.
     */
    fun showPayConfirmTip(payConfirmConfig: PricePayConfirmConfig?){
        TvLogHelper.info("tag", "expandPic = "+payConfirmConfig?.expandPic)
        ImageLoader.loadBitmap(IImageLoader.Builder<Bitmap>(findViewById<ImageView>(R.id.id_price_buy_tip), context, payConfirmConfig?.expandPic)
                .setCallback(object : LoadCallback<Bitmap> {
                    override fun onFailed(result: Bitmap?) {
                        findViewById<ImageView>(R.id.id_price_buy_tip)?.setImageResource(R.drawable.price_buy_tip_2_line)
                    }

                    override fun onSuccess(result: Bitmap?) {
                        if (result == null) {
                            findViewById<ImageView>(R.id.id_price_buy_tip)?.setImageResource(R.drawable.price_buy_tip_2_line)
                        } else {
                            findViewById<ImageView>(R.id.id_price_buy_tip)?.setImageBitmap(result)
                        }
                    }
                }))
        findViewById<RelativeLayout>(R.id.rl_id_price_buy_tip).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.id_drop_shadow).visibility = View.VISIBLE

        // The panel slides down from 100 px above its place while it and the shadow fade in, all
        // three over 300 ms together.
        val set = AnimatorSet()

        val translationY = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_id_price_buy_tip), "translationY", -100f, 0f)
        translationY.duration = 300
        val priceBuyTipAlpha = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_id_price_buy_tip), "alpha", 0f, 1f)
        priceBuyTipAlpha.duration = 300
        val dropShadowAlpha = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.id_drop_shadow), "alpha", 0f, 1f)
        dropShadowAlpha.duration = 300

        set.playTogether(translationY, priceBuyTipAlpha, dropShadowAlpha)
        set.start()
    }

    /**
     * Hides the panel and shadow at once with GONE and no animation. Because the views are looked
     * up with ?., a missing view is skipped instead of causing a crash.
     */
    fun closePayConfirmTip(){
        findViewById<RelativeLayout>(R.id.rl_id_price_buy_tip)?.visibility = View.GONE
        findViewById<ImageView>(R.id.id_drop_shadow)?.visibility = View.GONE
    }
}
