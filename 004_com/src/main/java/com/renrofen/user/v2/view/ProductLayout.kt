/*
 * A TV product picker that shows a row of purchasable packages as Leanback tabs and, for the
 * package in focus, builds the list of price rows and hands it to
 * IProductChangeListener.dataChange. setProducts is the entry point: it stamps positions and
 * shared package fields onto each item, fills the adapter, then either rebuilds prices for the tab
 * already selected or calls dealWithFocusID to choose the first tab and price from Intent extras
 * or focus weights. dealWithFocusID also reads and writes coupon popup counters and flags in
 * StorageManager's config. After setup, focus changes on tab views drive inflatePrices through the
 * bridge adapter's listener, sharing the focusView field to track the current tab. Callbacks from
 * setListener and setProductChange are only invoked if they are set before the data that triggers
 * them arrives.
 */
package com.renrofen.user.v2.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.Presenter
import com.renrofen.MainThreadPoster
import com.renrofen.TimeUtils2.currentTimeMillis
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libary.datetime.DateUtils.formatCompactDate
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.plugin.usercenter.view.MemberCenterSensorUtils
import com.renrofen.user.export.R
import com.renrofen.user.v2.PayCallback
import com.renrofen.view.TypeFaceTextView
import kotlinx.android.synthetic.main.product_layout.view.*
import kotlin.jvm.JvmOverloads

/**
 * Keeps the Intent, the product list, the focused tab view and the two chosen indices as state
 * shared between setProducts, dealWithFocusID, inflatePrices and the adapter's focus listener.
 */
@SuppressLint("RestrictedApi")
class ProductLayout constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    companion object {
        private const val TAG = "ProductLayout"
    }

    /**
     * The Intent given to setProducts is both read for focus and tracking extras and written by
     * inflatePrices, so later readers of the same Intent see SELECT_PRODUCT_KEY and isCreat.
     */
    private var intent: Intent? = null
    private var memberListener: PayCallback? = null
    private var mTabListAdapter: ArrayObjectAdapter? = null
    private var listener: IProductChangeListener? = null
    private var expId: String? = null
    /**
     * Held by reference; setProducts writes position fields into these entities and the presenter
     * reads them back.
     */
    private var products: List<ProductsEntity>? = null
    /**
     * The tab view that last gained focus; used to skip rebuilding prices when the same view
     * regains focus, and to keep a selected marker on it while focus is elsewhere.
     */
    private var focusView: View? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.product_layout, this, true)

        // The presenter binds each ProductsEntity item; the bridge adapter adds the per-item
        // selection and focus handling on top.
        mTabListAdapter = ArrayObjectAdapter(TabListPresenter())
        val tabListItemBridgeAdapter = TabListItemBridgeAdapter(mTabListAdapter!!)
        product_tab_list.adapter = tabListItemBridgeAdapter

    }

    /**
     * 判断用户是点击那个标签进去的
     * 若无，则通过权重
     */
    private fun dealWithFocusID(list: List<ProductsEntity>) {
        // Any exception is caught and printed, so the focus indices keep whatever values they held
        // when it was thrown, and the closing log still runs.
        try {
            if (list.isEmpty()) {
                TvLogHelper.debug(TAG, "dealWithFocusID: list.isEmpty()")
                return
            }
            //套餐的ID
            var productListFocusId = intent?.getStringExtra("productFocusId")
            //规格的ID
            val pricesListFocusId = intent?.getStringExtra("productPriceFocusId")
            // When no productFocusId extra is present, the productId extra is used as the package
            // to focus.
            if (TextUtils.isEmpty(productListFocusId)) {
                TvLogHelper.debug(TAG, "dealWithFocusID: PRODUCTFOCUSID is null to get PRODUCTID")
                productListFocusId = intent?.getStringExtra("productId")
            }
            TvLogHelper.debug(TAG, "dealWithFocusID: productListFocusId=$productListFocusId" +
                    "   pricesListFocusId=$pricesListFocusId")
            //拿到有焦点的权重的集合下标
            var sMax = -1
            // Picks the first index with the strictly largest focusWeight; for weights [2, 5, 5]
            // the result is 1. Because sMax starts at -1, a list whose weights are all -1 or lower
            // leaves mProductFocusIndex unchanged.
            for ((i, productsEntity) in list.withIndex()) {
                if (sMax < productsEntity.focusWeight) {
                    sMax = productsEntity.focusWeight
                    mProductFocusIndex = i
                }
            }
            // With no product id from the Intent, the coupon popup is driven by the product chosen
            // by weight.
            if (TextUtils.isEmpty(productListFocusId)) {
                /**
                 * 是否弹出会员收银台
                 */
                val couponShow = StorageManager.getConfig().getBoolean("coupon_show", false)
                // The coupon_show config flag gates all popup work; when it is false, the
                // weight-chosen package is used and no price is focused.
                if (!couponShow) {
                    return
                }
                // A package takes part in the popup only if popupTimes is positive and it lists at
                // least one popupOrder entry.
                val productsEntity = list.getOrNull(mProductFocusIndex) ?: return
                val popupOrder = productsEntity.popupOrder
                if (productsEntity.popupTimes <= 0 || popupOrder.isEmpty()) {
                    return
                }
                //弹窗时间间隔，分钟
                val couponTime = StorageManager.getConfig().getLong("coupon_time", 0)
                // popupInterval is in minutes and converted to milliseconds; 30 minutes gives
                // 1,800,000. A stored coupon_time of 0 means no earlier popup, so no wait is
                // enforced.
                val min = productsEntity.popupInterval * 60 * 1000
                if (couponTime != 0L && currentTimeMillis() - couponTime < min) {
                    //未达到弹窗最小间隔
                    return
                }
                // Counters are per day: the key joins the compact form of today's date with the
                // package id, so a new date starts from 0. Reaching popupTimes clears coupon_show
                // in the config, disabling later popups until something sets it again.
                val count = StorageManager.getConfig().getInt("${formatCompactDate(currentTimeMillis())}_${productsEntity.id}", 0)
                if (count >= productsEntity.popupTimes) {
                    //达到最大次数
                    StorageManager.getConfig().putBoolean2("coupon_show", false)
                    return
                }

                // Sums today's counts over all popupOrder prices and the times each allows. When
                // both match and are nonzero, every price counter for today is reset to 0. For
                // example, times 1 and 2 with counts 1 and 2 give 3 == 3, so the cycle restarts.
                var countSum = 0
                var sumTimes = 0
                //记录弹窗规格及次数
                for (popupOrderEntity in popupOrder) {
                    countSum += StorageManager.getConfig().getInt("${formatCompactDate(currentTimeMillis())}_${popupOrderEntity.prcId}", 0)
                    sumTimes += popupOrderEntity.times
                }
                //当前日期所有规格的弹窗次数都已达标时，重置计数
                if (countSum != 0 && countSum == sumTimes) {
                    for (popupOrderEntity in popupOrder) {
                        StorageManager.getConfig().put("${formatCompactDate(currentTimeMillis())}_${popupOrderEntity.prcId}", 0)
                    }
                }

                //找到仍有弹窗次数的规格并定位
                for (j in popupOrder.indices) {
                    // popupOrder is walked in order, and the first entry that still has remaining
                    // times and matches a price with a virCoupon wins.
                    val popupOrderEntity = popupOrder[j]
                    val count = StorageManager.getConfig().getInt("${formatCompactDate(currentTimeMillis())}_${popupOrderEntity.prcId}", 0)
                    if (count < popupOrderEntity.times) {
                        val prcId = popupOrderEntity.prcId
                        // The price index is its position in the package's own prices list.
                        // inflatePrices shifts it by one if it prepends a coupon bar row.
                        val index = productsEntity.prices.indexOfFirst { itemEntity ->
                            prcId == itemEntity.id && itemEntity.virCoupon != null
                        }
                        if (index >= 0) {
                            TvLogHelper.debug(TAG, "1_popupOrderEntity.prcId: $prcId")
                            // coupon_show_id records which price the popup should use;
                            // mPricesFocusIndex becoming non-negative is what makes setProducts
                            // build prices with that price focused.
                            StorageManager.getConfig().put("coupon_show_id", prcId)
                            TvLogHelper.debug(TAG, "mIndex: $index")
                            mPricesFocusIndex = index
                            return
                        }
                    }
                }
                // The weight path always returns here, so the Intent-id branch below runs only
                // when an id was supplied.
                return
            }
            // Looks for the package whose id equals the requested id; if none matches, the
            // weight-chosen index from above remains.
            if (!productListFocusId.isNullOrBlank()) {
                TvLogHelper.debug(TAG, "dealWithFocusID: !productListFocusId.isNullOrBlank()")
                for ((i, productsEntity) in list.withIndex()) {
                    TvLogHelper.debug(TAG, "dealWithFocusID:productListFocusId  index=$i  productsEntity.id=${productsEntity.id}")
                    if (productsEntity.id == productListFocusId) {
                        mProductFocusIndex = i
                        // With a requested price id as well, only non-upgraded prices are
                        // compared, so a matching price flagged ifUpgraded is never focused.
                        if (!TextUtils.isEmpty(pricesListFocusId)) {
                            val productsEntity = list.getOrNull(mProductFocusIndex)
                            if (productsEntity != null) {
                                for ((i1, pricesEntity) in productsEntity.prices.withIndex()) {
                                    TvLogHelper.debug(TAG, "dealWithFocusID:pricesListFocusId  pricesIndex=$i1" +
                                            "  pricesEntity.id=${pricesEntity.id}" +
                                            "  pricesEntity.ifUpgraded=${pricesEntity.ifUpgraded}")
                                    if (pricesEntity.ifUpgraded == true) {
                                        continue
                                    }
                                    if (pricesEntity.id == pricesListFocusId) {
                                        // The requested price is focused before any popup check,
                                        // so every early return or break below still leaves it
                                        // selected.
                                        mPricesFocusIndex = i1
                                        /**
                                         * 是否弹出会员收银台
                                         */
                                        val couponShow = StorageManager.getConfig().getBoolean("coupon_show", false)
                                        if (!couponShow) {
                                            return
                                        }
                                        val productsEntity1 = productsEntity
                                        val popupOrder = productsEntity1.popupOrder
                                        if (productsEntity1.popupTimes <= 0 || popupOrder.isEmpty()) {
                                            // This break leaves only the price loop; the break at
                                            // the end of the package loop then ends the search.
                                            break
                                        }
                                        //弹窗时间间隔，分钟
                                        val couponTime = StorageManager.getConfig().getLong("coupon_time", 0)
                                        val min = productsEntity1.popupInterval * 60 * 1000
                                        if (couponTime != 0L && currentTimeMillis() - couponTime < min) {
                                            //未达到弹窗最小间隔
                                            return
                                        }
                                        val count = StorageManager.getConfig().getInt("${formatCompactDate(currentTimeMillis())}_${productsEntity1.id}", 0)
                                        if (count >= productsEntity1.popupTimes) {
                                            //达到最大次数
                                            StorageManager.getConfig().putBoolean2("coupon_show", false)
                                            return
                                        }

                                        var countSum = 0
                                        var sumTimes = 0
                                        //记录弹窗规格及次数
                                        for (popupOrderEntity in popupOrder) {
                                            countSum += StorageManager.getConfig().getInt("${formatCompactDate(currentTimeMillis())}_${popupOrderEntity.prcId}", 0)
                                            sumTimes += popupOrderEntity.times
                                        }
                                        //当前日期所有规格的弹窗次数都已达标时，重置计数
                                        if (countSum != 0 && countSum == sumTimes) {
                                            for (popupOrderEntity in popupOrder) {
                                                StorageManager.getConfig().put("${formatCompactDate(currentTimeMillis())}_${popupOrderEntity.prcId}", 0)
                                            }
                                        }

                                        for (j in popupOrder.indices) {
                                            val popupOrderEntity = popupOrder[j]
                                            // Only the popupOrder entry for the requested price is
                                            // considered. coupon_show_id is stored only if that
                                            // price has a virCoupon, and the focused price index
                                            // is not moved to another price.
                                            if (pricesListFocusId == popupOrderEntity.prcId) {
                                                val count = StorageManager.getConfig().getInt(
                                                        "${formatCompactDate(currentTimeMillis())}_${popupOrderEntity.prcId}", 0
                                                )
                                                if (count < popupOrderEntity.times) {
                                                    //定位到用户点击的那条数据
                                                    val prcId = popupOrderEntity.prcId
                                                    TvLogHelper.debug(TAG, "2_popupOrderEntity.prcId: $prcId")
                                                    if (pricesEntity.virCoupon != null) {
                                                        StorageManager.getConfig().put("coupon_show_id", prcId)
                                                    }
                                                }
                                            }
                                        }

                                        // Stops after the first price that matches the requested
                                        // id.
                                        break
                                    }
                                }
                            }
                        } else {
                            /**
                             * 是否弹出会员收银台
                             */
                            val couponShow = StorageManager.getConfig().getBoolean("coupon_show", false)
                            // With a package id but no price id, the same popup rules as the
                            // weight path apply to the matched package. Here a found price ends
                            // with break instead of return, and if none qualifies
                            // mPricesFocusIndex is left as it was.
                            if (!couponShow) {
                                return
                            }
                            val popupOrder = productsEntity.popupOrder
                            if (productsEntity.popupTimes <= 0 || popupOrder.isEmpty()) {
                                break
                            }
                            //弹窗时间间隔，分钟
                            val couponTime = StorageManager.getConfig().getLong("coupon_time", 0)
                            val min = productsEntity.popupInterval * 60 * 1000
                            if (couponTime != 0L && currentTimeMillis() - couponTime < min) {
                                //未达到弹窗最小间隔
                                return
                            }
                            val count = StorageManager.getConfig().getInt("${formatCompactDate(currentTimeMillis())}_${productsEntity.id}", 0)
                            if (count >= productsEntity.popupTimes) {
                                //达到最大次数
                                StorageManager.getConfig().putBoolean2("coupon_show", false)
                                return
                            }

                            var countSum = 0
                            var sumTimes = 0
                            //记录弹窗规格及次数
                            for (popupOrderEntity in popupOrder) {
                                countSum += StorageManager.getConfig().getInt("${formatCompactDate(currentTimeMillis())}_${popupOrderEntity.prcId}", 0)
                                sumTimes += popupOrderEntity.times
                            }
                            //当前日期所有规格的弹窗次数都已达标时，重置计数
                            if (countSum != 0 && countSum == sumTimes) {
                                for (popupOrderEntity in popupOrder) {
                                    StorageManager.getConfig().put("${formatCompactDate(currentTimeMillis())}_${popupOrderEntity.prcId}", 0)
                                }
                            }

                            //找到仍有弹窗次数的规格并定位
                            for (j in popupOrder.indices) {
                                val popupOrderEntity = popupOrder[j]
                                val count = StorageManager.getConfig().getInt("${formatCompactDate(currentTimeMillis())}_${popupOrderEntity.prcId}", 0)
                                TvLogHelper.debug(TAG, "${formatCompactDate(currentTimeMillis())}_${popupOrderEntity.prcId}" + ": " + count + " ,popupOrderEntity.times:" + popupOrderEntity.times)
                                if (count < popupOrderEntity.times) {
                                    val prcId = popupOrderEntity.prcId
                                    val index = productsEntity.prices.indexOfFirst { itemEntity ->
                                        prcId == itemEntity.id && itemEntity.virCoupon != null
                                    }
                                    if (index >= 0) {
                                        TvLogHelper.debug(TAG, "3_popupOrderEntity.prcId: $prcId")
                                        StorageManager.getConfig().put("coupon_show_id", prcId)
                                        TvLogHelper.debug(TAG, "mIndex: $index")
                                        mPricesFocusIndex = index
                                        break
                                    }
                                }
                            }
                        }
                        // Only the first package with the requested id is used.
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        TvLogHelper.debug(TAG, "dealWithFocusID: mProductFocusIndex=$mProductFocusIndex" +
                "   mPricesFocusIndex=$mPricesFocusIndex")
    }

    /**
     * These indices are not reset at the start of dealWithFocusID, so values from an earlier
     * setProducts call carry over unless overwritten.
     */
    private var mProductFocusIndex = 0
    /**
     * -1 means no price was chosen, and setProducts then only requests focus on the tab row
     * instead of building prices.
     */
    private var mPricesFocusIndex = -1//-1用于判断是否有二次弹出的标志

    /**
     * Builds the price rows for the package at position and reports it. pricesFocusIndex -1 means
     * no price is preselected, and nothing happens when products is null or position is out of
     * range.
     */
    private fun inflatePrices(pricesFocusIndex: Int, position: Int) {
        if (products == null) {
            return
        }
        if (products!!.isNotEmpty()) {
            val productsEntity = products?.getOrNull(position) ?: return
            // Publishes the selected package key on the shared Intent for later readers.
            intent?.putExtra("SELECT_PRODUCT_KEY", productsEntity.prdKey)


            //当前套餐是否是升档
            val ifUpgraded = if (productsEntity.prices == null || productsEntity.prices.isEmpty()) {
                false
            } else {
                productsEntity.prices[0].ifUpgraded
            }
            memberListener?.onProductSelected(productsEntity)
            memberListener?.onCouponChanged(productsEntity.background)
            val pricesList = ArrayList<PricesEntity>()

            // The focus index passed to dataChange stays -1 unless a price index was given.
            var mIndex = -1
            if (pricesFocusIndex >= 0) {
                mIndex = pricesFocusIndex
            }

            val focusBanner = productsEntity.focusBanner
            val unFocusBanner = productsEntity.unFocusBanner
            // A coupon bar row is prepended only when both banner images are present, so every
            // real price shifts down one place. A requested index of 2 becomes 3, and -1 stays -1.
            if (focusBanner.isNullOrEmpty() || unFocusBanner.isNullOrEmpty()) {
                //没值代表没右上角优惠券
            } else {

                val tacticMsg = productsEntity.tacticMsg
                val qrType = productsEntity.qrType

                val mChannel = productsEntity.mChannel
                val mShortLink = productsEntity.mShortLink
                val qrCodeTip = productsEntity.qrCodeTip
                val operationJump = productsEntity.operationJump
                pricesList.add(
                        PricesEntity(focusBanner = focusBanner,
                                unFocusBanner = unFocusBanner,
                                shortLink = mShortLink,
                                qrCodeTip = qrCodeTip,
                                showCouponBar = true,
                                tacticMsg = tacticMsg,
                                qrType = qrType,
                                mChannel = mChannel, operationJump = operationJump)
                )
                //首位插入了优惠券栏，焦点下标后移一位
                if (pricesFocusIndex >= 0) {
                    mIndex = pricesFocusIndex + 1
                }
            }

            // The name of the last package whose prdKey is COMBINED_PKG, or an empty string if
            // there is none, is passed to onPayResult.
            var combinedPkg = ""
            products?.forEach {
                if (it.prdKey == "COMBINED_PKG") {
                    combinedPkg = it.name
                }
            }
            if (productsEntity.prices != null) {
                pricesList.addAll(productsEntity.prices)
            }

            memberListener?.onPayResult(ifUpgraded, combinedPkg)

            //设置原套餐信息到“神策”
            val sensorDataSdk1 = SensorDataSdk.getSensorTarget(context)
            sensorDataSdk1?.putValue("original_substanceid", productsEntity.id)
            val sensorDataSdk2 = SensorDataSdk.getSensorTarget(context)
            sensorDataSdk2?.putValue("original_substancename", productsEntity.name)

            // dataChange is skipped for a package with no prices and no coupon bar, so the
            // listener keeps showing the previous list.
            if (pricesList.isNotEmpty()) {
                listener?.dataChange(mIndex, productsEntity, pricesList)
            }
            //设置产品设置信息到神策
            val creat = intent?.getStringExtra("isCreat")
            var isFirstEnter = "1"
            if (!creat.isNullOrEmpty()) {
                isFirstEnter = "0"
            }
            MemberCenterSensorUtils.trackProductsView(context, productsEntity, expId ?: "",
                    intent?.getStringExtra("pageType") ?: "",
                    intent?.getStringExtra("sensor_param_for_re_page_id"),
                    intent?.getStringExtra("sensor_param_for_re_page_name"),
                    intent?.getStringExtra("l_extInfo"),
                    isFirstEnter)
            intent?.putExtra("isCreat", "1111111")
        }
    }

    fun requestDefaultFocus() {
        // Moves focus into the tab row, whose focused tab then rebuilds the prices through the
        // focus listener.
        product_tab_list.requestFocus()
    }

    fun setListener(listener: PayCallback) {
        this.memberListener = listener
    }

    fun setProductChange(listener: IProductChangeListener) {
        this.listener = listener
    }

    /**
     * 初始化tab跟option list，同时设定焦点框的位置
     */
    fun setProducts(products: List<ProductsEntity>, intent: Intent?, expId: String?) {
        // Sets up the tabs and the first selection. The work depends on whether a tab was focused
        // before and on whether the pay callback reports onStop.
        TvLogHelper.debug(TAG, "setProducts: products.size=" + products.size)
        this.products = products
        //处理档项的排序
        products.forEachIndexed { productsIndex, item ->
            item.position = productsIndex
            // position lets the presenter tell the first and last tabs apart. The package's tactic
            // message and four coupon images are copied onto each price and its virCoupon, so
            // price rows carry them on their own.
            item.prices.forEachIndexed { orderIndex, priceItem ->
                priceItem.position = orderIndex
                //赋值策略信息
                priceItem.tacticMsg = item.tacticMsg
                priceItem.virCoupon?.focusWithCdImg = item.focusWithCdImg
                priceItem.virCoupon?.focusWithoutCdImg = item.focusWithoutCdImg
                priceItem.virCoupon?.unFocusWithCdImg = item.unFocusWithCdImg
                priceItem.virCoupon?.unFocusWithoutCdImg = item.unFocusWithoutCdImg
            }
        }
        this.expId = expId
        this.intent = intent//这里会影响到是 点击哪个tab进入支付页的 eg product_id
        // When the pay callback reports onStop, focus handling is skipped and prices are rebuilt
        // for the tab already selected, with no price preselected.
        val onResume = "onStop" == memberListener?.getPayMethod()
        // A null diff callback replaces all items, so every tab is rebound.
        mTabListAdapter?.setItems(this.products, null)
        if (!onResume) {

            TvLogHelper.debug(TAG, "setProducts: focusView==null =${focusView == null}")
            // A non-null focusView means the tabs were already shown. Its marker is cleared and
            // prices are rebuilt for the current selection instead of rerunning dealWithFocusID.
            if (focusView != null) {
                focusView!!.isSelected = false
                focusView = null
                inflatePrices(-1, product_tab_list.selectedPosition)
            } else {
                dealWithFocusID(products)
                // The chosen package becomes the selected tab before any prices are built, so
                // inflatePrices reads that position.
                product_tab_list.selectedPosition = mProductFocusIndex
                // With a chosen price, prices are built directly. After 500 ms the selected tab's
                // view, which may not be laid out yet, is looked up and marked selected. Without a
                // chosen price, focus goes to the row and the focus listener builds the prices.
                if (mPricesFocusIndex >= 0) {
                    inflatePrices(mPricesFocusIndex, product_tab_list.selectedPosition)
                    MainThreadPoster.getInstance().postDelayed({
                        //设置焦点框的位置
                        focusView = product_tab_list.layoutManager?.
                                findViewByPosition(product_tab_list.selectedPosition)
                        focusView?.isSelected = true
                    }, 500)
                } else {
                    product_tab_list.requestFocus()
                }
            }

        } else {
            inflatePrices(-1, product_tab_list.selectedPosition)
        }

        TvLogHelper.debug(TAG, "setProducts: this.products==null:" + products.size +
                " \n focusIndex=" + mProductFocusIndex +
                "\n isOnResume=" + onResume)
    }

    /**
     * 套餐栏适配器
     * */
    inner class TabListItemBridgeAdapter @JvmOverloads constructor(
            adapter: ObjectAdapter
    ) : ItemBridgeAdapter(adapter) {

        /**
         * Binding marks the selected tab, makes it focusable in touch mode, and turns clicks into
         * focus requests, so every selection path goes through the focus listener below.
         */
        override fun onBind(viewHolder: ViewHolder) {
            super.onBind(viewHolder)
            val item = viewHolder.itemView.findViewById<FrameLayout?>(R.id.tab_item) ?: return
            item.isFocusableInTouchMode = true
            item.isSelected = false
            if (product_tab_list.selectedPosition == viewHolder.adapterPosition) {
                item.isSelected = true
            }
            item.setOnClickListener {
                it.requestFocus()
            }
            item.setOnFocusChangeListener { v, hasFocus ->
                TvLogHelper.debug(TAG, "onBind: hasFocus = $hasFocus")
                val title = v?.findViewById<TypeFaceTextView?>(R.id.product_title)
                val subTitle = v?.findViewById<TextView?>(R.id.title)

                // When a tab gains focus, the previous focusView loses its marker. When a tab
                // loses focus, focusView keeps the marker, so the chosen package stays marked
                // while focus is on the price list.
                focusView?.isSelected = !hasFocus
                title?.isSelected = hasFocus
                subTitle?.isSelected = hasFocus
                if (hasFocus) {
                    // Regaining focus on the current tab returns early, which avoids rebuilding
                    // the prices and resending the listener and tracking calls.
                    if (focusView == v) {
                        TvLogHelper.debug(TAG, "onBind: hasFocus focusView == view return ")
                        return@setOnFocusChangeListener
                    }
                    focusView = v
                    // The adapter position at focus time picks the package, with no price
                    // preselected.
                    inflatePrices(-1, viewHolder.adapterPosition)
                    if (products.isNullOrEmpty()) {

                    }
                }
            }
        }
    }

    /**
     * 套餐适配器
     * */
    inner class TabListPresenter : Presenter() {

        /**
         * Shows one of three decoration views according to the position stamped in setProducts:
         * left for the first tab, right for the last, middle for the rest. With three packages
         * this gives left, middle, right; a single package takes the first-tab case.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
            TvLogHelper.debug(TAG, "onBindViewHolder: ")
            viewHolder ?: return
            val title = viewHolder.view.findViewById<TypeFaceTextView>(R.id.product_title)
            val subTitle = viewHolder.view.findViewById<TextView>(R.id.title)
            val hsIndex1 = viewHolder.view.findViewById<View>(R.id.product_img_left)
            val hsIndex3 = viewHolder.view.findViewById<View>(R.id.product_img_right)
            val hsIndex2 = viewHolder.view.findViewById<View>(R.id.product_img_middle)

            // Nothing is bound while the layout holds no products, so the views keep their
            // inflated defaults.
            if (products.isNullOrEmpty()) {
                return
            }
            if (item is ProductsEntity) {
                if (item.position == 0) {
                    hsIndex1.visibility = View.VISIBLE
                    hsIndex2.visibility = View.INVISIBLE
                    hsIndex3.visibility = View.INVISIBLE
                } else if (item.position == products?.size?.minus(1)) {
                    hsIndex1.visibility = View.INVISIBLE
                    hsIndex2.visibility = View.INVISIBLE
                    hsIndex3.visibility = View.VISIBLE
                } else {
                    hsIndex1.visibility = View.INVISIBLE
                    hsIndex2.visibility = View.VISIBLE
                    hsIndex3.visibility = View.INVISIBLE
                }
                title.text = item.name
                subTitle.text = item.prdDesc
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
            // The item view is inflated with parent for layout parameters but not attached, since
            // the bridge adapter attaches it.
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.product_layout_item,
                    parent, false)
            return ViewHolder(view)
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        }
    }
}
