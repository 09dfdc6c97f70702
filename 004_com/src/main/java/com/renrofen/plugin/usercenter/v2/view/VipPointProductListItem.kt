/*
 * Shows one purchasable price package as a focusable card: a title, the sale price, a
 * struck-through old price, a memo, a discount badge and two tip lines. setData first reads an
 * optional ProductsEntity or PointEntity to fill tips and text size. It then fills the rest from a
 * PricesEntity, where prdType 4 switches to a fixed single-purchase title with different tips. The
 * view is its own focus and click listener and forwards the last price and product to the
 * ItemChangeListener given to setItemChange. productsEntity is replaced only when a ProductsEntity
 * is passed, so a later title can still use a product from an earlier call.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.plugin.usercenter.v2.DateFormatter
import com.renrofen.plugin.usercenter.v2.Pay.ActivityEntity
import com.renrofen.plugin.usercenter.v2.Pay.PointEntity
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import kotlinx.android.synthetic.main.vip_point_list_item.view.*
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class VipPointProductListItem(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
    View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Kept across setData calls and replaced only when bexEntity is a ProductsEntity.
     */
    private var productsEntity: ProductsEntity? = null
    private var listener: ItemChangeListener? = null
    /**
     * Stays null until a PricesEntity is passed and is forwarded to the listener as is.
     */
    private var data: PricesEntity? = null

    init {
        initalized(attrs)
    }

    /**
     * 计算到期时间
     */
    private fun calculateProductInvalidTimeTxOnly(realDuration: String?): String {
        try {
            // A null or empty duration gives an empty string instead of a date.
            if (TextUtils.isEmpty(realDuration)) {
                return ""
            }
            // The start time comes from DateFormatter rather than the device clock.
            val currentTime = DateFormatter.getInstance().getTime()
            val cal = Calendar.getInstance()
            cal.timeInMillis = currentTime
            // The duration counts hours, so "48" adds two days. Text that is not a number throws
            // and is caught below, giving "".
            cal.add(Calendar.HOUR, Integer.valueOf(realDuration).toInt())
            // Only the date is kept, so the hour of expiry is dropped.
            val format = SimpleDateFormat("yyyy-MM-dd")
            return format.format(cal.time)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ""
    }

    private fun tranPrices(income: Int): String {
        // Converts an amount in hundredths into a decimal string: 1990 gives "19.9" and 100 gives
        // "1". Dividing by 100 always has an exact result, so this cannot throw.
        return BigDecimal.valueOf(income.toLong()).divide(BigDecimal(100)).toString()
    }


    fun initalized(attr: AttributeSet?) {
        this.onFocusChangeListener = this
        setOnClickListener(this)
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // synthetic view ids resolve against them.
        LayoutInflater.from(context).inflate(R.layout.vip_point_list_item, this, true)
    }

    override fun onClick(v: View?) {
        //埋点
        NBSActionInstrumentation.onClickEventEnter(v, this)
        // Either argument may be null if setData has not supplied it.
        listener?.onClick(data, productsEntity)
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            // The listener is called only on focus gain, while the selected state below follows
            // focus in both directions.
            listener?.focusChange(data, productsEntity)
        }
        id_item_title.isSelected = hasFocus
        id_item_discount_price1.isSelected = hasFocus
        tips2.isSelected = hasFocus
    }

    @SuppressLint("SetTextI18n")
    fun setData(data: Any?, bexEntity: Any? = null, contentType: String? = "") {
        // Any bexEntity that is neither a ProductsEntity nor a PointEntity is ignored.
        bexEntity?.apply {
            if (bexEntity is ProductsEntity) {
                productsEntity = bexEntity
                // These tips may be overwritten further down when the price is of prdType 4.
                tips2.text = bexEntity.recordNo
                tips1.text = bexEntity.copyright
                id_item_discount_price1.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelOffset(R.dimen.height_24px).toFloat()
                )
            } else if (bexEntity is PointEntity) {
                // This text can be replaced by a memo further down when the price is not prdType
                // 4.
                id_item_discount_price1.text = bexEntity.recordNo
                id_item_discount_price1.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelOffset(R.dimen.height_18px).toFloat()
                )
            }
        }
        if (data is PricesEntity) {
            this.data = data
            //判断是否为单片
            if (data.prdType != 4) {
                val entity = productsEntity
                // A product named "A" and a price named "Month" give "A Month". With no product,
                // the title starts with a space.
                val title = StringBuilder().append(entity?.name ?: "").append(" ").append(data?.name)
                id_item_title.setText(title)
            } else {
                //单片的标题信息 为固定信息
                id_item_title.setText("购买单片")
                // tips is split on "|" with brackets removed: "[x]|[y]" sets tips1 to "x" and
                // tips2 to "y". A missing part leaves that line unchanged.
                if (contentType == "TX-PS" || contentType == "PS") {
                    val tips = data.tips
                    if (tips != null) {
                        val split = tips.split("|")
                        var tip = split.getOrNull(0)
                        if (tip != null) {
                            tip = tip.replace("[", "").replace("]", "")
                            tips1.text = tip
                        }
                        var tip2 = split.getOrNull(1)
                        if (tip2 != null) {
                            tip2 = tip2.replace("[", "").replace("]", "")
                            tips2.text = tip2
                        }
                    }
                } else {
                    tips1.setText("")//单片的 隐藏此内容
                    // The expiry date is formatted into the string resource and is empty when
                    // realDuration is missing.
                    var timeTxt = resources.getString(R.string.usercenter_pay_time)
                    timeTxt = String.format(
                        timeTxt,
                        calculateProductInvalidTimeTxOnly(data?.realDuration?.toString())
                    )
                    tips2.setText(timeTxt)
                }
            }
            id_yuan.visibility = VISIBLE
            id_item_title.visibility = VISIBLE
            // Visibility is reset here because the memo step below may have set this view to GONE
            // on an earlier call.
            id_item_discount_price1.visibility = View.VISIBLE

            // Missing prices count as 0.
            val showPrice = data?.priceDiscount ?: 0
            val oldPrice = data?.price ?: 0

            id_item_price_2.visibility = View.VISIBLE
            id_item_price_2.setText(tranPrices(showPrice))
            // The old price shows only when it is strictly higher: 3000 against 1990 shows "30元"
            // struck through. INVISIBLE keeps the layout space.
            if (oldPrice > showPrice) {
                id_item_disprice_2.visibility = View.VISIBLE
                id_item_disprice_2.text = tranPrices(oldPrice) + "元"
                // Assigning flags replaces every existing paint flag with just these two.
                id_item_disprice_2.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            } else {
                id_item_disprice_2.visibility = View.INVISIBLE

            }
            //非单片 显示活动或套餐的memo
            if (data.prdType != 4) {
                // The activity memo takes priority over the price memo. If neither exists, the
                // line is hidden.
                if (!TextUtils.isEmpty(data?.activity?.memo)) {
                    id_item_discount_price1.text = data?.activity?.memo
                } else if (!TextUtils.isEmpty(data?.memo)) {
                    id_item_discount_price1.text = data?.memo
                } else {
                    id_item_discount_price1.visibility = View.GONE
                }
            }

            //收集活动及角标的icon
            val blackList = mutableListOf<String>()
            var realIcon: String?
            val activities = data?.activities
            val map = linkedMapOf<String?, ActivityEntity>()
            // Entries are keyed by actType, so a later activity with the same type replaces an
            // earlier one.
            activities?.forEach { map[it.actType] = it }
            //免费赠送
            var activity = map["FREEGIFT"]
            if (activity != null) {
                realIcon = activity.icon
                val path = realIcon?.split(",")
                // Only the first comma-separated icon path is collected, and only if it is
                // non-empty.
                if (path != null && path.isNotEmpty() && path[0] != "") {
                    blackList.add(path[0])
                }
            }
            //折扣活动
            activity = map["DISCOUNT"]
            if (activity != null) {
                realIcon = activity.icon
                val path = realIcon?.split(",")
                if (path != null && path.isNotEmpty() && path[0] != "") {
                    blackList.add(path[0])
                }
                discount.visibility = View.VISIBLE
                // The percentage is divided by ten for the badge: 85 shows "8.5折".
                discount.text = BigDecimal.valueOf(activity.percentage.toLong()).divide(BigDecimal(10)).toString() + "折"
            } else {
                discount.visibility = View.INVISIBLE
            }

            var cornerIcon = data.cornerIcon

            val split = cornerIcon?.split(",")
            // The first entry of cornerIcon is collected under the same rule as the activity
            // icons.
            if (split != null && split.isNotEmpty() && split[0] != "") {
                blackList.add(split[0])
            }

        }


    }


    fun setItemChange(listener: ItemChangeListener) {
        // Only one listener is held, and each call replaces the previous one.
        this.listener = listener
    }

}
