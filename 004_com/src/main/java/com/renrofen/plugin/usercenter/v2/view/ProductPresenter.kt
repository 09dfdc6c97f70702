/*
 * Displays product entries in a leanback row. Each row inflates product_presenter_item and is
 * wrapped in a ProductViewHolder. On bind, the holder receives the item and the three listeners
 * the presenter was built with. The holder registers itself as the focus, click and key listener
 * of its root view and forwards every event, with the bound data and its ProductListItem child, to
 * those listeners. When focus arrives on a PricesEntity, the holder first sends a tracking event
 * and, if ifContinued is true, passes the price id to PayConfirmController.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.usercenter.v2.Pay.PayConfirmController
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

class ProductPresenter(
    focusListener: OnFocusChangeListener,
    onItemClickListener: OnItemClickListener,
    onKeyClickListener: OnKeyClickListener
) :
    Presenter() {
    /**
     * These listener instances are kept for the presenter's lifetime and the same ones are handed
     * to every holder on each bind.
     */
    private var mFocusListener: OnFocusChangeListener = focusListener
    private var mOnItemClickListener: OnItemClickListener = onItemClickListener
    private var mOnKeyClickListener: OnKeyClickListener = onKeyClickListener

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (viewHolder is ProductViewHolder) {
            // The data is stored before the listeners are attached, so any event fired afterwards
            // sees the new item.
            viewHolder.bindData(item)
            viewHolder.setOnFocusChangeListener(mFocusListener)
            viewHolder.setOnClickListener(mOnItemClickListener)
            viewHolder.setOnKeyClickListener(mOnKeyClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        // attachToRoot is false because the leanback row adds the returned view to its parent
        // itself.
        var view = LayoutInflater.from(parent?.context).inflate(R.layout.product_presenter_item, parent, false)
        return ProductViewHolder(view)
    }

    /**
     * Nothing is cleared here, so the old data and listeners stay until the next bind overwrites
     * them.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }

    @NBSInstrumented
    class ProductViewHolder(view: View) : ViewHolder(view), View.OnFocusChangeListener, View.OnClickListener,
        View.OnKeyListener {
        private var onItemClickListener: OnItemClickListener? = null
        /**
         * This child is looked up once and is the view passed to every listener callback.
         */
        private val item: ProductListItem = view.findViewById(R.id.item)
        /**
         * This holds the last bound item and stays null until bindData runs.
         */
        private var mData: Any? = null
        private var onKeyListener: OnKeyClickListener? = null
        private var onFocusChangeListener: OnFocusChangeListener? = null

        init {
            view.onFocusChangeListener = this
            // Focusable in touch mode lets the requestFocus in onClick succeed on touch input too.
            view.isFocusableInTouchMode = true
            view.setOnClickListener(this)
            view.setOnKeyListener(this)
        }

        //上传 选中套餐 埋点
        private fun uploadSensorItemFocus(value: Any?) {
            //埋点 上报
            val sensors: ISensorTarget? = SensorDataSdk.getSensorTarget(this.view.context)
            // Only PricesEntity data is reported, and only when the SDK returns a target for this
            // context.
            if (value is PricesEntity && sensors != null) {
                val properties = JSONObject()
                properties.put("currentPageType", "半屏收银台")
                properties.put("scene", "halfCashierPage_expensesArea")
                properties.put("priceName", value.name)//套餐标准定价-名称
                properties.put("priceCode", value.id)//套餐标准定价-Id
                properties.put("productName", value.prdName)//目标包名称
                properties.put("productCode", value.prdId)//目标包id
                properties.put("priceDiscount", value.priceDiscount)//套餐价格信息-售卖价格
                properties.put("buttonName", "选择资费")
                properties.put("contentType", "")
                // A null tacticMsg is sent as an empty string so the key is always present.
                properties.put("tacticMsg", value.tacticMsg ?: "")
                sensors.trackEvent("buyMemberTVClick", properties)
            }
        }


        fun bindData(any: Any?) {
            mData = any
            item.setData(any)
        }

        fun setOnKeyClickListener(onKeyListener: OnKeyClickListener) {
            this.onKeyListener = onKeyListener
        }

        fun setOnFocusChangeListener(onFocusChangeListener: OnFocusChangeListener) {
            this.onFocusChangeListener = onFocusChangeListener
        }

        fun setOnClickListener(listener: OnItemClickListener) {
            this.onItemClickListener = listener
        }

        override fun onClick(v: View?) {
            NBSActionInstrumentation.onClickEventEnter(v, this)
            // Taking focus first means an unfocused row runs its focus handling, including
            // tracking, before the item click listener.
            v?.requestFocus()
            onItemClickListener?.onItemClick(mData, item)
            NBSActionInstrumentation.onClickEventExit()
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                uploadSensorItemFocus(mData)
                if (mData is PricesEntity) {
                    // Comparing with true treats a null ifContinued the same as false.
                    if ((mData as PricesEntity).ifContinued == true) {
                        PayConfirmController.setPayConfirmUsedCountByPriceId((mData as PricesEntity).id)
                    }
                }
            }
            // The focus listener is called on both gain and loss, after the tracking step.
            onFocusChangeListener?.onFocusChange(hasFocus, mData, item)
            item?.focusChange(hasFocus, mData)
        }

        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            onKeyListener?.onKeyClick(keyCode, event, item)
            // Returning false leaves the key unconsumed, so default focus movement and click
            // handling still happen.
            return false
        }

    }
}
