/*
 * Shows a horizontal row of product tabs in a leanback HorizontalGridView and, whenever a tab is
 * chosen, pushes that product's prices to listeners and redraws a highlight image behind the row.
 * setProducts stores the list, intent and expId, fills the ArrayObjectAdapter, and picks the first
 * tab to select: from intent extras or the highest focusWeight, through dealWithFocusID. It skips
 * that pick when the ProductLayoutListener reports the previous state "onStop". inflatePrices
 * builds the price list, sometimes with an operation entry from BootGuide config in front, and
 * sends it out through IProductChangeListener.dataChange and the ProductLayoutListener callbacks.
 * The focusView field is shared between the tab focus listener and setProducts, and both setters
 * should run before setProducts so its callbacks and state check reach a listener.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.MainThreadPoster as MainHandler
import com.renrofen.cms.BootGuide
import com.renrofen.utils.JsonUtil as JsonParser
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.logging.Logger
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductSuggestEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.plugin.usercenter.v2.ProductLayoutListener
import com.renrofen.user.v2.view.IProductChangeListener
import com.renrofen.plugin.usercenter.view.ProductSensorReporter
import com.renrofen.view.TypeFaceTextView
import tv.newtv.plugin.mainpage.R

/**
 * Turns off lint's restricted-API check for the whole class, which covers its use of the leanback
 * bridge adapter and presenter classes.
 */
@SuppressLint("RestrictedApi")
class ProductLayout constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    companion object {
        private const val TAG = "ProductLayout"
    }

    /**
     * Holds the ProductsEntity items shown as tabs; the grid reads them through
     * TabListItemBridgeAdapter and renders each with TabListPresenter.
     */
    private var mTabListAdapter: ArrayObjectAdapter? = null

    /**
     * Receives dataChange with the built price list and the index of the price to focus.
     */
    private var listener: IProductChangeListener? = null
    /**
     * Gets product selection, background and name updates, and is also asked for the previous
     * lifecycle state in setProducts; when it is null, setProducts treats the call as a fresh
     * load.
     */
    private var memberListener: ProductLayoutListener? = null

    /**
     * Used only as an argument to the sensor report in inflatePrices.
     */
    private var expId: String? = null

    /**
     * Source of the focus IDs and report parameters; inflatePrices also writes SELECT_PRODUCT_KEY
     * into it, so the caller's Intent object is changed.
     */
    private var intent: Intent? = null

    /**
     * Tab index chosen for first selection; starts at 0 and keeps its last value between
     * setProducts calls, because only dealWithFocusID writes it.
     */
    private var mProductFocusIndex = 0
    /**
     * Price index to focus inside the chosen product, or -1 for none; only dealWithFocusID sets
     * it, and never back to -1.
     */
    private var mPricesFocusIndex = -1

    private var products: List<ProductsEntity>? = null

    /**
     * Tab view that last took focus. Its selected flag is the opposite of tab focus, so the tab
     * stays highlighted while focus moves elsewhere, and setProducts reads a non-null value as
     * "the user already moved around".
     */
    private var focusView: View? = null

    init {
        // Attaches the inflated layout to this view, so every later findViewById on this layout
        // finds product_tab_list and img.
        LayoutInflater.from(context).inflate(R.layout.product_layout, this, true)
        mTabListAdapter = ArrayObjectAdapter(TabListPresenter())
        // Connects the presenter-based ArrayObjectAdapter to the RecyclerView-based grid.
        val mTabListAdapterItemBridgeAdapter = TabListItemBridgeAdapter(mTabListAdapter!!)
        findViewById<HorizontalGridView>(R.id.product_tab_list).adapter = mTabListAdapterItemBridgeAdapter
    }

    /**
     * Picks mProductFocusIndex and mPricesFocusIndex. First it takes the highest focusWeight; the
     * strict comparison keeps the first of equal weights, so weights [1,5,5] give index 1. A
     * product whose id matches the intent's productFocusId (or productId when that is empty) then
     * overrides it. Inside that product, the index of a matching non-upgraded price becomes the
     * price focus.
     */
    private fun dealWithFocusID(list: List<ProductsEntity>) {
        try {
            if (list.isEmpty()) {
                Logger.log(TAG, "dealWithFocusID: list.isEmpty()")
                return
            }
            var productListFocusId = intent?.getStringExtra("productFocusId")
            val pricesListFocusId = intent?.getStringExtra("productPriceFocusId")
            // A missing or empty productFocusId falls back to the productId extra, so either extra
            // can choose the tab.
            if (productListFocusId.isNullOrEmpty()) {
                Logger.log(TAG, "dealWithFocusID: PRODUCTFOCUSID is null to get PRODUCTID")
                productListFocusId = intent?.getStringExtra("productId")
            }
            Logger.log(TAG, "dealWithFocusID: productListFocusId=$productListFocusId   pricesListFocusId=$pricesListFocusId")
            // Starting at -1 lets any weight of 0 or more replace the index. If every weight is
            // below 0, mProductFocusIndex keeps its earlier value.
            var maxWeight = -1
            //用来取最大焦点权重的下标
            list.forEachIndexed { weightIndex, it ->
                if (maxWeight < it.focusWeight) {
                    maxWeight = it.focusWeight
                    mProductFocusIndex = weightIndex
                }
            }
            // With no ID from the intent, the weight-based pick stands and the price focus is left
            // unchanged.
            if (productListFocusId.isNullOrEmpty()) {
                Logger.log(TAG, "dealWithFocusID: productListFocusId==null return")
                return
            }
            if (!productListFocusId.isNullOrBlank()) {
                Logger.log(TAG, "dealWithFocusID: !productListFocusId.isNullOrBlank()")
                // The labelled run block lets return@breaking leave both nested forEach loops at
                // once, once the first matching product is handled.
                run breaking@{
                    list.forEachIndexed { idIndex, productsEntity ->
                        Logger.log(
                            TAG,
                            "dealWithFocusID:productListFocusId  index=${idIndex}  productsEntity.id=${productsEntity.id}"
                        )
                        if (productsEntity.id == productListFocusId) {
                            mProductFocusIndex = idIndex
                            if (!pricesListFocusId.isNullOrEmpty()) {
                                // Counts every entry in prices, upgraded ones too, so the index
                                // points into the product's own prices list. inflatePrices later
                                // adds 1 when it puts an operation entry in front.
                                var pricesIndex = 0
                                list.getOrNull(mProductFocusIndex)?.prices?.forEach { pricesEntity ->
                                    Logger.log(
                                        TAG,
                                        "dealWithFocusID:pricesListFocusId  pricesIndex=${pricesIndex}  pricesEntity.id=${pricesEntity.id}  pricesEntity.ifUpgraded=${pricesEntity.ifUpgraded}"
                                    )
                                    // Upgraded prices are never chosen as the focus target, but
                                    // they still use up an index position.
                                    if (pricesEntity.ifUpgraded != true && pricesEntity.id == pricesListFocusId) {
                                        mPricesFocusIndex = pricesIndex
                                        return@breaking
                                    }
                                    pricesIndex++
                                }
                            }
                            return@breaking
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Logger.log(TAG, "dealWithFocusID: mProductFocusIndex=$mProductFocusIndex   mPricesFocusIndex=$mPricesFocusIndex")
    }

    fun setProductChange(listener: IProductChangeListener) {
        this.listener = listener
    }

    fun setListener(listener: ProductLayoutListener) {
        memberListener = listener
    }

    /**
     * Entry point for new data. It replaces the tabs, then either restores the earlier selection
     * or chooses a start selection, and always finishes by redrawing the highlight image.
     */
    fun setProducts(products: List<ProductsEntity>, intent: Intent?, expId: String?) {
        Logger.log(TAG, "setProducts: products.size=${products.size}")
        this.products = products
        this.expId = expId
        this.intent = intent
        // True only when the listener reports "onStop"; in that case the grid keeps its current
        // selection and only the prices are rebuilt for it.
        val isOnResume = "onStop" == memberListener?.getPreviousState()
        // Replacing all items with no diff callback rebinds every tab, so sizes and titles follow
        // the new product count.
        mTabListAdapter?.setItems(this.products, null)
        if (!isOnResume) {
            Logger.log(TAG, "setProducts: focusView==null =${focusView == null}")
            // A remembered focusView means a tab had focus earlier. Its selected flag is cleared,
            // the grid takes focus, and prices are rebuilt for the current selection with no price
            // focus.
            if (focusView != null) {
                focusView?.isSelected = false
                focusView = null
                findViewById<HorizontalGridView>(R.id.product_tab_list).requestFocus()
                inflatePrices(-1, findViewById<HorizontalGridView>(R.id.product_tab_list).selectedPosition)
            } else {
                // On a first load the focus indexes come from the intent and the weights, and the
                // grid is moved to the chosen tab.
                dealWithFocusID(products)
                findViewById<HorizontalGridView>(R.id.product_tab_list).selectedPosition = mProductFocusIndex
                // When a price is to be focused, prices are built with that index. After 500 ms
                // the selected tab view is looked up and marked selected; findViewByPosition
                // returns null if that position is not laid out yet, and then nothing is marked.
                if (mPricesFocusIndex >= 0) {
                    inflatePrices(
                        mPricesFocusIndex,
                        findViewById<HorizontalGridView>(R.id.product_tab_list).selectedPosition
                    )
                    MainHandler.getInstance().postDelayed({
                        focusView = findViewById<HorizontalGridView>(R.id.product_tab_list).layoutManager?.findViewByPosition(
                            findViewById<HorizontalGridView>(R.id.product_tab_list).selectedPosition
                        )
                        focusView?.isSelected = true
                    }, 500)
                } else {
                    // Without a price target, only the grid is focused, and no inflatePrices call
                    // is made on this path; the focused tab's listener in TabListItemBridgeAdapter
                    // is what loads its prices.
                    findViewById<HorizontalGridView>(R.id.product_tab_list).requestFocus()
                }
            }
        } else {
            inflatePrices(-1, findViewById<HorizontalGridView>(R.id.product_tab_list).selectedPosition)
        }
        Logger.log(
            TAG,
            "setProducts: this.products==null:${this.products?.size} \n focusIndex=$mProductFocusIndex\n isOnResume=${isOnResume}"
        )
        setTabBackGround(findViewById<HorizontalGridView>(R.id.product_tab_list).selectedPosition)
    }

    /**
     * Builds and publishes the price list for the tab at position; pricesFocusIndex -1 means no
     * price focus. It returns without callbacks when products is null or empty or when position is
     * out of range.
     */
    private fun inflatePrices(pricesFocusIndex: Int, position: Int) {
        if (products.isNullOrEmpty()) return
        val entity: ProductsEntity
        products.apply {
            entity = this?.getOrNull(position) ?: return
        }
        intent?.putExtra("SELECT_PRODUCT_KEY", entity.prdKey)
        // The upgrade flag comes only from the first price; with no prices it stays false.
        var ifUp: Boolean? = false
        if (!entity.prices.isNullOrEmpty()) {
            ifUp = entity.prices?.get(0)?.ifUpgraded
        }
        memberListener?.onProductSelected(entity)
        memberListener?.updateBackground(entity.background)
        // Operation entry config is looked up by product id; the entry is added only when both
        // image values are non-empty.
        val name1 = BootGuide.getBaseUrl("PRODUCT_TIP_${entity.id}", "image1")
        val name2 = BootGuide.getBaseUrl("PRODUCT_TIP_${entity.id}", "image2")
        val suggestEntity = JsonParser.fromJson(
            BootGuide.getBaseUrl("PRODUCT_TIP_${entity.id}"),
            ProductSuggestEntity::class.java
        )
        val newPrices = arrayListOf<PricesEntity>()
        var outputIndex: Int = -1
        // outputIndex follows the shift caused by the operation entry: pricesFocusIndex 2 with
        // both images gives 3, and -1 stays -1 either way.
        if (pricesFocusIndex >= 0) {
            outputIndex = pricesFocusIndex
        }
        if (name1.isNotEmpty() && name2.isNotEmpty()) {
            newPrices.add(
                PricesEntity(
                    qrCodeLink = suggestEntity?.qrCodeLink, image1 = name1, image2 = name2,
                    isOperation = true, operationJump = null
                )
            )
            if (pricesFocusIndex >= 0) {
                outputIndex = pricesFocusIndex + 1
            }
        }
        // Takes the name of the last product in the whole list whose prdKey is COMBINED_PKG, or ""
        // if none, whatever tab is selected.
        var pkgName = ""
        for (productsEntity in products.orEmpty()) {
            if (productsEntity.prdKey == "COMBINED_PKG") {
                pkgName = productsEntity.name
            }
        }
        entity.prices?.let {
            newPrices.addAll(it)
        }
        memberListener?.updateProductName(ifUp, pkgName)
        SensorDataSdk.getSensorTarget(context)?.putValue("original_substanceid", entity.id)
        SensorDataSdk.getSensorTarget(context)?.putValue("original_substancename", entity.name)
        // With no prices and no operation entry, dataChange is skipped, so the listener keeps its
        // earlier list.
        if (newPrices.isNotEmpty()) {
            listener?.dataChange(outputIndex, entity, newPrices)
        }
        // Sent on every call, including calls made again after focus returns to a different tab.
        ProductSensorReporter.reporter.report(
            context,
            entity.id,
            entity.name,
            expId.orEmpty(),
            intent?.getStringExtra("pageType").orEmpty(),
            intent?.getStringExtra("sensor_param_for_re_page_id"),
            intent?.getStringExtra("sensor_param_for_re_page_name")
        )
    }

    fun requestDefaultFocus() {
        findViewById<HorizontalGridView>(R.id.product_tab_list).requestFocus()
    }

    /**
     * Sizes the highlight image and chooses its drawable from the product count and the selected
     * tab. It clears the image first, so an empty list leaves no highlight.
     */
    private fun setTabBackGround(position: Int) {
        Logger.log(TAG, "setTabBackGround: products.size=${products?.size}")
        findViewById<ImageView>(R.id.img).setImageResource(0)
        if (products.isNullOrEmpty()) return
        // Clamps only from above: size 3 with position 5 gives 2. A negative position stays
        // negative and falls to the else branches, which give drawable 0.
        val selectPosition = if (position >= products!!.size) products!!.size - 1 else position
        Logger.log(TAG, "setTabBackGround: position=$position  selectPosition$selectPosition")
        val layoutParams = findViewById<ImageView>(R.id.img).layoutParams as LayoutParams
        // One or two products use wide spacing and the narrower width, three products a middle
        // width, and four or more the full 1800 width.
        when (products?.size) {
            1 -> {
                findViewById<HorizontalGridView>(R.id.product_tab_list).setItemSpacing(resources.getDimensionPixelOffset(R.dimen.width_22px))
                layoutParams.width = resources.getDimensionPixelOffset(R.dimen.width_1138px)
            }

            2 -> {
                findViewById<HorizontalGridView>(R.id.product_tab_list).setItemSpacing(resources.getDimensionPixelOffset(R.dimen.width_22px))
                layoutParams.width = resources.getDimensionPixelOffset(R.dimen.width_1138px)
            }

            3 -> {
                findViewById<HorizontalGridView>(R.id.product_tab_list).setItemSpacing(resources.getDimensionPixelOffset(R.dimen.width_3px))
                layoutParams.width = resources.getDimensionPixelOffset(R.dimen.width_1680px)
            }

            4 -> {
                findViewById<HorizontalGridView>(R.id.product_tab_list).setItemSpacing(resources.getDimensionPixelOffset(R.dimen.width_3px))
                layoutParams.width = resources.getDimensionPixelOffset(R.dimen.width_1800px)
            }

            else -> {
                findViewById<HorizontalGridView>(R.id.product_tab_list).setItemSpacing(resources.getDimensionPixelOffset(R.dimen.width_3px))
                layoutParams.width = resources.getDimensionPixelOffset(R.dimen.width_1800px)
            }
        }
        // Default left margin; several of the cases below set it to 0 for tabs near the right end.
        layoutParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.width_120px)
        val srcId = when (products?.size) {
            1 -> {
                when (selectPosition) {
                    0 -> {
                        R.drawable.product_tab_layout_one_for_two_select_bg
                    }

                    1 -> {
                        R.drawable.product_tab_layout_two_for_two_select_bg
                    }

                    else -> {
                        0
                    }
                }
            }

            2 -> {
                when (selectPosition) {
                    0 -> {
                        R.drawable.product_tab_layout_one_for_two_select_bg
                    }

                    1 -> {
                        R.drawable.product_tab_layout_two_for_two_select_bg
                    }

                    else -> {
                        0
                    }
                }
            }

            3 -> {
                when (selectPosition) {
                    0 -> {
                        R.drawable.product_tab_layout_one_for_three_select_bg
                    }

                    1 -> {
                        R.drawable.product_tab_layout_two_for_three_select_bg
                    }

                    2 -> {
                        R.drawable.product_tab_layout_three_for_three_select_bg
                    }

                    else -> {
                        0
                    }
                }
            }

            4 -> {
                when (selectPosition) {
                    0 -> {
                        R.drawable.product_tab_layout_one_for_four_select_bg
                    }

                    1 -> {
                        R.drawable.product_tab_layout_two_for_four_select_bg
                    }

                    2 -> {
                        layoutParams.leftMargin = 0
                        R.drawable.product_tab_layout_three_for_four_select_bg
                    }

                    3 -> {
                        layoutParams.leftMargin = 0
                        R.drawable.product_tab_layout_four_for_four_select_bg
                    }

                    else -> {
                        0
                    }
                }
            }

            else -> {
                // Five or more products: positions 0 and 1 use the left pieces, the last two use
                // right pieces, and everything between uses a full-width centre piece. For size 6,
                // positions 2 and 3 are centre, 4 is size-2 and 5 is last; for size 5 only
                // position 2 is centre.
                if (selectPosition == 0) {
                    R.drawable.product_tab_layout_one_for_four_select_bg
                } else if (selectPosition == 1) {
                    R.drawable.product_tab_layout_two_for_four_select_bg
                } else if (selectPosition >= 2 && selectPosition <= products!!.size - 3) {
                    layoutParams.leftMargin = 0
                    layoutParams.width = resources.getDimensionPixelOffset(R.dimen.width_1920px)
                    R.drawable.product_tab_layout_center_for_five_select_bg
                } else if (selectPosition == products!!.size - 2) {
                    layoutParams.leftMargin = 0
                    R.drawable.product_tab_layout_four_for_five_select_bg
                } else if (selectPosition == products!!.size - 1) {
                    layoutParams.leftMargin = 0
                    R.drawable.product_tab_layout_four_for_four_select_bg
                } else {
                    0
                }
            }
        }
        // The changed params are assigned back so the ImageView is laid out again with the new
        // width and margin.
        findViewById<ImageView>(R.id.img).layoutParams = layoutParams
        findViewById<ImageView>(R.id.img).setImageResource(srcId)
    }

    /**
     * Inner class so the bind code can read the outer grid, focusView and products, and call
     * inflatePrices and setTabBackGround.
     */
    inner class TabListItemBridgeAdapter(adapter: ObjectAdapter) : ItemBridgeAdapter(adapter) {
        override fun onBind(viewHolder: ViewHolder) {
            super.onBind(viewHolder)
            val item = viewHolder.itemView.findViewById<RelativeLayout>(R.id.tab_item)
            // Holders are recycled, so selection is reset on each bind and set only on the holder
            // at the grid's selected position.
            item.isSelected = false
            if (findViewById<HorizontalGridView>(R.id.product_tab_list).selectedPosition ==
                viewHolder.adapterPosition
            ) {
                item.isSelected = true
            }

            item.onFocusChangeListener = OnFocusChangeListener { view, hasFocus ->
                Logger.log("ProductLayout", "onBind: hasFocus = $hasFocus")
                val productTitle = view?.findViewById<TypeFaceTextView>(R.id.product_title)
                val title = view?.findViewById<TextView>(R.id.title)
                // Runs before focusView is updated. When a tab gains focus, the earlier tab's
                // highlight is cleared; when a tab loses focus, the remembered tab is marked
                // selected and stays lit.
                focusView?.isSelected = !hasFocus
                productTitle?.isSelected = hasFocus
                title?.isSelected = hasFocus

                if (hasFocus) {
                    // Focus coming back to the same tab view skips rebuilding, so dataChange and
                    // the report are not repeated.
                    if (focusView == view) {
                        Logger.log(TAG, "onBind: hasFocus focusView == view return ")
                        return@OnFocusChangeListener
                    }
                    focusView = view
                    // Prices are rebuilt before the background, and the background is skipped when
                    // there are no products.
                    inflatePrices(-1, viewHolder.adapterPosition)
                    if (products.isNullOrEmpty()) {
                        return@OnFocusChangeListener
                    }
                    setTabBackGround(viewHolder.adapterPosition)
                }
            }
        }
    }

    /**
     * Creates and fills tab views; the sizing depends on the outer products count at bind time.
     */
    inner class TabListPresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent?.context)
                    .inflate(R.layout.product_layout_item, parent, false)
            )
        }

        override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
            Logger.log("ProductLayout", "onBindViewHolder: ")
            // A null holder is ignored, so nothing is sized or filled.
            viewHolder ?: return
            setItemSize(viewHolder)
            val tab = viewHolder.view.findViewById<TypeFaceTextView>(R.id.product_title)
            val titleName = viewHolder.view.findViewById<TextView>(R.id.title)
            if (item is ProductsEntity) {
                tab.text = item.name
                // The subtitle comes from the same PRODUCT_TIP config used by inflatePrices; both
                // lines are joined with no separator.
                val str = BootGuide.getBaseUrl("PRODUCT_TIP_${item.id}")
                Logger.log("ProductLayout", "setProductsEntity: $str")
                val suggestEntity = JsonParser.fromJson(
                    str,
                    ProductSuggestEntity::class.java
                )
                if (suggestEntity != null) {
                    val firstLine = if (suggestEntity.firstLine.isNullOrBlank()) "" else suggestEntity.firstLine
                    val secLine = if (suggestEntity.secLine.isNullOrBlank()) "" else suggestEntity.secLine
                    titleName.text = "$firstLine$secLine"
                } else {
                    // Cleared when there is no config, so a recycled view does not keep another
                    // product's subtitle.
                    titleName.text = ""
                }
            }
        }

        /**
         * Nothing is released on unbind; the focus listener is replaced on the next bind.
         */
        override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        }

        /**
         * Up to three products give wide 558 tabs with 49 margins; four or more give 520 tabs with
         * 30 margins.
         */
        private fun setItemSize(
            viewHolder: ViewHolder
        ) {
            if (products.isNullOrEmpty()) return
            val item = viewHolder.view.findViewById<RelativeLayout>(R.id.tab_item)
            val tab = viewHolder.view.findViewById<TypeFaceTextView>(R.id.product_title)
            val titleName = viewHolder.view.findViewById<TextView>(R.id.title)
            val layoutParams = item.layoutParams as RecyclerView.LayoutParams
            val tabLayoutParams = tab.layoutParams as RelativeLayout.LayoutParams
            val titleLayoutParams = titleName.layoutParams as RelativeLayout.LayoutParams
            when (products!!.size) {
                1 -> {
                    layoutParams.width = resources.getDimensionPixelOffset(R.dimen.width_558px)
                    tabLayoutParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.width_49px)
                    titleLayoutParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.width_49px)
                }
                2 -> {
                    layoutParams.width = resources.getDimensionPixelOffset(R.dimen.width_558px)
                    tabLayoutParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.width_49px)
                    titleLayoutParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.width_49px)
                }
                3 -> {
                    layoutParams.width = resources.getDimensionPixelOffset(R.dimen.width_558px)
                    tabLayoutParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.width_49px)
                    titleLayoutParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.width_49px)
                }
                4 -> {
                    layoutParams.width = resources.getDimensionPixelOffset(R.dimen.width_520px)
                    tabLayoutParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.width_30px)
                    titleLayoutParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.width_30px)
                }
                else -> {
                    layoutParams.width = resources.getDimensionPixelOffset(R.dimen.width_520px)
                    tabLayoutParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.width_30px)
                    titleLayoutParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.width_30px)
                }
            }
            item.layoutParams = layoutParams
            tab.layoutParams = tabLayoutParams
            titleName.layoutParams = titleLayoutParams
        }
    }
}
