/*
 * Renders one selectable price option on a pay screen as a FrameLayout, and runs an optional
 * virtual-coupon popup and countdown for it. setData binds a PricesEntity and picks either an
 * image-only operation layout or a priced layout. For the entity whose id matches the stored
 * coupon_show_id, setData also starts a one-second Timer countdown. selectDataChange and
 * onFocusChanged restyle the same views for the selected and focused states, and both return early
 * until setData has stored an entity. A focus gain while the coupon_show config flag is set shows
 * a full-screen PopupWindow describing the coupon; tapping its background shrinks it toward the
 * coupon badge and dismisses it. State shared between calls lives in pricesEntity, mIsSelected,
 * showTime, timer and several StorageManager config keys.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.android.tipdemo.ScrollTextLayout
import com.renrofen.TimeUtils2
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libary.datetime.DateUtils
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.FocusHighlightHelper
import com.renrofen.view.TypeFaceTextView

import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask

import tv.newtv.plugin.mainpage.R

/**
 * The item layout is inflated into this view at construction, and later lookups use findViewById
 * on that tree. Popup views are kept in fields because they live in a separately inflated tree
 * that this view's findViewById cannot reach.
 */
class PriceItem(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), DefaultLifecycleObserver {
    /**
     * Full-screen, focusable window holding mPopupView. It is created once in initialized, shown
     * by setPopupDate and dismissed when the shrink animation ends.
     */
    private var mPopupWindow: PopupWindow? = null
    private var mPopupView: View? = null
    /**
     * Views inside the coupon popup, filled by setPopupDate from the VirCoupon's colors and
     * amounts.
     */
    private var coupon_background: ImageView? = null
    private var count_prc: TextView? = null
    private var count_price: TypeFaceTextView? = null
    private var count_price_tip: TextView? = null
    /**
     * Public, so other code can reach the popup's countdown label. The Timer in setData rewrites
     * its text every second while a countdown runs.
     */
    var count_down: TextView? = null
    private var count_down_tip: TextView? = null
    private var count_type: TextView? = null
    private var center: RelativeLayout? = null
    private var fl_root: FrameLayout? = null
    /**
     * Blocks repeated taps on the popup background once the shrink animation has begun. Nothing in
     * this class clears it, so the animation can start only once per item instance.
     */
    private var isAnimatorStart = false
    /**
     * Null until selectDataChange is first called. On focus loss, onFocusChanged reads it to
     * decide whether the memo stays visible.
     */
    private var mIsSelected: Boolean? = null
    /**
     * True when this item's id matches the coupon_show_id config value (set in setData) or after
     * its popup is shown. It decides between the countdown coupon row (RL1) and the plain row
     * (RL2).
     */
    var showTime: Boolean? = null
    /**
     * Ticks the coupon countdown on a background thread. It is replaced on each setData that
     * starts a countdown and cancelled in onDestroy.
     */
    var timer: Timer? = null

    init {
        initialized()
    }

    /**
     * Shows the countdown variant of the coupon badge and hides the plain one. Type 1 labels the
     * amount with 元; any other type labels the discount with 折. The image depends on hasFocus() at
     * call time, so it must be called again after a focus change to swap artwork. The countdown
     * digits in coupon_1_tv_2 are set by setData, not here.
     */
    private fun changeCouponRL1(virCoupon: VirCoupon) {
        findViewById<RelativeLayout>(R.id.coupon_rl_1).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.coupon_rl_2).visibility = View.GONE

        findViewById<TextView>(R.id.coupon_1_tv_1).text = if (1 == virCoupon.type) "已减${virCoupon.amount}元" else "已享${virCoupon.discount}折"

        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(findViewById(R.id.coupon_1), findViewById<ImageView>(R.id.coupon_1).context, if (hasFocus()) {
            virCoupon.focusWithCdImg
        } else {
            virCoupon.unFocusWithCdImg
        }))
    }

    /**
     * Mirror of changeCouponRL1 for the badge without a countdown: row 2 is shown, row 1 is
     * hidden, and the WithoutCd image is chosen by current focus. It is used when no countdown is
     * active or the countdown has run out.
     */
    internal fun changeCouponRL2(virCoupon: VirCoupon) {
        findViewById<RelativeLayout>(R.id.coupon_rl_2).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.coupon_rl_1).visibility = View.GONE

        findViewById<TextView>(R.id.coupon_2_tv).text = if (1 == virCoupon.type) "已减${virCoupon.amount}元" else "已享${virCoupon.discount}折"

        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(findViewById(R.id.coupon_2), findViewById<ImageView>(R.id.coupon_2).context, if (hasFocus()) {
            virCoupon.focusWithoutCdImg
        } else {
            virCoupon.unFocusWithoutCdImg
        }))
    }

    /**
     * Strips every [ and ] from s and marks each bracketed run bold and colored, with one color
     * when focused and another otherwise. Each span offset is shifted back by the brackets before
     * its marker. For example, "x[a]y[b]z" becomes "xaybz". The second pair has indexL 5 and
     * indexR 7, with 2 and 3 brackets before them, so its span runs from 3 to 4, covering the b.
     */
    private fun formatStr(s: String): SpannableString {
        val spanStr = SpannableString(s.replace("[", "").replace("]", ""))
        var index = 0
        // A [ with no later ] ends the loop; that bracket is still removed from the text but gets
        // no span.
        while (true) {
            val indexL = s.indexOf("[", index)
            if (indexL == -1) {
                break
            }
            val indexR = s.indexOf("]", indexL)
            if (indexR == -1) {
                break
            }
            // The color follows focus at the time of the call, so memo text has to be reformatted
            // after a focus change, which onFocusChanged does.
            val colorSpan = ForegroundColorSpan(Color.parseColor(if (hasFocus()) "#D41518" else "#E6E5E5E5"))

            // Counts the brackets before each marker in the raw string; subtracting them maps raw
            // indices onto the stripped text.
            val fromL = s.substring(0, indexL).count { it in "[]" }
            val fromR = s.substring(0, indexR).count { it in "[]" }

            val startL = indexL - fromL
            val endR = indexR - fromR
            val styleSpan = StyleSpan(Typeface.BOLD)
            spanStr.setSpan(colorSpan, startL, endR, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spanStr.setSpan(styleSpan, startL, endR, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // Continues after the closing bracket, so each pair is styled once.
            index = indexR + 1
        }

        return spanStr
    }

    /**
     * Shows the coupon popup only while the coupon_show config flag is set, and only for the item
     * whose id equals coupon_show_id and which has a VirCoupon. It bumps two per-day counters,
     * records the show time and shows the window. It then tracks an exposure event, clears the
     * flag and fills the popup texts and colors from the coupon.
     */
    private fun setPopupDate() {
        val priceItem = pricesEntity
        var virCoupon = priceItem?.virCoupon
        if (!StorageManager.getConfig().getBoolean("coupon_show", false)) {
            return
        }
        if (priceItem?.id != StorageManager.getConfig().getString("coupon_show_id", "")) {
            return
        }
        if (virCoupon != null) {
            // Each key joins the compact form of today's date with either the entity id or the
            // product id, so the counts start over when the date string changes.
            val kkey = "${DateUtils.formatCompactDate(TimeUtils2.currentTimeMillis())}_${priceItem?.id}"
            val kkeyFast = "${DateUtils.formatCompactDate(TimeUtils2.currentTimeMillis())}_${priceItem?.prdId}"

            val i = StorageManager.getConfig().getInt(kkey, 0)
            val j = StorageManager.getConfig().getInt(kkeyFast, 0)

            TvLogHelper.debug("ProductLayout", "$kkey:$i:_:$kkeyFast:$j")

            // Counts how often the popup was shown today per price id and per product id; each
            // starts from 0 when absent.
            StorageManager.getConfig().put(kkey, i + 1)
            StorageManager.getConfig().put(kkeyFast, j + 1)

            StorageManager.getConfig().put("coupon_time", System.currentTimeMillis())

            // Shown at the window origin with no gravity; the window is MATCH_PARENT in both
            // dimensions, so it covers the screen.
            mPopupWindow?.showAtLocation(this, Gravity.NO_GRAVITY, 0, 0)
            // Marks this item as showing its coupon, so the next focus change picks the countdown
            // row.
            showTime = true

            // Exposure is tracked only when the sensor SDK returns a target for this context. The
            // page name uses the same type-1 test as the texts.
            val target = SensorDataSdk.getSensorTarget(this.context)
            if (target != null) {
                target.putValue("scene", "couponPopup")
                target.putValue("pagename", "虚拟优惠券|" + if (1 == virCoupon.type) {
                    "立减"
                } else {
                    "打折"
                })
                target.trackEvent("pageExposure")
            }
            // Cleared after showing, so later focus gains return at the first check.
            StorageManager.getConfig().putBoolean("coupon_show", false)

            // The let blocks run one after another right after the background image request is
            // issued; they do not wait for the image to load.
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(coupon_background, coupon_background?.context, virCoupon.background))
                    .let {
                        // The popup's countdown label starts from the full configured duration,
                        // and the Timer started in setData then rewrites count_down each second.
                        // Color.parseColor throws on a malformed string, so every color field of
                        // the coupon has to be a valid color string.
                        if (virCoupon.countdownDur > 0) {
                            count_down?.text = convertSeconds(virCoupon.countdownDur.toLong())
                            count_down?.setTextColor(Color.parseColor(virCoupon.countdownColor))
                            count_down_tip?.text = "后失效"
                        } else {
                            count_down?.text = ""
                            count_down_tip?.text = ""
                        }
                        count_down_tip?.setTextColor(Color.parseColor(virCoupon.countdownColor))
                    }.let {
                        count_type?.text = if (1 == virCoupon.type) "限时立减" else "限时享受"
                        count_type?.setTextColor(Color.parseColor(virCoupon.typeColor))
                    }.let {
                        // Type 1 shows the amount with 元 and other types show the discount with 折,
                        // matching the badge texts.
                        val countPriceStr = if (1 == virCoupon.type) virCoupon.amount else virCoupon.discount

                        count_price?.text = countPriceStr
                        count_price_tip?.text = if (1 == virCoupon.type) "元" else "折"

                        count_price?.setTextColor(Color.parseColor(virCoupon.priceColor))
                        count_price_tip?.setTextColor(Color.parseColor(virCoupon.priceColor))
                    }.let {
                        // Names the price option the coupon applies to, colored by prcColor.
                        count_prc?.text = "仅" + priceItem?.name + "资费可用"
                        count_prc?.setTextColor(Color.parseColor(virCoupon.prcColor))
                    }
        }
    }

    /**
     * Gives price_memo the wider width_654px limit when there is no focus background, and the
     * narrower width_540px limit when there is one. Null and empty strings are treated alike.
     */
    private fun setPriceMemoMaxWidth(value: String?) {
        if (null == value || value.isEmpty()) {
            findViewById<TextView>(R.id.price_memo).maxWidth = context.resources.getDimensionPixelSize(R.dimen.width_654px)
        } else {
            findViewById<TextView>(R.id.price_memo).maxWidth = context.resources.getDimensionPixelSize(R.dimen.width_540px)
        }
    }

    /**
     * Animates view from full size down to zero scale while moving it toward fromView's center,
     * then dismisses the popup. moveX is fromView's window x, plus half its width, minus half of
     * toView's width. For example, fromView 200 px wide at x 400 with toView 1920 px wide gives
     * 400 + 100 - 960 = -460.
     */
    private fun startScaleAnimation(view: View, fromView: View, toView: View) {
        // 计算目标视图的scaleX和scaleY值
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0f)

        // 计算目标视图移动的距离
        val loc = IntArray(2)
        // Uses window coordinates, so the badge inside the item and the popup content are measured
        // in the same frame.
        fromView.getLocationInWindow(loc)
        val moveX = loc[0] + fromView.width / 2 - toView.width / 2
        val moveY = loc[1] + fromView.height / 2 - toView.height / 2
        val translationX = ObjectAnimator.ofFloat(view, "translationX", moveX.toFloat())
        val translationY = ObjectAnimator.ofFloat(view, "translationY", moveY.toFloat())

        // 创建AnimatorSet对象
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleX, scaleY, translationX, translationY)
        // All four animators share this 600 ms duration.
        animatorSet.setDuration(600)
        animatorSet.start()
        animatorSet.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationStart(animation: Animator) {}
            // Dismissing on animation end is how the tap path closes the popup; the popup's key
            // listener consumes BACK.
            override fun onAnimationEnd(animation: Animator) {
                mPopupWindow?.dismiss()
            }
        })
    }

    /**
     * Entity last bound by setData. selectDataChange and onFocusChanged return early while it is
     * null.
     */
    var pricesEntity: PricesEntity? = null

    /**
     * Treats price as hundredths and divides by 100 exactly, so 1990 gives "19.9", 2000 gives "20"
     * and 5 gives "0.05". BigDecimal avoids floating-point artifacts, and division by 100 always
     * terminates.
     */
    private fun tranPrices(price: Int): String {
        return BigDecimal.valueOf(price.toLong()).divide(BigDecimal(100)).toString()
    }

    /**
     * Called once from init. It inflates the item layout into this view and registers for
     * lifecycle callbacks when the context is a LifecycleOwner, so that onDestroy can stop the
     * countdown. It then builds the popup with its views and tap handling. Without that
     * registration, onDestroy is not called and the timer is stopped only by later setData calls.
     */
    fun initialized() {
        FocusHighlightHelper.instance.disableDefaultFocusHighlight(this)
        LayoutInflater.from(context).inflate(R.layout.price_list_item, this, true)
        context.let {
            if (it is LifecycleOwner?) {
                it?.lifecycle?.addObserver(this)
            }
        }
        // Inflated without a parent, so its views are looked up on mPopupView rather than on this
        // item.
        mPopupView = LayoutInflater.from(context).inflate(R.layout.coupon_view_layout, null)
        coupon_background = mPopupView?.findViewById(R.id.coupon_background)
        fl_root = mPopupView?.findViewById(R.id.fl_root)
        center = mPopupView?.findViewById(R.id.center)
        // Consume BACK key presses on the coupon popup
        mPopupView?.setOnKeyListener { _, keyCode, event -> event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK }
        // On a tap of the popup background, takes the coupon row currently visible in the item as
        // the animation target. It then clears the root's background so only the content appears
        // to shrink, and starts the animation.
        coupon_background?.setOnClickListener {
            if (isAnimatorStart) return@setOnClickListener
            isAnimatorStart = true

            // If row 1 is not visible, row 2 is used even when it is hidden as well.
            val toView = if (findViewById<RelativeLayout>(R.id.coupon_rl_1).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.coupon_rl_1)
            } else {
                findViewById<RelativeLayout>(R.id.coupon_rl_2)
            }
            // The animation runs only when both center and fl_root were found in the popup layout.
            if (center != null) {
                if (fl_root == null) return@setOnClickListener
                fl_root?.setBackgroundColor(Color.TRANSPARENT)
                startScaleAnimation(fl_root!!, toView, fl_root!!)
            }
        }
        count_down = mPopupView?.findViewById(R.id.count_down)
        count_type = mPopupView?.findViewById(R.id.count_type)
        count_price = mPopupView?.findViewById(R.id.count_price)
        count_prc = mPopupView?.findViewById(R.id.count_prc)
        count_price_tip = mPopupView?.findViewById(R.id.count_price_tip)
        count_down_tip = mPopupView?.findViewById(R.id.count_down_tip)

        // Focusable and sized to fill the parent, so the popup view receives key events while
        // shown.
        mPopupWindow = PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        // An empty BitmapDrawable gives the window a non-null background.
        mPopupWindow?.setBackgroundDrawable(BitmapDrawable())
    }

    /**
     * Stops the countdown when the hosting lifecycle is destroyed, and drops the reference so a
     * later setData builds a new Timer.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        timer?.let {
            it.cancel()
            timer = null
        }
    }

    /**
     * Refreshes the artwork and texts that depend on focus. It runs the framework handling first.
     * Once an entity is bound, it reloads both backgrounds and the operation image, then branches.
     * On gain it may show the coupon popup, starts the price scroll and shows the memo. On loss it
     * stops the scroll and keeps the memo only when the item is selected.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        val priceItem = pricesEntity
        if (priceItem == null) {
            return
        }
        val virCoupon = priceItem.virCoupon
        // Reapplies the same width rule as setData on every focus change.
        setPriceMemoMaxWidth(priceItem.focusBackground)

        // Each background is cleared when its URL is empty, instead of keeping an earlier image.
        if (TextUtils.isEmpty(priceItem.focusBackground)) {
            findViewById<ImageView>(R.id.img1).setImageDrawable(null)
            ImageLoader.clear(findViewById<ImageView>(R.id.img1).context, findViewById<ImageView>(R.id.img1))
        } else {
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(findViewById(R.id.img1), findViewById<ImageView>(R.id.img1).context, priceItem.focusBackground))
        }
        if (TextUtils.isEmpty(priceItem.blurBackground)) {
            findViewById<ImageView>(R.id.img2).setImageDrawable(null)
            ImageLoader.clear(findViewById<ImageView>(R.id.img2).context, findViewById<ImageView>(R.id.img2))
        } else {
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(findViewById(R.id.img2), findViewById<ImageView>(R.id.img2).context, priceItem.blurBackground))
        }

        // Operation items use image1 while focused and image2 otherwise.
        if (priceItem.isOperation) {
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(findViewById(R.id.imgbg), findViewById<ImageView>(R.id.imgbg).context, if (hasFocus()) priceItem.image1 else priceItem.image2))
        }

        // setPopupDate is tried on every focus gain; its own checks make it do nothing except for
        // the flagged item.
        if (gainFocus) {
            setPopupDate()

            val priceDiscountInt = priceItem.priceDiscount
            val priceAfterCouponInt = priceItem.priceAfterCoupon

            // Scrolls from the discount price to the after-coupon price, both converted from
            // hundredths; a null value is passed as an empty string.
            findViewById<ScrollTextLayout>(R.id.price_after_coupon).startScroll(if (priceDiscountInt != null) tranPrices(priceDiscountInt) else "",
                    if (priceAfterCouponInt != null) tranPrices(priceAfterCouponInt) else "")
            // The focused corner comes from the entity URL, with the bundled drawable as
            // placeholder and error image. When no URL is set, the bundled drawable is used alone.
            if (!TextUtils.isEmpty(priceItem.couponFocusCorner)) {
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(findViewById(R.id.coupon_3), findViewById<ImageView>(R.id.coupon_3).context, priceItem.couponFocusCorner)
                        .setPlaceHolder(R.drawable.coupon_focus_corner)
                        .setErrorHolder(R.drawable.coupon_focus_corner))
            } else {
                findViewById<ImageView>(R.id.coupon_3).setImageResource(R.drawable.coupon_focus_corner)
            }

            // The countdown row is shown only while a positive duration exists and showTime is
            // true; otherwise the plain row is shown, and neither row appears without a coupon.
            // The same choice is repeated on focus loss so the badge artwork follows focus.
            if (virCoupon != null) {
                TvLogHelper.debug("coupon_2", "virCoupon:" + virCoupon)
                if (virCoupon.countdownDur > 0 && showTime == true) {
                    changeCouponRL1(virCoupon)
                } else {
                    changeCouponRL2(virCoupon)
                }
            } else {
                findViewById<RelativeLayout>(R.id.coupon_rl_1).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.coupon_rl_2).visibility = View.GONE
            }

            // The activity memo takes priority over the entity memo, and with neither the memo is
            // hidden. The text goes through formatStr, so bracketed parts are restyled for the new
            // focus.
            if (priceItem.activity?.memo.isNullOrEmpty()) {
                if (priceItem.memo?.isNotEmpty() == true) {
                    findViewById<TextView>(R.id.price_memo).text = formatStr(priceItem.memo.toString())
                    findViewById<TextView>(R.id.price_memo).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.price_memo).visibility = View.GONE
                }
            } else {
                findViewById<TextView>(R.id.price_memo).text = formatStr(priceItem.activity?.memo.toString())
                findViewById<TextView>(R.id.price_memo).visibility = View.VISIBLE
            }

        } else {
            // On focus loss, stops the price scroll and swaps in the unfocused corner with the
            // same fallback rules.
            findViewById<ScrollTextLayout>(R.id.price_after_coupon).stopScroll()
            if (!TextUtils.isEmpty(priceItem.couponUnFocusCorner)) {
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(findViewById(R.id.coupon_3), findViewById<ImageView>(R.id.coupon_3).context, priceItem.couponUnFocusCorner)
                        .setPlaceHolder(R.drawable.coupon_unfocus_corner)
                        .setErrorHolder(R.drawable.coupon_unfocus_corner))
            } else {
                findViewById<ImageView>(R.id.coupon_3).setImageResource(R.drawable.coupon_unfocus_corner)
            }
            if (virCoupon != null) {
                if (virCoupon.countdownDur > 0 && showTime == true) {
                    changeCouponRL1(virCoupon)
                } else {
                    changeCouponRL2(virCoupon)
                }
            } else {
                findViewById<RelativeLayout>(R.id.coupon_rl_1).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.coupon_rl_2).visibility = View.GONE
            }

            // On blur the memo stays only on the selected item; unselected items, including one
            // never passed to selectDataChange, hide it.
            if (mIsSelected == true) {
                if (priceItem.activity?.memo.isNullOrEmpty()) {
                    if (priceItem.memo?.isNotEmpty() == true) {
                        findViewById<TextView>(R.id.price_memo).text = formatStr(priceItem.memo.toString())
                        findViewById<TextView>(R.id.price_memo).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.price_memo).visibility = View.GONE
                    }
                } else {
                    findViewById<TextView>(R.id.price_memo).text = formatStr(priceItem.activity?.memo.toString())
                    findViewById<TextView>(R.id.price_memo).visibility = View.VISIBLE
                }
            } else {
                findViewById<TextView>(R.id.price_memo).visibility = View.GONE
            }

        }
    }

    /**
     * Stores the selection for onFocusChanged, then restyles the item. Selected items show the
     * arrow, memo, focusPriceDesc and the cornerPro badge. Unselected items hide those and show
     * priceDesc instead. The stored flag is set even when no entity is bound.
     */
    fun selectDataChange(isSelected: Boolean) {
        mIsSelected = isSelected
        val priceItem = pricesEntity
        if (priceItem == null) {
            return
        }
        if (isSelected) {
            findViewById<ImageView>(R.id.id_item_arrow).visibility = View.VISIBLE

            // Operation items use the second image frame and show imgbg; other items use the first
            // frame and hide imgbg.
            if (priceItem.isOperation) {
                findViewById<FrameLayout>(R.id.fl_image_2).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fl_image_1).visibility = View.GONE
                findViewById<ImageView>(R.id.imgbg).visibility = View.VISIBLE
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(findViewById(R.id.imgbg), findViewById<ImageView>(R.id.imgbg).context, if (hasFocus()) priceItem.image1 else priceItem.image2))
            } else {
                findViewById<FrameLayout>(R.id.fl_image_1).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fl_image_2).visibility = View.GONE
                findViewById<ImageView>(R.id.imgbg).visibility = View.INVISIBLE
            }

            if (priceItem.activity?.memo.isNullOrEmpty()) {
                if (priceItem.memo?.isNotEmpty() == true) {
                    findViewById<TextView>(R.id.price_memo).text = formatStr(priceItem.memo.toString())
                    findViewById<TextView>(R.id.price_memo).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.price_memo).visibility = View.GONE
                }
            } else {
                findViewById<TextView>(R.id.price_memo).text = formatStr(priceItem.activity?.memo.toString())
                findViewById<TextView>(R.id.price_memo).visibility = View.VISIBLE
            }

            if (priceItem.focusPriceDesc.isNullOrEmpty()) {
                findViewById<TextView>(R.id.priceDesc).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.priceDesc).visibility = View.VISIBLE
                findViewById<TextView>(R.id.priceDesc).text = priceItem.focusPriceDesc
                // Style 1 draws the description with strike-through. Setting all paint flags
                // replaces any others with anti-alias only.
                if (priceItem.focusPriceDescStyle == 1) {
                    findViewById<TextView>(R.id.priceDesc).paint?.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    findViewById<TextView>(R.id.priceDesc).paint?.flags = Paint.ANTI_ALIAS_FLAG
                }
            }

            // cornerPro becomes visible only after its image loads; a failed load leaves its
            // visibility as it was.
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(findViewById(R.id.cornerPro), findViewById<ImageView>(R.id.cornerPro).context, priceItem.cornerPro)
                    .setCallback(object : LoadCallback<Drawable?> {
                        override fun onSuccess(result: Drawable?) {
                            findViewById<ImageView>(R.id.cornerPro).visibility = View.VISIBLE
                        }

                        override fun onFailed(result: Drawable?) {
                        }

                    }))
        } else {
            // Unselected items always use the second image frame, whatever isOperation is.
            findViewById<ImageView>(R.id.id_item_arrow).visibility = View.INVISIBLE

            findViewById<FrameLayout>(R.id.fl_image_2).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_image_1).visibility = View.GONE
            if (priceItem.isOperation) {
                findViewById<ImageView>(R.id.imgbg).visibility = View.VISIBLE
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(findViewById(R.id.imgbg), findViewById<ImageView>(R.id.imgbg).context, priceItem.image2))
            } else {
                findViewById<ImageView>(R.id.imgbg).visibility = View.INVISIBLE
            }

            // The memo is hidden for unselected items, and onFocusChanged keeps it hidden on blur
            // while mIsSelected is not true.
            findViewById<TextView>(R.id.price_memo).visibility = View.GONE
            if (priceItem.priceDesc.isNullOrEmpty()) {
                findViewById<TextView>(R.id.priceDesc).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.priceDesc).visibility = View.VISIBLE
                findViewById<TextView>(R.id.priceDesc).text = priceItem.priceDesc
                if (priceItem.priceDescStyle == 1) {
                    findViewById<TextView>(R.id.priceDesc).paint?.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    findViewById<TextView>(R.id.priceDesc).paint?.flags = Paint.ANTI_ALIAS_FLAG
                }
            }

            findViewById<ImageView>(R.id.cornerPro).visibility = View.INVISIBLE
        }
        // Puts the name and memo in the selected state, so their state-based styling follows
        // selection.
        findViewById<TextView>(R.id.price_name).isSelected = isSelected
        findViewById<TextView>(R.id.price_memo).isSelected = isSelected
    }

    /**
     * Binds a PricesEntity and resets the item; any other type, or null, is ignored. Operation
     * items hide every price text and coupon row and show only image2. Other items fill the name,
     * after-coupon price, description and coupon rows. They start a per-second countdown when the
     * entity has a positive countdownDur and is the flagged coupon item.
     */
    @SuppressLint("SetTextI18n")
    fun setData(data: Any?) {
        if (data is PricesEntity) {
            val entity = data
            this.pricesEntity = entity
            setPriceMemoMaxWidth(entity.focusBackground)

            if (TextUtils.isEmpty(entity.focusBackground)) {
                findViewById<ImageView>(R.id.img1).setImageDrawable(null)
            } else {
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(findViewById(R.id.img1), findViewById<ImageView>(R.id.img1).context, entity.focusBackground))
            }
            if (TextUtils.isEmpty(entity.blurBackground)) {
                findViewById<ImageView>(R.id.img2).setImageDrawable(null)
            } else {
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(findViewById(R.id.img2), findViewById<ImageView>(R.id.img2).context, entity.blurBackground))
            }
            // Recomputed on every bind, so a reused item does not keep another entity's coupon
            // state.
            showTime = pricesEntity?.id == StorageManager.getConfig().getString("coupon_show_id", "")

            if (entity.isOperation) {

                findViewById<RelativeLayout>(R.id.id_item_vip_style).setBackgroundResource(0)

                findViewById<FrameLayout>(R.id.fl_image_2).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fl_image_1).visibility = View.GONE
                findViewById<ImageView>(R.id.imgbg).visibility = View.VISIBLE
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(findViewById(R.id.imgbg), findViewById<ImageView>(R.id.imgbg).context, entity.image2))

                findViewById<TextView>(R.id.price_name).visibility = View.GONE
                findViewById<ScrollTextLayout>(R.id.price_after_coupon).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.price_memo).visibility = View.GONE
                findViewById<ImageView>(R.id.cornerPro).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.yuan).visibility = View.INVISIBLE
                findViewById<View>(R.id.line).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.priceDesc).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.coupon_rl_3).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.coupon_rl_2).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.coupon_rl_1).visibility = View.GONE
            } else {

                findViewById<RelativeLayout>(R.id.id_item_vip_style).setBackgroundResource(R.drawable.product_list_item_selector)

                findViewById<FrameLayout>(R.id.fl_image_2).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fl_image_1).visibility = View.GONE
                findViewById<ImageView>(R.id.imgbg).visibility = View.INVISIBLE
                findViewById<View>(R.id.line).visibility = View.VISIBLE

                findViewById<TextView>(R.id.price_name).text = entity.name
                findViewById<TextView>(R.id.yuan).visibility = View.VISIBLE
                findViewById<TextView>(R.id.price_name).visibility = View.VISIBLE
                // Missing price values count as 0, so a null couponAmount hides the discount row
                // and tranPrices shows "0".
                val price = entity.price ?: 0
                val priceAfterCoupon = entity.priceAfterCoupon ?: 0
                val couponAmount = entity.couponAmount ?: 0

                findViewById<ScrollTextLayout>(R.id.price_after_coupon).visibility = View.VISIBLE
                findViewById<ScrollTextLayout>(R.id.price_after_coupon).setCurrentPrice(tranPrices(priceAfterCoupon))
                // The discount label is written only when the coupon actually lowers the price.
                if (price > priceAfterCoupon && couponAmount > 0) {
                    findViewById<TextView>(R.id.coupon_3_tv).text = "立减${tranPrices(couponAmount)}元"
                }

                if (entity.priceDesc.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.priceDesc).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.priceDesc).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.priceDesc).text = entity.priceDesc
                    if (entity.priceDescStyle == 1) {
                        findViewById<TextView>(R.id.priceDesc).paint?.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
                    } else {
                        findViewById<TextView>(R.id.priceDesc).paint?.flags = Paint.ANTI_ALIAS_FLAG
                    }
                }

                //计算倒计时
                entity.virCoupon?.let { virCoupon ->
                    if (virCoupon.countdownDur > 0 && showTime == true) {


                        // Remaining seconds are the configured duration minus the seconds since
                        // coupon_show_time; on first display the current time is stored instead.
                        // For example, countdownDur 600 first shown 90 s ago leaves 510, displayed
                        // as 08:30.
                        var countdownDur = virCoupon.countdownDur.toLong()

                        val displayTimestamp = StorageManager.getConfig().getLong("coupon_show_time", 0L)
                        if (displayTimestamp <= 0L) {
                            StorageManager.getConfig().put("coupon_show_time", System.currentTimeMillis())
                        } else {
                            val intervalSecond = (System.currentTimeMillis() - displayTimestamp) / 1000
                            countdownDur -= intervalSecond
                        }

                        // When expired, coupon_show_id is overwritten with a fixed value and
                        // showTime is recomputed against it. The plain row is then shown and any
                        // running timer is stopped.
                        if (countdownDur <= 0) {
                            StorageManager.getConfig().put("coupon_show_id", "-11111")
                            showTime = pricesEntity?.id == StorageManager.getConfig().getString("coupon_show_id", "")
                            changeCouponRL2(virCoupon)
                            timer?.cancel()
                            return@let
                        }

                        // Shows the countdown row with the remaining time, then creates a fresh
                        // Timer that replaces any earlier one, so one timer ticks per item.
                        changeCouponRL1(virCoupon)
                        findViewById<TextView>(R.id.coupon_1_tv_2).text = convertSeconds(countdownDur)
                        timer?.cancel()
                        timer = Timer()
                        // The first run happens at once, then every 1000 ms on the Timer thread.
                        // countdownDur is captured and decremented here, and the labels are
                        // updated through runOnUiThread only when the context is an Activity.
                        timer?.schedule(object : TimerTask() {
                            override fun run() {
                                countdownDur -= 1
                                // Once the count drops below zero, the same expiry steps as above
                                // run, with the row switch posted to the UI thread.
                                if (countdownDur < 0) {
                                    StorageManager.getConfig().put("coupon_show_id", "-11111")
                                    showTime = pricesEntity?.id == StorageManager.getConfig().getString("coupon_show_id", "")
                                    (context as? Activity)?.runOnUiThread {
                                        changeCouponRL2(virCoupon)
                                    }
                                    timer?.cancel()
                                    return
                                }
                                (context as? Activity)?.runOnUiThread {
                                    findViewById<TextView>(R.id.coupon_1_tv_2).text = convertSeconds(countdownDur)
                                    count_down?.text = convertSeconds(countdownDur)
                                }
                            }
                        }, 0, 1000)
                    } else {
                        // With no active countdown, stops any earlier timer and shows the plain
                        // coupon row.
                        timer?.cancel()
                        changeCouponRL2(virCoupon)
                    }
                } ?: run {
                    // With no coupon, stops the timer and hides both coupon rows.
                    timer?.cancel()
                    findViewById<RelativeLayout>(R.id.coupon_rl_1).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.coupon_rl_2).visibility = View.GONE
                }

                //计算立减
                if (couponAmount > 0) {
                    // The immediate-discount row starts with the unfocused corner, and
                    // onFocusChanged swaps it on focus gain.
                    findViewById<RelativeLayout>(R.id.coupon_rl_3).visibility = View.VISIBLE
                    if (!TextUtils.isEmpty(entity.couponUnFocusCorner)) {
                        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(findViewById(R.id.coupon_3), findViewById<ImageView>(R.id.coupon_3).context, entity.couponUnFocusCorner)
                                .setPlaceHolder(R.drawable.coupon_unfocus_corner)
                                .setErrorHolder(R.drawable.coupon_unfocus_corner))
                    } else {
                        findViewById<ImageView>(R.id.coupon_3).setImageResource(R.drawable.coupon_unfocus_corner)
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.coupon_rl_3).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Formats seconds for the coupon labels. Zero or less gives "00:00". Above 172800 it gives
     * whole days, so 200000 gives "2 天". Above 3600 it gives whole hours, so 172800 gives "48 小时".
     * Otherwise it gives minutes and seconds, so 125 gives "02:05" and exactly 3600 gives "60:00".
     */
    fun convertSeconds(seconds: Long): String {
        if (seconds <= 0) {
            return "00:00"
        }
        return if (seconds > 172800) {
            (seconds / 86400L).toString() + " 天"
        } else if (seconds > 3600) {
            (seconds / 3600L).toString() + " 小时"
        } else {
            String.format("%02d:%02d", seconds / 60, seconds % 60)
        }
    }

    /**
     * Loads the confirm-tip image from expandPic, falling back to the bundled two-line drawable
     * when loading fails or yields null. It then shows the tip with its drop shadow and animates
     * both in.
     */
    fun showPayConfirmTip(payConfirmConfig: PricePayConfirmConfig?) {
        TvLogHelper.info("tag", "expandPic = " + payConfirmConfig?.expandPic)
        ImageLoader.loadBitmap(IImageLoader.Builder<Bitmap>(findViewById(R.id.id_price_buy_tip), context, payConfirmConfig?.expandPic)
                .setCallback(object : LoadCallback<Bitmap?> {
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

        val animatorSet = AnimatorSet()
        // The tip slides down from 100 px above its place while it and the shadow fade in, all
        // together over 300 ms.
        val translationY = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_id_price_buy_tip), "translationY", -100f, 0f)
        translationY.duration = 300
        val alpha = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_id_price_buy_tip), "alpha", 0f, 1f)
        alpha.duration = 300
        val alpha2 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.id_drop_shadow), "alpha", 0f, 1f)
        alpha2.duration = 300

        animatorSet.playTogether(translationY, alpha, alpha2)
        animatorSet.start()
    }

    /**
     * Hides the tip and shadow without animation; the nullable lookups skip a view that is not
     * found.
     */
    fun closePayConfirmTip() {
        findViewById<RelativeLayout?>(R.id.rl_id_price_buy_tip)?.visibility = View.GONE
        findViewById<ImageView?>(R.id.id_drop_shadow)?.visibility = View.GONE
    }

    /**
     * Returns the tip container's View visibility constant, so callers can tell whether the tip is
     * showing.
     */
    fun getExpandBuyTipVisibility(): Int {
        return findViewById<RelativeLayout>(R.id.rl_id_price_buy_tip).visibility
    }
}
