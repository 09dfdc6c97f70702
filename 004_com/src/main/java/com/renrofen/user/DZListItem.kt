/*
 * Shows one price option as a FrameLayout row built from the dz_price_list_item layout, filled
 * from a DZPriceItem and a DZStyleConfig. bind stores the item, style config and position, then
 * sets the price after coupon, the name, the memo, the unfocused colors, the coupon badge and all
 * background images. setFocusState stores the selected flag and switches which of the paired
 * images, the arrow, the corner icon and the memo are visible. refreshStyle then swaps text
 * colors, coupon corner and description text between their focus and non-focus variants, reading
 * the selected flag that setFocusState left. Every child view is reached through a lazy id-to-view
 * cache, and both later methods depend on the state that bind stored.
 */
package com.renrofen.user

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.usercenter.v2.Pay.DZPriceItem
import com.renrofen.plugin.usercenter.v2.Pay.DZStyleConfig
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.view.TypeFaceTextView
import java.math.BigDecimal

class DZListItem constructor(
        context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Position from the latest bind; it is stored even when the item turns out not to be a
     * DZPriceItem.
     */
    private var position: Int? = null
    /**
     * Style config from the latest bind, read by setFocusState and refreshStyle for colors and
     * shared images; null means no color changes and empty URLs.
     */
    private var styleConfig: DZStyleConfig? = null

    // ---------- 缓存数据 ----------
    private var priceItem: DZPriceItem? = null
    /**
     * Selected flag from setFocusState; null until first call, and refreshStyle treats null like
     * false because it tests focused == true.
     */
    private var focused: Boolean? = null

    /**
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout, so
     * findViewById in findCachedView can reach them.
     */
    init {
        LayoutInflater.from(context).inflate(
                R.layout.dz_price_list_item,
                this,
                true
        )
    }

    /**
     * Strips every '[' and ']' and makes each bracketed run bold, and also colored when color is
     * non-null. Example "a[bc]d[e]": display text "abcde"; first run '[' at 1, ']' at 4, minus 0
     * and 1 earlier brackets gives span 1..3 ("bc"); second run '[' at 6, ']' at 8, minus 2 and 3
     * gives 4..5 ("e"). A '[' with no later ']' stops the scan, leaving the rest unstyled, though
     * its brackets are still removed from the text.
     */
    private fun buildHighlightedText(text: String, color: String?): SpannableString {
        val mText = text.replace("[", "").replace("]", "")
        val spannableString = SpannableString(mText)

        var startIndex = 0
        while (true) {
            val start = text.indexOf("[", startIndex)
            if (start == -1) break
            val end = text.indexOf("]", start)
            if (end == -1) break

            // A span object can be attached to a Spannable only once; setting it again moves it. A
            // new pair is created for each bracket run so every run keeps its own style. A null
            // color gives bold only; otherwise color must be a string Color.parseColor accepts,
            // such as "#RRGGBB".
            val colorSpan = color?.let { ForegroundColorSpan(Color.parseColor(if (this.hasFocus()) it else it)) }
            val boldSpan = StyleSpan(Typeface.BOLD)

            // 计算实际的start和end位置（去掉括号后的位置）
            val actualStart = start - text.substring(0, start).count { it == '[' || it == ']' }
            val actualEnd = end - text.substring(0, end).count { it == '[' || it == ']' }

            // INCLUSIVE_EXCLUSIVE means text inserted at the run's start picks up the style but
            // text inserted at its end does not.
            colorSpan?.let { spannableString.setSpan(it, actualStart, actualEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) }
            spannableString.setSpan(boldSpan, actualStart, actualEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // Searching resumes after the closing bracket, so runs do not overlap and each '['
            // starts at most one span.
            startIndex = end + 1
        }
        return spannableString
    }

    /**
     * An empty or null URL clears the view instead of keeping the picture from an earlier bind;
     * otherwise the view, its context and the URL go to ImageLoader.
     */
    private fun loadImageOrClear(view: ImageView, url: String?) {
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null)
            return
        }

        ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(view, view.context, url)
        )
    }


    // ---------- 状态缓存控件引用 ----------
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Looks each id up once and reuses the View afterwards; an id not found returns null from the
     * function without storing anything, so the next call searches again.
     */
    private fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById<View>(id) ?: return null
        }
    }

    /**
     * Turns an amount in hundredths into a decimal string. Division by 100 always terminates, so
     * the exact divide does not throw, and the result keeps the smallest exact scale: 1999 gives
     * "19.99", 150 gives "1.5", 100 gives "1".
     */
    private fun formatPrice(price: Int): String {
        val yuanBigDecimal = BigDecimal.valueOf(price.toLong())
        val result = yuanBigDecimal.divide(BigDecimal(100))
        return result.toString()
    }

    /**
     * The memo gets the wider width_600px limit when there is no focus background image, and
     * width_508px when there is one.
     */
    private fun setPriceMemoMaxWidth(url: String?) {
        if (url.isNullOrEmpty()) {
            (findCachedView(R.id.price_memo) as TextView).maxWidth = context.resources.getDimensionPixelSize(tv.newtv.plugin.mainpage.R.dimen.width_600px)
        } else {
            (findCachedView(R.id.price_memo) as TextView).maxWidth = context.resources.getDimensionPixelSize(tv.newtv.plugin.mainpage.R.dimen.width_508px)
        }
    }


    /**
     * Applies the focus or non-focus variant of colors, coupon corner, bottom tall image,
     * description and memo. It reads the priceItem and styleConfig stored by bind and the focused
     * flag stored by setFocusState, so it should run after both. Any color string Color.parseColor
     * rejects makes it throw.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshStyle(focus: Boolean) {
        // Recomputed on every refresh so the memo width follows the current item's focus
        // background.
        setPriceMemoMaxWidth(priceItem?.focusBackground)
        // Focus branch: coupon corner, text colors and images switch to their Focus-named fields.
        if (focus) { // 获取焦点的时候设置
            // 货架条目获取焦点
            if (!TextUtils.isEmpty(priceItem?.couponFocusCorner)) {
                // 优惠券获取焦点样式
                loadImageOrClear(
                        findCachedView(R.id.coupon_3) as ImageView,
                        priceItem?.couponFocusCorner
                )
            } else {
                // 若服务端未下发，使用默认图片
                (findCachedView(R.id.coupon_3) as ImageView).setImageResource(tv.newtv.plugin.mainpage.R.drawable.coupon_focus_corner)
            }

            // Copying the mutable property into a local val lets Kotlin smart-cast it to non-null
            // for the checks below.
            val styleConfigInfo = styleConfig
            if (styleConfigInfo != null) {
                val keyPriceTxtColorFocus = styleConfigInfo.price?.priceTxtColorFocus
                if (keyPriceTxtColorFocus != null) {
                    (findCachedView(R.id.yuan) as? TypeFaceTextView)?.setTextColor(
                            Color.parseColor(
                                    keyPriceTxtColorFocus
                            )
                    )
                    (findCachedView(R.id.price) as? TypeFaceTextView)?.setTextColor(
                            Color.parseColor(
                                    keyPriceTxtColorFocus
                            )
                    )
                    (findCachedView(R.id.priceDesc) as? TextView)?.setTextColor(
                            Color.parseColor(
                                    keyPriceTxtColorFocus
                            )
                    )

                    (findCachedView(R.id.price_name) as? TextView)?.setTextColor(
                            Color.parseColor(
                                    keyPriceTxtColorFocus
                            )
                    )
                    (findCachedView(R.id.price_memo) as? TextView)?.setTextColor(
                            Color.parseColor(
                                    keyPriceTxtColorFocus
                            )
                    )
                }


            }

            // The coupon label color changes only when the item supplies a focus color; otherwise
            // the color from bind stays.
            if (priceItem != null) {
                if (priceItem?.couponIconFocusColor != null) {
                    (findCachedView(R.id.coupon_3_tv) as? TextView)?.setTextColor(
                            Color.parseColor(
                                    priceItem?.couponIconFocusColor
                            )
                    )
                }
            }
            // With an empty focus URL the tall bottom image is cleared, not left as the non-focus
            // picture.
            loadImageOrClear(
                    findCachedView(R.id.img2) as ImageView,
                    styleConfig?.price?.bottomImageTallFocus
            )

            //文本标记
            if (priceItem?.focusPriceDesc.isNullOrEmpty()) {
                (findCachedView(R.id.priceDesc) as TextView).visibility = View.GONE
            } else {
                (findCachedView(R.id.priceDesc) as TextView).visibility = View.VISIBLE
                (findCachedView(R.id.priceDesc) as TextView).text = priceItem?.focusPriceDesc

                //文字标记是否需要中划线
                if (priceItem?.focusPriceDescStyle == 1) {
                    (findCachedView(R.id.priceDesc) as TextView).paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                } else {
                    (findCachedView(R.id.priceDesc) as TextView).paint?.flags = Paint.ANTI_ALIAS_FLAG
                }

            }

            // While focused the memo shows whenever it has text, regardless of the selected flag.
            if (!priceItem?.memo.isNullOrEmpty()) {
                (findCachedView(R.id.price_memo) as TextView).setText(
                        buildHighlightedText(
                                priceItem?.memo ?: "",
                                styleConfig?.price?.keyTxtColorFocus
                        )
                )
                (findCachedView(R.id.price_memo) as TextView).visibility = View.VISIBLE
            } else {
                (findCachedView(R.id.price_memo) as TextView).visibility = View.GONE
            }


        } else {
            // Non-focus branch mirrors the focus branch with the UnFocus and non-Focus fields.
            if (!TextUtils.isEmpty(priceItem?.couponUnFocusCorner)) {
                // 优惠券未获取焦点样式
                loadImageOrClear(
                        findCachedView(R.id.coupon_3) as ImageView,
                        priceItem?.couponUnFocusCorner
                )
            } else {
                // 若服务端未下发，使用默认图片
                (findCachedView(R.id.coupon_3) as ImageView).setImageResource(tv.newtv.plugin.mainpage.R.drawable.coupon_unfocus_corner)
            }

            // Local copy again so the smart cast to non-null applies.
            val styleConfigInfo = styleConfig
            if (styleConfigInfo != null) {
                val keyPriceTxtColor = styleConfigInfo.price?.priceTxtColor
                if (keyPriceTxtColor != null) {

                    (findCachedView(R.id.yuan) as? TypeFaceTextView)?.setTextColor(
                            Color.parseColor(
                                    keyPriceTxtColor
                            )
                    )
                    (findCachedView(R.id.price) as? TypeFaceTextView)?.setTextColor(
                            Color.parseColor(
                                    keyPriceTxtColor
                            )
                    )
                    (findCachedView(R.id.priceDesc) as? TextView)?.setTextColor(
                            Color.parseColor(
                                    keyPriceTxtColor
                            )
                    )

                    (findCachedView(R.id.price_name) as? TextView)?.setTextColor(
                            Color.parseColor(
                                    keyPriceTxtColor
                            )
                    )

                    (findCachedView(R.id.price_memo) as? TextView)?.setTextColor(
                            Color.parseColor(
                                    keyPriceTxtColor
                            )
                    )
                }
            }

            // Only overrides the coupon label color when the item has an unfocus color.
            if (priceItem != null) {
                if (priceItem?.couponIconUnfocusColor != null) {
                    (findCachedView(R.id.coupon_3_tv) as? TextView)?.setTextColor(
                            Color.parseColor(
                                    priceItem?.couponIconUnfocusColor
                            )
                    )
                }
            }

            (findCachedView(R.id.img2) as ImageView).let {
                // Restores the non-focus tall bottom image, or clears it when that URL is empty.
                loadImageOrClear(
                        it,
                        styleConfig?.price?.bottomImageTall
                )
            }




            (findCachedView(R.id.price_memo) as TextView).visibility = View.GONE


            // Replacing the paint flags keeps only anti-aliasing, adding strike-through when the
            // style code is 1, so a strike from the focus text does not carry over.
            if (priceItem?.priceDesc.isNullOrEmpty()) {
                (findCachedView(R.id.priceDesc) as TextView).visibility = View.GONE
            } else {
                (findCachedView(R.id.priceDesc) as TextView).visibility = View.VISIBLE
                (findCachedView(R.id.priceDesc) as TextView).text = priceItem?.priceDesc


                //文字标记是否需要中划线
                if (priceItem?.priceDescStyle == 1) {
                    (findCachedView(R.id.priceDesc) as TextView).paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                } else {
                    (findCachedView(R.id.priceDesc) as TextView).paint?.flags = Paint.ANTI_ALIAS_FLAG
                }

            }

            // Without focus the memo stays visible only on the row whose selected flag is true,
            // still colored with the focus key color.
            if (focused == true && !priceItem?.memo.isNullOrEmpty()) {
                (findCachedView(R.id.price_memo) as TextView).setText(
                        buildHighlightedText(
                                priceItem?.memo
                                        ?: "", styleConfig?.price?.keyTxtColorFocus
                        )
                )
                (findCachedView(R.id.price_memo) as TextView).visibility = View.VISIBLE
            } else {
                (findCachedView(R.id.price_memo) as TextView).visibility = View.GONE
            }
        }
    }


    /**
     * Stores the selected flag first, then returns early when no item has been bound, so a later
     * bind plus refreshStyle still sees the flag. Both branches load all four background images
     * and differ in which are visible: selected shows img2 and img3 (tall bottom and focus
     * background), otherwise img1 and img4 (low bottom and blur background). name and memo get
     * isSelected set to match at the end.
     */
    fun setFocusState(focused: Boolean) {
        this.focused = focused
        val dto = priceItem ?: return

        if (focused) {

            (findCachedView(R.id.img1) as ImageView).visibility = View.GONE
            (findCachedView(R.id.img2) as ImageView).visibility = View.VISIBLE
            (findCachedView(R.id.img3) as ImageView).visibility = View.VISIBLE
            (findCachedView(R.id.img4) as ImageView).visibility = View.GONE
            //加载默认图

            loadImageOrClear(
                    findCachedView(R.id.img1) as ImageView,
                    styleConfig?.price?.bottomImageLow
            )
            // hasFocus is true when this view or a descendant holds focus, so a selected row only
            // gets the tall focus image while it also has focus.
            val imgUrl = if (this.hasFocus()) {
                styleConfig?.price?.bottomImageTallFocus
            } else {
                styleConfig?.price?.bottomImageTall
            }
            loadImageOrClear(
                    findCachedView(R.id.img2) as ImageView,
            imgUrl

            )
            // The focus and blur backgrounds are loaded in both branches; only their visibility
            // differs between them.
            loadImageOrClear(
                    findCachedView(R.id.img3) as ImageView,
                    dto.focusBackground
            )

            loadImageOrClear(
                    findCachedView(R.id.img4) as ImageView,
                    dto.blurBackground
            )

            // The memo is rebuilt here with its highlight runs because a selected row shows it.
            if (!dto.memo.isNullOrEmpty()) {

                (findCachedView(R.id.price_memo) as TextView).setText(
                        buildHighlightedText(
                                dto.memo
                                        ?: "", styleConfig?.price?.keyTxtColorFocus
                        )
                )


                (findCachedView(R.id.price_memo) as TextView).visibility = View.VISIBLE
            } else {
                (findCachedView(R.id.price_memo) as TextView).visibility = View.GONE
            }

            // The arrow image is reloaded and made visible only for the selected row.
            loadImageOrClear(
                    findCachedView(R.id.arrow) as ImageView, styleConfig?.price?.arrow
            )

            (findCachedView(R.id.arrow) as? ImageView)?.visibility = View.VISIBLE

            //文本标记
            if (dto.focusPriceDesc.isNullOrEmpty()) {
                (findCachedView(R.id.priceDesc) as TextView).visibility = View.GONE
            } else {
                (findCachedView(R.id.priceDesc) as TextView).visibility = View.VISIBLE
                (findCachedView(R.id.priceDesc) as TextView).text = dto.focusPriceDesc

                //文字标记是否需要中划线
                if (dto.focusPriceDescStyle == 1) {
                    (findCachedView(R.id.priceDesc) as TextView).paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                } else {
                    (findCachedView(R.id.priceDesc) as TextView).paint?.flags = Paint.ANTI_ALIAS_FLAG
                }

            }

            // cornerPro becomes visible only after the icon loads; on failure it keeps whatever
            // visibility it had, which the unselected branch sets to INVISIBLE.
            ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(
                        (findCachedView(R.id.cornerPro) as ImageView),
                        (findCachedView(R.id.cornerPro) as ImageView).context,
                        dto.cornerIconTv
                    ).setCallback(object : LoadCallback<Drawable> {
                        // Looks the view up again through the cache rather than capturing it,
                        // which returns the same instance.
                        override fun onSuccess(drawable: Drawable?) {
                            (findCachedView(R.id.cornerPro) as ImageView).visibility = View.VISIBLE
                        }

                        // No action on failure, so no fallback icon is shown.
                        override fun onFailed(drawable: Drawable?) {

                        }

                    })
            )

        } else {
            (findCachedView(R.id.img1) as ImageView).visibility = View.VISIBLE
            (findCachedView(R.id.img2) as ImageView).visibility = View.GONE
            (findCachedView(R.id.img3) as ImageView).visibility = View.GONE
            (findCachedView(R.id.img4) as ImageView).visibility = View.VISIBLE
            //加载默认图


            loadImageOrClear(
                    findCachedView(R.id.img1) as ImageView,
                    styleConfig?.price?.bottomImageLow
            )

            // Loaded with the non-focus tall image, since img2 is hidden for an unselected row.
            loadImageOrClear(
                    findCachedView(R.id.img2) as ImageView,
                    styleConfig?.price?.bottomImageTall
            )


            // Reloaded even though img3 is hidden here, so it already holds the picture when the
            // row becomes selected.
            loadImageOrClear(
                    findCachedView(R.id.img3) as ImageView,
                    dto.focusBackground
            )

            // The blur background is what an unselected row shows behind its text.
            loadImageOrClear(
                    findCachedView(R.id.img4) as ImageView,
                    dto.blurBackground
            )




            (findCachedView(R.id.price_memo) as TextView).visibility = View.GONE

            (findCachedView(R.id.arrow) as? ImageView)?.visibility =
                View.INVISIBLE


            //文本标记
            if (dto.priceDesc.isNullOrEmpty()) {
                (findCachedView(R.id.priceDesc) as TextView).visibility = View.GONE
            } else {
                (findCachedView(R.id.priceDesc) as TextView).visibility = View.VISIBLE
                (findCachedView(R.id.priceDesc) as TextView).text = dto.priceDesc

                //文字标记是否需要中划线
                if (dto.priceDescStyle == 1) {
                    (findCachedView(R.id.priceDesc) as TextView).paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                } else {
                    (findCachedView(R.id.priceDesc) as TextView).paint?.flags = Paint.ANTI_ALIAS_FLAG
                }

            }
            (findCachedView(R.id.cornerPro) as ImageView).visibility = View.INVISIBLE

        }

        // 文字颜色联动 selected
        (findCachedView(R.id.price_name) as TextView).isSelected = focused
        (findCachedView(R.id.price_memo) as TextView).isSelected = focused

    }

    /**
     * Fills the row for one item using the unfocused colors and coupon corner. A non-DZPriceItem
     * returns after storing position and style config, leaving the earlier item and views as they
     * were. Memo and image visibility are not set here; setFocusState and refreshStyle decide
     * them.
     */
    @SuppressLint("SetTextI18n")
    fun bind(
            item: Any?,
            position: Int,
            styleConfig: DZStyleConfig?
    ) {
        this.position = position
        this.styleConfig = styleConfig
        // From this point priceItem holds the new item, which setFocusState and refreshStyle read.
        val dto = item as? DZPriceItem ?: return
        this.priceItem = dto

        // ========= 计算券后价 =========
        val couponAmount = dto.couponAmount ?: 0
        // Price after coupon in hundredths, clamped at 0: discount 3000 with coupon 500 gives
        // 2500, shown as "25"; coupon 4000 on 3000 gives -1000, clamped to 0 and shown as "0".
        var finalPrice = (dto.priceDiscount ?: 0) - couponAmount
        if (finalPrice < 0) finalPrice = 0

        // ========= 基础信息 =========
        (findCachedView(R.id.price) as? TypeFaceTextView)?.setText(
                formatPrice(finalPrice)
        )

        (findCachedView(R.id.price_name) as TextView).setText(
                dto.name
        )

        (findCachedView(R.id.price_memo) as TextView).setText(
                buildHighlightedText(dto.memo ?: "", styleConfig?.price?.keyTxtColorFocus)
        )
        // Memo width is set from the focus background here as well as in refreshStyle, so it is
        // correct before any focus change.
        setPriceMemoMaxWidth(dto.focusBackground)

        // The parameter is a val, so smart casting works without a local copy.
        if (styleConfig != null) {
            val keyPriceTxtColor = styleConfig.price?.priceTxtColor
            if (keyPriceTxtColor != null) {

                (findCachedView(R.id.yuan) as? TypeFaceTextView)?.setTextColor(
                        Color.parseColor(
                                keyPriceTxtColor
                        )
                )
                (findCachedView(R.id.price) as? TypeFaceTextView)?.setTextColor(
                        Color.parseColor(
                                keyPriceTxtColor
                        )
                )
                (findCachedView(R.id.priceDesc) as? TextView)?.setTextColor(
                        Color.parseColor(
                                keyPriceTxtColor
                        )
                )

                (findCachedView(R.id.price_name) as? TextView)?.setTextColor(
                        Color.parseColor(
                                keyPriceTxtColor
                        )
                )

                (findCachedView(R.id.price_memo) as? TextView)?.setTextColor(
                        Color.parseColor(
                                keyPriceTxtColor
                        )
                )
            }
        }


        // ========= 优惠券 =========
        if (couponAmount > 0) {
            // The coupon block appears only for a positive coupon amount; the label for 500 reads
            // "立减5元".
            dto.couponIconUnfocusColor?.let {
                (findCachedView(R.id.coupon_3_tv) as? TextView)?.setTextColor(Color.parseColor(it))
            }
            (findCachedView(R.id.coupon_rl_3) as RelativeLayout).visibility = View.VISIBLE

            // 设置优惠券文本
            (findCachedView(R.id.coupon_3_tv) as TextView).text = "立减${formatPrice(couponAmount)}元"


            // 加载优惠券角标
            if (!TextUtils.isEmpty(dto.couponUnFocusCorner)) {
                // 优惠券未获取焦点样式
                loadImageOrClear(
                        findCachedView(R.id.coupon_3) as ImageView,
                        dto.couponUnFocusCorner
                )
            } else {
                // 若服务端未下发，使用默认图片
                (findCachedView(R.id.coupon_3) as ImageView).setImageResource(tv.newtv.plugin.mainpage.R.drawable.coupon_unfocus_corner)
            }
        } else {
            (findCachedView(R.id.coupon_rl_3) as RelativeLayout).visibility = View.GONE
        }

        // ========= 默认背景 =========
        loadImageOrClear(
                findCachedView(R.id.img1) as ImageView,
                styleConfig?.price?.bottomImageLow
        )
        // The same loads as in setFocusState's unselected branch, so every image view holds its
        // picture before visibility is switched.
        loadImageOrClear(
                findCachedView(R.id.img2) as ImageView,
                styleConfig?.price?.bottomImageTall
        )
        // Focus background, shown when the row is selected.
        loadImageOrClear(
                findCachedView(R.id.img3) as ImageView,
                dto.focusBackground
        )
        // Blur background, shown when the row is not selected.
        loadImageOrClear(
                findCachedView(R.id.img4) as ImageView,
                dto.blurBackground
        )
        // The arrow is loaded here but its visibility is left to setFocusState.
        loadImageOrClear(
                findCachedView(R.id.arrow) as ImageView,
                styleConfig?.price?.arrow
        )
    }

}
